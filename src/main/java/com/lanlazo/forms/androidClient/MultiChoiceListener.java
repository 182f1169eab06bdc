/*
 * Reads the checked rows of a multi-choice AlertDialog and saves them as one MultiStringValue for
 * the selected input element.
 */
package com.lanlazo.forms.androidClient;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.widget.ListView;

import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.StringValue;
import com.lanlazo.forms.domain.formElement.InputElement;

final class MultiChoiceListener  implements DialogInterface.OnClickListener {

		final FormActivity activity;

		MultiChoiceListener(FormActivity activity) {
			this.activity = activity;
		}

		public final void onClick(final DialogInterface dialog,
				final int selected) {

			AlertDialog alertDialog = (AlertDialog) dialog;
			ListView list = alertDialog.getListView();

			if (list != null) {

				// The selected element must be an InputElement; otherwise the cast fails.
				InputElement inputElement = (InputElement) activity.selectedElement;
				MultiStringValue value = new MultiStringValue();
				value.setFormElementId(inputElement.getId());

				// The sparse array can also hold positions that were unchecked, stored as false.
				// Each entry's value is therefore tested, and its key gives the list position.
				SparseBooleanArray arr = list.getCheckedItemPositions();

				int size = arr.size();

				for (int i = 0; i < size; i++) {
					if (arr.valueAt(i)) {
						String stringValue = (String) list.getItemAtPosition(arr
								.keyAt(i));
						StringValue sv = new StringValue();
						sv.setValue(stringValue);
						value.getValues().add(sv);
					}
				}

				// A value is saved even when nothing is checked, with no strings added.
				activity.saveValue(value);
			}

		}

	}
