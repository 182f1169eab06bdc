/*
 * Supplies gallery thumbnails from the activity's galleryDrawables array, so the count follows
 * that array's current length, and each position serves as its own item and id. The item
 * background comes from the first theme attribute and is read once, at construction.
 */
package com.lanlazo.forms.androidClient;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.lanlazo.forms.style.ThemeAttributes;

public final class GalleryAdapter extends BaseAdapter {
		int itemBackground;
		private Context context;
		final GalleryActivity activity;

		public GalleryAdapter(GalleryActivity activity, Context context) {
			this.activity = activity;
			this.context = context;
			TypedArray attrs = activity.obtainStyledAttributes(ThemeAttributes.themeAttrs);
			// Index 0 is the first entry of ThemeAttributes.themeAttrs; 0 is the fallback resource
			// id when the theme does not define it.
			this.itemBackground = attrs.getResourceId(0, 0);
			attrs.recycle();
		}

		@Override
		public final int getCount() {
			return activity.galleryDrawables.length;
		}

		@Override
		public final Object getItem(int position) {
			return position;
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			// convertView is ignored and a new view is built on each call, so every cell shows the
			// drawable that sits at its position now.
			imageView = new ImageView(context);
			imageView.setImageDrawable(activity.galleryDrawables[position]);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each cell is a fixed 170 by 130 pixels, and FIT_XY stretches the drawable to fill it
			// without keeping its aspect ratio.
			imageView.setLayoutParams(new Gallery.LayoutParams(170, 130));
			imageView.setBackgroundResource(itemBackground);
			return imageView;
		}
	}
