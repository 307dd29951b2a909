/*
 * Stores birthdays and their reminders through the two DAOs and arms system alarms for them.
 * Adding or updating a birthday writes its row, rebuilds its reminder rows in scheduleAlarms, then
 * calls registerAlarms, which sets one AlarmManager broadcast for each upcoming reminder. A
 * reminder's time is the next birthday from AlarmTimeCalculator, at the default time of day, minus
 * the reminder's sequence in minutes. refreshNextAlarm and rescheduleAll recompute the stored
 * next_alarm values, and notifyMissedAlarms fires past reminders again 8 seconds later.
 */
package com.taltedex.alarmcolck.calendar.birthday.importer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.taltedex.alarmcolck.calendar.birthday.dao.BirthdayAlarmDao;
import com.taltedex.alarmcolck.calendar.birthday.dao.BirthdayDao;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayReminder;
import com.taltedex.alarmcolck.calendar.birthday.receiver.AlarmReceiver;
import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.DebugLog;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class BirthdayAlarmManager {

    /**
     * Created on the first getInstance call and keeps that call's Context; Context arguments to
     * later calls are not used.
     */
    private static BirthdayAlarmManager instance = null;
    private Context context;
    private BirthdayDao birthdayDao;
    private BirthdayAlarmDao alarmDao;
    /**
     * Used only to format times in the missed-alarm debug log.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat(
            ">>>yyyy-MM-dd/HH:mm<<<");

    private BirthdayAlarmManager(Context context) {
        this.context = context;
        birthdayDao = new BirthdayDao(context);
        alarmDao = BirthdayAlarmDao.getInstance(context);
    }

    public static BirthdayAlarmManager getInstance(Context context) {
        if (instance == null) {
            instance = new BirthdayAlarmManager(context);
        }
        return instance;
    }

    /**
     * 添加生日提醒事件
     */
    public boolean addBirthday(BirthdayEvent birthday) {

        // 保存生日
        long birthdayId = birthdayDao.insertBirthday(birthday);
        // The id is copied onto the event before the check. A result of 0 or below means the
        // insert failed, and then no reminders or alarms are created.
        birthday.setId(birthdayId);
        if (birthdayId <= 0) {
            return false;
        }

        // 保存该生日的提醒
        scheduleAlarms(birthday);

        registerAlarms();

        return true;
    }

    public void updateBirthday(BirthdayEvent birthday) {

        birthdayDao.updateBirthday(birthday);

        // Old reminder rows are removed and rebuilt from birthday.getReminders(), so the event
        // passed in must carry its full reminder list.
        alarmDao.deleteByBirthdayId(birthday.getId());
        scheduleAlarms(birthday);

        registerAlarms();

    }

    /**
     * 为一个生日提醒事件生成闹钟
     */
    public void scheduleAlarms(BirthdayEvent birthday) {

        // 读取全局的闹钟时间
        AlarmPreferences preferences = new AlarmPreferences(
                context
        );
        int time = preferences.getDefaultTime();
        // The default time is seconds since midnight: 30600 gives hour 8 and minute 30.
        int hour = time / 3600;
        int minutes = (time % 3600) / 60;

        // 计算下次生日是什么时候
        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.HOUR_OF_DAY, hour);
        temp.set(Calendar.MINUTE, minutes);
        // The calculator gets a reference one minute before today's alarm time. Example: default
        // 8:30 and a birthday tomorrow give a reference of today 8:29. The target is tomorrow
        // 23:59:59, the gap is 1 day 15:30:59, so the result is 1 and the alarm falls tomorrow at
        // 8:30.
        temp.add(Calendar.MINUTE, -1);
        int daysUntilBirthday = new AlarmTimeCalculator(
                context, temp, birthday).getDaysUntilAlarm();

        // 去除秒的准确的下次生日时间
        Calendar nextAlarm = Calendar.getInstance();
        nextAlarm.set(Calendar.HOUR_OF_DAY, hour);
        nextAlarm.set(Calendar.MINUTE, minutes);
        nextAlarm.set(Calendar.SECOND, 0);
        nextAlarm.set(Calendar.MILLISECOND, 0);
        // A lenient Calendar rolls an overflowing day into later months: January 30 plus 5 days
        // becomes February 4.
        nextAlarm.set(Calendar.DAY_OF_MONTH, nextAlarm.get(Calendar.DAY_OF_MONTH) + daysUntilBirthday);

        long id = birthday.getId();
        List<BirthdayReminder> reminders = birthday.getReminders();
        for (BirthdayReminder reminder : reminders) {

            // 为每一个reminder设置birthday_id
            reminder.setPersonId(id);
            reminder.setLunarOffset(2L);

            // 设置提醒时间
            Calendar alarmDate = (Calendar) nextAlarm.clone();
            // The sequence is subtracted as minutes, and negative minutes roll back across hours
            // and days. Example: a sequence of 1440 fires one day before the birthday alarm.
            alarmDate.set(Calendar.MINUTE, alarmDate.get(Calendar.MINUTE)
                    - (int) reminder.getSequence());
            // A reminder time that has already passed, such as a day-before reminder for a
            // birthday that falls today, is pushed forward by one full birthday cycle.
            if (alarmDate.before(Calendar.getInstance())) {
                alarmDate.set(Calendar.DAY_OF_MONTH,
                        alarmDate.get(Calendar.DAY_OF_MONTH) + daysUntilAlarm(birthday));
            }
            reminder.setRemindDate(new Date(alarmDate.getTimeInMillis()));

            alarmDao.insert(reminder);
        }
    }

    /**
     * 更新一个生日的各提醒的下次提醒时间
     */
    public void refreshNextAlarm(BirthdayEvent birthday) {

        // 读取全局的闹钟时间
        AlarmPreferences preferences = new AlarmPreferences(
                context
        );
        int time = preferences.getDefaultTime();
        int hour = time / 3600;
        int minutes = (time % 3600) / 60;

        // 计算下次生日是什么时候
        Calendar temp = Calendar.getInstance();
        temp.set(Calendar.HOUR_OF_DAY, hour);
        temp.set(Calendar.MINUTE, minutes);
        temp.add(Calendar.MINUTE, -1);
        int daysUntilBirthday = new AlarmTimeCalculator(
                context, temp, birthday).getDaysUntilAlarm();

        // 去除秒的准确的下次生日时间
        Calendar nextAlarm = Calendar.getInstance();
        nextAlarm.set(Calendar.HOUR_OF_DAY, hour);
        nextAlarm.set(Calendar.MINUTE, minutes);
        nextAlarm.set(Calendar.SECOND, 0);
        nextAlarm.set(Calendar.MILLISECOND, 0);
        nextAlarm.set(Calendar.DAY_OF_MONTH, nextAlarm.get(Calendar.DAY_OF_MONTH) + daysUntilBirthday);

        List<BirthdayReminder> reminders = birthday.getReminders();
        for (BirthdayReminder reminder : reminders) {

            // A positive sequence fires that many minutes before the birthday alarm, and 0 fires
            // at the alarm itself. Reminders with a negative sequence are left unchanged.
            if (reminder.getSequence() > 0) {

                Calendar alarmDate = (Calendar) nextAlarm.clone();
                alarmDate.set(Calendar.MINUTE, alarmDate.get(Calendar.MINUTE)
                        - (int) reminder.getSequence());
                if (alarmDate.before(Calendar.getInstance())) {
                    alarmDate.set(Calendar.DAY_OF_MONTH,
                            alarmDate.get(Calendar.DAY_OF_MONTH) + daysUntilAlarm(birthday));
                }

                ContentValues values = new ContentValues();
                values.put("next_alarm",
                        alarmDate.getTimeInMillis());

                // Only the stored next_alarm column changes; the reminder objects in the list keep
                // their old remind dates.
                alarmDao.update(reminder.getId(), values);

            } else if (reminder.getSequence() == 0) {

                Calendar alarmDate = (Calendar) nextAlarm.clone();
                if (alarmDate.before(Calendar.getInstance())) {
                    alarmDate.set(Calendar.DAY_OF_MONTH,
                            alarmDate.get(Calendar.DAY_OF_MONTH) + daysUntilAlarm(birthday));
                }

                ContentValues values = new ContentValues();
                values.put("next_alarm",
                        alarmDate.getTimeInMillis());

                alarmDao.update(reminder.getId(), values);
            }

        }
    }

    /**
     * 获取手机中的所有生日提醒信息
     */
    public List<BirthdayEvent> getAllBirthdays() {
        List<BirthdayEvent> birthdays = birthdayDao.getAllBirthdays();
        Iterator<BirthdayEvent> iterator = birthdays.iterator();
        while (iterator.hasNext()) {
            BirthdayEvent birthday = iterator.next();
            // Runs one reminder query per birthday to attach its reminders.
            birthday.setReminders(alarmDao.queryByBirthdayId(birthday.getId()));
        }
        return birthdays;
    }

    /**
     * 判断生日是否已经存在
     */
    public boolean birthdayExists(BirthdayEvent birthday) {
        // True means an event with the same name, date fields and type is already stored;
        // nothing is saved here.
        int count = birthdayDao.countBirthdays(birthday.getName(), birthday.getYear(), birthday.getMonth(), birthday.getDay(), birthday.getType());
        return count > 0;
    }

    /**
     * 获取生日提醒信息
     */
    public BirthdayEvent getBirthdayById(long id) {
        BirthdayEvent event = birthdayDao.getBirthdayById(id);
        if (event != null) {
            event.setReminders(alarmDao
                    .queryByBirthdayId(event.getId()));
        }

        return event;
    }

    public BirthdayEvent getBirthdayByKey(String id) {
        BirthdayEvent event = birthdayDao.getBirthdayByUuid(id);
        if (event != null) {
            event.setReminders(alarmDao
                    .queryByBirthdayId(event.getId()));
        }
        return event;
    }

    /**
     * 根据ID删除生日提醒信息
     */
    public void deleteBirthday(long birthdayId) {
        // The birthday row is removed, the update broadcast is sent, and its reminder rows are
        // deleted before the remaining upcoming reminders are armed again.
        birthdayDao.deleteBirthday(birthdayId);

        context.sendBroadcast(new Intent(
                "com.taltedex.alarmcolck.action.birthday.update"));

        alarmDao.deleteByBirthdayId(birthdayId);

        registerAlarms();
    }

    public List<BirthdayReminder> getUpcomingAlarms() {
        Calendar cal = Calendar.getInstance();
        // Passes the current time in milliseconds to the DAO as the lower bound.
        return alarmDao.getNextAlarmsAfter(cal.getTimeInMillis());
    }

    public BirthdayReminder getAlarmById(long id) {
        return alarmDao.getById(id);
    }

    public List<BirthdayEvent> getBirthdaysOn(Calendar calendar) {
        return birthdayDao.getBirthdaysOnDate(calendar);
    }

    public List<BirthdayEvent> getBirthdaysBetween(Calendar day0, Calendar day1) {
        return birthdayDao.getBirthdaysBetween(day0, day1);
    }

    public boolean[] getMarkedDays(Date day0, Date day1) {

        Calendar cal0 = Calendar.getInstance();
        cal0.setTimeInMillis(day0.getTime());
        Calendar cal1 = Calendar.getInstance();
        cal1.setTimeInMillis(day1.getTime());

        return markDaysBetween(cal0, cal1);
    }

    /**
     * 标记某个日期之间的时间
     */
    public boolean[] markDaysBetween(Calendar day0, Calendar day1) {
        // Slots are indexed by day of month, 1 to 31. Two dates in the range with the same day
        // number share a slot.
        boolean[] marks = new boolean[43];
        CalendarUtils.daysBetween(day0, day1);

        List<BirthdayEvent> birthdays = birthdayDao.getBirthdaysBetween(day0, day1);
        for (BirthdayEvent birthday : birthdays) {

            // A lunar birthday's solar date changes each year, so it is found by counting days
            // from day0 and is marked only if it falls before day1. A solar birthday is marked
            // directly by its stored day.
            if (birthday.getType().equalsIgnoreCase("L")) {

                AlarmTimeCalculator calculator = new AlarmTimeCalculator(context,
                        day0, birthday);
                Calendar date = (Calendar) day0.clone();
                date.add(Calendar.DAY_OF_MONTH, calculator.getDaysUntilAlarm());

                if (date.before(day1)) {
                    marks[date.get(Calendar.DAY_OF_MONTH)] = true;
                }
            } else {
                marks[birthday.getDay()] = true;
            }
        }

        return marks;
    }

    /**
     * 计算从下次生日到再下一次生日的天数
     */
    public int daysUntilAlarm(BirthdayEvent birthday) {

        // Counts the days to the next birthday, starts one day after it, and counts again; the
        // second count plus 1 is the length of one birthday cycle. Example: on 2023-03-10 at
        // 08:00, with a March 10 birthday, the first count is 0. The second count, from
        // 2023-03-11, is 365, so the result is 366.
        Calendar temp = Calendar.getInstance();
        int daysUntilBirthday = new AlarmTimeCalculator(
                context, temp, birthday).getDaysUntilAlarm();
        Calendar nextBirthTime = Calendar.getInstance();
        nextBirthTime.set(Calendar.DAY_OF_MONTH,
                nextBirthTime.get(Calendar.DAY_OF_MONTH) + daysUntilBirthday
                        + 1);
        int offsetDays = new AlarmTimeCalculator(
                context, nextBirthTime, birthday).getDaysUntilAlarm() + 1;

        return offsetDays;
    }

    /**
     * 计算新的生日设置时间
     */
    public void setAlarmNextTime(BirthdayEvent birthday, BirthdayReminder reminder) {

        // The cycle length is measured from now, and the stored remind date is moved forward by
        // it.
        int offsetDays = daysUntilAlarm(birthday);
        Calendar nextBirthTime = Calendar.getInstance();
        nextBirthTime.setTime(reminder.getRemindDate());
        nextBirthTime.set(Calendar.DAY_OF_MONTH, nextBirthTime.get(Calendar.DAY_OF_MONTH) + offsetDays);

        ContentValues values = new ContentValues();
        values.put("next_alarm", nextBirthTime.getTimeInMillis());

        alarmDao.update(reminder.getId(), values);
    }

    /**
     * 注册生日提醒通知
     */
    public void registerAlarms() {

        List<BirthdayReminder> alarms = getUpcomingAlarms();
        for (BirthdayReminder alarm : alarms) {

            if (alarm != null) {

                PendingIntent pendingIntent = null;

                Intent intent = new Intent(context, AlarmReceiver.class);
                intent.setAction("com.taltedex.alarmcolck.action.birthday.nextalarm");
                intent.putExtra("alarmId", alarm.getId());
                intent.putExtra("birthdayId", alarm.getPersonId());
                intent.putExtra("alarmTime", alarm.getRemindDate().getTime());
                // The data URI carries the reminder id, so reminders due at the same moment get
                // PendingIntents of their own and each is delivered.
                intent.setData(Uri.parse("content://doudou/calendar/" + alarm.getId()));

                pendingIntent = PendingIntent.getBroadcast(context,
                        R.id.birthday_alarm_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                AlarmManager alarMgr = (AlarmManager) context
                        .getSystemService(Context.ALARM_SERVICE);

                try {
                    // From API 19, set() may be delivered inexactly, so setExact is used there to
                    // fire at the stored time.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        alarMgr.setExact(AlarmManager.RTC_WAKEUP, alarm.getRemindDate().getTime(), pendingIntent);
                    } else {
                        alarMgr.set(AlarmManager.RTC_WAKEUP, alarm.getRemindDate().getTime(), pendingIntent);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 错过的生日提醒
     */
    public List<BirthdayReminder> getMissedAlarms() {
        Calendar cal = Calendar.getInstance();
        return alarmDao.getPastAlarms(cal.getTimeInMillis());
    }

    /**
     * 8秒后重新触发错过的生日提醒
     */
    public void notifyMissedAlarms() {

        // Each past reminder is broadcast again 8 seconds from now, and alarmTime carries that new
        // time, not the original one. The missed-alarm action makes this PendingIntent distinct
        // from the reminder's regular one, even though both use the same data URI.
        List<BirthdayReminder> missedAlarms = getMissedAlarms();
        for (BirthdayReminder missed : missedAlarms) {

            DebugLog.log(">>>missedAlarm" + dateFormat.format(missed.getRemindDate().getTime()));

            Calendar now = Calendar.getInstance();
            now.add(Calendar.SECOND, 8);

            Intent intent = new Intent(context, AlarmReceiver.class);
            intent.setAction("com.taltedex.alarmcolck.action.birthday.missedalarm");
            intent.addCategory(String.valueOf(missed.getPersonId()));
            intent.setData(Uri.parse("content://doudou/calendar/" + missed.getId()));
            Bundle data = new Bundle();
            data.putLong("alarmId", missed.getId());
            data.putLong("birthdayId", missed.getPersonId());
            data.putLong("alarmTime", now.getTimeInMillis());
            intent.putExtras(data);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    R.id.birthday_alarm_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager alarMgr = (AlarmManager) context
                    .getSystemService(Context.ALARM_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarMgr.setExact(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pendingIntent);
            } else {
                alarMgr.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pendingIntent);
            }
        }
    }

    /**
     * 生日周期更新
     */
    public void rescheduleAll() {

        // Every birthday's next_alarm values are recomputed before any alarm is armed, so
        // registerAlarms sees the updated times.
        List<BirthdayEvent> birthdays = getAllBirthdays();
        for (BirthdayEvent birth : birthdays) {
            refreshNextAlarm(birth);
        }

        registerAlarms();
    }

}
