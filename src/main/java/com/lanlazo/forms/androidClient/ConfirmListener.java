package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {

		final FormActivity activity;

		ConfirmListener(FormActivity activity) {
			this.activity = activity;
		}

		/**
		 * The Mark button of the GPS dialog marks the current location.
		 */
		public final void onClick(DialogInterface dialog, int whichButton) {
			activity.markGpsLocation();
		}
	}
