/*
 * Tracks the selected tab as the activity's current report. Tab tags are 1-based numbers, so tag
 * "2" selects list index 1.
 */
package com.lanlazo.forms.androidClient;

import android.widget.TabHost;

final class RepeatDataTabListener implements TabHost.OnTabChangeListener {
	
	final RepeatDataTabbedActivty activity;

	RepeatDataTabListener(RepeatDataTabbedActivty activity) {
		this.activity = activity;
	}

	public final void onTabChanged(String pos) {
		int index = Integer.parseInt(pos)-1;
		activity.currentReport = activity.reportDatas.getValues().get(index);
	}

}
