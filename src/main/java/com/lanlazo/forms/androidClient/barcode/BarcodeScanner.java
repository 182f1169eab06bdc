package com.lanlazo.forms.androidClient.barcode;

import android.app.Activity;
import android.content.Intent;

import com.lanlazo.forms.androidClient.FormActivity;

/**
 * Asks the barcode scanner app for a scan; its result comes back to the activity's
 * onActivityResult with the request code FormActivity.RESULT_BARCODE_SCAN.
 */
public final class BarcodeScanner {

	private final Activity activity;

	public BarcodeScanner(Activity activity) {
		this.activity = activity;
	}

	public final void initiateScan() {
		// The barcode scanner app handles this action; with no app for it, startActivityForResult
		// throws ActivityNotFoundException.
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		activity.startActivityForResult(intent, FormActivity.RESULT_BARCODE_SCAN);
	}
}
