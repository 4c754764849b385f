/*
 * Keeps one shared helper and database in static fields and wraps each session in a single
 * transaction. open creates the helper if needed, opens the database and begins the transaction,
 * and close commits it and releases both handles. query, update and delete use database directly,
 * so they work only between open and close.
 */
package com.js.teacher.platform.base.answer.submit;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

import com.js.teacher.platform.base.answer.TeacherCacheDbHelper;

public class CacheDbManager {

	private static TeacherCacheDbHelper dbHelper = null;
	private static SQLiteDatabase database = null;

	/**
	 * Zero-length array used only as the monitor shared by query, update and delete.
	 */
	private static final byte[] lock = new byte[0];

	public static Cursor query(String sql, String[] selectionArgs) {
		Cursor cursor = null;
		synchronized (lock) {
			cursor = database.rawQuery(sql, selectionArgs);
		}
		return cursor;
	}

	public static SQLiteStatement compileStatement(String sql) {
		return database.compileStatement(sql);
	}

	/**
	 * Commit the open transaction and close db
	 */
	public static void close() {
		database.setTransactionSuccessful();
		database.endTransaction();

		if (database != null) {
			database.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}

		database = null;
		dbHelper = null;
	}

	/**
	 * Open db and begin a transaction
	 */
	public static void open(Context context) {
		if (dbHelper == null) {
			dbHelper = new TeacherCacheDbHelper(context, "teacherCacheData.db",
					null, 5);
		}
		// Reopens a handle that was closed; if a writable one cannot be had, it falls back to a
		// read-only one.
		if (database == null || !database.isOpen()) {
			try {
				database = dbHelper.getWritableDatabase();
			} catch (SQLiteException ex) {
				database = dbHelper.getReadableDatabase();
			}
		}
		database.beginTransaction();

	}

	public static void bindString(SQLiteStatement statement, int index,
                                  String value) {
		// SQLiteStatement.bindString rejects null, so a null value is stored as an empty string.
		if (value == null) {
			value = "";
		}
		statement.bindString(index, value);
	}

	public static void update(String table, ContentValues values,
                              String whereClause, String[] whereArgs) {
		synchronized (lock) {
			database.update(table, values, whereClause, whereArgs);
		}
	}

	public static void delete(String table) {
		synchronized (lock) {
			database.delete(table, null, null);
		}
	}
}
