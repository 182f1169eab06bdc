/*
 * Base class for the form screen tests. Before each test it stores credentials, runs the home
 * screen, selects the first report and its first report data, and opens the root form. Its helpers
 * build rows from the list adapter, tap them, and work the most recent dialog.
 */
package com.lanlazo.forms.androidClient;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.ReportData;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Signs in, syncs and opens the form screen (FormActivity) on the dated package's "Site
 * inspection" form, whose rows are: 0 text (2 to 40 characters, required), 1 text area, 2 whole
 * number (0 to 500), 3 decimal, 4 date, 5 time, 6 yes/no, 7 text shown only when 6 is yes,
 * 8 single choice, 9 multiple choice, 10 section (GPS, images, barcode), 11 repeat section,
 * 12 signature.
 */
public abstract class FormScreenSupport extends AppTestSupport {

    protected ActivityController<FormActivity> controller;
    protected FormActivity form;
    protected ReportData data;

    @Before
    public void openTheInspectionForm() {
        storeCredentials("ann", "secret");
        // After this and idle(), WorkPackageManager.reports must hold at least one report, since
        // get(0) follows.
        Robolectric.buildActivity(HomeNoTabsActivity.class).setup();
        idle();
        WorkPackageManager.selectedReport = WorkPackageManager.reports.get(0);
        data = WorkPackageManager.selectedReport.getWorkPackageData().getReportsData().get(0);
        controller = Robolectric.buildActivity(FormActivity.class, formIntent("ID_ROOT")).setup();
        form = controller.get();
        idle();
    }

    /**
     * Form 100 with "ID_ROOT" opens the root screen, while a section's element id opens that
     * section.
     */
    static Intent formIntent(String parentElementId) {
        return new Intent(RuntimeEnvironment.getApplication(), FormActivity.class)
                .putExtra("com.lanlazo.forms.androidClient.Form", 100L)
                .putExtra("com.lanlazo.forms.androidClient.ParentElement", parentElementId);
    }

    /**
     * Builds a new view from the adapter on each call, so it reflects the current data rather than
     * what the list has drawn.
     */
    protected View row(int position) {
        return form.getListAdapter().getView(position, null, form.getListView());
    }

    protected void tap(int position) {
        // Passes a fresh row view, then idles so the dialog or started activity exists on return.
        form.getListView().performItemClick(row(position), position, position);
        idle();
    }

    /**
     * The most recent dialog shown by any activity, not only form.
     */
    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static void ok() {
        ((AlertDialog) dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected String shown(int position) {
        return ((TextView) row(position).findViewById(android.R.id.text2)).getText().toString();
    }

    /**
     * Works only while the info tab's background is a ColorDrawable; otherwise the cast throws.
     */
    protected int colour(int position) {
        return ((ColorDrawable) row(position).findViewById(R.id.infoTab).getBackground()).getColor();
    }
}
