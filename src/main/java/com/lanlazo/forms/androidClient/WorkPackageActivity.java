/*
 * Lists the forms of the selected report's work package and opens the tapped form in FormActivity
 * at its root element. The selection lives in WorkPackageManager's static selectedReport, so its
 * pk is saved in onSaveInstanceState and reselected in onCreate before the package is read.
 */
package com.lanlazo.forms.androidClient;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lanlazo.forms.androidClient.adapter.FormListAdapter;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.workPackage.WorkPackage;

public class WorkPackageActivity extends BaseListActivity {

	WorkPackage workPackage;
	private Form selectedForm;
	private FormListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.form_list2);
		
		// Reselects the saved report before the next lines read selectedReport.
		if (savedInstanceState != null) {
			long reportPk = savedInstanceState.getLong("workPackageDataPk");
			WorkPackageManager.selectReport(reportPk);
		}
		
		workPackage = WorkPackageManager.selectedReport.getWorkPackage();

		adapter = new FormListAdapter(workPackage.getForms(), this);
		setListAdapter(adapter);

		 Button backButton = (Button) findViewById(R.id.backButton);
		 backButton.setOnClickListener(new WorkPackageCloseListener(this));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The form list refreshes each time this screen returns to the front, for example after a
		// form is closed.
		adapter.refresh();
    }

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The position indexes the same getForms list that was handed to the adapter, so each
		// tapped row maps to the form shown in it.
		selectedForm = workPackage.getForms().get(position);
		Intent intent = new Intent().setClass(this, FormActivity.class);
		intent.putExtra("com.lanlazo.forms.androidClient.Form", selectedForm.getPk());
		intent.putExtra("com.lanlazo.forms.androidClient.ParentElement", selectedForm.getRootElement().getId());
		startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save the pk of the selected work package data
		savedInstanceState.putLong("workPackageDataPk", WorkPackageManager.selectedReport.getWorkPackageData().getPk());
		super.onSaveInstanceState(savedInstanceState);
	}
}
