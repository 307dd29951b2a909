/*
 * Exposes the schedule SQLite database as a content provider, and each request's table is the last
 * path segment of its URI. onCreate opens one writable database through ScheduleDbHelper and keeps
 * it in a field that every query, insert, update, delete and batch call reuses. When a
 * single-table operation throws SQLiteException, the helper's onCreate is run on that same open
 * database and the call returns its default result: a null cursor, id 0 or count 0. applyBatch
 * wraps the framework's per-operation dispatch in one database transaction.
 */
package com.taltedex.alarmcolck.calendar.scheduledata.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.taltedex.alarmcolck.calendar.scheduledata.database.ScheduleDbHelper;

import java.util.ArrayList;

public class DatabaseProvider extends ContentProvider {

    /**
     * Opened once in onCreate and shared by all operations; it stays null when opening threw
     * SQLiteException.
     */
    SQLiteDatabase database;

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public boolean onCreate() {

        try {
            // getWritableDatabase may throw SQLiteException; on that path onCreate returns false
            // and the field is left unset.
            database = new ScheduleDbHelper(getContext()).getWritableDatabase();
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

        // The table name comes straight from the URI with no lookup, so any table the database
        // holds can be addressed.
        String table = uri.getLastPathSegment();

        try {
            cursor = database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException e) {
            e.printStackTrace();

            // The helper's onCreate is applied to the already open database, but the query itself
            // is not retried, so the caller still receives null.
            ScheduleDbHelper scheduleDbHelper = new ScheduleDbHelper(getContext());
            scheduleDbHelper.onCreate(database);

        }

        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        String table = uri.getLastPathSegment();

        long id = 0;

        try {
            id = database.insert(table, null, values);
        } catch (SQLiteException e) {
            e.printStackTrace();

            ScheduleDbHelper scheduleDbHelper = new ScheduleDbHelper(getContext());
            scheduleDbHelper.onCreate(database);

        }

        // The returned Uri carries only the row id as text, e.g. "42"; it reads "0" when insert
        // threw and "-1" when SQLiteDatabase.insert reports failure.
        return Uri.parse("" + id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        String table = uri.getLastPathSegment();

        int count = 0;

        try {
            count = database.update(table, values, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();

            ScheduleDbHelper scheduleDbHelper = new ScheduleDbHelper(getContext());
            scheduleDbHelper.onCreate(database);

        }

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        String table = uri.getLastPathSegment();

        int count = 0;

        try {
            count = database.delete(table, selection, selectionArgs);
        } catch (SQLiteException e) {
            e.printStackTrace();

            ScheduleDbHelper scheduleDbHelper = new ScheduleDbHelper(getContext());
            scheduleDbHelper.onCreate(database);
        }

        return count;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {

        ContentProviderResult[] result = null;

        // super.applyBatch calls this provider's insert, update or delete for each operation, so
        // they all run inside this transaction; if super.applyBatch throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the whole batch back.
        database.beginTransaction();
        try {
            result = super.applyBatch(operations);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        return result;
    }

}
