package com.lanlazo.forms.androidClient;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class DateSetHandler  implements DatePickerDialog.OnDateSetListener {


		final FormActivity activity;
		
		DateSetHandler(FormActivity activity) {
			this.activity = activity;
		}

		/**
		 * Android's picker passes month as 0-11, so one is added before formatting; e.g. 5 March
		 * 2024 arrives as (2024, 2, 5) and becomes "05 03 2024".
		 */
		public final void onDateSet(DatePicker paramPicker, int year,int month, int day) {

			try {

				String day0;
				// builds "dd MM yyyy" with zero-padded day and month
				
				if (day > 9) {
					
					day0 = day + "";
				}else {
					day0 = "0" + day;
				}

				
				String month0;
				
				if (month + 1 > 9) {
					
					month0 = (month + 1) + "";
					
				}else {
					month0 = "0" + (month + 1);
				}
				
				
				String monthString = day0 + " " +  month0 + " " + year;
				SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
				Date today = sdf.parse(monthString);

				System.out.println("Today is " + today);
				activity.saveValue(today);
				
			} catch (ParseException e) {
				// A parse failure is only printed, and no response is set.
				System.out.println("Exception :" + e);
			}

		}
	}
