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
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * SQLite access for work packages and report values; almost every public method opens the database
 * itself and closes it before returning.
 */
public final class WorkPackageStore {
    private ClientDatabaseHelper helper;
    private SQLiteDatabase database;

    public WorkPackageStore(Context applicationContext) {
        helper = new ClientDatabaseHelper(applicationContext);
    }

    /**
     * Reopens after closeDatabase, since each method closes the shared handle when done.
     */
    private void openDatabase() {
        if (database == null || !database.isOpen()) {
            database = this.helper.getWritableDatabase();
        }
    }

    /**
     * Opens and closes the database itself, so callers in the middle of their own work must reopen
     * afterwards.
     */
    private void deleteAttachments(Long l) {
        this.openDatabase();
        if (database.delete("fileattachments_table", "fk_reportdatapk=?", new String[]{"" + l}) > 0) {
            System.out.println("REMOVED ATTACHMENT ID " + l);
        }
        closeDatabase();
    }

    private void closeDatabase() {
        if (this.database != null && this.database.isOpen()) {
            this.database.close();
        }
    }

    /**
     * Inserts one workpackagedata row, then one reporttable row per form, linked by the new
     * localpk; the returned object carries those generated pks.
     */
    public final WorkPackageData createWorkPackageData(WorkPackage workPackage) {
        this.openDatabase();
        WorkPackageData workPackageData = new WorkPackageData();
        workPackageData.setWorkPackagePk(workPackage.getPk());
        ContentValues contentValues = new ContentValues();
        contentValues.put("workpackagepk", workPackageData.getWorkPackagePk());
        long l = this.database.insert("workpackagedata", null, contentValues);
        workPackageData.setPk(l);
        // One ContentValues is reused, safe only because every loop pass overwrites both keys.
        ContentValues contentValues2 = new ContentValues();
        Iterator<Form> iterator = workPackage.getForms().iterator();
        while (iterator.hasNext()) {
            Form form = iterator.next();
            ReportData reportData = new ReportData();
            contentValues2.put("fk_workpackagedatapk", l);
            contentValues2.put("formpk", form.getPk());
            long l2 = this.database.insert("reporttable", null, contentValues2);
            reportData.setFormPk(form.getPk());
            reportData.setPk(l2);
            workPackageData.getReportsData().add(reportData);
            System.out.println("ADDED WORKPACKAGE DATA");
            System.out.println(l2 + " " + workPackage.getPk());
        }
        closeDatabase();
        return workPackageData;
    }

