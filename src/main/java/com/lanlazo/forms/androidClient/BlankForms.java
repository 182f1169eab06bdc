/*
 * List screen of undated work packages from WorkPackageManager. Tapping a row records the package
 * in selectedPackage and opens a confirm dialog whose buttons are handled by separate listener
 * classes. startNewReport creates a report from selectedPackage and stores it in
 * WorkPackageManager's static selectedReport, where the launched activities can read it. It then
 * opens the report list with the form or the package screen on top, and closes this screen.
 */
package com.lanlazo.forms.androidClient;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlazo.forms.androidClient.adapter.WorkPackageAdapter;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.workPackage.WorkPackage;

public class BlankForms extends BaseListActivity
{

	/**
	 * Starts a report for the selected package and opens its single form,
	 * or the package's form list when it has several.
	 */
	static void startNewReport(BlankForms forms)
	{
		WorkPackageManager store = forms.store;
		// The report goes into static shared state rather than an Intent extra, so the next
		// activities read it from WorkPackageManager.
		WorkPackageManager.selectedReport = WorkPackageManager.createReport(forms.selectedPackage);
		Intent reportsIntent = new Intent(forms, ReportsActivity.class);
		// A package with exactly one form skips the package screen and opens that form directly,
		// at its root element.
		if (WorkPackageManager.selectedReport.getWorkPackage().getForms().size() == 1) {
			Form form = WorkPackageManager.selectedReport.getWorkPackage().getForms().get(0);
			Intent formIntent = new Intent().setClass(forms, FormActivity.class);
			formIntent.putExtra("com.lanlazo.forms.androidClient.Form", form.getPk());
			formIntent.putExtra("com.lanlazo.forms.androidClient.ParentElement", form.getRootElement().getId());
			// ReportsActivity is started first so that the second activity ends up above it on the
			// back stack.
			forms.startActivity(reportsIntent);
			forms.startActivity(formIntent);
		} else {
			Intent packageIntent = new Intent().setClass(forms, WorkPackageActivity.class);
			forms.startActivity(reportsIntent);
			forms.startActivity(packageIntent);
		}
		// Closes the blank-forms list once the new report has been launched.
		forms.finish();
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_list);

		store = WorkPackageManager.getInstance();

		// The adapter and onListItemClick both index the same static undatedPackages list, so row
		// positions match list indexes.
		adapter = new WorkPackageAdapter(WorkPackageManager.undatedPackages, this);
		setListAdapter(adapter);

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new BlankFormsBackListener(this));

		TextView title = (TextView) findViewById(R.id.title);

		// The heading is hidden only when the view exists and the list is empty.
		if (title != null && WorkPackageManager.undatedPackages.size() == 0) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
		}

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);

		// Stored in a field so startNewReport can read it after the dialog is confirmed.
		selectedPackage = WorkPackageManager.undatedPackages.get(position);

		dialog = new AlertDialog.Builder(BlankForms.this)
			.setTitle(R.string.new_report_title)
			.setMessage(getString(R.string.new_report_message)+" \"" + selectedPackage.getPackageName() + "\" Report?")
			.setPositiveButton(R.string.new_report, new BlankFormsConfirmListener(this)
			)
			.setNegativeButton(R.string.cancel, new BlankFormsCancelListener(this)
			).create();

		dialog.show();
	}

	WorkPackage selectedPackage;


    @Override
    protected void onResume()
    {
        super.onResume();
		// Refreshes the rows each time the screen returns, picking up changes made by other
		// screens.
		adapter.refresh();
    }

    AlertDialog dialog;


    private WorkPackageAdapter adapter;


	WorkPackageManager store;
}
