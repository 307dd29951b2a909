/*
 * Creates the local SQLite database for schedules with four tables: schedules, their exception
 * dates, completed ranges and alarm rows. SQLiteOpenHelper runs onCreate only when the database
 * file does not exist yet. The version stays at 1 and onUpgrade does nothing, so a change to these
 * statements reaches only new databases unless the version and an upgrade step change together.
 * The other three tables point at a schedule through schedule_id, and no foreign key is declared.
 */
package com.taltedex.alarmcolck.calendar.scheduledata.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ScheduleDbHelper extends SQLiteOpenHelper {

    // 数据库名称
    private static final String DATABASE_NAME = "ddnDatabase";

    // 数据库版本号
    private static final int DATABASE_VERSION = 1;

    private Context context = null;

    public ScheduleDbHelper(Context context) {
        // A null cursor factory selects the default cursors; the file is opened on the first
        // getReadableDatabase or getWritableDatabase call, not here.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Times are integer columns, and flags such as allday_event, completed and repeat_finished
        // are integers that default to 0.
        db.execSQL("create table if not exists schedule ( _id integer primary key autoincrement, owner_id integer not null, created integer not null, modified integer not null, "
                + "start_time integer not null, timezone text null, duration integer null, allday_event integer default 0, access_type integer default 0, "
                + "status_busy integer, title text, location text default null, description text null, url text default null, check_completed integer default 0, completed integer default 0, "
                + "repeat_type integer default 0, repeat_finished integer default 0, repeat_stop_time integer null, repeat_count integer null, repeat_frequency integer null, "
                + "repeat_month text null, repeat_monthday text null, repeat_day text null, repeat_weekno text null, repeat_yearday text null, "
                + "uuid text null, sync_state text null, extension text null, suuid text null, scid integer default 0, countdown integer default 0, "
                + "need_checked_repeat integer default 0 );");

        db.execSQL("create table if not exists schedule_exception ( _id integer primary key autoincrement, created integer not null, modified integer not null, "
                + "schedule_id integer not null, except_date integer not null, sync_state text null );");

        db.execSQL("create table if not exists schedule_completed ( _id integer primary key autoincrement, created integer not null, modified integer not null, "
                + "schedule_id integer not null, completed_start integer not null, completed_end integer not null, sync_state text null );");

        // next_alarm is an integer but schedule_time is text, so code that reads this table must
        // convert the two differently; ScheduleTimeInfo holds both as Date.
        db.execSQL("create table if not exists schedule_alarm ( _id integer primary key autoincrement, created integer not null, modified integer not null, "
                + "schedule_id integer not null, user_id integer not null, alarm_id integer not null, before_minutes integer not null, next_alarm integer not null, "
                + "sync_state text null, schedule_time text null );");
    }

    /**
     * Empty while the version is 1; raising DATABASE_VERSION without adding steps here leaves
     * existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
