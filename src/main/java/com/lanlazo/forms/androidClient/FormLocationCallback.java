/*
 * Receives a location fix and posts it to the activity's UI thread, where LocationRunnable saves
 * it on the form activity.
 */
package com.lanlazo.forms.androidClient;

import android.location.Location;

import com.lanlazo.forms.androidClient.util.LocationCallback;

final class FormLocationCallback  extends LocationCallback {
		
		
		final FormActivity activity;
		
		FormLocationCallback(FormActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onLocation(final Location location) {

			activity.runOnUiThread(new LocationRunnable(this, location));
		
		}

	}
