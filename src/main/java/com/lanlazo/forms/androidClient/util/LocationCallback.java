package com.lanlazo.forms.androidClient.util;

import android.location.Location;

/**
 * Implementations are called from a listener or timer thread, once per request.
 */
public abstract class LocationCallback {

	/**
	 * Override this method to receive the found location, or null when none is available.
	 * @param location
	 */
	public abstract void onLocation(Location location);
}
