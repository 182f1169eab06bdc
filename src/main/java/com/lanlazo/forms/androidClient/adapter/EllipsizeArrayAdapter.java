/*
 * An ArrayAdapter whose rows show their full text. Each row's TextView, which is either the row
 * itself or its android.R.id.text1 child, has ellipsizing turned off.
 */
package com.lanlazo.forms.androidClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class EllipsizeArrayAdapter<T> extends ArrayAdapter<T> {

	public EllipsizeArrayAdapter(Context context, int resource, T[] data) {
		super(context, resource, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);

		// turn off ellipsizing on the row's text view
		TextView text;
		if (view instanceof TextView)
			text = (TextView) view;
		else {
			text = (TextView) view.findViewById(android.R.id.text1);
			// A row without a text1 child is returned unchanged.
			if (text == null)
				return view;
		}
		text.setEllipsize(null);
		return text;
	}
}
