/*
 * Keeps one recurring alarm that fires at 09:00 on the first day of each month and reacts to it as
 * an AlarmHandler. checkReminder and recoverAlarm pick the next 09:00 slot on a worker thread.
 * handleAlarm sets the alarm again for the following month while a wake lock is held, and
 * handleAlarmWithExtra shows the birthday notifications.
 */
package com.taltedex.alarmcolck.calendar.birthday.reminder;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.alarm.AlarmHandler;
import com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler;
import com.taltedex.alarmcolck.calendar.birthday.notify.BirthdayNotifier;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;

import java.util.Calendar;

/**
 * 生日提醒调度器
 *
 */
public class BirthdayAlarmScheduler implements AlarmHandler {

    public void checkReminder(final Context context) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);

                // Zero means today is the first of the month. From hour 0 to 8 on that day the
                // alarm is set for 09:00 today, so at 08:59 it fires today. From hour 9 on it
                // moves to the first of next month, so at 09:10 it waits a month.
                int daysBetween = CalendarUtils.daysBetween(CalendarUtils.getFirstDayOfMonth(), c);

                if (daysBetween != 0 || (daysBetween == 0 && hour > 8)) {
                    scheduleNext(context);
                } else {
                    scheduleAtNine(context, c);
                }
            }
        }).start();
    }

    @Override
    public void handleAlarmWithExtra(Context context, String extra) {
        BirthdayNotifier.notifyBirthdays(context);
    }

    @Override
    public void handleAlarm(final Context context) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // The wake lock is held only while the next alarm is being set.
                AlarmScheduler.acquireWakeLock(context);
                scheduleNext(context);
                AlarmScheduler.releaseWakeLock();
            }
        }).start();
    }

    @Override
    public void recoverAlarm(Context context) {
        checkReminder(context);
    }

    private void scheduleNext(Context context) {
        Calendar c = CalendarUtils.getFirstDayOfNextMonth();
        scheduleAtNine(context, c);
    }

    private void scheduleAtNine(Context context, Calendar c) {
        // The Calendar is cloned so the caller's Calendar is left unchanged, then the time is set
        // to 09:00 with zero seconds and milliseconds.
        Calendar atNine = (Calendar) c.clone();
        atNine.set(Calendar.HOUR_OF_DAY, 9);
        atNine.set(Calendar.MINUTE, 0);
        atNine.set(Calendar.SECOND, 0);
        atNine.set(Calendar.MILLISECOND, 0);

        AlarmScheduler scheduler = new AlarmScheduler(context);
        // Registers the alarm against this handler class, with an empty extra string.
        scheduler.setServiceAlarm(atNine.getTimeInMillis(), "", BirthdayAlarmScheduler.class);
    }

}
