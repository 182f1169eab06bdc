/*
 * Location listener for report submission. It hands the first fix, possibly null, to a
 * GpsLocationRunnable on the UI thread, and later fixes are ignored.
 */
package com.lanlazo.forms.androidClient;

import android.location.Location;

import com.lanlazo.forms.androidClient.util.LocationCallback;

final class SubmitLocationCallback extends LocationCallback {

	final ReportsActivity activity;

	private boolean firstFix = true;

	SubmitLocationCallback(ReportsActivity activity) {
		this.activity = activity;
	}
	
	public void onLocation(Location location) {
		if (firstFix) {
			firstFix = false; // only the first fix is used
			activity.runOnUiThread(new GpsLocationRunnable(this, location));
		}
	}

}
