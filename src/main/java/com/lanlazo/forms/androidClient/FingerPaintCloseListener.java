/*
 * Closes the FingerPaint activity without saving and without setting a result here.
 */
package com.lanlazo.forms.androidClient;

import android.view.View;

final class FingerPaintCloseListener implements View.OnClickListener {

	final FingerPaint activity;
	
	FingerPaintCloseListener(FingerPaint activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