    /**
     * Rebuilds all WorkPackageData from every value table, grouping values by fk_reportdatapk, the
     * reporttable pk they belong to.
     */
    public final ArrayList loadReportValues() {
        this.openDatabase();
        HashMap hashMap = new HashMap();
        Cursor cursor = database.query("stringvalues_table", new String[]{"fk_reportdatapk", "formelementid", "value", "origionalType",}, null, null, null, null, null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            do {
                Long l = cursor.getLong(0);
                String s = cursor.getString(1);
                String s2 = cursor.getString(2);
                // valueOf throws if the stored name is not a ValueType constant, so the column
                // must hold enum names as written by saveStringValue.
                ValueType valueType = ValueType.valueOf(cursor.getString(3));
                if (hashMap.get(l) == null) {
                    hashMap.put(l, new ArrayList());
                }
                StringValue stringValue = new StringValue();
                stringValue.setFormElementId(s);
                stringValue.setValue(s2);
                stringValue.setOrigionalType(valueType);
                ((List) hashMap.get(l)).add(stringValue);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Rows sharing a report pk and element id are merged into one MultiStringValue, e.g. three
        // rows for element "a" give one value holding three strings.
        Cursor cursor4 = this.database.query("multivalues_table", new String[]{"fk_reportdatapk", "formelementid", "value",}, null, null, null, null, null);
        HashMap hashMap3 = new HashMap();
        cursor4.moveToFirst();
        if (!cursor4.isAfterLast()) {
            Long l3;
            String s;
            String s3;
            do {
                l3 = cursor4.getLong(0);
                s3 = cursor4.getString(1);
                String s4 = cursor4.getString(2);
                StringValue stringValue = new StringValue();
                stringValue.setFormElementId(s3);
                stringValue.setValue(s4);
                s = s3;
                StringValue stringValue3 = stringValue;
                if (hashMap3.get(l3) == null) {
                    hashMap3.put(l3, new HashMap());
                }
                if (((HashMap) hashMap3.get(l3)).get(s) == null) {
                    MultiStringValue multiStringValue = new MultiStringValue();
                    multiStringValue.setFormElementId(s3);
                    ((HashMap) hashMap3.get(l3)).put(s, multiStringValue);
                }
                ((MultiStringValue) ((HashMap) hashMap3.get(l3)).get(s)).getValues().add(stringValue3);
                System.out.println("found " + stringValue3.getValue());
            } while (cursor4.moveToNext());
        }
        cursor4.close();
        Iterator iterator2 = hashMap3.keySet().iterator();
        while (iterator2.hasNext()) {
            Long l2 = (Long) iterator2.next();
            Collection collection = ((HashMap) hashMap3.get(l2)).values();
            if (hashMap.get(l2) == null) {
                hashMap.put(l2, new ArrayList());
            }
            ((List) hashMap.get(l2)).addAll(collection);
        }

        // Attachments group the same way: one FileAttachments per report and element, holding
        // every stored id.
        Cursor cursor3 = this.database.query("fileattachments_table", new String[]{"fk_reportdatapk", "formelementid", "value",}, null, null, null, null, null);
        HashMap hashMap2 = new HashMap();
        cursor3.moveToFirst();
        if (!cursor3.isAfterLast()) {
            do {
                Long l = cursor3.getLong(0);
                String s = cursor3.getString(1);
                String s5 = cursor3.getString(2);
                String s3 = s;
                String s6 = s5;
                if (hashMap2.get(l) == null) {
                    hashMap2.put(l, new HashMap());
                }
                if (((HashMap) hashMap2.get(l)).get(s3) == null) {
                    FileAttachments fileAttachments = new FileAttachments(s);
                    ((HashMap) hashMap2.get(l)).put(s3, fileAttachments);
                }
                ((FileAttachments) ((HashMap) hashMap2.get(l)).get(s3)).addAttachmentId(s6);
                System.out.println("found file attachment" + s6);
            } while (cursor3.moveToNext());
        }
        cursor3.close();
        Iterator iterator3 = hashMap2.keySet().iterator();
        while (iterator3.hasNext()) {
            Long l2 = (Long) iterator3.next();
            Collection collection = ((HashMap) hashMap2.get(l2)).values();
            if (hashMap.get(l2) == null) {
                hashMap.put(l2, new ArrayList());
            }
            ((List) hashMap.get(l2)).addAll(collection);
        }

        // Repeat rows store a child report pk in value; each child becomes a ReportData inside a
        // ReportDatas for that element.
        SQLiteDatabase db = this.database;
        String string = "repeatdatasvalues_table";
        String[] columns = new String[]{"fk_reportdatapk", "formelementid", "value"};
        Cursor cursor2 = db.query(string, columns, null, null, null, null, null);
        HashMap hashros = new HashMap();
        cursor2.moveToFirst();
        if (!cursor2.isAfterLast()) {
            String s7;
            do {
                Long l = (Long) cursor2.getLong(0);
                String s8 = cursor2.getString(1);
                Long l5 = cursor2.getLong(2);
                String s9 = s8;
                Long l6 = l5;
                if (hashros.get(l) == null) {
                    hashros.put(l, new HashMap());
                }
                if (((HashMap) hashros.get(l)).get(s9) == null) {
                    s7 = s8;
                    ReportDatas reportDatas = new ReportDatas((String) s7);
                    ((HashMap) hashros.get(l)).put(s9, (ReportDatas) reportDatas);
                }
                ReportData reportData = new ReportData();
                reportData.setPk(l6);
                Long l2 = l;
                ReportDatas entry = (ReportDatas) ((HashMap) hashros.get(l2)).get(s9);
                entry.addReportData(reportData);
                System.out.println("found report data" + l6);
            } while (cursor2.moveToNext());
        }
        cursor2.close();
        // Children get their values from the map before the ReportDatas are added to the parent,
        // but only values from the three flat tables; children nested two levels do not receive
        // their own repeat groups.
        for (Long l4 : (Set<Long>) hashros.keySet()) {
            HashMap hashMap6 = (HashMap) hashros.get(l4);
            for (ReportDatas reportDatas : (Collection<ReportDatas>) hashMap6.values()) {
                Iterator iterator4 = reportDatas.getValues().iterator();
                while (iterator4.hasNext()) {
                    ReportData reportData = (ReportData) iterator4.next();
                    if (hashMap.get(reportData.getPk()) == null) continue;
                    Iterator iterator5 = ((List) hashMap.get(reportData.getPk())).iterator();
                    while (iterator5.hasNext()) {
                        FormElementIdable formElementIdable = (FormElementIdable) iterator5.next();
                        reportData.addData(formElementIdable);
                    }
                }
            }
            if (hashMap.get(l4) == null) {
                hashMap.put(l4, new ArrayList());
            }
            ((List) hashMap.get(l4)).addAll(hashMap6.values());
            System.out.println("added" + hashMap6.values() + " to " + l4);
        }

        closeDatabase();


        for (Long l : (Set<Long>) hashMap.keySet()) {
            System.out.println(l);
        }

        // The join yields one row per report, so reports with no workpackagedata row, as made by
        // createReportData, are never returned.
        this.openDatabase();
        HashMap hashMap7 = new HashMap();
        Cursor cursor6 = this.database.rawQuery("SELECT * FROM workpackagedata INNER JOIN reporttable ON workpackagedata.localpk = reporttable.fk_workpackagedatapk", null);

        cursor6.moveToFirst();
        if (!cursor6.isAfterLast()) {
            do {
                // Column indexes follow SELECT *: localpk, workpackagepk, reportRecipientList,
                // then reporttable pk, fk, formpk; adding a column to workpackagedata shifts them.
                Long l = cursor6.getLong(0);
                Long l8 = cursor6.getLong(1);
                String recipientList = cursor6.getString(2);
                Long l9 = cursor6.getLong(3);
                Long l10 = cursor6.getLong(5);
                ReportData reportData = new ReportData();
                reportData.setPk(l9);
                reportData.setFormPk(l10);
                if (hashMap.get(l9) != null) {
                    Iterator iterator6 = ((List) hashMap.get(l9)).iterator();
                    while (iterator6.hasNext()) {
                        FormElementIdable formElementIdable = (FormElementIdable) iterator6.next();
                        reportData.addData(formElementIdable);
                    }
                }
                // Several joined rows share one package data; only the first row sets its fields,
                // the rest add reports.
                WorkPackageData workPackageData = (WorkPackageData) hashMap7.get(l);
                if (workPackageData == null) {
                    workPackageData = new WorkPackageData();
                    workPackageData.setWorkPackagePk(l8);
                    workPackageData.setPk(l);
                    workPackageData.setReportRecipientList(recipientList);
                    hashMap7.put(l, workPackageData);
                }
                workPackageData.getReportsData().add(reportData);
            } while (cursor6.moveToNext());
        }
        cursor6.close();
        this.closeDatabase();
        return new ArrayList(hashMap7.values());
    }

    /**
     * Reads either the pending or the normal table; an empty table gives an empty list.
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
                    continue;
                }
                for (Form form : workPackage.getForms()) {
                    // Element numbers are not stored in the JSON, so they are rebuilt on every
                    // load.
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

    public final void deleteStringValue(long l, StringValue stringValue) {
        this.openDatabase();
        database.delete("stringvalues_table", "fk_reportdatapk=? AND formelementid=?", new String[]{new StringBuilder(String.valueOf(l)).toString(), stringValue.getFormElementId(),});
        this.closeDatabase();
    }

    public final void deleteMultiValues(long l, String string) {
        this.openDatabase();
        database.delete("multivalues_table", "fk_reportdatapk=? AND formelementid=?", new String[]{new StringBuilder(String.valueOf(l)).toString(), string,});
        this.closeDatabase();
    }

    /**
     * Replaces all attachments of one element: deletes existing rows, then inserts one row per id;
     * an empty set leaves none.
     */
    public final void saveFileAttachments(long l, String string, FileAttachments fileAttachments) {
        this.openDatabase();
        int n = this.database.delete("fileattachments_table", "fk_reportdatapk=? AND formelementid=?", new String[]{new StringBuilder(String.valueOf(l)).toString(), string,});
        System.out.println("DELETED " + n + " FileAttachemnts");
        ContentValues contentValues = new ContentValues();
        for (String string2 : fileAttachments.getAttachmentIds()) {
            contentValues.put("fk_reportdatapk", l);
            contentValues.put("formelementid", string);
            contentValues.put("value", string2);
            long l2 = this.database.insert("fileattachments_table", null, contentValues);
            System.out.println("INSERTED " + l2 + " FileAttachemnts");
        }
        this.closeDatabase();
    }

    /**
     * Same replace pattern as attachments, one row per string value.
     */
    public final void saveMultiValues(long l, String string, MultiStringValue multiStringValue) {
        this.openDatabase();
        database.delete("multivalues_table", "fk_reportdatapk=? AND formelementid=?", new String[]{new StringBuilder(String.valueOf(l)).toString(), string,});
        ContentValues contentValues = new ContentValues();
        for (StringValue stringValue : multiStringValue.getValues()) {
            contentValues.put("fk_reportdatapk", l);
            contentValues.put("formelementid", string);
            contentValues.put("value", stringValue.getValue());
            this.database.insert("multivalues_table", null, contentValues);
        }
        this.closeDatabase();
    }

    /**
     * Stores only each child's pk; the child's own values live under that pk in the other tables.
     */
    public final void saveRepeatDatas(long l, String string, ReportDatas rds) {
        this.openDatabase();

        database.delete("repeatdatasvalues_table", "fk_reportdatapk=? AND formelementid=?", new String[]{new StringBuilder(String.valueOf(l)).toString(), string,});
        ContentValues contentValues = new ContentValues();
        for (ReportData rd : rds.getValues()) {
            contentValues.put("fk_reportdatapk", l);
            contentValues.put("formelementid", string);
            contentValues.put("value", rd.getPk());
            this.database.insert("repeatdatasvalues_table", null, contentValues);
        }
        this.closeDatabase();
    }

    /**
     * Stores the package as JSON keyed by its pk; if serialising fails the empty string is stored.
     */
    public final void saveWorkPackage(WorkPackage workPackage, boolean bl)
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
        contentValues.put("pk", workPackage.getPk());
        contentValues.put("WORK_PACKAGE", json);
        if (!bl)
            database.insert("workpackage", null, contentValues);
        else
            database.insert("workpackagepending", null, contentValues);
        // Package data is created only for non-pending, dated packages; createWorkPackageData
        // closes the database, which closeDatabase below tolerates.
        if (!bl && !WorkPackageManager.isUndated(workPackage))//check if a work package is undated if yes, then do not add work package data to it
            createWorkPackageData(workPackage);
        if (bl)
            System.out.println("ADDED PENDING WORKPACKAGE");
        else
            System.out.println("ADDED WORKPACKAGE");
        System.out.println(workPackage.getPk());
        closeDatabase();
        return;
    }

    /**
     * Delete work package data, also deletes any reports that are associated with it
     * @param id local pk of the work package data
     */
    public final void deleteWorkPackageData(Long id)
    {
        openDatabase();
        // The package data row is removed first; its reports are found afterwards by their foreign
        // key, which the delete does not touch.
        database.delete("workpackagedata", (new StringBuilder("localpk")).append("=?").toString(), new String[] {
            (new StringBuilder()).append(id).toString()
        });
        List reportPks = new ArrayList();
        Cursor cursor = database.query("reporttable", new String[] {
            "pk", "fk_workpackagedatapk"
        }, "fk_workpackagedatapk=?", new String[] {
            (new StringBuilder()).append(id).toString()
        }, null, null, null);
        cursor.moveToFirst();
        if(!cursor.isAfterLast())
        {
            do
                reportPks.add(Long.valueOf(cursor.getLong(0)));
            while(cursor.moveToNext());
        }
        cursor.close();
        Iterator iterator = reportPks.iterator();
        do
        {
            if(!iterator.hasNext())
                break;
            Long pk = (Long)iterator.next();
            // deleteReport closes the database, so this loop relies on it reopening each time.
            deleteReport(pk);
        } while(true);
        closeDatabase();
    }

    public final void updateRecipientList(Long workPackageDataPk, String recipientList)
    {
        openDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("reportRecipientList", recipientList);
        // Updates nothing if no row has that localpk.
        database.update("workpackagedata", contentValues, "localpk=?", new String[] {
            "" + workPackageDataPk
        });
        closeDatabase();
    }

    public final void deleteAttachmentValue(String value)
    {
        openDatabase();
        if(database.delete("fileattachments_table", "value=?", new String[] {
            value
        }) > 0)
            System.out.println((new StringBuilder("REMOVED ATTACHMENT ID ")).append(value).toString());
        closeDatabase();
    }

    public final ReportData createReportData() {
        this.openDatabase();
        ContentValues contentValues = new ContentValues();
        ReportData reportData = new ReportData();
        // Null parents make a standalone report, used for repeat-group children that belong to no
        // package data.
        contentValues.put("fk_workpackagedatapk", (Long) null);
        contentValues.put("formpk", (Long) null);
        long l = this.database.insert("reporttable", "reporttable", contentValues);
        reportData.setPk(l);
        this.closeDatabase();
        return reportData;
    }

    /**
     * Upserts by report pk and element id: a lookup decides between insert and update, keeping at
     * most one row per pair.
     */
    public final void saveStringValue(long l, StringValue stringValue) {
        this.openDatabase();
        Cursor cursor = this.database.rawQuery("SELECT * FROM stringvalues_table where fk_reportdatapk=? AND formelementid=?", new String[]{new StringBuilder(String.valueOf(l)).toString(), stringValue.getFormElementId(),});
        cursor.moveToFirst();
        boolean bl = !cursor.isAfterLast();
        cursor.close();
        ContentValues contentValues = new ContentValues();
        contentValues.put("fk_reportdatapk", l);
        contentValues.put("formelementid", stringValue.getFormElementId());
        contentValues.put("value", stringValue.getValue());
        // getOrigionalType must be non-null, or toString throws before anything is written.
        contentValues.put("origionalType", stringValue.getOrigionalType().toString());
        if (!bl) {
            System.out.println("INSERT");
            this.database.insert("stringvalues_table", null, contentValues);
        } else {
            System.out.println("UPDATE");
            this.database.update("stringvalues_table", contentValues, "fk_reportdatapk=? AND formelementid=?", new String[]{new StringBuilder(String.valueOf(l)).toString(), stringValue.getFormElementId(),});
        }
        this.closeDatabase();
    }

    public final void deleteWorkPackage(WorkPackage workPackage, boolean bl) {
        this.openDatabase();
        this.database = this.helper.getWritableDatabase();
        if (bl) {
            this.database.delete("workpackagepending", "pk=?", new String[]{new StringBuilder().append(workPackage.getPk()).toString(),});
        } else {
            this.database.delete("workpackage", "pk=?", new String[]{new StringBuilder().append(workPackage.getPk()).toString(),});
        }
        System.out.println("DELETED WORK PACKAGE");
        System.out.println(workPackage.getPk());
        this.closeDatabase();
    }

    /**
     * Deletes the report, its values and attachments, then recursively every child report listed
     * in its repeat rows.
     */
    public final void deleteReport(Long reportPk) {
        this.openDatabase();
        database.delete("reporttable", "pk=?", new String[]{"" + reportPk});
        database.delete("multivalues_table", "fk_reportdatapk=?", new String[]{"" + reportPk});
        database.delete("stringvalues_table", "fk_reportdatapk=?", new String[]{"" + reportPk});
        this.deleteAttachments(reportPk);
        // deleteAttachments closed the database, so it must be reopened before the query.
        this.openDatabase();
        Cursor cursor = database.query("repeatdatasvalues_table", new String[]{"pk", "fk_reportdatapk", "value"}, "fk_reportdatapk=?", new String[]{"" + reportPk}, null, null, null);
        cursor.moveToFirst();
        List<Long> childPks = new ArrayList<>();
        if (!cursor.isAfterLast())
        {
            do
                childPks.add(cursor.getLong(2));
            while (cursor.moveToNext());
        }
        // Also removes rows in other reports that point to this one as a child, so no parent keeps
        // a dangling child pk.
        this.database.delete("repeatdatasvalues_table", "value=?", new String[]{"" + reportPk});
        cursor.close();
        Iterator iterator = childPks.iterator();
        while (iterator.hasNext()) {
            Long l2 = (Long) iterator.next();
            // Each recursive call closes the database, so it is reopened for every child.
            this.openDatabase();
            this.deleteReport(l2);
            this.deleteAttachments(l2);
        }
        this.closeDatabase();
    }

}
