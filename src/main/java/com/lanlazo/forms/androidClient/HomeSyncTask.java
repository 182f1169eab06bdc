/*
 * Syncs all open and closed work packages in the background. onPreExecute shows progress and
 * creates the submitter on the UI thread before doInBackground uses it. The background step
 * submits everything and removes from the local store the packages the server reports as synced.
 * onPostExecute hides progress, passes on any stored error, merges the returned open packages,
 * shows a toast for each server error and refreshes the buttons.
 */
package com.lanlazo.forms.androidClient;

import android.os.AsyncTask;

import com.lanlazo.forms.androidClient.remote.WorkPackageSyncResult;
import com.lanlazo.forms.androidClient.remote.service.ReportSubmitter;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.domain.workPackage.WorkPackage;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;

import java.util.ArrayList;
import java.util.List;

final class HomeSyncTask extends AsyncTask {
	
	final HomeNoTabsActivity activity;	

	private Exception lastError;
	private ReportSubmitter progressHelper;
	
	HomeSyncTask(HomeNoTabsActivity activity) {
		super();
		this.activity = activity;
	}

	private WorkPackageSyncResult syncWorkPackages() {
		try {
			List<WorkPackage> syncedWorkPackages = new ArrayList<WorkPackage>();
			syncedWorkPackages.addAll(WorkPackageManager.openPackageList);
			syncedWorkPackages.addAll(WorkPackageManager.closedPackageList);
			WorkPackageSyncResult result = progressHelper.submitReports(syncedWorkPackages);
			List<Long> pksFound = result.getSyncedPks();
			// For each synced pk, a closed package is always removed. An open one is removed only
			// when no WorkPackageData in the manager's list still points at it, so packages with
			// local data are kept.
			for (Long pk : pksFound) {
				WorkPackage closedWpd = WorkPackageManager.closedPackagesByPk.get(pk);
				WorkPackage openWpd = WorkPackageManager.openPackagesByPk.get(pk);
				if (closedWpd != null) {
					activity.store.removeWorkPackage(closedWpd, true); 
				}
				if (openWpd != null) {
					boolean found = false;
					for (WorkPackageData wpd : WorkPackageManager.workPackageDataList) {
						if (wpd.getWorkPackagePk() == pk) {
							found = true;
						}
					}
					if (!found) {
						activity.store.removeWorkPackage(openWpd, false);
					}
				}
			}
			return result;
		} catch (Exception e) {
			HomeNoTabsActivity.logException(e);
			lastError = e;
			return null;
		}
	}

	protected final Object doInBackground(Object... arg0) {
		return syncWorkPackages();
	}

	protected final void onPostExecute(Object result0) {
		WorkPackageSyncResult result = (WorkPackageSyncResult)result0;
		
		activity.hideProgress();
		
		activity.handleError(lastError);
		
		if (result != null) {
			List<WorkPackage> openPackagesApproved = result.getOpenPackages();
			HomeNoTabsActivity.mergeWorkPackages(openPackagesApproved);
			for (String err : result.getErrors()) {
				activity.showToast(err);
			}
		}
		
		activity.refreshButtons();
	}

	protected final void onPreExecute() {
		activity.showProgress();
		progressHelper = new ReportSubmitter(activity.asContext());
	}	

}
