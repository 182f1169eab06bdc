/*
 * Shows each entry of a repeating form element in its own tab, and each tab hosts a FormActivity
 * for that entry. The form pk and the element id come from the launching intent and are resolved
 * through WorkPackageManager's selected report. The last entry starts selected. Adding, deleting
 * and the delete confirmation are handed off to separate listeners.
 */
package com.lanlazo.forms.androidClient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TabHost;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.ReportDatas;
import com.lanlazo.forms.domain.formElement.FormElement;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;

public class RepeatDataTabbedActivty extends TabActivity {

	WorkPackageManager store;
	Form form;
	FormElement formElement;
	
	
	private WorkPackageData workPackageData;
	ReportData reportData;
	ReportDatas reportDatas;
	ReportData currentReport;

	// stores a value for the repeat element in the report data
	static void setRepeatData(RepeatDataTabbedActivty activity, Object value) {
		// Stores the value under this activity's form element in its report data, through the
		// shared WorkPackageManager instance.
		activity.store.saveValue(activity.reportData, activity.formElement, value);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.repeat_data_tabbed);

		store = WorkPackageManager.getInstance();
		// Reselects the report saved in onSaveInstanceState before selectedReport is read below;
		// every lookup that follows depends on it.
		if (savedInstanceState != null) {
			long reportPk = savedInstanceState.getLong("workPackageDataPk");
			WorkPackageManager.selectReport(reportPk);
		}
		
		long formPk = (Long) this.getIntent().getExtras().get("com.lanlazo.forms.androidClient.Form");
		form = WorkPackageManager.selectedReport.getWorkPackage().getFormsKeyedByPk().get(formPk);

		String elementId = (String) this.getIntent().getExtras().get("com.lanlazo.forms.androidClient.ParentElement");
		formElement = form.getFormElement(elementId);

		workPackageData = WorkPackageManager.selectedReport.getWorkPackageData();
		reportData = workPackageData.getReportsKeyedByFormPk().get(formPk);
		// The cast requires this element's stored data to be a ReportDatas; any other type throws
		// ClassCastException.
		reportDatas = (ReportDatas) reportData.getData(formElement.getId());
		
		Resources res = getResources(); // Resource object to get Drawables
		TabHost tabHost = getTabHost();  // The activity TabHost
		TabHost.TabSpec spec;  // Resusable TabSpec for each tab
		Intent intent;  // Reusable Intent for each tab

		for (ReportData data : reportDatas.getValues()) {
			// Create an Intent to launch an Activity for the tab (to be reused)
			intent = new Intent().setClass(this, FormActivity.class);
			intent.putExtra("com.lanlazo.forms.androidClient.Form", form.getPk());
			intent.putExtra("com.lanlazo.forms.androidClient.ParentElement", formElement.getId());
			intent.putExtra("com.lanlazo.forms.androidClient.RepeatReportData", data);
			// Initialize a TabSpec for each tab and add it to the TabHost
			int dataTabIndex = reportDatas.getValues().indexOf(data) +1;
			// The tag and label come from indexOf plus one, so for distinct entries the first tab
			// is "1" and labelled "No 1". Entries that compare equal would share the number of the
			// first one.
			spec = tabHost.newTabSpec(dataTabIndex + "").setIndicator("No "+dataTabIndex,
					res.getDrawable(R.drawable.ic_tab_reports))
					.setContent(intent);
			tabHost.addTab(spec);
		}
	  
		//set current tab
		int numTabs = reportDatas.getValues().size()-1;
		// With three entries numTabs is 2, so the third and newest tab opens selected; an empty
		// list gives -1, and the get below then throws.
		tabHost.setCurrentTab(numTabs);
		currentReport = reportDatas.getValues().get(numTabs);
		// The listener is registered after setCurrentTab, so the initial selection is not
		// delivered to RepeatDataTabListener.
		tabHost.setOnTabChangedListener(new RepeatDataTabListener(this));
		
		((Button) findViewById(R.id.addAnotherx)).setOnClickListener(new AddRepeatDataListener(this));
		((Button) findViewById(R.id.deletex)).setOnClickListener(new ShowDialogListener(this));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		switch (id) {
		
		// Only id 3, the delete confirmation, is built here; any other id returns null.
		case 3: 
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Confirm delete");
			builder.setPositiveButton("Delete", new DeleteRepeatDataListener(this));
			builder.setNegativeButton("Cancel", new DismissRepeatDialogListener(this));
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save the pk of the selected work package data
		savedInstanceState.putLong("workPackageDataPk", WorkPackageManager.selectedReport.getWorkPackageData().getPk());
		super.onSaveInstanceState(savedInstanceState);
	}
}
