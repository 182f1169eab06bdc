/*
 * Signs in, then opens each work screen directly and drives it by tapping its list rows and dialog
 * buttons. The checks read the rows each adapter builds, the intents each screen starts, and the
 * manager's reports and selected report. Answers are saved through WorkPackageManager.saveValue so
 * that rows can be rebuilt and compared before and after.
 */
package com.lanlazo.forms.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.formElement.InputElement;
import com.lanlazo.forms.domain.workPackage.Report;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * New work (BlankForms), Current work (ReportsActivity) and a report's forms
 * (WorkPackageActivity), with the server's packages: 1 dated with one form, 2 undated with two
 * forms, 3 undated with one form.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkScreensTest extends AppTestSupport {

    @Before
    public void signIn() {
        storeCredentials("ann", "secret");
        Robolectric.buildActivity(HomeNoTabsActivity.class).setup();
        idle();
    }

    /**
     * Turns a package pk into its row in New work, which follows the order of undatedPackages; the
     * test fails when the pk is not there.
     */
    private static int undatedPosition(long pk) {
        for (int i = 0; i < WorkPackageManager.undatedPackages.size(); i++) {
            if (WorkPackageManager.undatedPackages.get(i).getPk() == pk) {
                return i;
            }
        }
        throw new AssertionError("no undated package " + pk);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls walk through the
     * started activities in order; null means none is left.
     */
    private static String startedClass(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newWorkStartsAReportAndOpensItsOnlyFormOrItsFormList() {
        BlankForms blank = Robolectric.buildActivity(BlankForms.class).setup().get();
        // Only the undated packages 2 and 3 appear in New work; package 1 is dated.
        assertEquals(2, blank.getListAdapter().getCount());

        int hazard = undatedPosition(3);
        blank.getListView().performItemClick(null, hazard, hazard);
        // Cancelling the confirmation must close the dialog and add no report, leaving only the
        // dated package's one.
        blank.dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(blank.dialog.isShowing());
        assertEquals(0, WorkPackageManager.reports.size() - 1);

        blank.getListView().performItemClick(null, hazard, hazard);
        // Confirming for package 3 creates a second report and selects it; since the package has
        // one form, that form is started at its root element, followed by Current work, and New
        // work finishes.
        blank.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3L, WorkPackageManager.selectedReport.getWorkPackage().getPk().longValue());
        assertEquals(2, WorkPackageManager.reports.size());
        Intent form = shadowOf(blank).getNextStartedActivity();
        assertEquals("ID_ROOT", form.getStringExtra("com.lanlazo.forms.androidClient.ParentElement"));
        assertEquals(ReportsActivity.class.getName(), startedClass(blank));
        assertTrue(blank.isFinishing());

        blank = Robolectric.buildActivity(BlankForms.class).setup().get();
        // Package 2 has two forms, so confirming opens its form list in WorkPackageActivity
        // instead of a form.
        int visit = undatedPosition(2);
        blank.getListView().performItemClick(null, visit, visit);
        blank.dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(WorkPackageActivity.class.getName(), startedClass(blank));

        blank = Robolectric.buildActivity(BlankForms.class).setup().get();
        blank.findViewById(R.id.backButton).performClick();
        assertTrue(blank.isFinishing());
    }

    @Test
    public void currentWorkRowsDescribeTheReportAndATapOffersStartThenResume() {
        ReportsActivity reports = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        ListAdapter adapter = reports.getListAdapter();
        // Row 0 is the dated package's report with nothing answered: 0%, a gauge image, its
        // planned and due dates, its location, and no summary.
        View row = adapter.getView(0, null, reports.getListView());
        assertEquals("Depot inspection", text(row, R.id.name));
        assertEquals("Depot inspection work", text(row, R.id.description));
        assertEquals("0%", text(row, R.id.complete_percentage));
        assertNotNull(((ImageView) row.findViewById(R.id.gauge)).getDrawable());
        assertEquals("12/14/2026", text(row, R.id.reportPlanned));
        assertEquals("12/18/2026", text(row, R.id.reportDue));
        assertEquals("1 Depot Road, Leeds, LS1 1AA, ", text(row, R.id.locationText));
        assertEquals(View.GONE, row.findViewById(R.id.reportSummary).getVisibility());

        // With no answers the first dialog option is Start, and choosing it opens FormActivity.
        reports.getListView().performItemClick(null, 0, 0);
        idle();
        ListAdapter options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals("Start", options.getItem(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertEquals(FormActivity.class.getName(), startedClass(reports));

        Report report = WorkPackageManager.reports.get(0);
        WorkPackageManager.saveValue(report.getWorkPackageData().getReportsData().get(0),
                report.getWorkPackage().getForms().get(0).getFormElement("ID1"), "Ann");
        // Once ID1 is answered, the row shows the question and the answer as a summary; after
        // identifying form 11 and element ID1 are set, the question title is hidden and the answer
        // carries the ID: prefix.
        row = adapter.getView(0, null, reports.getListView());
        assertEquals("ID Question: Inspector name", text(row, R.id.reportSummaryTitle));
        assertEquals("Answer: Ann", text(row, R.id.reportSummary));
        report.getWorkPackage().setIdentifyingFormId(11L);
        report.getWorkPackage().setIdentifyingElementId("ID1");
        row = adapter.getView(0, null, reports.getListView());
        assertEquals(View.GONE, row.findViewById(R.id.reportSummaryTitle).getVisibility());
        assertEquals("ID: Ann", text(row, R.id.reportSummary));

        reports.getListView().performItemClick(null, 0, 0);
        idle();
        // Once an answer exists, the first option reads Resume instead of Start.
        assertEquals("Resume", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));

        reports.findViewById(R.id.backButton).performClick();
        assertTrue(reports.isFinishing());
    }

    @Test
    public void aReportsFormsShowTheirStateAndOpen() {
        // A report for package 2 is made the selected report before WorkPackageActivity starts, so
        // the activity lists that report's two forms.
        WorkPackageManager.selectedReport = WorkPackageManager.createReport(WorkPackageManager.openPackagesByPk.get(2L));
        Form survey = WorkPackageManager.selectedReport.getWorkPackage().getForms().get(0);
        WorkPackageActivity forms = Robolectric.buildActivity(WorkPackageActivity.class).setup().get();
        ListAdapter adapter = forms.getListAdapter();
        assertEquals("Customer survey", text(adapter.getView(0, null, forms.getListView()), android.R.id.text1));
        // Untouched, form 0's tab is yellow and form 1's has a colour of its own.
        assertEquals(Color.YELLOW, tab(forms, 0));
        assertEquals(0xff99ccff, tab(forms, 1));

        WorkPackageManager.saveValue(WorkPackageManager.selectedReport.getWorkPackageData().getReportsData().get(0),
                survey.getFormElement("ID1"), "Bob");
        WorkPackageManager.saveValue(WorkPackageManager.selectedReport.getWorkPackageData().getReportsData().get(0),
                survey.getFormElement("ID2"), Boolean.TRUE);
        // Answering ID1 and ID2 brings form 0 to 100% and turns its tab green; a minimum length of
        // 5 on ID1 then makes the three-character answer invalid and the tab red without saving
        // again, so the tab follows the element's current rules each time the row is built.
        assertEquals("100%", text(adapter.getView(0, null, forms.getListView()), R.id.percentage));
        assertEquals(Color.GREEN, tab(forms, 0));
        InputElement customer = (InputElement) survey.getFormElement("ID1");
        customer.setRangeValidationEnabled(true);
        customer.setMinCharsRange(5);
        assertEquals(Color.RED, tab(forms, 0));

        forms.getListView().performItemClick(null, 1, 1);
        Intent opened = shadowOf(forms).getNextStartedActivity();
        // Tapping row 1 opens the second form, passing its id 102 in the intent extra.
        assertEquals(102L, opened.getLongExtra("com.lanlazo.forms.androidClient.Form", 0));
        forms.findViewById(R.id.backButton).performClick();
        assertTrue(forms.isFinishing());
    }

    /**
     * Rebuilds the row at that position and reads the background colour of its info tab, which
     * must be a ColorDrawable.
     */
    private static int tab(WorkPackageActivity forms, int position) {
        View row = forms.getListAdapter().getView(position, null, forms.getListView());
        return ((ColorDrawable) row.findViewById(R.id.infoTab).getBackground()).getColor();
    }
}
