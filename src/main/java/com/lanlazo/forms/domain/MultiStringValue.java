/*
 * JPA entity that groups a set of StringValue entities under one form element id. The values are
 * loaded eagerly and every persistence operation cascades to them. toString joins them with ", ".
 */
package com.lanlazo.forms.domain;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;

@Entity
public class MultiStringValue  implements Serializable, FormElementIdable {

	private static final long serialVersionUID = -2690425875707846227L;

	private Long pk;
	private Set<StringValue> values = new HashSet<StringValue>();
	private String formElementId;
	
	public MultiStringValue() {}
	
	/**
	 * Keeps the caller's set reference rather than copying it.
	 */
	public MultiStringValue(String formElementId, Set<StringValue> values) {
		this.formElementId = formElementId;
		this.values = values;
	}

	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="MultiStringValueSeq")
	@SequenceGenerator(initialValue=1, allocationSize=1, name="MultiStringValueSeq", sequenceName="MULTISTRINGVALUE_SEQ")
	public Long getPk() {
		return pk;
	}

	public void setPk(Long pk) {
		this.pk = pk;
	}
	
	/**
	 * With CascadeType.ALL, saving, merging or removing this entity does the same to each
	 * contained StringValue.
	 */
	@OneToMany(cascade=CascadeType.ALL, fetch=FetchType.EAGER)
	public Set<StringValue> getValues() {
		return values;
	}

	public void setValues(Set<StringValue> values) {
		this.values = values;
	}

	@Override
	public String getFormElementId() {
		return formElementId;
	}

	@Override
	public void setFormElementId(String formElementId) {
		this.formElementId = formElementId;
	}
		
	/**
	 * For values "a" and "b" the loop builds "a, b, " and the trim drops the last two characters
	 * to give "a, b"; an empty set gives "". The order follows HashSet iteration, not insertion.
	 */
	@Override
	public String toString() {
		String s = "";
		for(StringValue sv : values) {
			s = s + sv.getValue() + ", ";
		}
		if(values.size() > 0) {
			s = s.substring(0, s.length() - 2);
		}
		return s;
	}
}
