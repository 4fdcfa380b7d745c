package com.lorverex.patient.activity.login.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The names that have logged in on this device, for the login screen's drop-down.
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String TABLE = "users";

	public DBHelper(Context context) {
		// Schema version 1. onUpgrade does nothing, so raising this number alone leaves the table
		// as it is.
		super(context, "login.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The UNIQUE name is what lets CONFLICT_REPLACE in insertOrUpdate remove the old row for
		// that name.
		db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " name TEXT UNIQUE, password TEXT, isSaved INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * All names, oldest login first, so the last one is the most recent.
	 */
	public String[] queryAllUserName() {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "name" },
				null, null, null, null, "_id");
		// The array is sized by the row count, so an empty table gives an empty array, never null.
		String[] names = new String[cursor.getCount()];
		for (int i = 0; cursor.moveToNext(); i++) {
			names[i] = cursor.getString(0);
		}
		cursor.close();
		return names;
	}

	/**
	 * The password saved with the name, or null when the name is unknown.
	 */
	public String queryPasswordByName(String name) {
		Cursor cursor = getReadableDatabase().query(TABLE, new String[] { "password" },
				"name = ?", new String[] { name }, null, null, null);
		// No matching row gives null.
		String password = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return password;
	}

	/**
	 * Saves the name as the latest login: an existing row is replaced by a new, last one.
	 */
	public void insertOrUpdate(String name, String password, int isSaved) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("password", password);
		values.put("isSaved", isSaved);
		// REPLACE deletes the old row and inserts a new one with a new, larger _id. That is why
		// the name then sorts last.
		getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public void delete(String name) {
		// An unknown name deletes nothing.
		getWritableDatabase().delete(TABLE, "name = ?", new String[] { name });
	}

	/**
	 * Closes the database; the next call opens it again.
	 */
	public void cleanup() {
		close();
	}
}
