/*
 * Dialog button handler that dismisses the repeat-data activity's dialog with id 3, the same id
 * that ShowDialogListener opens.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class DismissRepeatDialogListener implements DialogInterface.OnClickListener {
	
	final RepeatDataTabbedActivty activity;
	
	DismissRepeatDialogListener(RepeatDataTabbedActivty activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.dismissDialog(3);
	}
	
}
