/*
 * Lists WorkPackageManager.reports and acts on the report the user taps. A tap stores the report
 * in the static selectedReport and shows options dialog 1, whose entries depend on whether the
 * report has been started. Dialogs 2 and 3 confirm submit and delete through separate listeners.
 * The static helpers open, submit or delete the selected report. The delete paths reload the
 * adapter and then call mergeWorkPackages(null), which merges the locally closed packages back
 * into the open set.
 */
package com.lanlazo.forms.androidClient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlazo.forms.androidClient.adapter.ReportAdapter;
import com.lanlazo.forms.androidClient.util.LocationFinder;
import com.lanlazo.forms.androidClient.util.NetworkUtils;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.workPackage.WorkPackage;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;

public class ReportsActivity extends BaseListActivity {

    ReportAdapter adapter;
    /**
     * The id of the dialog most recently prepared, recorded in onPrepareDialog.
     */
    int dialogId;
    /**
     * submitSelectedReport uses this to check for location providers and, when one exists, to
     * request a location before submitting.
     */
    LocationFinder locationHelper = new LocationFinder();

    WorkPackageManager store;

    /**
     * Deletes a report by pk but leaves its package alone, clears the selection, and reloads the
     * adapter before merging closed packages back in.
     */
    static void removeReport(ReportsActivity activity, Long workPackageDataPk) {
        activity.store.deleteReport(workPackageDataPk);
        WorkPackageManager.selectedReport = null;
        // The adapter gets the current reports list before refresh, so it shows the list as it
        // stands after the delete.
        activity.adapter.setReports(WorkPackageManager.reports);
        activity.adapter.refresh();
        // A null argument adds no server packages, so only the closed packages are merged into the
        // open ones.
        HomeNoTabsActivity.mergeWorkPackages(null);
    }

    /**
     * Deletes the selected report, and also its open package when hasReports finds no report left
     * for it, then clears the selection and refreshes the same way removeReport does.
     */
    static void deleteSelectedReport(ReportsActivity activity) {
        // The data is read before deleteReport so its package pk can still be used to find the
        // package afterwards.
        WorkPackageData workPackageData = WorkPackageManager.selectedReport.getWorkPackageData();
        activity.store.deleteReport(workPackageData.getPk());
        WorkPackage workPackage = WorkPackageManager.openPackagesByPk.get(workPackageData.getWorkPackagePk());
        // drop the package as well when nothing else refers to it
        if (!WorkPackageManager.hasReports(workPackage)) {
            activity.store.removeWorkPackage(workPackage, false);
        }
        WorkPackageManager.selectedReport = null;
        activity.adapter.setReports(WorkPackageManager.reports);
        activity.adapter.refresh();
        HomeNoTabsActivity.mergeWorkPackages(null);
    }

    /**
     * When online, it hands off to SubmitLocationCallback after a location request if a provider
     * is available, and otherwise starts SubmitWorkPackageTask at once. Both branches show
     * progress. When offline it only shows a toast.
     */
    static void submitSelectedReport(ReportsActivity activity) {
        if (NetworkUtils.isOnline(activity)) {
            activity.hideProgress();
            if (activity.locationHelper.checkProviders(activity)) {
                activity.showProgress();
                activity.locationHelper.requestLocation(activity, new SubmitLocationCallback(activity));
            } else {
                activity.showProgress();
                new SubmitWorkPackageTask(activity).execute();
            }
        } else {
            Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.no_net_unable_submit), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * Opens the selected report for editing, either straight in FormActivity or through the form
     * list.
     */
    static void openSelectedReport(ReportsActivity activity) {
        // open the only form directly, otherwise show the list of forms
        if (WorkPackageManager.selectedReport.getWorkPackage().getForms().size() == 1) {
            // Only a size of exactly 1 takes this branch; a package with zero forms also goes to
            // WorkPackageActivity.
            Form form = WorkPackageManager.selectedReport.getWorkPackage().getForms().get(0);
            Intent intent = new Intent().setClass(activity, FormActivity.class);
            // These are the same extra keys that WorkPackageActivity and RepeatDataTabbedActivty
            // use when they start FormActivity.
            intent.putExtra("com.lanlazo.forms.androidClient.Form", form.getPk());
            intent.putExtra("com.lanlazo.forms.androidClient.ParentElement", form.getRootElement().getId());
            activity.startActivity(intent);
        } else {
            activity.startActivity(new Intent().setClass(activity, WorkPackageActivity.class));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_list);

        store = WorkPackageManager.getInstance();

        adapter = new ReportAdapter(WorkPackageManager.reports, this);

        Button backButton = (Button) findViewById(R.id.backButton);
        backButton.setOnClickListener(new ReportsFinishListener(this));

        TextView title = (TextView) findViewById(R.id.title);

        // The title is hidden when there are no reports for it to head.
        if (title != null && WorkPackageManager.reports.size() == 0) {
            title.setVisibility(View.GONE);
        } else {
            title.setVisibility(View.VISIBLE);
        }

        setListAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list refreshes each time this screen comes back to the front, including after the
        // screens it opened are closed.
        adapter.refresh();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The selection is kept in the static field that onPrepareDialog and the static helpers
        // read. Android builds dialog 1 once and runs onPrepareDialog on every showDialog call.
        WorkPackageManager.selectedReport = WorkPackageManager.reports.get(position);
        showDialog(1);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        dialogId = id;
        switch (id) {
            case 1:
                AlertDialog alertDialog = (AlertDialog) dialog;
                String[] options;
                // A report at 0 percent gets the start options; any other value gets the resume
                // options.
                if (WorkPackageManager.selectedReport.percentageComplete() == 0) {
                    options = getResources().getStringArray(R.array.report_options_start);
                } else {
                    options = getResources().getStringArray(R.array.report_options_resume);
                }

                ListView listView = alertDialog.getListView();
                // The adapter is replaced on every prepare because the options array chosen above
                // can differ from one report to the next.
                listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, options));
                listView.setOnItemClickListener(new ReportsItemClickListener(this));
                break;
            default:
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog dialog = null;
        switch (id) {
            case 1:
                // This one-slot array makes the builder create a list view, and onPrepareDialog
                // later replaces that list's adapter with the real options.
                String[] options = new String[1];
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setItems(options, null);
                builder2.setTitle(getResources().getString(R.string.options));
                dialog = builder2.create();
                break;
            case 2:
                AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
                builder3.setTitle(getResources().getString(R.string.confirm_submit));
                builder3.setPositiveButton(getResources().getString(R.string.submit), new ReportsConfirmListener(this));
                builder3.setNegativeButton(getResources().getString(R.string.cancel), new ReportsCancelDialogListener(this));
                dialog = builder3.create();
                break;
            case 3:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.confirm_delete));
                builder.setPositiveButton(getResources().getString(R.string.delete), new ReportsDeleteListener(this));
                builder.setNegativeButton(getResources().getString(R.string.cancel), new ReportsDismissListener(this));
                dialog = builder.create();
                break;
            default:
                break;
        }
        // Unknown ids return null.
        return dialog;
    }

}
