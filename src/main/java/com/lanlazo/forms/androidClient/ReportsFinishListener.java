/*
 * Button handler that closes the reports screen by finishing ReportsActivity.
 */
package com.lanlazo.forms.androidClient;

import android.view.View;

final class ReportsFinishListener implements View.OnClickListener {
	
	final ReportsActivity activity;

	ReportsFinishListener(ReportsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		activity.finish();
	}

}
