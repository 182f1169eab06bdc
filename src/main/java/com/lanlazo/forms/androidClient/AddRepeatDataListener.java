/*
 * Appends a new report entry loaded from the store to the activity's repeat list. It then restarts
 * the repeat-data activity for the same form and parent element, showing the enlarged list.
 */
package com.lanlazo.forms.androidClient;

import android.content.Intent;
import android.view.View;

import com.lanlazo.forms.domain.ReportData;

final class AddRepeatDataListener implements View.OnClickListener {
	
	final RepeatDataTabbedActivty activity;

	AddRepeatDataListener(RepeatDataTabbedActivty activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		ReportData report = activity.store.loadReportData();
		activity.reportDatas.getValues().add(report);
		Intent repeatFormIntent = new Intent().setClass(activity, RepeatDataTabbedActivty.class); 
		repeatFormIntent.putExtra("com.lanlazo.forms.androidClient.Form", activity.form.getPk());
		repeatFormIntent.putExtra("com.lanlazo.forms.androidClient.ParentElement", activity.formElement.getId());
		// The list is handed over through the static setter, not as an intent extra; only the form
		// pk and parent element id travel in the intent.
		RepeatDataTabbedActivty.setRepeatData(activity, activity.reportDatas);
		activity.startActivity(repeatFormIntent);
		activity.finish();
	}
	
}
