/*
 * Drives the form screen through Robolectric the way a user would. Each test taps rows by
 * position, fills in the dialog that opens and presses its positive button. It then reads back the
 * row's displayed text and the value stored on the report data that the base class selected. The
 * row constants and the element ids checked below both follow the root form's row order, so a
 * change to the form's rows changes both.
 */
package com.lanlazo.forms.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.androidClient.view.BlankedElementListItem;
import com.lanlazo.forms.datadroidpro.R;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.StringValue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The form screen (FormActivity); FormScreenSupport lists the rows. */
@RunWith(RobolectricTestRunner.class)
public class FormActivityTest extends FormScreenSupport {

    /**
     * Row positions in the root form. The element ids asserted below are the position plus one:
     * TEXT is ID1, WHOLE is ID3, DECIMAL is ID4, WHY is ID8, MULTIPLE is ID10 and SECTION is ID11.
     */
    static final int TEXT = 0, AREA = 1, WHOLE = 2, DECIMAL = 3, DATE = 4, TIME = 5, YES_NO = 6, WHY = 7,
            SINGLE = 8, MULTIPLE = 9, SECTION = 10;

    /**
     * Opens the row's text dialog, replaces whatever the input holds and confirms. tap idles the
     * looper first, so the dialog already exists when dialog() fetches the latest one.
     */
    private void type(int position, String text) {
        tap(position);
        ((EditText) dialog().findViewById(R.id.input_text)).setText(text);
        ok();
    }

    @Test
    public void eachElementTypeSavesItsAnswerAndItsRowShowsIt() {
        // The root screen's heading is the form's name. Each row label carries a number one higher
        // than its position, so row 0 reads "1.".
        assertEquals("Site inspection", ((TextView) form.findViewById(R.id.section_title_2)).getText().toString());
        assertEquals("1. Inspector name", ((TextView) row(TEXT).findViewById(android.R.id.text1)).getText().toString());

        type(TEXT, "Ann Smith");
        type(AREA, "All fine");
        type(WHOLE, "12");
        type(DECIMAL, "21.5");
        tap(DATE);
        ((DatePickerDialog) dialog()).updateDate(2026, 11, 14);
        ok();
        tap(TIME);
        ((TimePickerDialog) dialog()).updateTime(9, 30);
        ok();
        tap(SINGLE);
        ListView choices = ((AlertDialog) dialog()).getListView();
        // The single choice is saved by the item click alone, so only idle() follows and ok() is
        // not called. Position 1 is expected to show as "Cloudy".
        choices.performItemClick(choices.getAdapter().getView(1, null, choices), 1, 1);
        idle();
        tap(MULTIPLE);
        choices = ((AlertDialog) dialog()).getListView();
        // Items 0 and 2 are checked directly on the list before confirming. The answer is stored
        // as a MultiStringValue, and its strings are compared as a set so their order doesn't
        // matter.
        choices.setItemChecked(0, true);
        choices.setItemChecked(2, true);
        ok();

        assertEquals("Ann Smith", shown(TEXT));
        assertEquals("All fine", shown(AREA));
        // The numbers are checked on the stored value, not the row text. The whole number must be
        // held as a Long and the decimal as a Double, since assertEquals compares the boxed types.
        assertEquals(12L, ((StringValue) data.getData("ID3")).getOrigionalValue());
        assertEquals(21.5, ((StringValue) data.getData("ID4")).getOrigionalValue());
        assertEquals("14/12/2026", shown(DATE));
        assertEquals("09:30 hrs", shown(TIME));
        assertEquals("Cloudy", shown(SINGLE));
        Set<String> hazards = new HashSet<>();
        for (StringValue sv : ((MultiStringValue) data.getData("ID10")).getValues()) {
            hazards.add(sv.getValue());
        }
        assertEquals(Set.of("Height", "Chemical"), hazards);
        // The required text's info tab turns green once it has a valid answer; empty, it is
        // yellow, as the next test shows.
        assertEquals(Color.GREEN, colour(TEXT));

        // Reopening the multiple-choice dialog must pre-check exactly the saved choices.
        tap(MULTIPLE);
        choices = ((AlertDialog) dialog()).getListView();
        assertTrue(choices.isItemChecked(0));
        assertFalse(choices.isItemChecked(1));
        assertTrue(choices.isItemChecked(2));
    }

