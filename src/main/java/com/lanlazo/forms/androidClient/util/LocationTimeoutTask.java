/*
 * Runs when no fix arrived within the timeout. It removes both listeners and reports the newer of
 * the last known GPS and network locations, or null when neither is available.
 */
package com.lanlazo.forms.androidClient.util;

import android.location.Location;
import android.location.LocationManager;

import java.util.TimerTask;

final class LocationTimeoutTask extends TimerTask {

    private final LocationFinder owner;

    LocationTimeoutTask(LocationFinder owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void run() {
        System.out.println(">>>>>>>>>>>>>>>TIME OUT");
        // The timer serves one request, so its thread ends once this task has run.
        owner.timeoutTimer.cancel();
        owner.locationManager.removeUpdates(owner.gpsListener);
        owner.locationManager.removeUpdates(owner.networkListener);
        Location net_loc = null;
        Location gps_loc = null;
        // Only providers that checkProviders found enabled are queried.
        if (owner.gpsEnabled) {
            gps_loc = owner.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (owner.networkEnabled) {
            net_loc = owner.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        // fall back to the most recent last known location
        if (gps_loc != null && net_loc != null) {
            // The test is strict, so equal timestamps pick the network location. For example, both
            // at 5000 ms gives net_loc.
            if (gps_loc.getTime() > net_loc.getTime()) {
                owner.callback.onLocation(gps_loc);
            } else {
                owner.callback.onLocation(net_loc);
            }
        } else if(gps_loc != null) {
            owner.callback.onLocation(gps_loc);
        } else if(net_loc != null) {
            owner.callback.onLocation(net_loc);
        } else {
            // Null tells the callback that no location could be found.
            owner.callback.onLocation(null);
        }
    }
}
