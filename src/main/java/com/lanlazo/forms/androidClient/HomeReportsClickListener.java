/*
 * Handler for the home screen's current work button; it launches ReportsActivity, the report list,
 * and the home activity stays underneath.
 */
package com.lanlazo.forms.androidClient;

import android.content.Intent;
import android.view.View;

final class HomeReportsClickListener implements View.OnClickListener {
		final HomeNoTabsActivity activity;
		HomeReportsClickListener(HomeNoTabsActivity activity) {
			this.activity = activity;
		}
		@Override
		public final void onClick(View v) {
			Intent reportsIntent = new Intent(activity, ReportsActivity.class);
			activity.startActivity(reportsIntent);
		}
	}
