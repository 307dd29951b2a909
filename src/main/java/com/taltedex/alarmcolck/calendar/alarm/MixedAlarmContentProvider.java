/*
 * Serves AlarmStore's data from the alarm table of Alarm.db. It ignores the URI and passes
 * selection, arguments and values straight to SQLite. The database is opened writable once, and
 * onCreate returns false if that fails. When an operation throws SQLiteException, it logs the
 * error, runs the table creation and returns the default result instead of retrying.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

public class MixedAlarmContentProvider extends ContentProvider {

    String tableName = "alarm";


    SQLiteDatabase database;

    @Override
    public boolean onCreate() {

        try {

            AlarmDatabaseHelper dbHelper = new AlarmDatabaseHelper(getContext());
            // Every operation uses this field. If opening the database fails it stays null.
            database = dbHelper.getWritableDatabase();

            if (database != null) {
                return true;
            }

        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        Cursor cursor = null;
        try {
            cursor = database.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException e) {
            e.printStackTrace();
            // A failed query creates the alarm table and then returns null, so callers must handle
            // a null cursor.
            new AlarmDatabaseHelper(getContext()).onCreate(database);
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are provided.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {

        long id = 0;
        try {
            id = database.insert(tableName, null, contentValues);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new AlarmDatabaseHelper(getContext()).onCreate(database);
        }
        // Returns the row id as a bare URI string. It is "0" after an exception and "-1" when
        // SQLite reports the error through the return value.
        return Uri.parse("" + id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int data = 0;
        try {
            data = database.delete(tableName, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new AlarmDatabaseHelper(getContext()).onCreate(database);
        }
        // Returns the number of rows deleted, or 0 when the delete threw.
        return data;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {

        int data = 0;
        try {
            data = database.update(tableName, contentValues, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();
            new AlarmDatabaseHelper(getContext()).onCreate(database);
        }
        // Returns the number of rows updated, or 0 when the update threw.
        return data;
    }
}
