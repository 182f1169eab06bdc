/*
 * Runs on the UI thread for FormLocationCallback. A fix is saved as a "latitude,longitude" string,
 * for example "51.5,-0.12", while a missing fix shows a GPS failure toast and clears the dialog
 * state.
 */
package com.lanlazo.forms.androidClient;

import android.location.Location;

import com.lanlazo.forms.datadroidpro.R;

final class LocationRunnable implements Runnable {

			private final Location location;
			final FormLocationCallback owner; 
			LocationRunnable(FormLocationCallback owner, Location location)
			{
				this.owner = owner;
				this.location = location;
			}
				@Override
				public final void run() {
					if (location != null) {
						String output = location.getLatitude() + "," + location.getLongitude();
						owner.activity.saveValue(output);
					}else {
						owner.activity.showToast(owner.activity.getResources().getString(R.string.unable_to_estab_gps));	
						owner.activity.clearDialogState();
					}
				}

				
			


		}
