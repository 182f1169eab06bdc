/*
 * Checks the local database layer as the app uses it. The first case answers one report with every
 * kind of value, saves its recipients, drops the manager's singleton and checks that everything
 * comes back afterwards. The second writes package rows straight into the table and expects the
 * unreadable ones to be skipped. The third builds a database file with an older schema and checks
 * that opening it through ClientDatabaseHelper adds the recipient column.
 */
package com.lanlazo.forms.androidClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanlazo.forms.androidClient.database.ClientDatabaseHelper;
import com.lanlazo.forms.androidClient.database.WorkPackageStore;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.domain.FileAttachments;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.ReportDatas;
import com.lanlazo.forms.domain.StringValue;
import com.lanlazo.forms.domain.StubPackages;
import com.lanlazo.forms.domain.workPackage.Report;
import com.lanlazo.forms.domain.workPackage.WorkPackage;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WorkPackageStore and ClientDatabaseHelper, through WorkPackageManager as the app uses them. */
@RunWith(RobolectricTestRunner.class)
public class LocalStorageTest extends AppTestSupport {

    @Test
    public void packagesReportsAnswersRepeatsAndRecipientsComeBackAfterAReload() throws Exception {
        storeCredentials("ann", "secret");
        // Starting the home screen loads the server's packages and gives the dated package its
        // report, which the saves below fill in.
        Robolectric.buildActivity(HomeNoTabsActivity.class).setup();
        idle();
        List<WorkPackage> packages = new ArrayList<>(WorkPackageManager.openPackageList);
        Report report = WorkPackageManager.reports.get(0);
        Form form = report.getWorkPackage().getForms().get(0);
        ReportData data = report.getWorkPackageData().getReportsData().get(0);
        // GregorianCalendar's month argument is zero-based; the date is compared whole after the
        // reload, so it must survive storage exactly.
        Date date = new GregorianCalendar(2026, 11, 14).getTime();
        // Each answer goes in as a different Java type (String, Long, Double, Date, Boolean), so
        // the reload can show that each comes back with its own type and not as text.
        WorkPackageManager.saveValue(data, form.getFormElement("ID1"), "Ann");
        WorkPackageManager.saveValue(data, form.getFormElement("ID3"), 12L);
        WorkPackageManager.saveValue(data, form.getFormElement("ID4"), 21.5);
        WorkPackageManager.saveValue(data, form.getFormElement("ID5"), date);
        WorkPackageManager.saveValue(data, form.getFormElement("ID7"), Boolean.TRUE);
        HashSet<StringValue> hazards = new HashSet<>();
        hazards.add(new StringValue("ID10", "Height"));
        hazards.add(new StringValue("ID10", "Chemical"));
        // Two StringValue entries in one set under the same element id; the reload expects both to
        // be kept.
        WorkPackageManager.saveValue(data, form.getFormElement("ID10"), new MultiStringValue("ID10", hazards));
        FileAttachments attachments = new FileAttachments("ID2");
        attachments.addAttachmentId("a.jpg");
        WorkPackageManager.saveValue(data, form.getFormElement("ID2"), attachments);
        // loadReportData supplies a new ReportData that becomes one repeated entry of element
        // ID15, holding its own answer for ID16.
        ReportData defect = WorkPackageManager.loadReportData();
        WorkPackageManager.saveValue(defect, form.getFormElement("ID16"), "Crack");
        ReportDatas defects = new ReportDatas("ID15");
        defects.getValues().add(defect);
        WorkPackageManager.saveValue(data, form.getFormElement("ID15"), defects);
        report.getWorkPackageData().setReportRecipientList("boss@example.com");
        // Recipients go through their own save call, apart from saveValue.
        WorkPackageManager.saveReportRecipients(report.getWorkPackageData());

        // Clearing the singleton field before getInstance means the checks below read state
        // rebuilt from storage, not the objects saved above.
        setStatic(WorkPackageManager.class, "INSTANCE", null);
        WorkPackageManager.getInstance();

        assertEquals(packages.size(), WorkPackageManager.openPackageList.size());
        // Comparing the size and then containsAll makes the check independent of the order in
        // which packages are loaded.
        assertTrue(WorkPackageManager.openPackageList.containsAll(packages));
        WorkPackageData loaded = WorkPackageManager.reports.get(0).getWorkPackageData();
        assertEquals("boss@example.com", loaded.getReportRecipientList());
        ReportData back = loaded.getReportsData().get(0);
        assertEquals("Ann", ((StringValue) back.getData("ID1")).getOrigionalValue());
        assertEquals(12L, ((StringValue) back.getData("ID3")).getOrigionalValue());
        assertEquals(21.5, ((StringValue) back.getData("ID4")).getOrigionalValue());
        assertEquals(date, ((StringValue) back.getData("ID5")).getOrigionalValue());
        assertEquals(Boolean.TRUE, ((StringValue) back.getData("ID7")).getOrigionalValue());
        assertEquals(2, ((MultiStringValue) back.getData("ID10")).getValues().size());
        assertEquals(attachments.getAttachmentIds(), back.getAttachments("ID2").getAttachmentIds());
        ReportDatas repeats = (ReportDatas) back.getData("ID15");
        assertEquals("Crack", repeats.getValues().get(0).getData("ID16").toString());
    }

    @Test
    public void aStoredPackageThatCannotBeReadIsLeftOut() throws Exception {
        WorkPackage inspection = StubPackages.load(0);
        SQLiteDatabase db = new ClientDatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // The package JSON sits in the middle row, pk 11; the rows at pk 10 and 12 hold no package
        // text, so loading must skip them and still return the good one.
        String[] rows = { "", DataDroidApplication.jsonMapper.writeValueAsString(inspection), "" };
        for (int i = 0; i < rows.length; i++) {
            ContentValues row = new ContentValues();
            row.put("pk", 10L + i);
            row.put("WORK_PACKAGE", rows[i]);
            db.insert("workpackage", null, row);
        }
        db.close();
        // WorkPackageStore is used directly on rows written by hand, so the result depends on the
        // store alone.
        List<WorkPackage> loaded = new WorkPackageStore(RuntimeEnvironment.getApplication()).loadWorkPackages(false);
        assertEquals(1, loaded.size());
        assertEquals(inspection.getPk(), loaded.get(0).getPk());
    }

    @Test
    public void aDatabaseOfAnOlderSchemaGainsTheRecipientList() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("androidClient_db.sqlite"), null);
        old.execSQL("create table workpackagedata (localpk integer primary key autoincrement not null, workpackagepk integer);");
        // A stored non-zero version keeps SQLiteOpenHelper from calling onCreate on the next open;
        // the table has only two columns, so reportRecipientList can appear only through the
        // upgrade.
        old.setVersion(182);
        old.close();

        SQLiteDatabase db = new ClientDatabaseHelper(context).getWritableDatabase();
        Cursor columns = db.rawQuery("PRAGMA table_info(workpackagedata)", null);
        List<String> names = new ArrayList<>();
        while (columns.moveToNext()) {
            names.add(columns.getString(1));
        }
        columns.close();
        assertTrue(names.contains("reportRecipientList"));
    }
}
