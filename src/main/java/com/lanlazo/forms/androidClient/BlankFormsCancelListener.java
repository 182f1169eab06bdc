/*
 * Dialog button handler that cancels the owning BlankForms dialog, whatever button index is
 * passed.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class BlankFormsCancelListener implements DialogInterface.OnClickListener {
	
	final BlankForms forms;
	
	BlankFormsCancelListener(BlankForms forms) {
		this.forms = forms;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		forms.dialog.cancel();
	}

}
