/*
 * Opens the SQLite file Alarm.db at schema version 1 and creates its single alarm table.
 * AlarmStore uses its created, modified and content columns for the trigger time, the handler
 * class name and the extra string.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AlarmDatabaseHelper extends SQLiteOpenHelper {


    public AlarmDatabaseHelper(Context context) {
        super(context,"Alarm.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarm (_id TEXT PRIMARY KEY,created TEXT,modified TEXT,content TEXT )");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
