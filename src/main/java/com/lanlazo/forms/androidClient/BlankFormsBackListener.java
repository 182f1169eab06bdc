/*
 * Click handler for the blank forms screen's back control that closes the screen by finishing that
 * activity.
 */
package com.lanlazo.forms.androidClient;

import android.view.View;

final class BlankFormsBackListener implements View.OnClickListener {
		final BlankForms forms;
		BlankFormsBackListener(BlankForms forms) {
			this.forms = forms;
		}
		@Override
		public final void onClick(View v) {
			forms.finish();
		}
	}
