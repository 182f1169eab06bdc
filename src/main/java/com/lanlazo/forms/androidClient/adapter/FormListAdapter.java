/*
 * Shows a list of Form objects with one FormItem row per form, reusing a recycled row when the
 * list offers one.
 */
package com.lanlazo.forms.androidClient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanlazo.forms.androidClient.view.FormItem;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.Form;

import java.util.List;

public class FormListAdapter extends BaseAdapter {
	private List forms;
	private Context context;

	public FormListAdapter(List forms, Context context) {
		this.forms = forms;
		this.context = context;
	}

	public void refresh() {
		this.notifyDataSetChanged();
	}

	/**
	 * The forms list must be non-null before the view asks for a count.
	 */
	public int getCount() {
		return forms.size();
	}

	public Object getItem(int position) {
		return forms == null ? null : (Form) forms.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FormItem itemView = null;
		// Any recycled view is cast straight to FormItem, so the list must hold only rows that
		// this adapter made.
		if (convertView == null) {
			// No view to reuse, inflate a new one
			itemView = (FormItem) View.inflate(context, R.layout.form_item, null);
		} else {
			itemView = (FormItem) convertView;
		}

		// Rebinding on every call keeps a reused row from showing the previous form.
		itemView.bind((Form) forms.get(position));
		return itemView;
	}
}
