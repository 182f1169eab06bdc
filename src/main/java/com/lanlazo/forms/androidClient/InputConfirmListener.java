package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.formElement.ElementType;

/**
 * Turns the dialog text into a Long, a Double or a String, depending on the element type.
 */
final class InputConfirmListener  implements DialogInterface.OnClickListener {


		final FormActivity activity;

		private final View view;

		InputConfirmListener(FormActivity activity, View view) {
			this.activity = activity;
			this.view = view;
		}

		public final void onClick(DialogInterface dialog, int which) {

			EditText editText = (EditText) view.findViewById(R.id.input_text);

			// Empty input saves nothing.
			if (editText != null && editText.getText() != null
					&& editText.getText().length() > 0) {

				Object toSave = null;

				try {
					if (activity.selectedElement.getElementType() == ElementType.INPUTNUMBER) {

						// Text that is not a whole number, or is outside the long range, throws
						// NumberFormatException, which is answered below.
						toSave = Long.parseLong(editText.getText().toString());
						
					} else if (activity.selectedElement.getElementType() == ElementType.INPUTNUMBERDECIMAL) {

						toSave = Double.parseDouble(editText.getText().toString());
						
					} else {
						
						toSave = editText.getText().toString();
						
					}
				} catch (NumberFormatException e) {
					// Text that is no number of the element's kind saves nothing, and the user is told.
					activity.showToast(activity.getResources().getString(R.string.not_a_number));
					return;
				}
			
				activity.saveValue(toSave);

			}

		}
	}
