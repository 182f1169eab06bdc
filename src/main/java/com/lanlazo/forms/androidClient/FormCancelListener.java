/*
 * When a dialog is cancelled, for example with the back key, this handler asks the form activity
 * that owns it to clear its dialog state.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class FormCancelListener implements DialogInterface.OnCancelListener {
		final FormActivity activity;
		FormCancelListener(FormActivity activity) {
			this.activity = activity;
		}
		@Override
		public final void onCancel(DialogInterface dialog) {
			activity.clearDialogState();
		}
	}
