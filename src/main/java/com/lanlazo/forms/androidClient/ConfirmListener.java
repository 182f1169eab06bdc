package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class ConfirmListener implements DialogInterface.OnClickListener {

		final FormActivity activity;

		ConfirmListener(FormActivity activity) {
			this.activity = activity;
		}

		/**
		 * Any button on this dialog applies the default results.
		 */
		public final void onClick(DialogInterface dialog, int whichButton) {
			activity.markGpsLocation();
		}
	}
