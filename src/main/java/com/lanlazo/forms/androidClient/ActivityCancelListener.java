/*
 * Clears the form activity's dialog state whenever a dialog this listener is attached to is
 * cancelled, for example with the back key.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class ActivityCancelListener implements DialogInterface.OnCancelListener {


		final FormActivity activity;
		
		
		ActivityCancelListener(FormActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public final void onCancel(DialogInterface dialog) {
			activity.clearDialogState();
		}
	}
