package com.lanlazo.forms.androidClient.util;

import com.lanlazo.forms.androidClient.DataDroidApplication;
import com.lanlazo.forms.androidClient.database.WorkPackageStore;
import com.lanlazo.forms.domain.FileAttachments;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.ReportDatas;
import com.lanlazo.forms.domain.StringValue;
import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.workPackage.Report;
import com.lanlazo.forms.domain.workPackage.WorkPackage;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class WorkPackageManager {
	private static WorkPackageManager INSTANCE;
	private static WorkPackageStore dataStore;
	public static List<WorkPackage> openPackageList = new ArrayList<WorkPackage>();
	public static List<WorkPackage> closedPackageList = new ArrayList<WorkPackage>();
	public static HashMap<Long, WorkPackage> openPackagesByPk;
	public static HashMap<Long, WorkPackage> closedPackagesByPk;
	public static List<WorkPackageData> workPackageDataList = new ArrayList<WorkPackageData>();
	public static List<Report> reports;
	public static List<WorkPackage> undatedPackages;
	public static ReportDatas reportDatas;
	public static Report selectedReport;
	public static Set<String> workPackageSet;
	
	/**
	 * The first call creates the datastore and loads all lists; the static methods below depend on
	 * dataStore being set here.
	 */
	public static WorkPackageManager getInstance() {
		if(INSTANCE == null) {
			INSTANCE = new WorkPackageManager();
			dataStore = new WorkPackageStore(DataDroidApplication.getAppContext());
			// reload is static, so calling it through INSTANCE only fills the static lists.
			INSTANCE.reload();
		}
		return INSTANCE;
	}

	
	public static void reload() {
		// Open packages are loaded with false and closed ones with true.
		openPackageList = dataStore.loadWorkPackages(false);
		closedPackageList = dataStore.loadWorkPackages(true);
		reloadWorkPackageData();
		// Indexes must be rebuilt after loading because reports are resolved through
		// openPackagesByPk.
		rebuildIndexes();
	}
	
	public static Report createReport(WorkPackage wp) {
		WorkPackageData wpd = dataStore.createWorkPackageData(wp);
		System.out.println("new Report " + wpd.getPk());
		Report report = new Report(wp, wpd);
		workPackageDataList.add(wpd);
		// The report is added to both lists directly; a later rebuild recreates it from
		// workPackageDataList.
		reports.add(report); 

		return report;
	}
	
	/**
	 * Saves form element data of a report, both in memory and in the datastore. Empty values are deleted.
	 * @param reportData
	 * @param e
	 * @param data
	 */
	public static void saveValue(ReportData reportData, FormElement e, Object data) {
		
		// Scalar values are stored as a StringValue; an empty string representation deletes the
		// stored value instead.
		if (data instanceof String || data instanceof Long || data instanceof Double || data instanceof Boolean || data instanceof Date) {
			// Save simple data 
			StringValue sv = new StringValue(e.getId(), data);
			if(sv.getValue().length() == 0) {
				// DELETE
				reportData.removeData(e.getId(), false);
				dataStore.deleteStringValue(reportData.getPk(), sv);
			} else {
				// ADD or REPLACE
				reportData.addData(sv);
				dataStore.saveStringValue(reportData.getPk(), sv);
			}
		} else if (data instanceof MultiStringValue) {
			// Save MultiValue data
			MultiStringValue msv = (MultiStringValue)data;
			if(msv.getValues().size() == 0) {
				// DELETE 
				reportData.removeData(e.getId(), false);
				dataStore.deleteMultiValues(reportData.getPk(), e.getId());
			} else {
				// ADD or REPLACE
				reportData.addData(msv);
				dataStore.saveMultiValues(reportData.getPk(), e.getId(), msv);
			}
		} else if(data instanceof FileAttachments) {
			// Save attachment list
			FileAttachments fa = (FileAttachments)data;
			// Attachment lists and repeat data are always saved, even when empty.
			reportData.addData(fa);
			dataStore.saveFileAttachments(reportData.getPk(), e.getId(), fa);
		} else if(data instanceof ReportDatas) {
			// save repeat data
			ReportDatas rd = (ReportDatas)data;
			reportData.addData(rd);
			dataStore.saveRepeatDatas(reportData.getPk(), e.getId(), rd);
		}
	}
	
	/**
	 * Saves the WorkPackage, then reloads all lists from the datastore.
	 * @param wp
	 * @param complete
	 */
	public static void updateWorkPackage(WorkPackage wp, boolean complete) {
		dataStore.saveWorkPackage(wp, complete);
		if(!complete) {
			// add to open items list.
			openPackageList.add(wp);
		} else {
			// remove from completed items list.
			closedPackageList.remove(wp);
		}
		
		// The full reload replaces the list edits made above with the datastore contents.
		reload();
	}
	
	/**
	 * Persists report recipients to datastore. 
	 * @param wpd
	 */
	public static void saveReportRecipients(WorkPackageData wpd) {
		dataStore.updateRecipientList(wpd.getPk(), wpd.getReportRecipientList());
	}
	
	/**
	 * Selects a report, unless one is already selected.
	 * @param pk
	 */
	public static void selectReport(Long pk) {
		// An already selected report is kept; clear selectedReport before choosing another.
		if(selectedReport == null) {
			for(Report r : reports) {
				// Compares the Long values, not the objects.
				if(pk.equals(r.getWorkPackageData().getPk())) {
					selectedReport = r;
				}
			}
		}
	}
	
	/**
	 * Deletes the attachment.
	 * @param attachmentPk
	 */
	public static void deleteRecord(String attachmentPk) {
		dataStore.deleteAttachmentValue(attachmentPk);
	}
	
	/**
	 * Get a directory on SD for storing report images.
	 * @return the LanlazoImages directory, creating it if necessary
	 */
	public static File getImagesDir() {
		File d = new File(DataDroidApplication.lanlazoDir, "LanlazoImages" + File.separator);
		if(!d.exists()) {
			d.mkdirs();
		}
		return d;
	}
	
	/**
	 * Deletes the work package from the datastore and removes it from the open or closed list.
	 * @param wp
	 * @param complete
	 */
	public static void removeWorkPackage(WorkPackage wp, boolean complete) {
		dataStore.deleteWorkPackage(wp, complete);
		if(!complete) {
			openPackageList.remove(wp);
		} else {
			closedPackageList.remove(wp);
		}
		// Rebuilding keeps the pk maps, reports and undated list consistent with the edited lists.
		rebuildIndexes();
	}
	
	/**
	 * Get a directory on SD for storing report XML/CSV files. 
	 * @return the LanlazoReports directory
	 */
	public static File getReportsDir() {
		// Unlike getImagesDir, this does not create the directory.
		return new File(DataDroidApplication.lanlazoDir, "LanlazoReports" + File.separator);
	}
	
	/**
	 * Delete a WorkPackageData report 
	 * @param workPackageDataPk 
	 */
	public static void deleteReport(Long workPackageDataPk) {
		dataStore.deleteWorkPackageData(workPackageDataPk);
		reloadWorkPackageData();
		// The data list must be reloaded before the reports are rebuilt from it.
		rebuildIndexes();
	}
	/**
	 * Whether saved report data belongs to the package.
	 * @param wp
	 */
	public static boolean hasReports(WorkPackage wp) {
		for (WorkPackageData wpd : workPackageDataList) {
			if (wpd.getWorkPackagePk() == wp.getPk()) {
				return true;
			}
		}
		return false;
	}

	public static boolean isUndated(WorkPackage wp) {
		return wp.getDateDue() == null && wp.getDatePlanned() == null;
	}
	
	/**
	 * Removes a report from the user queue.
	 * @param workPackageDataPk
	 */
	public static void discardReport(Long workPackageDataPk) {
		dataStore.deleteReport(workPackageDataPk);
		reloadWorkPackageData();
		// The data list must be reloaded before the reports are rebuilt from it.
		rebuildIndexes();
	}

	/**
	 * Creates report data for a report not yet saved.
	 * @return the new report data
	 */
	public static ReportData loadReportData() {
		return dataStore.createReportData();
	}

	private static void rebuildIndexes() {
		openPackagesByPk = new HashMap<Long, WorkPackage>();
		for (WorkPackage wp : openPackageList) {
			// Parent links are restored on every rebuild for all packages.
			FormLinker.linkForms(wp);
			openPackagesByPk.put(wp.getPk(), wp);
		}
		closedPackagesByPk = new HashMap<Long, WorkPackage>();
		for (WorkPackage wp : closedPackageList) {
			FormLinker.linkForms(wp);
			closedPackagesByPk.put(wp.getPk(), wp);
		}
		reports = new ArrayList<Report>();
		for (WorkPackageData wpd : workPackageDataList) {
			// Reports for closed or missing packages get a null work package, since only open
			// packages are looked up.
			final Report report = new Report(openPackagesByPk.get(wpd.getWorkPackagePk()), wpd);
			reports.add(report);
		}
		undatedPackages = new ArrayList<WorkPackage>();
		// Only open packages are checked for missing dates.
		for (WorkPackage wp : openPackagesByPk.values()) {
			if (isUndated(wp)) {
				undatedPackages.add(wp);
			}
		}
	}
	
	private static void reloadWorkPackageData() {
		workPackageDataList = dataStore.loadReportValues();
	}
}
