/*
 * Dialog button handler that starts a new report through BlankForms.startNewReport, ignoring the
 * dialog and button index it receives.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;

final class BlankFormsConfirmListener implements DialogInterface.OnClickListener {
	
	final BlankForms forms;
	
	BlankFormsConfirmListener(BlankForms forms) {
		this.forms = forms;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		BlankForms.startNewReport(forms);
	}

}
