/*
 * Dialog button handler that confirms submission by calling ReportsActivity.submitSelectedReport
 * on the owning activity.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class ReportsConfirmListener implements DialogInterface.OnClickListener {

	final ReportsActivity activity;

	ReportsConfirmListener(ReportsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ReportsActivity.submitSelectedReport(activity);
	}

}
