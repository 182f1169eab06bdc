package com.lanlazo.forms.androidClient;

import android.widget.TabHost;

import com.lanlazo.forms.domain.ReportData;

final class RepeatDataTabListener implements TabHost.OnTabChangeListener {
	
	final RepeatDataTabbedActivty activity;

	RepeatDataTabListener(RepeatDataTabbedActivty activity) {
		this.activity = activity;
	}

	public final void onTabChanged(String pos) {
		int index = Integer.parseInt(pos)-1;
		activity.currentReport = (ReportData) activity.reportDatas.getValues().get(index);
	}

}
