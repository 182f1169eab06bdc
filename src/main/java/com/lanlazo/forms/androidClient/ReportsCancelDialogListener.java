/*
 * Dialog button handler that dismisses ReportsActivity's dialog with id 2, the one shown after a
 * report passes validation.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class ReportsCancelDialogListener implements DialogInterface.OnClickListener {
	
	final ReportsActivity activity;

	ReportsCancelDialogListener(ReportsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(2);
	}

}
