/*
 * Handler for the home screen's new work button; it opens the BlankForms activity and leaves the
 * home screen below it in the back stack.
 */
package com.lanlazo.forms.androidClient;

import android.content.Intent;
import android.view.View;

final class HomeBlankFormsClickListener implements View.OnClickListener {
			final HomeNoTabsActivity activity;
			HomeBlankFormsClickListener(HomeNoTabsActivity activity) {
				this.activity = activity;
			}
			@Override
			public final void onClick(View v) {
				Intent blankFormsIntent = new Intent(activity, BlankForms.class);
				activity.startActivity(blankFormsIntent);
			}
		}
