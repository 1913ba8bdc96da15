/*
 * Creates the single message table on first open; when the version rises, it drops and recreates
 * that table, so an upgrade discards every stored message rather than migrating it.
 */
package com.CyteTra;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database holding the push-message table used by FcmMessageDataSource; an upgrade
 * drops the table and creates it again.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "fcmmessages.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
     * wipes all rows.
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * AUTOINCREMENT keeps ids from being reused after deletes, while date_time is text, so
     * ordering by it follows string order.
     */
    private static final String DATABASE_CREATE = "create table tbl_gcm_message ("
            + "id integer primary key autoincrement, "
            + "date_time text, "
            + "message text, "
            + "title text);";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS tbl_gcm_message");
        onCreate(db);
    }
}
