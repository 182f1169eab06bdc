/*
 * Saves the text of a clicked list row as the selected element's value. The row view must itself
 * be a TextView, or the cast fails.
 */
package com.lanlazo.forms.androidClient;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class ItemClickListener  implements AdapterView.OnItemClickListener {


		final FormActivity activity;
		
		ItemClickListener(FormActivity activity) {
			this.activity = activity;
		}

		public final void onItemClick(AdapterView parent, View view, int position, long rowId) {
			TextView textView = (TextView) view;
			activity.saveValue(textView.getText());
		}
	}
