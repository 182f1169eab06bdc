/*
 * Saves the recipient text typed into a dialog onto the selected report's work package data, then
 * persists it through the activity's session.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;

final class RecipientDialogListener implements DialogInterface.OnClickListener {

		final FormActivity activity;

		private final View view;

		RecipientDialogListener(FormActivity activity, View view) {
			this.activity = activity;
			this.view = view;
		}

		public final void onClick(DialogInterface dialog, int which) {

			EditText editText = (EditText) view.findViewById(R.id.input_text);

			// Empty or missing text changes nothing, so the stored recipients stay as they were.
			if (editText != null && editText.getText() != null
					&& editText.getText().length() > 0) {

				String recipients = editText.getText().toString();
				// WorkPackageManager.selectedReport is static shared state and must be set before
				// this dialog is confirmed.
				WorkPackageManager.selectedReport.getWorkPackageData()
						.setReportRecipientList(recipients);
				activity.session.saveReportRecipients(WorkPackageManager.selectedReport
						.getWorkPackageData());

			}

		}

	}
