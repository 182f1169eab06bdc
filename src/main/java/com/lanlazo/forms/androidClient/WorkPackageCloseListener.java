/*
 * Button handler that closes the work package screen by finishing WorkPackageActivity.
 */
package com.lanlazo.forms.androidClient;

import android.view.View;

final class WorkPackageCloseListener implements View.OnClickListener {
	
	final WorkPackageActivity activity;
	
	WorkPackageCloseListener(WorkPackageActivity activity) {
		this.activity = activity;
	}
	
	public final void onClick(View v) {
		activity.finish();
	}

}
