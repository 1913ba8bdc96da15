/*
 * Wraps the tbl_gcm_message table for storing, listing and deleting push messages through a
 * SQLiteDatabase taken from MySQLiteHelper. open() must run before any other method, because each
 * one uses the database field that open() sets.
 */
package com.CyteTra;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FcmMessageDataSource {

	// Database fields
	private SQLiteDatabase database;

	private MySQLiteHelper dbHelper;
	/**
	 * Order matches the index reads in cursorToGcmMessage: id at 0, date_time at 1, message at 2,
	 * title at 3.
	 */
	private String[] allColumns = {"id", "date_time", "message", "title" };
	private static final String tag = "FcmMessageDataSource";

	public FcmMessageDataSource(Context context) {
		dbHelper = new MySQLiteHelper(context);
	}

	public void open() throws SQLException {

		dbHelper.onOpen(database);
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
	}
	

	public void save(String dateTime, String message, String title) {
		Log.e("GCMDATA SOURCE", "in save()");
		ContentValues values = new ContentValues();
		values.put("date_time", dateTime);
		values.put("message", message);
		values.put("title", title);
		
		database.insert("tbl_gcm_message", null,
				values);
	}


	public void deleteall() {
		database.delete("tbl_gcm_message", null, null);
	}

	/**
	 * Compares through SQLite datetime(), so rows whose date_time text that function cannot parse
	 * give NULL, fail the comparison and are kept.
	 */
	public void delete(String beforeDate) {
		Log.i(tag, "delete:beforeDate:" + beforeDate);
		database.delete("tbl_gcm_message", " datetime("
				+ "date_time" + ")" + " < ?",
				new String[] { String.valueOf(beforeDate) });
	}

	public void deletemsg(int idd) {

		Log.i(tag, "delete:message:" + idd);

		database.delete("tbl_gcm_message", "id"
				+ "=" + idd, null);
	}

	/**
	 * limit is the text of the SQL LIMIT clause, so "1000" returns at most 1000 rows and null
	 * returns every row.
	 */
	public List<FcmMessage> get( String limit) {
		List<FcmMessage> listOfMessages = new ArrayList<FcmMessage>();

		Cursor cursor = database.query("tbl_gcm_message", allColumns,
				null, null, null, null, "id DESC", limit);
		// On an empty result moveToFirst leaves the cursor past the last row, so the loop body
		// never runs and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			FcmMessage gcmMessage = cursorToGcmMessage(cursor);
			listOfMessages.add(gcmMessage);
			cursor.moveToNext();
		}
		// make sure to close the cursor
		cursor.close();
		return listOfMessages;
	}

	private FcmMessage cursorToGcmMessage(Cursor cursor) {
		FcmMessage gcmMessage = new FcmMessage();
		gcmMessage.setId(cursor.getInt(0));
		gcmMessage.setDateTime(cursor.getString(1));
		gcmMessage.setMessage(cursor.getString(2));
		gcmMessage.setTitle(cursor.getString(3));
		return gcmMessage;
	}
}
