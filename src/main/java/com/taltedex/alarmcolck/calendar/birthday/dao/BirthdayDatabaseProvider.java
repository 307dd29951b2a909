/*
 * Exposes tables of the SQLite database opened by BirthdayDbHelper through a ContentProvider. Any
 * URI on this authority with path name/<table> matches code 1, and the last path segment is taken
 * as the table name, with selection, arguments and sort order passed straight to SQLiteDatabase.
 * Other URIs make delete, insert, query and update throw IllegalArgumentException. Batches of
 * operations run inside one database transaction.
 */
package com.taltedex.alarmcolck.calendar.birthday.dao;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 数据访问
 *
 */
public class BirthdayDatabaseProvider extends ContentProvider {

    // uri 匹配器
    private static UriMatcher uriMatcher = null;
    // 表查询列映射
    private static HashMap<String, String> projectionMap;

    /**
     * Opened in onCreate and shared by every operation of this provider.
     */
    SQLiteDatabase database ;

    static {
        //初始化uri匹配器
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // 初始化匹配器对应表
        uriMatcher.addURI("com.taltedex.alarmcolck.birthday.provider.database", "name/*", 1);
        // 初始化表列名的别名列表
        projectionMap = new HashMap<String, String>();
        projectionMap.put("_id", "_id");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted from the table named by the last path segment.
        switch (uriMatcher.match(uri)) {
            // 针对表的操作
            case 1:
                String tableName = uri.getLastPathSegment();
                return database.delete(tableName, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            // 针对表的操作
            case 1:
                String tableName = uri.getLastPathSegment();
                // The returned Uri holds only the new row id as text, e.g. "7", or "-1" when
                // SQLiteDatabase.insert fails.
                return Uri.parse("" + database.insert(tableName, null, values));
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        database = BirthdayDbHelper.getDatabase(getContext());
        // Returning false tells the system the provider could not start because no database was
        // obtained.
        return (database == null)?false:true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        switch (uriMatcher.match(uri)) {
            // 针对表的操作
            case 1:
                String tableName = uri.getLastPathSegment();
                // sortOrder becomes the ORDER BY clause, so a caller may append LIMIT there, as
                // getNextAlarmsAfter does.
                return database.query(tableName, projection, selection, selectionArgs, null, null,
                        sortOrder);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        switch (uriMatcher.match(uri)) {
            // 针对表的操作
            case 1:
                String tableName = uri.getLastPathSegment();
                return database.update(tableName, values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(
            ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        // 设置事务
        database.beginTransaction();
        try {
            // super.applyBatch routes each operation back through this provider's insert, update
            // or delete, all on the same database inside the open transaction.
            ContentProviderResult[] results = super.applyBatch(operations);
            // Marking success before endTransaction commits; if any operation throws, this line is
            // skipped and endTransaction rolls everything back.
            database.setTransactionSuccessful();
            return results;
        }
        //if error it will rollback
        finally {
            database.endTransaction();
        }
    }

}
