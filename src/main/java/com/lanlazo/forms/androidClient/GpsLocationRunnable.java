/*
 * Runs on the UI thread after the first location fix. It stores the fix as a "latitude,longitude"
 * string on the selected report's work package data, or warns with a toast when the fix is null.
 * In both cases it then starts the submission task.
 */
package com.lanlazo.forms.androidClient;

import android.location.Location;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;

final class GpsLocationRunnable implements Runnable {
	
	final SubmitLocationCallback owner;
	
	private final Location location;
	
	GpsLocationRunnable(SubmitLocationCallback owner, Location location) {
		this.owner = owner;
		this.location = location;
	}

	public final void run() {
		if (location != null) {
			String point = location.getLatitude() + "," + location.getLongitude();
			WorkPackageManager.selectedReport.getWorkPackageData().setGpsLocation(point);
		} else {
			owner.activity.showToast(owner.activity.getResources().getString(R.string.submitting_without_GPS));
		}

		new SubmitWorkPackageTask(owner.activity).execute();
	}

}
