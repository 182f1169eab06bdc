/*
 * Opens the image at the gallery's current index for editing by mapping that index to its record
 * id and passing the id to GalleryActivity.editImage.
 */
package com.lanlazo.forms.androidClient;

import android.view.View;

final class GalleryItemActionListener implements View.OnClickListener {
		final GalleryActivity activity;
		GalleryItemActionListener(GalleryActivity activity) {
			this.activity = activity;
		}
		@Override
		public final void onClick(View v) {
			String recordId = activity.indexToId.get(activity.currentIndex);
			GalleryActivity.editImage(activity, recordId);
		}
	}
