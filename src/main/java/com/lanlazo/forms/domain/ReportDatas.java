/*
 * Groups an ordered list of nested ReportData records under one form element id, which lets a
 * ReportData hold further ReportData records through its nested map. Entries are appended with
 * addReportData or replaced as a whole through setValues. JPA persists the list as a cascaded,
 * eagerly fetched one-to-many whose positions are kept by an order column.
 */
package com.lanlazo.forms.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.OrderColumn;
import javax.persistence.SequenceGenerator;

/**
 * Wrapper for List<ReportData>
 * 
 */
@Entity
public class ReportDatas implements Serializable, FormElementIdable {

	private static final long	serialVersionUID	= -2340140216466450027L;
	private Long				pk;
	private List<ReportData>	values				= new ArrayList<ReportData>();
	private String				formElementId;


	public ReportDatas() {}


	public ReportDatas(String formElementId) {
		super();
		this.formElementId = formElementId;
	}


	/**
	 * Stores the caller's list reference, so later changes to that list show up here.
	 */
	public ReportDatas(String formElementId, List<ReportData> values) {
		super();
		this.formElementId = formElementId;
		this.values = values;
	}


	@GeneratedValue(generator = "ReportDatasValueSeq", strategy = GenerationType.SEQUENCE)
	@Id
	@SequenceGenerator(allocationSize = 1, initialValue = 1, name = "ReportDatasValueSeq", sequenceName = "REPORTDATAS_SEQ")
	public Long getPk() {
		return pk;
	}


	public void setPk(final Long pk) {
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


	public void addReportData(final ReportData reportData) {
		// Appends to the end, and duplicates are allowed. The list position, saved through the
		// order column, is the only order kept.
		values.add(reportData);
	}


	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@OrderColumn
	public List<ReportData> getValues() {
		return values;
	}


	/**
	 * Replaces the reference itself, so the instance then shares the given list with the caller.
	 */
	public void setValues(List<ReportData> reportDatas) {
		this.values = reportDatas;
	}

}
