/*
 * Node of a form's element tree: each element holds its ordered children, a link back to its
 * parent and, optionally, the form it belongs to. Adding or removing children through the methods
 * here fills missing ids from the form found by walking up the parents, then asks that form to
 * rebuild its element numbers. copy builds a detached deep clone. equals and hashCode compare the
 * whole subtree by value while ignoring pk, parent and form. Jackson writes an @type property
 * naming the subclass so InputElement and OutputElement survive a JSON round trip, and the parent
 * and form links are ignored in JSON so the tree serializes without cycles.
 */
package com.lanlazo.forms.domain.formElement;

import com.lanlazo.forms.domain.Form;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonSubTypes;
import org.codehaus.jackson.annotate.JsonTypeInfo;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property = "@type")
@JsonSubTypes({
        @JsonSubTypes.Type(name = "InputElement", value = InputElement.class),
        @JsonSubTypes.Type(name = "OutputElement", value = OutputElement.class)

})

public class FormElement implements Serializable {

    private static final long serialVersionUID = -492719657814160232L;

    // Element id within the form; addElement fills it from the form when null, and copy keeps it.
    private String            id;

    // Numeric key, not compared by equals and not carried over by copy.
    private long              pk;

    private String            extId;

    private List<FormElement> childElements    = new ArrayList<FormElement>();

    // Defaults to BASIC, whose model class is FormElement, so subclasses start with a type their
    // own setElementType would refuse.
    private ElementType       elementType      = ElementType.BASIC;

    private RenderPolicy      renderPolicy;

    private String            label;

    private boolean           required;

    private String            toolTip;

    // Read through parentForm, which falls back to the ancestors when this is null.
    private Form              form;

    private FormElement       parentElement;

    public long getPk() {
        return pk;
    }

