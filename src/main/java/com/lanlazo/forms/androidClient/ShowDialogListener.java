/*
 * Button handler that shows the repeat-data activity's dialog with id 3.
 */
package com.lanlazo.forms.androidClient;

import android.view.View;

final class ShowDialogListener implements View.OnClickListener {
	
	final RepeatDataTabbedActivty activity;

	ShowDialogListener(RepeatDataTabbedActivty activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.showDialog(3);
	}
	
}
