/*
 * Deletes the current repeat entry from the store and from the activity's list. If entries remain,
 * the repeat-data activity is restarted with the shortened list; otherwise it simply closes.
 */
package com.lanlazo.forms.androidClient;

import android.content.DialogInterface;
import android.content.Intent;

final class DeleteRepeatDataListener implements DialogInterface.OnClickListener {

	final RepeatDataTabbedActivty activity;

	DeleteRepeatDataListener(RepeatDataTabbedActivty activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		activity.store.discardReport(activity.currentReport.getPk());
		activity.reportDatas.getValues().remove(activity.currentReport);
		// An empty list ends the flow here: the activity finishes without starting a replacement.
		if (activity.reportDatas.getValues().size() == 0) {
			activity.finish();
			return;
		}
		Intent repeatFormIntent = new Intent()
		.setClass(activity, RepeatDataTabbedActivty.class); 
	    repeatFormIntent.putExtra("com.lanlazo.forms.androidClient.Form", activity.form.getPk());
	    repeatFormIntent.putExtra("com.lanlazo.forms.androidClient.ParentElement", activity.formElement.getId());
	    RepeatDataTabbedActivty.setRepeatData(activity, activity.reportDatas);
	    activity.startActivity(repeatFormIntent);
	    activity.finish();
	}

}
