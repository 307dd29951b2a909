/*
 * Maps BirthdayReminder objects to rows of the birthday_alarm table, reached through a content URI
 * and the ContentResolver of the context given on the first getInstance call. Writes put personId
 * into birthday_id, lunarOffset into alarm_id, sequence into before_minutes and remindDate as
 * epoch milliseconds into next_alarm, and every read copies those columns back the same way. Each
 * read builds its selection from a numeric argument, walks the cursor from the first row until
 * past the last, fills a new reminder per row and closes the cursor. getNextAlarmsAfter and
 * getPastAlarms split the table at a given time with >= and < on next_alarm.
 */
package com.taltedex.alarmcolck.calendar.birthday.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayReminder;
import com.taltedex.alarmcolck.calendar.util.DebugLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 生日闹钟表操作
 */
public class BirthdayAlarmDao {

    /**
     * Created on the first getInstance call and never replaced, so all callers share one DAO.
     */
    private static BirthdayAlarmDao instance = null;
    /**
     * Source of the ContentResolver used by every method; it is always the context from the first
     * getInstance call.
     */
    private Context context;

    private BirthdayAlarmDao(Context context) {
        this.context = context;
    }

    /**
     * The context argument only matters on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static BirthdayAlarmDao getInstance(Context context) {
        if (instance == null) {
            instance = new BirthdayAlarmDao(context);
        }
        return instance;
    }

    /**
     * The reminder's own id is not written, and getRemindDate() must be non-null because getTime()
     * is called on it.
     */
    public void insert(BirthdayReminder reminder) {
        ContentValues values = new ContentValues();
        values.put("birthday_id", reminder.getPersonId());
        values.put("alarm_id", reminder.getLunarOffset());
        values.put("before_minutes", reminder.getSequence());
        // Stored as a plain long of milliseconds, which the time-range queries below compare
        // numerically.
        values.put("next_alarm", reminder.getRemindDate().getTime());
        ContentResolver cr = context.getContentResolver();
        cr.insert(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"), values);
    }

    /**
     * Removes every alarm row of that person, not just one; the id is concatenated into the
     * selection text.
     */
    public void deleteByBirthdayId(long birthdayId) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"),
                "birthday_id = " + birthdayId, null);
    }

    /**
     * A null values argument does nothing; otherwise only the row whose _id matches is changed and
     * the updated row count is logged.
     */
    public void update(long id, ContentValues values) {
        if (values != null) {
            ContentResolver cr = context.getContentResolver();
            int result = cr.update(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"),
                    values, "_id = " + id, null);
            DebugLog.log("The before time update result: " + result + " " + id);
        }
    }

    /**
     * Returns an empty list when the cursor is null or has no rows, since moveToFirst on an empty
     * cursor leaves isAfterLast true and the loop is skipped.
     */
    public List<BirthdayReminder> queryByBirthdayId(long birthdayId) {
        List<BirthdayReminder> reminders = new ArrayList<BirthdayReminder>();
        BirthdayReminder reminder;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"), null,
                "birthday_id = " + birthdayId, null, null);
        if (cursor != null) {
            // Column indexes are looked up once before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException if a column is missing.
            int _ID = cursor
                    .getColumnIndexOrThrow("_id");
            int BIRTHDAY_ID = cursor
                    .getColumnIndexOrThrow("birthday_id");
            int ALARM_ID = cursor
                    .getColumnIndexOrThrow("alarm_id");
            int BEFORE_MINUTES = cursor
                    .getColumnIndexOrThrow("before_minutes");
            int NEXT_ALARM = cursor
                    .getColumnIndexOrThrow("next_alarm");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                reminder = new BirthdayReminder();
                reminder.setId(cursor.getLong(_ID));
                reminder.setPersonId(cursor.getLong(BIRTHDAY_ID));
                // alarm_id feeds lunarOffset and before_minutes feeds sequence, mirroring the
                // mapping used by insert.
                reminder.setLunarOffset(cursor.getLong(ALARM_ID));
                reminder.setSequence(cursor.getLong(BEFORE_MINUTES));
                reminder.setRemindDate(new Date(cursor.getLong(NEXT_ALARM)));
                reminders.add(reminder);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return reminders;
    }

    /**
     * Returns null when the cursor is null or no row matches; only the first row is read.
     */
    public BirthdayReminder getById(long id) {
        BirthdayReminder reminder = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr
                .query(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"), null,
                        "_id = " + id, null, null);
        if (cursor != null) {
            // The count check keeps getLong from being called on an empty cursor, which would
            // throw.
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                int _ID = cursor
                        .getColumnIndexOrThrow("_id");
                int BIRTHDAY_ID = cursor
                        .getColumnIndexOrThrow("birthday_id");
                int ALARM_ID = cursor
                        .getColumnIndexOrThrow("alarm_id");
                int BEFORE_MINUTES = cursor
                        .getColumnIndexOrThrow("before_minutes");
                int NEXT_ALARM = cursor
                        .getColumnIndexOrThrow("next_alarm");
                reminder = new BirthdayReminder();
                reminder.setId(cursor.getLong(_ID));
                reminder.setPersonId(cursor.getLong(BIRTHDAY_ID));
                reminder.setLunarOffset(cursor.getLong(ALARM_ID));
                reminder.setSequence(cursor.getLong(BEFORE_MINUTES));
                reminder.setRemindDate(new Date(cursor.getLong(NEXT_ALARM)));
            }
            cursor.close();
        }
        return reminder;
    }

    /**
     * @param time 以传入参数为时间起点，获取生日表中下一个闹钟时间
     * @return 最近时间的未来闹钟列表
     */
    public List<BirthdayReminder> getNextAlarmsAfter(long time) {
        // Returns every reminder sharing the earliest next_alarm at or after time, or an empty
        // list if none exists.
        List<BirthdayReminder> reminders = new ArrayList<BirthdayReminder>();
        ContentResolver cr = context.getContentResolver();
        Uri tempUri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm");
        // LIMIT 1 is appended to the sort order, so this cursor holds at most the single earliest
        // row; e.g. rows at 1000, 1500, 1500, 2000 with time 1200 yield 1500.
        Cursor cursor = cr.query(tempUri, null,
                "next_alarm >= " + time,
                null,
                "next_alarm ASC LIMIT 1");
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                long alarmRes = cursor.getLong(
                        cursor.getColumnIndexOrThrow("next_alarm"));
                // A second query fetches all rows with exactly that time, so in the example both
                // 1500 rows are returned together.
                Cursor alarmCursor = cr.query(tempUri, null,
                        "next_alarm = " + alarmRes,
                        null, null);

                int _ID = alarmCursor.getColumnIndexOrThrow("_id");
                int BIRTHDAY_ID = alarmCursor.getColumnIndexOrThrow("birthday_id");
                int ALARM_ID = alarmCursor.getColumnIndexOrThrow("alarm_id");
                int BEFORE_MINUTES = alarmCursor.getColumnIndexOrThrow("before_minutes");
                int NEXT_ALARM = alarmCursor.getColumnIndexOrThrow("next_alarm");
                // Rows are copied the same way as in queryByBirthdayId, each into a fresh
                // reminder.
                alarmCursor.moveToFirst();
                while (!alarmCursor.isAfterLast()) {
                    BirthdayReminder reminder = new BirthdayReminder();
                    reminder.setId(alarmCursor.getLong(_ID));
                    reminder.setPersonId(alarmCursor.getLong(BIRTHDAY_ID));
                    reminder.setLunarOffset(alarmCursor.getLong(ALARM_ID));
                    reminder.setSequence(alarmCursor.getLong(BEFORE_MINUTES));
                    reminder.setRemindDate(new Date(alarmCursor.getLong(NEXT_ALARM)));
                    reminders.add(reminder);
                    DebugLog.log(">>>getEarlyBirthayAlarmsByNextAlarmAfterToday---add<<<");
                    alarmCursor.moveToNext();
                }
                alarmCursor.close();
            }
            cursor.close();
        }
        return reminders;
    }

    /**
     * @param time 获取 小于传入参数 时间起点的闹钟列表
     * @return 以往的闹钟列表
     */
    public List<BirthdayReminder> getPastAlarms(long time) {
        // Uses a strict < so a row equal to time belongs to getNextAlarmsAfter instead; together
        // the two methods cover every row once.
        List<BirthdayReminder> reminders = new ArrayList<BirthdayReminder>();
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"), null,
                "next_alarm < " + time, null, null);
        if (cursor != null) {
            // With no matching rows the list stays empty and only the cursor is closed.
            if (cursor.getCount() != 0) {
                int _ID = cursor
                        .getColumnIndexOrThrow("_id");
                int BIRTHDAY_ID = cursor
                        .getColumnIndexOrThrow("birthday_id");
                int ALARM_ID = cursor
                        .getColumnIndexOrThrow("alarm_id");
                int BEFORE_MINUTES = cursor
                        .getColumnIndexOrThrow("before_minutes");
                int NEXT_ALARM = cursor
                        .getColumnIndexOrThrow("next_alarm");
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    BirthdayReminder reminder = new BirthdayReminder();
                    reminder.setId(cursor.getLong(_ID));
                    reminder.setPersonId(cursor.getLong(BIRTHDAY_ID));
                    reminder.setLunarOffset(cursor.getLong(ALARM_ID));
                    reminder.setSequence(cursor.getLong(BEFORE_MINUTES));
                    reminder.setRemindDate(new Date(cursor.getLong(NEXT_ALARM)));
                    reminders.add(reminder);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return reminders;
    }

}
