/*
 * JPA entity that ties one form element id to a set of attachment id strings. Its key is drawn one
 * value at a time from the FILEATTACHMENTS_SEQ sequence, and its ids are loaded eagerly with the
 * entity.
 */
package com.lanlazo.forms.domain;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

@Entity
public class FileAttachments implements Serializable, FormElementIdable {

	private static final long serialVersionUID = 3955121450500570048L;

	private Long pk;
	/**
	 * A set, so adding the same attachment id twice keeps one entry; it starts empty so
	 * addAttachmentId works on a new instance.
	 */
	private Set<String> attachmentIds = new HashSet<String>();
	private String formElementId;
	
	public FileAttachments() {
		
	}
	
	/**
	 * The pk stays null here and is assigned from the sequence when the entity is persisted.
	 */
	public FileAttachments(String id) {
		formElementId = id;		
	}
	
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="FileAttachmentsSeq")
	@SequenceGenerator(initialValue=1, allocationSize=1, name="FileAttachmentsSeq", sequenceName="FILEATTACHMENTS_SEQ")
	public Long getPk() {
		return pk;
	}

	public void setPk(Long pk) {
		this.pk = pk;
	}

	@Override
	public String getFormElementId() {
		return formElementId;
	}

	@Override
	public void setFormElementId(String formElementId) {
		this.formElementId = formElementId;		
	}

	@ElementCollection(fetch=FetchType.EAGER)
	public Set<String> getAttachmentIds() {
		return attachmentIds;
	}

	public void setAttachmentIds(Set<String> attachmentIds) {
		this.attachmentIds = attachmentIds;
	}

	/**
	 * Adds to whatever set is current, which after setAttachmentIds is the set the caller passed
	 * in.
	 */
	public void addAttachmentId(String id) {
		attachmentIds.add(id);
	}
}
