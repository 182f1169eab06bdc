/*
 * Submits the selected work package in the background. On success, it removes the package from
 * ReportsActivity's list using its original pk.
 */
package com.lanlazo.forms.androidClient;

import android.os.AsyncTask;

import com.lanlazo.forms.androidClient.remote.service.ReportSubmitter;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.domain.FormElementIdable;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.ReportDatas;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;

final class SubmitWorkPackageTask extends AsyncTask {

	private Long workPackagePk = null;
	
	final ReportsActivity activity;
	
	private Exception lastError;
	private ReportSubmitter progressHelper;

	SubmitWorkPackageTask(ReportsActivity activity) {
		super();
		this.activity = activity;
	}
	
	/**
	 * Before sending, the pks of the work package data, of each report and of each report nested
	 * in a ReportDatas field are cleared. Only the work package pk is put back afterwards, from
	 * workPackagePk.
	 */
	private Long submitWorkPackage() {
		WorkPackageData wpd = null;
		try { 
			wpd = WorkPackageManager.selectedReport.getWorkPackageData();
			workPackagePk = wpd.getPk();
			wpd.setPk(null);
			for (ReportData rd : wpd.getReportsData()) {
				rd.setPk(null);
				for (FormElementIdable field : rd.allData()) {
					if (field instanceof ReportDatas) {
						for (ReportData id : ((ReportDatas)field).getValues()) {
							id.setPk(null);
						}
					}
				}
			}
			Long pk = progressHelper.submitReport(WorkPackageManager.selectedReport);
			return pk;
		} catch (Exception e) {
			ReportsActivity.logException(e);
			lastError = e;
			return null;
		} finally {
			wpd.setPk(workPackagePk);
			activity.store.reload();
		}
	}

	protected final Object doInBackground(Object... arg0) {
		return submitWorkPackage();
	}

	protected final void onPostExecute(Object result) {
		Long pk = (Long)result;
		
		activity.hideProgress();
		
		activity.handleError(lastError);
		
		// A null pk, whether from a caught exception or from the submitter itself, leaves the
		// report in the list.
		if (pk != null) {
			ReportsActivity.removeReport(activity, workPackagePk);
		}
	}

	protected final void onPreExecute() {
		progressHelper = new ReportSubmitter(activity.asContext());
	}

}