    public void setPk(long pk) {
        this.pk = pk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getExtId() {
        return extId;
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ElementType getElementType() {
        return elementType;
    }

    // A mismatch is ignored without error; for example, on an InputElement INPUTTEXT is accepted,
    // but OUTPUTLABEL or SECTION leaves the old type in place.
    public void setElementType(ElementType elementType) {
        // Changing type is only allowed if base elementType is the same
        if (elementType.getModelClass() == this.getClass()) this.elementType = elementType;
    }

    public RenderPolicy getRenderPolicy() {
        return renderPolicy;
    }

    public void setRenderPolicy(RenderPolicy renderPolicy) {
        this.renderPolicy = renderPolicy;
    }

    // Returns the live list; changes made through it skip the id assignment and renumbering that
    // addElement and removeElement do.
    public List<FormElement> getChildElements() {
        return childElements;
    }

    public void setChildElements(List<FormElement> childElements) {
        this.childElements = childElements;
    }

    @JsonIgnore
    public FormElement getParentElement() {
        return parentElement;
    }

    @JsonIgnore
    public void setParentElement(FormElement parentElement) {
        this.parentElement = parentElement;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getToolTip() {
        return toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    @JsonIgnore
    public Form getForm() {
        return this.form;
    }

    @JsonIgnore
    public void setForm(Form form) {
        this.form = form;
    }

    /**
     * Returns the form set on this element or, if none, on the nearest parent
     * element that has one
     */
    public Form parentForm() {
        return form != null ? form : parentElement == null ? null : parentElement.parentForm();
    }

    // Elements without an id get the next id from the owning form, or "" when there is no form.
    // The numbers are rebuilt only when there is a form.
    public void addElement(FormElement formElement) {
        // Check that the id is set or generate one?
        if (formElement.getId() == null) {
            // Only a null id is replaced; an id already set, even an empty or repeated one, is
            // kept as is.
            Form pf = parentForm();
            String id = "";
            if (pf != null) {
                id = pf.nextFormElementId();
            }
            formElement.setId(id);
        }
        // The parent link is set before the child is stored, so parentForm on the child and its
        // descendants can reach the form.
        formElement.setParentElement(this);
        this.childElements.add(formElement);

        // If added the elements after the form has been saved - recalc the
        // numbering
        if (parentForm() != null) parentForm().buildElementNumbers();

    }

    // Same as addElement above but inserts at index, shifting later children right. An index below
    // 0 or above the child count makes the list throw after the id and parent link were already
    // set.
    public void addElement(FormElement formElement, int index) {
        // Check that the id is set or generate one?
        if (formElement.getId() == null) {
            Form pf = parentForm();
            String id = "";
            if (pf != null) {
                id = pf.nextFormElementId();
            }
            formElement.setId(id);
        }
        formElement.setParentElement(this);
        this.childElements.add(index, formElement);

        // If added the elements after the form has been saved - recalc the
        // numbering
        if (parentForm() != null) parentForm().buildElementNumbers();

    }

    // List.remove matches by equals, so the first child equal in value, subtree included, is
    // removed, which need not be the same instance. The removed child keeps its parent link.
    public void removeElement(FormElement formElement) {
        this.childElements.remove(formElement);
        // If removed the elements after the form has been saved - recalc the
        // numbering
        if (parentForm() != null) parentForm().buildElementNumbers();
    }

    // Removes by position; an index outside 0 to size minus 1 throws before any renumbering.
    public void removeElement(int index) {
        this.childElements.remove(index);
        // If removed the elements after the form has been saved - recalc the
        // numbering
        if (parentForm() != null) parentForm().buildElementNumbers();
    }

    // Removes every direct child with this id, but not deeper descendants. The iterator's remove
    // lets the list shrink during the loop without a ConcurrentModificationException.
    public void removeElement(String id) {
        Iterator<FormElement> iterator = childElements.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getId().equals(id)) {
                iterator.remove();
            }
        }
        // If removed the elements after the form has been saved - recalc the
        // numbering
        if (parentForm() != null) parentForm().buildElementNumbers();
    }

    // Depth-first pre-order list of all descendants, excluding this element; for example, children
    // A (with child A1) and B give [A, A1, B].
    public List<FormElement> allChildElements() {
        List<FormElement> children = new ArrayList<FormElement>();
        for (FormElement childElement : childElements) {
            children.add(childElement);
            children.addAll(childElement.allChildElements());
        }
        return children;
    }

    // Deep copy of this element and its children; the parent element, form
    // and pk are not copied.
    public FormElement copy() {
        FormElement copy = null;
        try {
            // Uses the runtime class's no-arg constructor, so a copy of a subclass is of that
            // subclass, which lets overrides such as InputElement.copy cast it.
            copy = this.getClass().getConstructor(new Class<?>[0]).newInstance(new Object[0]);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        // Ids are kept, so a copy placed in the same form shares ids with its source.
        copy.id = this.id;
        copy.extId = this.extId;
        copy.elementType = this.elementType;
        copy.label = this.label;
        copy.required = this.required;
        copy.toolTip = this.toolTip;
        if (this.renderPolicy != null) copy.renderPolicy = this.renderPolicy.copy();
        // Children are copied recursively and appended straight to the list, so no ids are
        // generated and no form renumbers; each child copy points to the new parent.
        for (FormElement thisformElement : this.childElements) {
            FormElement childCopy = thisformElement.copy();
            childCopy.setParentElement(copy);
            copy.childElements.add(childCopy);
        }
        return copy;
    }

    // Hashes the whole subtree through childElements, so the cost grows with its size.
    // parentElement and form are left out, which keeps the recursion going only downward, and pk
    // is left out to match equals.
    @SuppressWarnings("boxing")
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((childElements == null) ? 0 : childElements.hashCode());
        result = prime * result + ((elementType == null) ? 0 : elementType.hashCode());
        result = prime * result + ((extId == null) ? 0 : extId.hashCode());
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + ((renderPolicy == null) ? 0 : renderPolicy.hashCode());
        result = prime * result + (required ? 1231 : 1237);
        result = prime * result + ((toolTip != null) ? toolTip.hashCode() : 0);

        return result;
    }

    @SuppressWarnings({
            "boxing",
            "null" })
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Only an element of the same class can match, so a.equals(b) is the same as b.equals(a).
        if (getClass() != obj.getClass()) {
            return false;
        }
        // Compares the same fields hashCode uses, children recursively. copy carries all of them
        // over, so a copy equals its source as long as copied parts such as renderPolicy compare
        // equal to theirs.
        FormElement other = (FormElement) obj;
        if (getChildElements() == null) {
            if (other.getChildElements() != null) {
                return false;
            }
        } else if (!getChildElements().equals(other.getChildElements())) {
            return false;
        }
        if (getElementType() == null) {
            if (other.getElementType() != null) {
                return false;
            }
        } else if (!getElementType().equals(other.getElementType())) {
            return false;
        }
        if (getId() == null) {
            if (other.getId() != null) {
                return false;
            }
        } else if (!getId().equals(other.getId())) {
            return false;
        }
        if (label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!label.equals(other.label)) {
            return false;
        }
        if (renderPolicy == null) {
            if (other.renderPolicy != null) {
                return false;
            }
        } else if (!renderPolicy.equals(other.renderPolicy)) {
            return false;
        }
        if (required != other.required) {
            return false;
        }
        if (toolTip == null) {
            if (other.toolTip != null) {
                return false;
            }
        } else if (!toolTip.equals(other.toolTip)) {
            return false;
        }
        if (extId == null) {
            if (other.extId != null) {
                return false;
            }
        } else if (!extId.equals(other.extId)) {
            return false;
        }

        return true;
    }

}