    @Test
    public void yesNoTogglesAndShowsTheElementThatDependsOnIt() {
        // While the yes/no is not yes, its dependent row is drawn as a BlankedElementListItem.
        // Each tap toggles the checkbox and swaps the dependent row's kind.
        assertTrue(row(WHY) instanceof BlankedElementListItem);
        tap(YES_NO);
        assertTrue(((CheckedTextView) row(YES_NO).findViewById(android.R.id.checkbox)).isChecked());
        assertFalse(row(WHY) instanceof BlankedElementListItem);
        tap(YES_NO);
        assertFalse(((CheckedTextView) row(YES_NO).findViewById(android.R.id.checkbox)).isChecked());
        assertTrue(row(WHY) instanceof BlankedElementListItem);
        // With the yes/no back at no, validating form 100 must report nothing for ID8, the now
        // hidden dependent element.
        assertFalse(WorkPackageManager.selectedReport.getWorkPackageValidation().validate(100L).containsKey("ID8"));
    }

    @Test
    public void anEmptyDialogSavesNothingAndAnAnswerOutOfRangeIsSavedAndFlagged() {
        assertEquals(Color.YELLOW, colour(TEXT));
        // Confirming an empty dialog leaves no data at all for ID1, rather than an empty value.
        type(TEXT, "");
        assertNull(data.getData("ID1"));

        // 600 lies above the 0 to 500 range. It is still saved and shown, but the tab turns red. A
        // toast gives the element's label and the range, and rangeAdvice repeats the range with a
        // trailing space.
        type(WHOLE, "600");
        assertEquals("600", shown(WHOLE));
        assertEquals(Color.RED, colour(WHOLE));
        assertEquals("People on site: Greater than 0.0 Less than 500.0", ShadowToast.getTextOfLatestToast());
        assertEquals("Greater than 0.0 Less than 500.0 ",
                ((TextView) row(WHOLE).findViewById(R.id.rangeAdvice)).getText().toString());

        // "-" can't be parsed as a number, so the not-a-number toast appears and the earlier 600
        // stays as the answer.
        type(WHOLE, "-");
        assertEquals(form.getString(R.string.not_a_number), ShadowToast.getTextOfLatestToast());
        assertEquals("600", shown(WHOLE));
    }

    @Test
    public void aSectionRowOpensTheSectionAndBackCloses() throws Exception {
        // A section row's title carries its number and its percentage answered, which is 0% before
        // any of its elements are filled in.
        assertEquals("11: Equipment (0%)", ((TextView) row(SECTION).findViewById(R.id.section_title)).getText().toString());
        tap(SECTION);
        // Tapping a section starts another FormActivity with the section's element id as its
        // parent. Building that activity from the same intent shows the section's own heading.
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals("ID11", next.getStringExtra("com.lanlazo.forms.androidClient.ParentElement"));
        FormActivity section = Robolectric.buildActivity(FormActivity.class, next).setup().get();
        assertEquals("11. Equipment", ((TextView) section.findViewById(R.id.section_title_2)).getText().toString());

        section.findViewById(R.id.backButton).performClick();
        assertTrue(section.isFinishing());
    }

