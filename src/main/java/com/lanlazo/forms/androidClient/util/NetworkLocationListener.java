/*
 * Handles network fixes for a LocationFinder request, in the same way as the GPS listener. The
 * first fix stops the timeout, goes to the callback, and ends both listeners' updates.
 */
package com.lanlazo.forms.androidClient.util;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class NetworkLocationListener implements LocationListener {

	final private LocationFinder owner;

	NetworkLocationListener(LocationFinder owner) {
		this.owner = owner;
	}

	@Override
	public final void onLocationChanged(Location location) {
		// Stopping the timer first keeps LocationTimeoutTask from reporting a fallback location
		// afterwards.
		owner.timeoutTimer.cancel();
		owner.callback.onLocation(location);
		owner.locationManager.removeUpdates(this);
		owner.locationManager.removeUpdates(owner.gpsListener);
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
