/*
 * JPA entity recording one nonconformance raised against a form element, with its detail text, the
 * activity that identified it, and opened and closed dates. opened defaults to the moment of
 * construction, while closed stays null until it is set.
 */
package com.lanlazo.forms.domain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;

@Entity
public class NonConformance implements Serializable, FormElementIdable {

	private static final long serialVersionUID = -4387435417293064099L;
	
	private Long pk;
	/**
	 * Set when the object is built, including when the persistence provider instantiates it; a
	 * loaded row then overwrites it through setOpened.
	 */
	private Date opened = new Date();
	private Date closed;
	private IdentifyingActivity identifyingActivity;
	private String detail;
	private String formElementId;
	
	public NonConformance() {}

	public NonConformance(String formElementId, String detail,
			IdentifyingActivity identifyingActivity) {
		this.formElementId = formElementId;
		this.detail = detail;
		this.identifyingActivity = identifyingActivity;
	}

	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="NonConformanceSeq")
	@SequenceGenerator(initialValue=1, allocationSize=1, name="NonConformanceSeq", sequenceName="NONCONFORMANCE_SEQ")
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

	public Date getOpened() {
		return opened;
	}

	public void setOpened(Date opened) {
		this.opened = opened;
	}

	public Date getClosed() {
		return closed;
	}

	public void setClosed(Date closed) {
		this.closed = closed;
	}

	public IdentifyingActivity getIdentifyingActivity() {
		return identifyingActivity;
	}

	public void setIdentifyingActivity(IdentifyingActivity identifyingActivity) {
		this.identifyingActivity = identifyingActivity;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Because of that ordinal mapping, reordering or inserting constants changes what stored rows
	 * mean; new constants belong at the end.
	 */
	public enum IdentifyingActivity {
		Internal_audit,
		External_audit,
		Internal_Complaint,
		External_Complaint,
		Observation,
		Incident,
		Housekeeping_inspections,
		Checklist_findings,
		Near_misses
	}
}
