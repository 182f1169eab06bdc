/*
 * Clears the form activity's dialog state when a dialog button is pressed, whichever button it
 * was.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class DismissClickListener  implements DialogInterface.OnClickListener  {


		final FormActivity activity;
		
		DismissClickListener(FormActivity activity) {
			this.activity = activity;
		}
		
		public final void onClick(final DialogInterface dialog, final int which) {
			activity.clearDialogState();
		}

		

	}
