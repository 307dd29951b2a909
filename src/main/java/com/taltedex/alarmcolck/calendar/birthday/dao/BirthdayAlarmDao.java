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

    private static BirthdayAlarmDao instance = null;
    private Context context;

    private BirthdayAlarmDao(Context context) {
        this.context = context;
    }

    public static BirthdayAlarmDao getInstance(Context context) {
        if (instance == null) {
            instance = new BirthdayAlarmDao(context);
        }
        return instance;
    }

    public void insert(BirthdayReminder brtt) {
        ContentValues values = new ContentValues();
        values.put("birthday_id", brtt.getPersonId());
        values.put("alarm_id", brtt.getLunarOffset());
        values.put("before_minutes", brtt.getSequence());
        values.put("next_alarm", brtt.getRemindDate().getTime());
        ContentResolver cr = context.getContentResolver();
        cr.insert(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"), values);
    }

    public void deleteByBirthdayId(long birthdayId) {
        ContentResolver cr = context.getContentResolver();
        cr.delete(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"),
                "birthday_id = " + birthdayId, null);
    }

    public void update(long id, ContentValues values) {
        if (values != null) {
            ContentResolver cr = context.getContentResolver();
            int result = cr.update(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"),
                    values, "_id = " + id, null);
            DebugLog.log("The before time update result: " + result + " " + id);
        }
    }

    public List<BirthdayReminder> queryByBirthdayId(long birthdayId) {
        List<BirthdayReminder> brttList = new ArrayList<BirthdayReminder>();
        BirthdayReminder brtt;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"), null,
                "birthday_id = " + birthdayId, null, null);
        if (cursor != null) {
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
                brtt = new BirthdayReminder();
                brtt.setId(cursor.getLong(_ID));
                brtt.setPersonId(cursor.getLong(BIRTHDAY_ID));
                brtt.setLunarOffset(cursor.getLong(ALARM_ID));
                brtt.setSequence(cursor.getLong(BEFORE_MINUTES));
                brtt.setRemindDate(new Date(cursor.getLong(NEXT_ALARM)));
                brttList.add(brtt);
                cursor.moveToNext();
            }
            cursor.close();
        }
        return brttList;
    }

    public BirthdayReminder getById(long id) {
        BirthdayReminder brtt = null;
        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr
                .query(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"), null,
                        "_id = " + id, null, null);
        if (cursor != null) {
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
                brtt = new BirthdayReminder();
                brtt.setId(cursor.getLong(_ID));
                brtt.setPersonId(cursor.getLong(BIRTHDAY_ID));
                brtt.setLunarOffset(cursor.getLong(ALARM_ID));
                brtt.setSequence(cursor.getLong(BEFORE_MINUTES));
                brtt.setRemindDate(new Date(cursor.getLong(NEXT_ALARM)));
            }
            cursor.close();
        }
        return brtt;
    }

    /**
     * @param time 以传入参数为时间起点，获取生日表中下一个闹钟时间
     * @return 最近时间的未来闹钟列表
     */
    public List<BirthdayReminder> getNextAlarmsAfter(long time) {
        List<BirthdayReminder> brttList = new ArrayList<BirthdayReminder>();
        ContentResolver cr = context.getContentResolver();
        Uri tempUri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm");
        Cursor cursor = cr.query(tempUri, null,
                "next_alarm >= " + time,
                null,
                "next_alarm ASC LIMIT 1");
        if (cursor != null) {
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                long alarmRes = cursor.getLong(
                        cursor.getColumnIndexOrThrow("next_alarm"));
                Cursor alarmCursor = cr.query(tempUri, null,
                        "next_alarm = " + alarmRes,
                        null, null);

                int _ID = alarmCursor.getColumnIndexOrThrow("_id");
                int BIRTHDAY_ID = alarmCursor.getColumnIndexOrThrow("birthday_id");
                int ALARM_ID = alarmCursor.getColumnIndexOrThrow("alarm_id");
                int BEFORE_MINUTES = alarmCursor.getColumnIndexOrThrow("before_minutes");
                int NEXT_ALARM = alarmCursor.getColumnIndexOrThrow("next_alarm");
                alarmCursor.moveToFirst();
                while (!alarmCursor.isAfterLast()) {
                    BirthdayReminder brtt = new BirthdayReminder();
                    brtt.setId(alarmCursor.getLong(_ID));
                    brtt.setPersonId(alarmCursor.getLong(BIRTHDAY_ID));
                    brtt.setLunarOffset(alarmCursor.getLong(ALARM_ID));
                    brtt.setSequence(alarmCursor.getLong(BEFORE_MINUTES));
                    brtt.setRemindDate(new Date(alarmCursor.getLong(NEXT_ALARM)));
                    brttList.add(brtt);
                    DebugLog.log(">>>getEarlyBirthayAlarmsByNextAlarmAfterToday---add<<<");
                    alarmCursor.moveToNext();
                }
                alarmCursor.close();
            }
            cursor.close();
        }
        return brttList;
    }

    /**
     * @param time 获取 小于传入参数 时间起点的闹钟列表
     * @return 以往的闹钟列表
     */
    public List<BirthdayReminder> getPastAlarms(long time) {
        List<BirthdayReminder> brttList = new ArrayList<BirthdayReminder>();
        ContentResolver cr = context.getContentResolver();

        Cursor cursor = cr.query(Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday_alarm"), null,
                "next_alarm < " + time, null, null);
        if (cursor != null) {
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
                    BirthdayReminder brtt = new BirthdayReminder();
                    brtt.setId(cursor.getLong(_ID));
                    brtt.setPersonId(cursor.getLong(BIRTHDAY_ID));
                    brtt.setLunarOffset(cursor.getLong(ALARM_ID));
                    brtt.setSequence(cursor.getLong(BEFORE_MINUTES));
                    brtt.setRemindDate(new Date(cursor.getLong(NEXT_ALARM)));
                    brttList.add(brtt);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return brttList;
    }

}
