/*
 * Shows the tapped gallery item in the large image view and records its position as currentIndex,
 * which the delete and action listeners read. A toast then displays the position number.
 */
package com.lanlazo.forms.androidClient;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

final class GalleryItemClickListener implements AdapterView.OnItemClickListener {
		final GalleryActivity activity;
		GalleryItemClickListener(GalleryActivity activity) {
			this.activity = activity;
		}
		@Override
		public final void onItemClick(AdapterView<?> v, View view, int i, long l) {
			activity.imageView.setImageDrawable(activity.displayDrawables[i]);
			activity.currentIndex = i;
			Toast.makeText(activity, "" + i, Toast.LENGTH_SHORT).show();
		}
	}
