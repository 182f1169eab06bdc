/*
 * Creates and versions the client's local SQLite schema. Work packages sit as JSON text in a live
 * and a pending table, and each workpackagedata row owns reporttable rows. Field values live in
 * four value tables keyed by fk_reportdatapk. SQLiteOpenHelper calls onCreate for a new file and
 * onUpgrade when the file's stored version is below the one given here.
 */
package com.lanlazo.forms.androidClient.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ClientDatabaseHelper extends SQLiteOpenHelper {
    public ClientDatabaseHelper(Context applicationContext) {
        // SQLiteOpenHelper compares 183 with the file's stored version, so any file at 182 or
        // lower reaches onUpgrade with oldVersion below 183.
        super(applicationContext, "androidClient_db.sqlite", null, 183);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("create table workpackage (pk integer primary key not null, WORK_PACKAGE text);");
        database.execSQL("create table workpackagepending (pk integer primary key not null, WORK_PACKAGE text);");
        // reportRecipientList is part of the fresh schema, so new files never need the ALTER in
        // onUpgrade.
        database.execSQL("create table workpackagedata (localpk integer primary key autoincrement not null, workpackagepk integer,reportRecipientList text);");
        database.execSQL("create table workpackagedatasubmitted (localworkpackagedatapk integer primary key  not null, submittedpk integer not null);");
        database.execSQL("create table reporttable (pk integer primary key, fk_workpackagedatapk integer,formpk integer);");
        database.execSQL("create table stringvalues_table (pk integer primary key autoincrement not null, fk_reportdatapk integer, formelementid text,value text,origionalType text);");
        database.execSQL("create table fileattachments_table (pk integer primary key autoincrement not null, fk_reportdatapk integer, formelementid text,value text);");
        database.execSQL("create table multivalues_table (pk integer primary key autoincrement not null, fk_reportdatapk integer, formelementid text,value text);");
        database.execSQL("create table repeatdatasvalues_table (pk integer primary key autoincrement not null, fk_reportdatapk integer, formelementid text,value integer);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 183) {
            // This is the only upgrade step, and existing workpackagedata rows get a null
            // recipient list.
            database.execSQL("ALTER TABLE workpackagedata\tADD reportRecipientList text");
        }
    }
}
