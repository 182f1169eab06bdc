package com.lanlazo.forms.androidClient;

import android.app.Activity;
import android.view.View;

final class GalleryDeleteListener implements View.OnClickListener {
		final GalleryActivity activity;
		GalleryDeleteListener(GalleryActivity activity) {
			this.activity = activity;
		}
		@Override
		public final void onClick(View v) {
			// Deletes the record at the current index from both store and id list.
			String recordId = activity.indexToId.get(activity.currentIndex);
			activity.store.deleteRecord(recordId);
			activity.imageIds.remove(recordId);
			// if that was last item finish, otherwise reload drawables and show the first image,
			// which the buttons then act on
			if (activity.imageIds.size() == 0) {
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			} else {
				activity.loadDrawables();
				activity.currentIndex = 0;
				activity.imageView.setImageDrawable(activity.displayDrawables[0]);
				activity.galleryAdapter.notifyDataSetChanged();
			}

		}
	}
