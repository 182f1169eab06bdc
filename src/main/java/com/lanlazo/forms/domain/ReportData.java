/*
 * Holds the answers captured for one form, identified by formPk, in four maps keyed by form
 * element id: single values, multi values, nested ReportDatas lists and file attachments. addData
 * routes each item to its map by runtime type. getData, getDataMap and allData read back from the
 * first three maps only, so attachments are reached through allAttachments and getAttachments. JPA
 * reads state through the annotated getters and persists each map as a cascaded, eagerly loaded
 * one-to-many keyed by the child's formElementId. Jackson uses the private map accessors, and the
 * derived views are excluded from both.
 */
package com.lanlazo.forms.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@Entity
public class ReportData implements Serializable {

	private static final long				serialVersionUID		= 7087908373715551746L;
	private Long							pk;
	private long							formPk;
	/**
	 * The maps do not share keys: the same id may sit in more than one map at once, and cross-map
	 * lookups resolve it by the order each reader uses.
	 */
	private Map<String, StringValue>		stringValuesMap			= new HashMap<String, StringValue>();
	private Map<String, MultiStringValue>	multiStringValuesMap	= new HashMap<String, MultiStringValue>();
	private Map<String, FileAttachments>	fileAttachmentMap		= new HashMap<String, FileAttachments>();
	private Map<String, ReportDatas>		reportDatasMap			= new HashMap<String, ReportDatas>();


	@JsonCreator
	public ReportData() {}


	/**
	 * Copies only the form's key; the Form object itself is not kept.
	 */
	public ReportData(final Form form) {
		setFormPk(form.getPk());
	}


	/**
	 * Dispatches on runtime type. A later item with the same element id replaces the earlier one
	 * in that map, and any other FormElementIdable type is ignored without error.
	 */
	public void addData(final FormElementIdable data) {
		if (data instanceof StringValue) {
			StringValue value = (StringValue) data;
			stringValuesMap.put(value.getFormElementId(), value);
		} else if (data instanceof MultiStringValue) {
			MultiStringValue value = (MultiStringValue) data;
			multiStringValuesMap.put(value.getFormElementId(), value);
		} else if (data instanceof FileAttachments) {
			FileAttachments value = (FileAttachments) data;
			fileAttachmentMap.put(value.getFormElementId(), value);
		} else if (data instanceof ReportDatas) {
			ReportDatas reportDatas = (ReportDatas) data;
			reportDatasMap.put(reportDatas.getFormElementId(), reportDatas);
		}
	}


	/**
	 * Removes the id from the three value maps unconditionally. Attachments for it stay unless
	 * removeAttachments is true, so values can be cleared while files are kept.
	 */
	public void removeData(final String Id, boolean removeAttachments) {
		stringValuesMap.remove(Id);
		multiStringValuesMap.remove(Id);
		reportDatasMap.remove(Id);
		if (removeAttachments) {
			fileAttachmentMap.remove(Id);
		}
	}


	@Transient
	@JsonIgnore
	public Map<String, FormElementIdable> getDataMap() {
		// Built fresh on each call from allData, so changes to the returned map do not reach the
		// entity. If an id is in several maps, the later put wins: nested lists override multi
		// values, which override single values.
		Map<String, FormElementIdable> dataMap = new HashMap<String, FormElementIdable>();
		for (FormElementIdable data : allData()) {
			if (data instanceof StringValue) {
				StringValue value = (StringValue) data;
				dataMap.put(value.getFormElementId(), value);
			} else if (data instanceof MultiStringValue) {
				MultiStringValue value = (MultiStringValue) data;
				dataMap.put(value.getFormElementId(), value);
			} else if (data instanceof ReportDatas) {
				ReportDatas value = (ReportDatas) data;
				dataMap.put(value.getFormElementId(), value);
			}
		}
		return dataMap;
	}


	@Transient
	@JsonIgnore
	public FormElementIdable getData(final String Id) {
		// Returns the first hit in the order single, multi, nested, the reverse of getDataMap's
		// priority. Attachments are not searched, and null means the id is in none of the three
		// maps.
		return stringValuesMap.get(Id) != null ? stringValuesMap.get(Id) : multiStringValuesMap.get(Id) != null ? multiStringValuesMap.get(Id) : reportDatasMap.get(Id) != null ? reportDatasMap.get(Id) : null;
	}


	public List<FormElementIdable> allData() {
		// Order is all single values, then multi values, then nested lists; within each group the
		// order follows HashMap iteration and is not stable.
		List<FormElementIdable> allData = new ArrayList<FormElementIdable>();
		allData.addAll(stringValuesMap.values());
		allData.addAll(multiStringValuesMap.values());
		allData.addAll(reportDatasMap.values());
		return allData;
	}


	public int allDataSize() {
		// Builds the full list only to count it; attachments are not counted.
		return allData().size();
	}


	// *********************
	// attachements
	// *********************
	public Collection<FileAttachments> allAttachments() {
		// Returns the map's live values view, so removing through it changes the map.
		return fileAttachmentMap.values();
	}


	public FileAttachments getAttachments(final String Id) {
		return fileAttachmentMap.get(Id);
	}


	/**
	 * An allocation size of 1 means each insert takes one value from REPORT_DATA_SEQ.
	 */
	@GeneratedValue(generator = "reportDataSeq", strategy = GenerationType.SEQUENCE)
	@Id
	@SequenceGenerator(allocationSize = 1, initialValue = 1, name = "reportDataSeq", sequenceName = "REPORT_DATA_SEQ")
	public Long getPk() {
		return pk;
	}


	public void setPk(final Long pk) {
		this.pk = pk;
	}


	public long getFormPk() {
		return formPk;
	}


	public void setFormPk(final long formPk) {
		this.formPk = formPk;
	}


	@MapKey(name = "formElementId")
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JsonProperty
	private Map<String, StringValue> getStringValuesMap() {
		return stringValuesMap;
	}


	@JsonProperty
	private void setStringValuesMap(final Map<String, StringValue> valuesMap) {
		this.stringValuesMap = valuesMap;
	}


	@MapKey(name = "formElementId")
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JsonProperty
	private Map<String, MultiStringValue> getMultiStringValuesMap() {
		return multiStringValuesMap;
	}


	@JsonProperty
	private void setMultiStringValuesMap(final Map<String, MultiStringValue> multiValuesMap) {
		this.multiStringValuesMap = multiValuesMap;
	}


	@MapKey(name = "formElementId")
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JsonProperty
	private Map<String, ReportDatas> getReportDatasMap() {
		return reportDatasMap;
	}


	@JsonProperty
	private void setReportDatasMap(Map<String, ReportDatas> reportDatasMap) {
		this.reportDatasMap = reportDatasMap;
	}


	@MapKey(name = "formElementId")
	@OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JsonProperty
	private Map<String, FileAttachments> getFileAttachmentMap() {
		return fileAttachmentMap;
	}


	@JsonProperty
	private void setFileAttachmentMap(Map<String, FileAttachments> fileAttachmentMap) {
		this.fileAttachmentMap = fileAttachmentMap;
	}


	@Override
	public String toString() {
		return "FormData for Form PK " + formPk;
	}

}
