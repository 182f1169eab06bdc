/*
 * Persists work packages, the work package data created for them and the values entered into each
 * report, through ClientDatabaseHelper. Every public method opens the shared handle, does its work
 * and closes it again. Methods that call one another, such as deleteReport calling
 * deleteAttachments, must therefore reopen before the next query. Saves replace a field's rows by
 * deleting and then inserting. loadReportValues rebuilds the whole tree by reading each value
 * table into maps keyed by report pk and attaching them to reports joined from workpackagedata.
 */
package com.lanlazo.forms.androidClient.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanlazo.forms.androidClient.DataDroidApplication;
import com.lanlazo.forms.androidClient.util.WorkPackageManager;
import com.lanlazo.forms.domain.FileAttachments;
import com.lanlazo.forms.domain.Form;
import com.lanlazo.forms.domain.FormElementIdable;
import com.lanlazo.forms.domain.MultiStringValue;
import com.lanlazo.forms.domain.ReportData;
import com.lanlazo.forms.domain.ReportDatas;
import com.lanlazo.forms.domain.StringValue;
import com.lanlazo.forms.domain.ValueType;
import com.lanlazo.forms.domain.workPackage.WorkPackage;
import com.lanlazo.forms.domain.workPackage.WorkPackageData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class WorkPackageStore {
    private ClientDatabaseHelper helper;
    /**
     * One handle is shared by all methods. closeDatabase closes it but keeps the reference, which
     * openDatabase later replaces because isOpen is then false.
     */
    private SQLiteDatabase database;

    public WorkPackageStore(Context applicationContext) {
        helper = new ClientDatabaseHelper(applicationContext);
    }

    /**
     * A null or closed handle is replaced by a fresh writable one and an open one is reused, so
     * calling this twice in a row is harmless.
     */
    private void openDatabase() {
        if (database == null || !database.isOpen()) {
            database = this.helper.getWritableDatabase();
        }
    }

    /**
     * Removes every attachment row of one report and closes the handle on the way out, so a caller
     * with more work must call openDatabase again.
     */
    private void deleteAttachments(Long reportPk) {
        this.openDatabase();
        if (database.delete("fileattachments_table", "fk_reportdatapk=?", new String[]{"" + reportPk}) > 0) {
            System.out.println("REMOVED ATTACHMENT ID " + reportPk);
        }
        closeDatabase();
    }

    private void closeDatabase() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }
    }

    /**
     * Inserts one workpackagedata row and one reporttable row per form, linking them through the
     * generated localpk, and returns the in-memory mirror with those pks set. A package without
     * forms gives a data row with an empty report list, and the recipient list stays null.
     */
    public final WorkPackageData createWorkPackageData(WorkPackage workPackage) {
        this.openDatabase();
        WorkPackageData workPackageData = new WorkPackageData();
        workPackageData.setWorkPackagePk(workPackage.getPk());
        ContentValues contentValues = new ContentValues();
        contentValues.put("workpackagepk", workPackageData.getWorkPackagePk());
        long workPackageDataPk = this.database.insert("workpackagedata", null, contentValues);
        workPackageData.setPk(workPackageDataPk);
        ContentValues reportValues = new ContentValues();
        for (Form form : workPackage.getForms()) {
            ReportData reportData = new ReportData();
            // reportValues is reused across forms; both keys are overwritten on each pass, so
            // every insert carries the current form's pk.
            reportValues.put("fk_workpackagedatapk", workPackageDataPk);
            reportValues.put("formpk", form.getPk());
            long reportPk = this.database.insert("reporttable", null, reportValues);
            reportData.setFormPk(form.getPk());
            reportData.setPk(reportPk);
            workPackageData.getReportsData().add(reportData);
            System.out.println("ADDED WORKPACKAGE DATA");
            System.out.println(reportPk + " " + workPackage.getPk());
        }
        closeDatabase();
        return workPackageData;
    }

    /**
     * Rebuilds all stored work package data in passes over string values, multi values,
     * attachments and repeat groups, each collected per report pk. It then joins workpackagedata
     * with reporttable and gives each report the values collected for its pk. For example, two
     * string rows and one multi row for report 7 give report 7 three FormElementIdable entries.
     * The returned list follows HashMap order, not insertion order.
     */
    public final ArrayList loadReportValues() {
        this.openDatabase();
        HashMap<Long, List<FormElementIdable>> valuesByReportPk = new HashMap<>();
        Cursor cursor = database.query("stringvalues_table", new String[]{"fk_reportdatapk", "formelementid", "value", "origionalType",}, null, null, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                Long reportPk = cursor.getLong(0);
                String elementId = cursor.getString(1);
                String value = cursor.getString(2);
                // The stored type text must name a ValueType constant, or valueOf throws
                // IllegalArgumentException and the whole load fails.
                ValueType valueType = ValueType.valueOf(cursor.getString(3));
                if (valuesByReportPk.get(reportPk) == null) {
                    valuesByReportPk.put(reportPk, new ArrayList<FormElementIdable>());
                }
                StringValue stringValue = new StringValue();
                stringValue.setFormElementId(elementId);
                stringValue.setValue(value);
                stringValue.setOrigionalType(valueType);
                valuesByReportPk.get(reportPk).add(stringValue);
            } while (cursor.moveToNext());
        }
        cursor.close();

        Cursor multiValueCursor = this.database.query("multivalues_table", new String[]{"fk_reportdatapk", "formelementid", "value",}, null, null, null, null, null);
        HashMap<Long, HashMap<String, MultiStringValue>> multiValuesByReportPk = new HashMap<>();
        multiValueCursor.moveToFirst();
        if (!multiValueCursor.isAfterLast()) {
            do {
                Long reportPk = multiValueCursor.getLong(0);
                String elementId = multiValueCursor.getString(1);
                String value = multiValueCursor.getString(2);
                StringValue stringValue = new StringValue();
                stringValue.setFormElementId(elementId);
                stringValue.setValue(value);
                if (multiValuesByReportPk.get(reportPk) == null) {
                    multiValuesByReportPk.put(reportPk, new HashMap<String, MultiStringValue>());
                }
                // Rows sharing report pk and element id collapse into one MultiStringValue holding
                // one StringValue per row in cursor order; three rows for report 7, element "a",
                // give one value with three strings.
                if (multiValuesByReportPk.get(reportPk).get(elementId) == null) {
                    MultiStringValue multiStringValue = new MultiStringValue();
                    multiStringValue.setFormElementId(elementId);
                    multiValuesByReportPk.get(reportPk).put(elementId, multiStringValue);
                }
                multiValuesByReportPk.get(reportPk).get(elementId).getValues().add(stringValue);
                System.out.println("found " + stringValue.getValue());
            } while (multiValueCursor.moveToNext());
        }
        multiValueCursor.close();
        for (Long reportPk : multiValuesByReportPk.keySet()) {
            Collection<MultiStringValue> multiValues = multiValuesByReportPk.get(reportPk).values();
            if (valuesByReportPk.get(reportPk) == null) {
                valuesByReportPk.put(reportPk, new ArrayList<FormElementIdable>());
            }
            valuesByReportPk.get(reportPk).addAll(multiValues);
        }

        Cursor attachmentCursor = this.database.query("fileattachments_table", new String[]{"fk_reportdatapk", "formelementid", "value",}, null, null, null, null, null);
        HashMap<Long, HashMap<String, FileAttachments>> attachmentsByReportPk = new HashMap<>();
        attachmentCursor.moveToFirst();
        if (!attachmentCursor.isAfterLast()) {
            do {
                Long reportPk = attachmentCursor.getLong(0);
                String elementId = attachmentCursor.getString(1);
                String attachmentId = attachmentCursor.getString(2);
                if (attachmentsByReportPk.get(reportPk) == null) {
                    attachmentsByReportPk.put(reportPk, new HashMap<String, FileAttachments>());
                }
                // Attachment rows are grouped the same way: one FileAttachments per report and
                // element, collecting every stored attachment id.
                if (attachmentsByReportPk.get(reportPk).get(elementId) == null) {
                    FileAttachments fileAttachments = new FileAttachments(elementId);
                    attachmentsByReportPk.get(reportPk).put(elementId, fileAttachments);
                }
                attachmentsByReportPk.get(reportPk).get(elementId).addAttachmentId(attachmentId);
                System.out.println("found file attachment" + attachmentId);
            } while (attachmentCursor.moveToNext());
        }
        attachmentCursor.close();
        for (Long reportPk : attachmentsByReportPk.keySet()) {
            Collection<FileAttachments> attachments = attachmentsByReportPk.get(reportPk).values();
            if (valuesByReportPk.get(reportPk) == null) {
                valuesByReportPk.put(reportPk, new ArrayList<FormElementIdable>());
            }
            valuesByReportPk.get(reportPk).addAll(attachments);
        }

        Cursor repeatCursor = this.database.query("repeatdatasvalues_table", new String[]{"fk_reportdatapk", "formelementid", "value"}, null, null, null, null, null);
        HashMap<Long, HashMap<String, ReportDatas>> repeatDatasByReportPk = new HashMap<>();
        repeatCursor.moveToFirst();
        if (!repeatCursor.isAfterLast()) {
            do {
                Long reportPk = repeatCursor.getLong(0);
                String elementId = repeatCursor.getString(1);
                // The value column here holds the pk of a child report, not text; only that pk is
                // set now, and the child's fields are filled further down.
                Long childPk = repeatCursor.getLong(2);
                if (repeatDatasByReportPk.get(reportPk) == null) {
                    repeatDatasByReportPk.put(reportPk, new HashMap<String, ReportDatas>());
                }
                if (repeatDatasByReportPk.get(reportPk).get(elementId) == null) {
                    ReportDatas reportDatas = new ReportDatas(elementId);
                    repeatDatasByReportPk.get(reportPk).put(elementId, reportDatas);
                }
                ReportData reportData = new ReportData();
                reportData.setPk(childPk);
                ReportDatas entry = repeatDatasByReportPk.get(reportPk).get(elementId);
                entry.addReportData(reportData);
                System.out.println("found report data" + childPk);
            } while (repeatCursor.moveToNext());
        }
        repeatCursor.close();
        for (Long reportPk : repeatDatasByReportPk.keySet()) {
            HashMap<String, ReportDatas> repeatDatasByElementId = repeatDatasByReportPk.get(reportPk);
            for (ReportDatas reportDatas : repeatDatasByElementId.values()) {
                for (ReportData reportData : reportDatas.getValues()) {
                    // A child's values come from the maps built above, and a child with no stored
                    // values stays an empty ReportData. Rows made by createReportData have a null
                    // fk_workpackagedatapk, so the inner join never lists them on their own; they
                    // are reached only through this link.
                    if (valuesByReportPk.get(reportData.getPk()) == null) continue;
                    for (FormElementIdable formElementIdable : valuesByReportPk.get(reportData.getPk())) {
                        reportData.addData(formElementIdable);
                    }
                }
            }
            if (valuesByReportPk.get(reportPk) == null) {
                valuesByReportPk.put(reportPk, new ArrayList<FormElementIdable>());
            }
            // The groups are then stored as further values of their parent report, so the join
            // pass hands them to the parent.
            valuesByReportPk.get(reportPk).addAll(repeatDatasByElementId.values());
            System.out.println("added" + repeatDatasByElementId.values() + " to " + reportPk);
        }

        closeDatabase();


        for (Long reportPk : valuesByReportPk.keySet()) {
            System.out.println(reportPk);
        }

        this.openDatabase();
        HashMap<Long, WorkPackageData> workPackageDataByPk = new HashMap<>();
        // On the schema as created, SELECT * yields workpackagedata's columns and then
        // reporttable's, so indexes 0 to 5 are localpk, workpackagepk, reportRecipientList, report
        // pk, fk_workpackagedatapk and formpk.
        Cursor reportCursor = this.database.rawQuery("SELECT * FROM workpackagedata INNER JOIN reporttable ON workpackagedata.localpk = reporttable.fk_workpackagedatapk", null);

        reportCursor.moveToFirst();
        if (!reportCursor.isAfterLast()) {
            do {
                Long workPackageDataPk = reportCursor.getLong(0);
                Long workPackagePk = reportCursor.getLong(1);
                String recipientList = reportCursor.getString(2);
                Long reportPk = reportCursor.getLong(3);
                // Index 4 is skipped because, by the join condition, it equals index 0 on every
                // row.
                Long formPk = reportCursor.getLong(5);
                ReportData reportData = new ReportData();
                reportData.setPk(reportPk);
                reportData.setFormPk(formPk);
                if (valuesByReportPk.get(reportPk) != null) {
                    for (FormElementIdable formElementIdable : valuesByReportPk.get(reportPk)) {
                        reportData.addData(formElementIdable);
                    }
                }
                // Joined rows share one data pk per run. The first row creates the WorkPackageData
                // and later rows only append their report, so three forms give one data object
                // with three reports. Data rows without any report are dropped by the inner join.
                WorkPackageData workPackageData = workPackageDataByPk.get(workPackageDataPk);
                if (workPackageData == null) {
                    workPackageData = new WorkPackageData();
                    workPackageData.setWorkPackagePk(workPackagePk);
                    workPackageData.setPk(workPackageDataPk);
                    workPackageData.setReportRecipientList(recipientList);
                    workPackageDataByPk.put(workPackageDataPk, workPackageData);
                }
                workPackageData.getReportsData().add(reportData);
            } while (reportCursor.moveToNext());
        }
        reportCursor.close();
        this.closeDatabase();
        return new ArrayList(workPackageDataByPk.values());
    }

    /**
     * Parses every JSON row of the pending or the live table with the application's shared mapper.
     * An empty table yields an empty list.
     */
    public final List loadWorkPackages(boolean pending) {
        this.openDatabase();
        ArrayList<WorkPackage> arrayList = new ArrayList<>();
        Cursor cursor;
        if (pending) {
            cursor = this.database.query("workpackagepending", new String[]{"WORK_PACKAGE"}, null, null, null, null, null);
        } else {
            cursor = this.database.query("workpackage", new String[]{"WORK_PACKAGE"}, null, null, null, null, null);
        }
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            WorkPackage workPackage = null;
            do {
                String data = cursor.getString(0);
                try {
                    // A row that can't be parsed is left out of the list.
                    workPackage = DataDroidApplication.jsonMapper.readValue(data, WorkPackage.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    // continue jumps to the while condition, so moveToNext still runs and the loop
                    // goes on with the next row.
                    continue;
                }
                for (Form form : workPackage.getForms()) {
                    form.buildElementNumbers();
                }
                arrayList.add(workPackage);
            } while (cursor.moveToNext());
        }
        cursor.close();
        this.closeDatabase();
        System.out.println("LOADED WORKPACKAGES");
        for (WorkPackage loaded : arrayList) {
            System.out.println(loaded.getPk());
        }
        return arrayList;
    }

    /**
     * Deletes the single-value row of one element in one report; only the element id is taken from
     * the value, and its text is ignored.
     */
    public final void deleteStringValue(long reportPk, StringValue stringValue) {
        this.openDatabase();
        database.delete("stringvalues_table", "fk_reportdatapk=? AND formelementid=?", new String[]{String.valueOf(reportPk), stringValue.getFormElementId(),});
        this.closeDatabase();
    }

    /**
     * Removes every row of one multi-valued element, that is, every string it held.
     */
    public final void deleteMultiValues(long reportPk, String elementId) {
        this.openDatabase();
        database.delete("multivalues_table", "fk_reportdatapk=? AND formelementid=?", new String[]{String.valueOf(reportPk), elementId,});
        this.closeDatabase();
    }

    /**
     * Replaces an element's attachment list: the old rows for the report and element are deleted,
     * then one row is inserted per attachment id. Saving an empty FileAttachments therefore clears
     * the element.
     */
    public final void saveFileAttachments(long reportPk, String elementId, FileAttachments fileAttachments) {
        this.openDatabase();
        int deleted = this.database.delete("fileattachments_table", "fk_reportdatapk=? AND formelementid=?", new String[]{String.valueOf(reportPk), elementId,});
        System.out.println("DELETED " + deleted + " FileAttachemnts");
        // One ContentValues serves every insert; all three keys are set again on each pass.
        ContentValues contentValues = new ContentValues();
        for (String attachmentId : fileAttachments.getAttachmentIds()) {
            contentValues.put("fk_reportdatapk", reportPk);
            contentValues.put("formelementid", elementId);
            contentValues.put("value", attachmentId);
            long rowPk = this.database.insert("fileattachments_table", null, contentValues);
            System.out.println("INSERTED " + rowPk + " FileAttachemnts");
        }
        this.closeDatabase();
    }

    /**
     * Uses the same delete-then-insert replacement, storing only each StringValue's text. On load
     * each string gets the group's element id back and no type.
     */
    public final void saveMultiValues(long reportPk, String elementId, MultiStringValue multiStringValue) {
        this.openDatabase();
        database.delete("multivalues_table", "fk_reportdatapk=? AND formelementid=?", new String[]{String.valueOf(reportPk), elementId,});
        ContentValues contentValues = new ContentValues();
        for (StringValue stringValue : multiStringValue.getValues()) {
            contentValues.put("fk_reportdatapk", reportPk);
            contentValues.put("formelementid", elementId);
            contentValues.put("value", stringValue.getValue());
            this.database.insert("multivalues_table", null, contentValues);
        }
        this.closeDatabase();
    }

    /**
     * Links child reports to a repeat element by storing each child's pk in value. The children's
     * own values stay in rows keyed by the child pk, where loadReportValues finds them.
     */
    public final void saveRepeatDatas(long reportPk, String elementId, ReportDatas rds) {
        this.openDatabase();

        database.delete("repeatdatasvalues_table", "fk_reportdatapk=? AND formelementid=?", new String[]{String.valueOf(reportPk), elementId,});
        ContentValues contentValues = new ContentValues();
        for (ReportData rd : rds.getValues()) {
            contentValues.put("fk_reportdatapk", reportPk);
            contentValues.put("formelementid", elementId);
            contentValues.put("value", rd.getPk());
            this.database.insert("repeatdatasvalues_table", null, contentValues);
        }
        this.closeDatabase();
    }

    /**
     * Stores the package as JSON under its own pk in the live or the pending table.
     * createWorkPackageData opens and closes the handle itself, so the final closeDatabase only
     * acts if the handle is open again.
     */
    public final void saveWorkPackage(WorkPackage workPackage, boolean pending)
    {
        openDatabase();
        database = helper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        String json = "";
        try
        {
            json = DataDroidApplication.jsonMapper.writeValueAsString(workPackage);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        // The row pk is the package's own pk, so saving the same package twice hits the primary
        // key; SQLiteDatabase.insert then returns -1 rather than throwing, and the stored row
        // stays as it was.
        contentValues.put("pk", workPackage.getPk());
        contentValues.put("WORK_PACKAGE", json);
        if (!pending)
            database.insert("workpackage", null, contentValues);
        else
            database.insert("workpackagepending", null, contentValues);
        if (!pending && !WorkPackageManager.isUndated(workPackage))//check if a work package is undated if yes, then do not add work package data to it
            createWorkPackageData(workPackage);
        if (pending)
            System.out.println("ADDED PENDING WORKPACKAGE");
        else
            System.out.println("ADDED WORKPACKAGE");
        System.out.println(workPackage.getPk());
        closeDatabase();
    }

    /**
     * Delete work package data, also deletes any reports that are associated with it
     * @param id local pk of the work package data
     */
    public final void deleteWorkPackageData(Long id)
    {
        // Report pks are collected into a list before any deletion, because each deleteReport call
        // closes the handle the cursor depends on.
        openDatabase();
        database.delete("workpackagedata", "localpk=?", new String[] {
            String.valueOf(id)
        });
        List<Long> reportPks = new ArrayList<>();
        Cursor cursor = database.query("reporttable", new String[] {
            "pk", "fk_workpackagedatapk"
        }, "fk_workpackagedatapk=?", new String[] {
            String.valueOf(id)
        }, null, null, null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast())
        {
            do
                reportPks.add(cursor.getLong(0));
            while(cursor.moveToNext());
        }
        cursor.close();
        // Each call opens and closes the handle itself and also removes the report's values and
        // its repeat children.
        for (Long pk : reportPks)
        {
            deleteReport(pk);
        }
        closeDatabase();
    }

    /**
     * Only the recipient column of the matching localpk row changes; an unknown pk updates
     * nothing.
     */
    public final void updateRecipientList(Long workPackageDataPk, String recipientList)
    {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("reportRecipientList", recipientList);
        database.update("workpackagedata", contentValues, "localpk=?", new String[] {
            "" + workPackageDataPk
        });
        closeDatabase();
    }

    /**
     * Matches on the attachment id alone, so that id is removed from every report and element that
     * lists it.
     */
    public final void deleteAttachmentValue(String value)
    {
        openDatabase();
        if(database.delete("fileattachments_table", "value=?", new String[] {
            value
        }) > 0)
            System.out.println("REMOVED ATTACHMENT ID " + value);
        closeDatabase();
    }

    /**
     * Creates a report row with no work package data and no form. loadReportValues never picks
     * such a row in its join and reaches it only through a repeatdatasvalues_table link to its pk.
     */
    public final ReportData createReportData() {
        this.openDatabase();
        ContentValues contentValues = new ContentValues();
        ReportData reportData = new ReportData();
        contentValues.put("fk_workpackagedatapk", (Long) null);
        contentValues.put("formpk", (Long) null);
        long reportPk = this.database.insert("reporttable", "reporttable", contentValues);
        reportData.setPk(reportPk);
        this.closeDatabase();
        return reportData;
    }

    /**
     * Upserts one element's value: a lookup on report and element decides between insert and
     * update. This keeps one row per pair as long as all writes go through here.
     */
    public final void saveStringValue(long reportPk, StringValue stringValue) {
        this.openDatabase();
        Cursor cursor = this.database.rawQuery("SELECT * FROM stringvalues_table where fk_reportdatapk=? AND formelementid=?", new String[]{String.valueOf(reportPk), stringValue.getFormElementId(),});
        cursor.moveToFirst();
        boolean exists = !cursor.isAfterLast();
        cursor.close();
        ContentValues contentValues = new ContentValues();
        contentValues.put("fk_reportdatapk", reportPk);
        contentValues.put("formelementid", stringValue.getFormElementId());
        contentValues.put("value", stringValue.getValue());
        // getOrigionalType must not be null, since toString is called on it directly; the text is
        // read back with ValueType.valueOf.
        contentValues.put("origionalType", stringValue.getOrigionalType().toString());
        if (!exists) {
            System.out.println("INSERT");
            this.database.insert("stringvalues_table", null, contentValues);
        } else {
            System.out.println("UPDATE");
            this.database.update("stringvalues_table", contentValues, "fk_reportdatapk=? AND formelementid=?", new String[]{String.valueOf(reportPk), stringValue.getFormElementId(),});
        }
        this.closeDatabase();
    }

    /**
     * Removes only the package's JSON row from the chosen table; its workpackagedata and reports
     * are left for deleteWorkPackageData.
     */
    public final void deleteWorkPackage(WorkPackage workPackage, boolean pending) {
        this.openDatabase();
        this.database = this.helper.getWritableDatabase();
        if (pending) {
            this.database.delete("workpackagepending", "pk=?", new String[]{String.valueOf(workPackage.getPk()),});
        } else {
            this.database.delete("workpackage", "pk=?", new String[]{String.valueOf(workPackage.getPk()),});
        }
        System.out.println("DELETED WORK PACKAGE");
        System.out.println(workPackage.getPk());
        this.closeDatabase();
    }

    /**
     * Deletes a report with its string, multi and attachment rows, then recurses into every child
     * its repeat groups link to. For report 5 listing children 8 and 9, both pks are collected,
     * link rows naming 5 as a child are removed, and deleteReport(8) and deleteReport(9) run in
     * turn, each descending further.
     */
    public final void deleteReport(Long reportPk) {
        this.openDatabase();
        database.delete("reporttable", "pk=?", new String[]{"" + reportPk});
        database.delete("multivalues_table", "fk_reportdatapk=?", new String[]{"" + reportPk});
        database.delete("stringvalues_table", "fk_reportdatapk=?", new String[]{"" + reportPk});
        this.deleteAttachments(reportPk);
        // deleteAttachments closed the handle, so it is reopened before the repeat links are
        // queried.
        this.openDatabase();
        Cursor cursor = database.query("repeatdatasvalues_table", new String[]{"pk", "fk_reportdatapk", "value"}, "fk_reportdatapk=?", new String[]{"" + reportPk}, null, null, null);
        cursor.moveToFirst();
        List<Long> childPks = new ArrayList<>();
        // Child pks are read into a list first because each recursive call closes the handle.
        if (!cursor.isAfterLast())
        {
            do
                childPks.add(cursor.getLong(2));
            while (cursor.moveToNext());
        }
        this.database.delete("repeatdatasvalues_table", "value=?", new String[]{"" + reportPk});
        cursor.close();
        for (Long childPk : childPks) {
            this.openDatabase();
            this.deleteReport(childPk);
            this.deleteAttachments(childPk);
        }
        this.closeDatabase();
    }

}
