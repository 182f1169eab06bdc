/*
 * Dismisses the form activity's dialog with id 8 when a dialog button is pressed, whichever button
 * it was.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class DismissDialogListener  implements DialogInterface.OnClickListener {


		final FormActivity activity;
		
		DismissDialogListener(FormActivity activity) {
			this.activity = activity;
		}

		public final void onClick(DialogInterface dialog, int which) {
			activity.dismissDialog(8);
		}
	}
