/*
 * Sync button handler that reruns the home activity's startSync, which starts the sync task only
 * when online.
 */
package com.lanlazo.forms.androidClient;

import android.view.View;

final class HomeSyncClickListener implements View.OnClickListener {
		final HomeNoTabsActivity activity;
		HomeSyncClickListener(HomeNoTabsActivity activity) {
			this.activity = activity;
		}
		@Override
		public final void onClick(View v) {
			activity.startSync();
		}
	}
