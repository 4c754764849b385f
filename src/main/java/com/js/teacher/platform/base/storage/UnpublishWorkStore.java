/*
 * Runs inserts, updates, deletes, raw SQL and raw queries against the teacherCacheData.db SQLite
 * file through static methods; the fixed-table calls target unpublishWork. Each call takes the
 * shared lock and opens the database through TeacherCacheDbHelper. Every call except query runs
 * its statement and then closes both the database and the helper. query leaves them open so that
 * the returned cursor can still be read.
 */
package com.js.teacher.platform.base.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.js.teacher.platform.base.answer.TeacherCacheDbHelper;

public class UnpublishWorkStore {

    private static SQLiteDatabase db;

    private static TeacherCacheDbHelper dbHelper;

    /**
     * One monitor guards every operation, so one call's close() cannot run while another call is
     * using the shared static db.
     */
    private static final byte[] lock = new byte[]{};

    public static void close() {
        if (db != null) {
            db.close();
        }
        if (dbHelper != null) {
            dbHelper.close();
        }
        db = null;
        dbHelper = null;
    }

    private static void openDatabase(Context context) {
        if (dbHelper == null) {
            dbHelper = new TeacherCacheDbHelper(context, "teacherCacheData.db", null, 5);
        }

        // Reopens when the handle is missing or has been closed. If a writable database cannot be
        // had, the SQLiteException is caught and a readable handle is used instead.
        if (db == null || !db.isOpen()) {
            try {
                db = dbHelper.getWritableDatabase();
            } catch (SQLiteException ex) {
                // 无法写入时退回只读
                db = dbHelper.getReadableDatabase();
            }
        }
    }

    public static void insert(Context context, ContentValues values) {
        synchronized (lock) {
            openDatabase(context);
            db.insert("unpublishWork", null, values);
            // Releases both handles after each write. The next call rebuilds them through
            // openDatabase.
            close();
        }
    }

    public static void update(Context context, ContentValues values, String whereClause, String[] whereArgs) {
        synchronized (lock) {
            openDatabase(context);
            db.update("unpublishWork", values, whereClause, whereArgs);
            close();
        }
    }

    public static void execSql(Context context, String sql, Object[] params) {
        synchronized (lock) {
            openDatabase(context);
            db.execSQL(sql, params);
            close();
        }
    }

    public static void delete(Context context, String whereClause, String[] whereArgs) {
        synchronized (lock) {
            openDatabase(context);
            db.delete("unpublishWork", whereClause, whereArgs);
            close();
        }
    }

    public static Cursor query(Context context, String sql, String[] selectionArgs) {
        synchronized (lock) {
            openDatabase(context);
            Cursor cursor = db.rawQuery(sql, selectionArgs);
            // The rows are read now, while the lock keeps a writer from closing the database.
            cursor.getCount();
            return cursor;
        }
    }
}
