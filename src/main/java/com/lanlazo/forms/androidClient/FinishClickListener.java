/*
 * Closes the form activity by calling finish when the attached view is clicked.
 */
package com.lanlazo.forms.androidClient;

import android.view.View;

final class FinishClickListener   implements View.OnClickListener {

		final FormActivity activity;
		
		FinishClickListener(FormActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {
			activity.finish();
		}

	}
