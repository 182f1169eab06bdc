/*
 * Shows a list of WorkPackage objects, each bound to a FormListItem row that is either inflated
 * from the form list layout or recycled.
 */
package com.lanlazo.forms.androidClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanlazo.forms.androidClient.view.FormListItem;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.workPackage.WorkPackage;

import java.util.List;

public class WorkPackageAdapter extends BaseAdapter {
	private List workPackages;
	private Context context;

	public WorkPackageAdapter(List workPackages, Context context) {
		this.workPackages = workPackages;
		this.context = context;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	/**
	 * The list must be non-null before the view asks for a count.
	 */
	public int getCount() {
		return workPackages.size();
	}

	public Object getItem(int position) {
		return workPackages == null ? null : (WorkPackage) workPackages.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FormListItem itemView = null;
		// A recycled view is cast straight to FormListItem, so it must be a row this adapter
		// inflated.
		if (convertView == null) {
			// No view to reuse, inflate a new one
			itemView = (FormListItem) View.inflate(context, R.layout.form_list_item, null);
		} else {
			itemView = (FormListItem) convertView;
		}

		// Binding on every call replaces whatever work package a reused row showed before.
		itemView.bind((WorkPackage) workPackages.get(position));
		return itemView;
	}	
}
