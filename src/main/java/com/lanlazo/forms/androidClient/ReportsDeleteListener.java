/*
 * Dialog button handler that deletes the currently selected report through
 * ReportsActivity.deleteSelectedReport.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class ReportsDeleteListener implements DialogInterface.OnClickListener {	
	
	final ReportsActivity activity;

	ReportsDeleteListener(ReportsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ReportsActivity.deleteSelectedReport(activity);
	}
	
}
