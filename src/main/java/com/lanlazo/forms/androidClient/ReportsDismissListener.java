/*
 * Dialog button handler that dismisses ReportsActivity's dialog with id 3, which the third list
 * item opens.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class ReportsDismissListener implements DialogInterface.OnClickListener {

	final ReportsActivity activity;

	ReportsDismissListener(ReportsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(3);
	} 	

}
