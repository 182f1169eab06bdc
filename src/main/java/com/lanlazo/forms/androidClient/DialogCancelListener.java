/*
 * Clears the form activity's dialog state when an attached dialog is cancelled.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

		final FormActivity activity;

		DialogCancelListener(FormActivity activity) {
			this.activity = activity;
		}

		public final void onCancel(DialogInterface dialog) {
			activity.clearDialogState();
		}
	}
