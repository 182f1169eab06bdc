/*
 * Handles a choice in the selected report's action list: open the report, submit it after
 * validation, or show dialog 3.
 */
package com.lanlazo.forms.androidClient;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.workPackage.WorkPackageValidation;

final class ReportsItemClickListener implements AdapterView.OnItemClickListener {
	
	final ReportsActivity activity;

	ReportsItemClickListener(ReportsActivity activity) {
		this.activity = activity;
	}

	public final void onItemClick(AdapterView parent, View v, int position, long id) {
		// The action dialog is removed rather than dismissed, so it is rebuilt the next time it is
		// shown.
		activity.removeDialog(activity.dialogId);
		switch (position) {
		case 0:
			ReportsActivity.openSelectedReport(activity);
			break;
		case 1:
			WorkPackageValidation wpv = WorkPackageManager.selectedReport.getWorkPackageValidation();
			wpv.validate();
			// Any validation error blocks submission with a centered toast; only an error-free
			// report reaches confirm dialog 2.
			if (wpv.errors() > 0) {
				Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.please_correct_errors), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				activity.showDialog(2);
			}
			break;
		case 2:
			activity.showDialog(3);
			break;
		}		
	}

}
