/*
 * Turns a date picked in a DatePickerDialog into a Date and saves it as the selected element's
 * value on the form activity.
 */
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

		public final void onDateSet(DatePicker view, int year,int month, int day) {

			try {

				String paddedDay;
				// builds "dd MM yyyy" with zero-padded day and month
				
				if (day > 9) {
					
					paddedDay = day + "";
				}else {
					paddedDay = "0" + day;
				}

				
				String paddedMonth;
				
				// The picker's month is zero-based, so one is added. A March pick arrives as 2 and
				// becomes "03".
				if (month + 1 > 9) {
					
					paddedMonth = (month + 1) + "";
					
				}else {
					paddedMonth = "0" + (month + 1);
				}
				
				
				String dateString = paddedDay + " " +  paddedMonth + " " + year;
				SimpleDateFormat sdf = new SimpleDateFormat("dd MM yyyy");
				// Parsing uses the default time zone, so the Date falls at midnight of that day; a
				// failed parse only prints and saves nothing.
				Date date = sdf.parse(dateString);

				System.out.println("Today is " + date);
				activity.saveValue(date);
				
			} catch (ParseException e) {
				System.out.println("Exception :" + e);
			}

		}
	}