    @Test
    public void recipientsAreSavedOnTheReportOrRefusedWhenTurnedOff() {
        // The recipients button opens a text dialog. The confirmed text is saved on the selected
        // report's work package data.
        form.findViewById(R.id.reportRecipients).performClick();
        idle();
        ((EditText) dialog().findViewById(R.id.input_text)).setText("boss@example.com");
        ok();
        assertEquals("boss@example.com", WorkPackageManager.selectedReport.getWorkPackageData().getReportRecipientList());

        // With the property set to FALSE, pressing the button gives the unavailable toast.
        DataDroidApplication.appProperties.setProperty("reportRecipientsEnabled", "FALSE");
        form.findViewById(R.id.reportRecipients).performClick();
        assertEquals(form.getString(R.string.report_recipients_unavail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textTypedInAnOpenDialogSurvivesTheScreenBeingLeftOrRecreated() {
        tap(TEXT);
        ((EditText) dialog().findViewById(R.id.input_text)).setText("Half typ");
        // left for the home screen and back to the same screen
        controller.pause().stop().saveInstanceState(new Bundle()).restart().resume();
        // After a plain stop and restart, the same dialog is still showing with the half-typed
        // text.
        assertTrue(dialog().isShowing());
        assertEquals("Half typ", ((EditText) dialog().findViewById(R.id.input_text)).getText().toString());
        // A pk lets the report be found again after the static selection is cleared below.
        WorkPackageManager.selectedReport.getWorkPackageData().setPk(300L);
        Bundle state = new Bundle();
        // The state is saved before destroy, as on a real process end, and the same Bundle is
        // handed to the new activity.
        controller.pause().saveInstanceState(state).stop().destroy();
        // as after the process was ended: the report is found again by its pk
        WorkPackageManager.selectedReport = null;
        // The new activity starts with selectedReport null. It must find the report by its pk and
        // reopen the dialog holding the typed text.
        Robolectric.buildActivity(FormActivity.class, formIntent("ID_ROOT")).setup(state);
        idle();
        assertEquals("Half typ", ((EditText) dialog().findViewById(R.id.input_text)).getText().toString());
        assertEquals(300L, WorkPackageManager.selectedReport.getWorkPackageData().getPk().longValue());
    }

    /** The labels of the tabs, in order, with the entry each opens a form page on. */
    private static String tabs(RepeatDataTabbedActivty repeat) {
        String labels = "";
        // Tabs are tagged "1", "2" and so on in order, so the loop walks the tags until
        // getSpecByTag returns null. Each tab's intent must carry the entry at index tag - 1,
        // matched by pk. Every label gets a ";" after it, so two tabs give "No 1;No 2;".
        for (int tag = 1; shadowOf(repeat.getTabHost()).getSpecByTag("" + tag) != null; tag++) {
            TabHost.TabSpec spec = shadowOf(repeat.getTabHost()).getSpecByTag("" + tag);
            ReportData entry = (ReportData) shadowOf(spec).getContentAsIntent()
                    .getSerializableExtra("com.lanlazo.forms.androidClient.RepeatReportData");
            assertEquals(repeat.reportDatas.getValues().get(tag - 1).getPk(), entry.getPk());
            labels += shadowOf(spec).getIndicatorLabel() + ";";
        }
        return labels;
    }

    @Test
    public void repeatSectionTabsAddAndDeleteEntries() throws Exception {
        // Row 11 is the repeat section. Tapping it leads to the tab screen, which starts with a
        // single entry.
        tap(11);
        RepeatDataTabbedActivty repeat = follow(form, RepeatDataTabbedActivty.class);
        assertEquals("No 1;", tabs(repeat));

        // Adding an entry finishes the tab screen, and a new one is followed with one tab more.
        repeat.findViewById(R.id.addAnotherx).performClick();
        assertTrue(repeat.isFinishing());
        repeat = follow(repeat, RepeatDataTabbedActivty.class);
        assertEquals("No 1;No 2;", tabs(repeat));
        // Answering one element of the first entry must make the repeat section row show 25%.
        WorkPackageManager.saveValue(repeat.reportDatas.getValues().get(0), repeat.form.getFormElement("ID16"), "Crack");
        assertEquals("12: Defects Repeat (25%)", ((TextView) row(11).findViewById(R.id.section_title)).getText().toString());

        // Delete asks for confirmation. After OK the screen comes back with one tab fewer, and
        // deleting the last entry finishes the screen with no entries left.
        repeat.findViewById(R.id.deletex).performClick();
        ok();
        repeat = follow(repeat, RepeatDataTabbedActivty.class);
        assertEquals("No 1;", tabs(repeat));
        repeat.findViewById(R.id.deletex).performClick();
        ok();
        assertTrue(repeat.isFinishing());
        assertEquals(0, repeat.reportDatas.getValues().size());
    }
}
