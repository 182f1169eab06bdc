/*
 * Starts a one-shot location lookup. requestLocation registers a GPS listener, a network listener,
 * or both, depending on which providers are enabled, and arms a ten-second timer. A listener's fix
 * or LocationTimeoutTask then stops the timer, removes the listeners and calls the callback. Those
 * classes read this class's package-private fields directly, so requestLocation sets callback,
 * locationManager and timeoutTimer before registering.
 */
package com.lanlazo.forms.androidClient.util;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

public final class LocationFinder {

	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	Timer timeoutTimer;
	LocationCallback callback;

	LocationManager locationManager;
	LocationListener gpsListener = new GpsLocationListener(this);
	LocationListener networkListener = new NetworkLocationListener(this);

	/**
	 * Requests the updates.
	 *
	 * @param context
	 *            the context
	 * @param callback
	 *            the callback
	 * @return true, if successful
	 */
	public final boolean requestLocation(Context context, LocationCallback callback) {
		this.callback = callback;
		checkProviders(context);
		// With neither provider enabled, nothing is registered or scheduled and the callback is
		// never called.
		if (gpsEnabled || networkEnabled) {
			if (gpsEnabled) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
			}
			if (networkEnabled) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
			}
			timeoutTimer = new Timer();
			timeoutTimer.schedule(new LocationTimeoutTask(this), 10000);
			return true;
		} else
			return false;
	}

	/**
	 * Check providers.
	 *
	 * @param context
	 *            the context
	 * @return true, if any provider is enabled
	 */
	public final boolean checkProviders(Context context) {
		// The manager is fetched once and reused on later calls.
		if (locationManager == null) {
			locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}
		try {
			// If the check throws, the flag keeps its previous value, which is false on first use.
			gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
			// IGNORE
		}
		try {
			networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
			// IGNORE
		}
		return gpsEnabled || networkEnabled;
	}
}
