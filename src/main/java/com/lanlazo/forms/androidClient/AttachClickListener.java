/*
 * Handles a click by opening dialog 10 on the form activity when report recipients are enabled,
 * and otherwise shows the disabled message as a toast.
 */
package com.lanlazo.forms.androidClient;

import android.view.View;

final class AttachClickListener implements View.OnClickListener {


		final FormActivity activity;
		
		AttachClickListener(FormActivity activity) {
			this.activity = activity;
		}

		@Override
		public final void onClick(View v) {

			System.out.println(DataDroidApplication
					.isReportRecipientsEnabled());

			if (DataDroidApplication.isReportRecipientsEnabled()) {
				activity.showDialog(10);
			} else {
				activity.showToast(DataDroidApplication
						.getRecipientsDisabledMessage());
			}
		}
	}
