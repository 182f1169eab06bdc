/*
 * JPA entity holding one submission for a work package: who submitted it, when, where, and one
 * ReportData per form in an eagerly fetched, cascaded one-to-many list. Report and
 * WorkPackageValidation find a form's data by form pk through getReportsKeyedByFormPk, which
 * rebuilds its map from that list on each call, so list changes appear at the next lookup. The map
 * is transient and left out of JSON, and the pk comes from a database sequence.
 */
package com.lanlazo.forms.domain.workPackage;

import com.lanlazo.forms.domain.ReportData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import org.codehaus.jackson.annotate.JsonCreator;
import org.codehaus.jackson.annotate.JsonIgnore;

@Entity
public class WorkPackageData implements Serializable {

  private static final long serialVersionUID = -2228894604464671248L;

  private Long           pk;
  private long           submitterPk;
  private long           workPackagePk;
  private List<ReportData> reportsData = new ArrayList<>();
  private Date           submittedDate;
  private String         gpsLocation;
  private Long          diskUsage;

  private String reportRecipientList;

  /**
   * Reused by getReportsKeyedByFormPk, which clears and refills this same map object on each call,
   * so a map a caller already holds changes under it at the next call.
   */
  private HashMap<Long, ReportData> reportsKeyedByFormPk = new HashMap<Long, ReportData>();

  @JsonCreator
  public WorkPackageData() {
  }

  /**
   * Each call costs a full pass over reportsData, so a loop that calls it per element rebuilds the
   * map each time.
   */
  @Transient
  @JsonIgnore
  public HashMap<Long, ReportData> getReportsKeyedByFormPk() {
    // The map is built anew from reportsData, so a report dropped from the list leaves it too.
    // If two reports share a form pk, the later one in the list wins.
    reportsKeyedByFormPk.clear();
    for (ReportData rd : reportsData) {
      reportsKeyedByFormPk.put(rd.getFormPk(), rd);
    }
    return reportsKeyedByFormPk;
  }

  /**
   * allocationSize 1 means each new row takes one value from the sequence.
   */
  @GeneratedValue(generator = "WorkPackageDataSeq", strategy = GenerationType.SEQUENCE)
  @Id
  @SequenceGenerator(name = "WorkPackageDataSeq", sequenceName = "WORKPACKAGEDATA_SEQ", allocationSize = 1, initialValue = 1)
  public Long getPk() {
    return pk;
  }

  public void setPk(Long pk) {
    this.pk = pk;
  }

  /**
   * With CascadeType.ALL and orphanRemoval, a ReportData dropped from this list is deleted along
   * with it when the entity is saved.
   */
  @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
  public List<ReportData> getReportsData() {
    return reportsData;
  }

  public void setReportsData(List<ReportData> reportsData) {
    this.reportsData = reportsData;
  }

  public long getWorkPackagePk() {
    return workPackagePk;
  }

  public void setWorkPackagePk(long workPackagePk) {
    this.workPackagePk = workPackagePk;
  }

  public long getSubmitterPk() {
    return submitterPk;
  }

  public void setSubmitterPk(long submitterPk) {
    this.submitterPk = submitterPk;
  }

  /**
   * TemporalType.DATE stores only the date part, so the time of day of submittedDate is not
   * persisted.
   */
  @Temporal(TemporalType.DATE)
  public Date getSubmittedDate() {
    return submittedDate;
  }

  public void setSubmittedDate(Date submittedDate) {
    this.submittedDate = submittedDate;
  }

  public String getGpsLocation() {
    return gpsLocation;
  }

  public void setGpsLocation(String gpsLocation) {
    this.gpsLocation = gpsLocation;
  }

  /**
   * Left out of JSON output, while the setter remains open.
   */
  @JsonIgnore
  public Long getDiskUsage() {
    return diskUsage;
  }

  public void setDiskUsage(Long diskUsage) {
    this.diskUsage = diskUsage;
  }

  public String getReportRecipientList() {
    return reportRecipientList;
  }

  public void setReportRecipientList(String reportRecipientList) {
    this.reportRecipientList = reportRecipientList;
  }
}
