/*
 * Finishes the gallery and returns RESULT_OK to whichever activity started it for a result.
 */
package com.lanlazo.forms.androidClient;

import android.app.Activity;
import android.view.View;

final class GallerySelectListener implements View.OnClickListener {
		final GalleryActivity activity;
		GallerySelectListener(GalleryActivity activity) {
			this.activity = activity;
		}
		@Override
		public final void onClick(View v) {
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
	}
