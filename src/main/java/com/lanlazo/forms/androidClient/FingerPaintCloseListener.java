package com.lanlazo.forms.androidClient;

import android.view.View;

final class FingerPaintCloseListener implements View.OnClickListener {

	final FingerPaint paint;
	
	FingerPaintCloseListener(FingerPaint paint) {
		this.paint = paint;
	}
	
	@Override
	public final void onClick(View v) {
		paint.finish();
	}

}
