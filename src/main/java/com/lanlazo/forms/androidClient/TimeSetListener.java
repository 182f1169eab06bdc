/*
 * Turns a picked hour and minute into a Date and saves it on the form activity.
 */
package com.lanlazo.forms.androidClient;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {


		final FormActivity activity;
		
		TimeSetListener(FormActivity activity) {
			this.activity = activity;
		}

		public final void onTimeSet(TimePicker view, int hourOfDay,int minute) {

			SimpleDateFormat sdf = new SimpleDateFormat("HH mm");

			// No padding is needed here: "9 5" parses under "HH mm" as 09:05 on the format's base
			// day.
			String dateString = hourOfDay + " " + minute;

			Date date = null;
			
			try {
				date = sdf.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			
			// If parsing fails, null is saved.
			activity.saveValue(date);
		
			
		}
	}
