/*
 * Holds a form's metadata and a tree of FormElement nodes under a root that the constructor
 * creates. Elements are found by id through a map rebuilt from a full walk of the tree on every
 * lookup. Add, delete and move methods edit parent links and child lists directly. Display numbers
 * such as "2.1" are computed lazily and cached. The tree itself is transient and only
 * serializedRootElement is a column, so after a tree is set from outside, rebuildFormElementParent
 * must restore the parent and form links that the move and delete methods rely on.
 */
package com.lanlazo.forms.domain;

import com.lanlazo.forms.domain.form.FormInfo;
import com.lanlazo.forms.domain.formElement.ElementType;
import com.lanlazo.forms.domain.formElement.FormElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonIgnore;

@Entity
public class Form implements Serializable {

	private static final long serialVersionUID = 5104552794040105686L;
	
	private Long pk;
	/**
	 * Starts as a fresh FormInfo so getId and getAliasId work on a new form; copy shares this same
	 * instance rather than creating a new one.
	 */
	private FormInfo info = new FormInfo();
	private String name;
	private String description;
	private long creatorId;
	private String creatorName = null;
	private Date creationDate;
	private int version = 0;
	private int reviewFrequency;
	private State state = State.ACTIVE;
	/**
	 * Counter behind nextFormElementId; copy carries it over, and it takes part in equals and
	 * hashCode.
	 */
	private long lastFormElementSeqId;
	private FormElement rootElement;
	/**
	 * Cache that stays null until getElementNumbering or buildElementNumbers fills it; the add,
	 * move and delete methods do not clear it, so call buildElementNumbers after changing the
	 * tree.
	 */
	private HashMap<FormElement, String> elementNumbering;
	private String serializedRootElement;
	
    public enum State {
		ACTIVE,
		INACTIVE,
    }
	
