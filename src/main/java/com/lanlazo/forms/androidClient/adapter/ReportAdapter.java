/*
 * Shows a replaceable list of Report objects, one ReportListItem row each. setReports swaps the
 * list and refresh redraws it.
 */
package com.lanlazo.forms.androidClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanlazo.forms.androidClient.view.ReportListItem;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.workPackage.Report;

import java.util.List;

public class ReportAdapter extends BaseAdapter {

	private List reports;
	private Context context;

	public ReportAdapter(List reports, Context context) {
		this.reports = reports;
		this.context = context;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	/**
	 * Replacing the list does not redraw by itself; call refresh afterwards so the view picks up
	 * the new count.
	 */
	public void setReports(List reports) {
		this.reports = reports;
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be built before any reports are loaded.
		return reports == null ? 0 : reports.size();
	}

	public Object getItem(int position) {
		return reports == null ? null : (Report) reports.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ReportListItem itemView = null;
		if (convertView == null) {
			// No view to reuse, inflate a new one
			itemView = (ReportListItem) View.inflate(context, R.layout.report_list_item, null);
		} else {
			itemView = (ReportListItem) convertView;
		}
		// Each call rebinds, so a reused row never keeps the previous report.
		itemView.bind((Report) reports.get(position));

		return itemView;
	}
}