	/**
	 * The field has no initializer, so the check always passes: each new Form, including one made
	 * by the persistence provider, gets an "ID_ROOT" root of type ROOTELEMENT that points back to
	 * this form.
	 */
	public Form() {
		if(rootElement == null) {
			rootElement = new FormElement();
			rootElement.setForm(this);
			rootElement.setElementType( ElementType.ROOTELEMENT);
			rootElement.setId("ID_ROOT");
		}
	}
	
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="FormSeq")
	@SequenceGenerator(initialValue=1, allocationSize=1, name="FormSeq", sequenceName="FORM_SEQ")
	public Long getPk() {
		return pk;
	}

	public void setPk(Long pk) {
		this.pk = pk;
	}

	@ManyToOne(fetch=FetchType.EAGER)
	public FormInfo getInfo() {
		return info;
	}

	public void setInfo(FormInfo info) {
		this.info=info;
	}

	/**
	 * Delegates to info, so it throws if info has been set to null.
	 */
	@Transient @JsonIgnore
	public long getId() {
		return info.getId();
	}
	
	@Transient @JsonIgnore
	public String getAliasId() {
		return info.getAliasId();
	}

	/**
	 * Writes into the FormInfo, which a copied form shares, so the change shows through both
	 * forms.
	 */
	@Transient @JsonIgnore
	public void SetAliasId(String aliasId) {
		info.setAliasId(aliasId);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(long createdBy) {
		this.creatorId = createdBy;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public int getReviewFrequency() {
		return reviewFrequency;
	}

	public void setReviewFrequency(int reviewFrequency) {
		this.reviewFrequency = reviewFrequency;
	}

	/**
	 * Derived from state and not stored on its own; only state is persisted.
	 */
	@Transient @JsonIgnore
	public boolean isActive() {
		return state == State.ACTIVE;
	}

	@Transient @JsonIgnore
	public void setActive(boolean active) {
		// Any false value maps to INACTIVE.
		if(active) state = State.ACTIVE; else state = State.INACTIVE;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	@Transient
	public FormElement getRootElement() {
		return rootElement;
	}
	
	public void setRootElement(FormElement rootElement) {
		this.rootElement = rootElement;
	}
	
	private long getLastFormElementSeqId() {
		return lastFormElementSeqId;
	}

	private void setLastFormElementSeqId(long lastFormElementSeqId) {
		this.lastFormElementSeqId = lastFormElementSeqId;
	}

	@Transient @JsonIgnore
	public HashMap<FormElement, String> getElementNumbering() {
		if(elementNumbering == null) {
			buildElementNumbers();
		}
		return elementNumbering;
	}

	@Transient @JsonIgnore
	public void setElementNumbering(HashMap<FormElement, String> elementNumbering) {
		this.elementNumbering = elementNumbering;
	}
		
    /**
     * Pre-increments, so starting from 0 the ids run "ID1", "ID2" and so on; the result is not
     * checked against ids already present in the tree.
     */
    public String nextFormElementId() { 	
		lastFormElementSeqId++; 		
    	return "ID" + lastFormElementSeqId;
    }
    
    public void buildElementNumbers() {
    	elementNumbering = new HashMap<FormElement, String>();
    	buildElementNumbers(rootElement, "");
    }
    
    /**
     * num carries a leading dot that is stripped before storing; the root's second child becomes
     * ".2" and is stored as "2", and that child's first child ".2.1" is stored as "2.1". The root
     * itself gets no number, and indexOf returns the first equal child, so equal siblings share
     * that first position's number.
     */
    private void buildElementNumbers(FormElement element, String num) {
    	for(FormElement ele : element.getChildElements()) {
    		String number = num + "." + (element.getChildElements().indexOf(ele) + 1);
    		String adjNumber = number.substring(1, number.length());
    		elementNumbering.put(ele, adjNumber);
    		buildElementNumbers(ele, number);
    	}
    }
    
    /**
     * Returns null when no element has this id.
     */
    public String numberForElement(String elementId) {
    	// numbering is keyed by element, so resolve the id first
    	return getElementNumbering().get(findElement(elementId));
    }
	
	/**
	 * The root comes first, then its descendants in the order allChildElements returns them.
	 */
	public List<FormElement> allFormElements() {
		List<FormElement> children = new ArrayList<FormElement>();
		children.add(rootElement);
		children.addAll(rootElement.allChildElements());	
		return children;
	}
	
	/**
	 * A null or empty type set yields an empty list, not every element.
	 */
	public List<FormElement> allFormElements(Set<ElementType> elementTypes) {
		List<FormElement> elements = new ArrayList<FormElement>();
		if(elementTypes != null && !elementTypes.isEmpty()) {
			for(FormElement formElement : allFormElements()) {
				if(elementTypes.contains(formElement.getElementType())) {
					elements.add(formElement);
				}
			}
		}
		return elements;
	}
	
    public void addElement(FormElement element) {
    	rootElement.addElement(element);
    }
    
    public void addElement(FormElement element, FormElement addToElement) {
    	if(addToElement != null) {
    		addToElement.addElement(element);
    	}
    }
    
    /**
     * An unknown id resolves to null, and the element is then dropped without error.
     */
    public void addElement(FormElement element, String addToElementId) {
    	if(addToElementId != null) {
    		FormElement addToElement = allChildElementsMap().get(addToElementId);
    		this.addElement(element, addToElement);
    	}
    }
	
    public void deleteElement(String id) {
    	if(id != null) {
    		FormElement deleteElement = allChildElementsMap().get(id);
    		if(deleteElement != null) this.deleteElement(deleteElement);
    	}
    }
    
	public FormElement findElement(String id) {
		return allChildElementsMap().get(id);
	}
    
    /**
     * The root is never deleted, and an element with no parent is left as is.
     */
    public void deleteElement(FormElement deleteElement) {
    	if(deleteElement != null  && deleteElement.getElementType() != ElementType.ROOTELEMENT) {
    		FormElement parentEl = deleteElement.getParentElement();
    		if(parentEl != null) {
    			parentEl.removeElement(deleteElement);
    		}	
    	}
    }
    
    /**
     * When the root has no children, the element is first appended to the root. If both anchors
     * are null, nothing more happens. afterFormElement takes precedence over beforeFormElement,
     * and a ROOTELEMENT anchor is ignored.
     */
    public void addElement(FormElement addElement, FormElement afterFormElement, 
    		FormElement beforeFormElement) {    	
    	if(addElement == null) return; 
    	
		if(rootElement.getChildElements().size() == 0) {
			addElement(addElement);
		}

    	if(afterFormElement == null && beforeFormElement == null) return;    	
    	
    	if(afterFormElement != null)
    	{
    		if(afterFormElement.getElementType() != ElementType.ROOTELEMENT)
    		{
    			FormElement parentOfaFe = afterFormElement.getParentElement();
    			// With siblings [A,B,C] and anchor B at index 1, the element goes in at 2, giving
    			// [A,B,X,C].
    			int indexOfFe = parentOfaFe.getChildElements().indexOf(afterFormElement);
    			addElement.setParentElement(parentOfaFe);
    			parentOfaFe.getChildElements().add(indexOfFe + 1, addElement);
    		}
    	}
    	else if(beforeFormElement.getElementType() != ElementType.ROOTELEMENT)
		{
			FormElement parentOfbFe = beforeFormElement.getParentElement();
			int indexOfFe = parentOfbFe.getChildElements().indexOf(beforeFormElement);
			addElement.setParentElement(parentOfbFe);
			// Inserting at the anchor's own index pushes the anchor right, so placing X before B
			// in [A,B,C] gives [A,X,B,C].
			parentOfbFe.getChildElements().add(indexOfFe, addElement);
		}
    }

	/**
	 * Rebuilt by a full tree walk on every call, so each id lookup costs time linear in the tree
	 * size; with duplicate ids, the element that comes later in allFormElements wins.
	 */
	public Map<String, FormElement> allChildElementsMap() {
		HashMap<String, FormElement> allChildElementssMap = new HashMap<String, FormElement>();
		for(FormElement formElement : allFormElements()) {
			allChildElementssMap.put(formElement.getId(), formElement);
		}
		return allChildElementssMap;
	}
	
	public FormElement getFormElement(String id) {
		return allChildElementsMap().get(id);
	}
	
	/**
	 * Removing first shifts later siblings left, so a move within the same parent toward a higher
	 * index subtracts one. With [A,B,C,D], moving A to index 3 gives i=2, and the list becomes
	 * [B,C,D] and then [B,C,A,D]. The moved element must have a parent.
	 */
	public void moveElement(FormElement moveFormElement, FormElement targetParent, int indexToAddAt) {
		boolean sameParent = moveFormElement.getParentElement().equals(targetParent);	
		int i = (sameParent && (targetParent.getChildElements().indexOf(moveFormElement) < indexToAddAt)) ? indexToAddAt - 1 : indexToAddAt;
		moveFormElement.getParentElement().removeElement(moveFormElement);
		targetParent.addElement(moveFormElement, i);
	}
	
	/**
	 * Ids that are not found become null; a null element to move ends the call early.
	 */
	public void moveFormElement(String moveFormElementId, String afterFormElementId, String beforeFormElementId) {
		FormElement moveFormElement = getFormElement(moveFormElementId);
		FormElement afterFormElement = getFormElement(afterFormElementId);
		FormElement beforeFormElement = getFormElement(beforeFormElementId);
		moveFormElement(moveFormElement, afterFormElement, beforeFormElement);
	}

    public void moveFormElement(FormElement moveFormElement, FormElement afterFormElement, 
    		FormElement beforeFormElement) {    	

    	// The root is never moved.
    	if(moveFormElement == null || moveFormElement.equals(rootElement)) return;

    	//check target
    	if(afterFormElement != null) {
    		FormElement checkFe = afterFormElement;
    		while(checkFe.getParentElement().getElementType() != ElementType.ROOTELEMENT) {
    			if(checkFe.getParentElement().equals(moveFormElement)) return;
    			//select the parent to check - maybe this is the one we are checking against
    			checkFe = checkFe.getParentElement();
    		}
    	}
    	if(beforeFormElement != null) {
    		FormElement checkFe = beforeFormElement;
    		while(checkFe.getParentElement().getElementType() != ElementType.ROOTELEMENT) {
    			if(checkFe.getParentElement().equals(moveFormElement)) return;
    			//select the parent to check - maybe this is the one we are checking against
    			checkFe = checkFe.getParentElement();
    		}
    	}

    	// If both anchors are null, nothing is removed and the tree is unchanged.
    	if(afterFormElement == null && beforeFormElement == null) return;    	
    	
    	if(afterFormElement != null)
    	{
			// The index is taken after the moved element is removed, so the insert lands right
			// after the target even when the moved element sat earlier in the same parent.
			moveFormElement.getParentElement().removeElement(moveFormElement);
			FormElement parentOfaFe = afterFormElement.getParentElement();
			int indexOfFe = parentOfaFe.getChildElements().indexOf(afterFormElement);
			
			moveFormElement.setParentElement(parentOfaFe);
			parentOfaFe.getChildElements().add(indexOfFe + 1, moveFormElement);
    	}
    	else
		{
			// Removing first here too means the anchor's index is read after the removal: moving C
			// before A in [A,B,C] gives [A,B], A at 0, then [C,A,B].
			moveFormElement.getParentElement().removeElement(moveFormElement);
			FormElement parentOfbFe = beforeFormElement.getParentElement();
			int indexOfFe = parentOfbFe.getChildElements().indexOf(beforeFormElement);
			
			moveFormElement.setParentElement(parentOfbFe);
			parentOfbFe.getChildElements().add(indexOfFe, moveFormElement);
		}
    }
	
	/**
	 * pk is not copied, so the result is a new entity; creatorName and the numbering cache are not
	 * copied, and numbering is rebuilt lazily. If the source root is null, the copy keeps the
	 * fresh root from the constructor.
	 */
	public Form copy() {
		Form copyForm = new Form();
		copyForm.name = this.getName();
		copyForm.description  = this.getDescription();
		copyForm.creatorId = this.getCreatorId();
		copyForm.creationDate = this.getCreationDate();
		copyForm.reviewFrequency = this.getReviewFrequency();
		copyForm.version = this.getVersion();
		copyForm.state = this.getState();
		copyForm.lastFormElementSeqId = this.getLastFormElementSeqId();
		if(this.getRootElement() != null) copyForm.rootElement = this.getRootElement().copy();
		copyForm.serializedRootElement = this.getSerializedRootElement();
		// Without this, the copied root would keep pointing at the source form.
		copyForm.rootElement.setForm(copyForm); //important, let root element point to new form
		copyForm.info = this.getInfo();
		return copyForm;
	}
	
    @Override
    public String toString() {
    	StringBuilder builder = new StringBuilder();
    	builder.append("Form ID: ");
    	builder.append(info.getId());
    	builder.append(" version ");
    	builder.append(version);
    	return builder.toString();
    }
    
	/**
	 * Uses the same fields as equals; pk, creatorName and the numbering cache are left out of
	 * both, so forms that differ only in database key compare equal.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((description == null) ? 0 : description.hashCode());
		result = prime * result + ((serializedRootElement == null) ? 0 : serializedRootElement.hashCode());
		result = prime * result + (int) (lastFormElementSeqId ^ (lastFormElementSeqId >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((getInfo() == null) ? 0 : getInfo().hashCode());
		result = prime * result + ((getRootElement() == null) ? 0 : getRootElement().hashCode());
		result = prime * result + version;
		result = prime * result + ((state == null) ? 0 : state.hashCode());
		result = prime * result + reviewFrequency;
		result = prime * result + (int) (creatorId ^ (creatorId >> 32));
		result = prime * result + ((getCreationDate() != null) ? getCreationDate().hashCode() : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;		
	
		Form other = (Form) obj;
		if (description == null) {
			if (other.description != null)
				return false;
		} else if (description.equals(other.description) == false)
			return false;
		if (state != other.state)
			return false;
		if (lastFormElementSeqId != other.lastFormElementSeqId)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (name.equals(other.name) == false)
			return false;
		if (serializedRootElement == null) {
			if (other.serializedRootElement != null)
				return false;
		} else if (serializedRootElement.equals(other.serializedRootElement) == false)
			return false;
		if (getInfo() == null) {
			if (other.getInfo() != null)
				return false;
		} else if (getInfo().equals(other.getInfo()) == false)
			return false;
		if (getRootElement() == null) {
			if (other.getRootElement() != null)
				return false;
		} else if (getRootElement().equals(other.getRootElement()) == false)
			return false;							
		if (version != other.version)
			return false;
		if (creatorId != other.creatorId)
			return false;
		if (reviewFrequency != other.reviewFrequency)
			return false;
		// Comparing millisecond values keeps the result independent of which Date subclass each
		// side holds.
		if (getCreationDate() == null) {
			if (other.getCreationDate() != null)
				return false;
		} else if (other.getCreationDate() == null || getCreationDate().getTime() != other.getCreationDate().getTime())
			return false;
		return true;
	}

	@Transient
	public String getCreatorName() {
		return this.creatorName;
	}

	@Transient
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	/**
	 * Stored by constant name, so reordering the constants leaves stored rows intact but renaming
	 * one does not.
	 */
	@Enumerated(EnumType.STRING)
	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	/**
	 * TEXT allows long serialized trees, and JsonIgnore keeps this string out of JSON output.
	 */
	@Column(columnDefinition="TEXT")
	@JsonIgnore
	public String getSerializedRootElement() {
		return serializedRootElement;
	}

	public void setSerializedRootElement(String serializedRootElement) {
		this.serializedRootElement = serializedRootElement;
	}
	
	/**
	 * Only the root's form pointer is set here; child elements get their parent links but their
	 * form field is left untouched.
	 */
	public void rebuildFormElementParent() {
		//Set root element form
		rootElement.setForm(this);
		//Set parent for the rest
		rebuildFormElementParent(rootElement);
	}
	
	private void rebuildFormElementParent(FormElement parent) {
		for(FormElement child : parent.getChildElements()) {
			child.setParentElement(parent);
			if(child.getChildElements().size() > 0) rebuildFormElementParent(child);
		}
	}
}
