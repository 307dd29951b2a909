/*
 * Keeps the week-calendar notification in step with the user's preference and with clock changes.
 * On creation the service registers an inexact repeating RTC_WAKEUP alarm that starts this same
 * service about once a minute, then refreshes right away. Later starts refresh only for a time,
 * date, timezone, boot or schedule-update action. A refresh reads NotifyPreferences: when the
 * option is off the service leaves the foreground state, otherwise WeekCalendarNotification.init
 * builds the notification. Binding is not supported.
 */
package com.taltedex.alarmcolck.calendar.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.taltedex.alarmcolck.calendar.alarm.MixedAlarmService;
import com.taltedex.alarmcolck.calendar.notification.WeekCalendarNotification;
import com.taltedex.alarmcolck.calendar.ringtone.NotifyPreferences;
import com.taltedex.rsz.R;

/**
 * 服务
 */

public class AlarmService extends MixedAlarmService {

    @Override
    public void onCreate() {

        // 设置每分钟更新一次
        Intent intent = new Intent(getApplicationContext(), AlarmService.class);
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this same intent before a new
        // one is created.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        // The first trigger is the current time. The 60 * 1000 ms interval is one minute, and
        // because the alarm is inexact the system may shift or batch it.
        long triggerAtTime = System.currentTimeMillis();
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, 60 * 1000, pendingIntent);

        // Refreshes once on creation, so the notification matches the preference without waiting
        // for one of the start actions below.
        refreshAlarm();
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent goes straight to the parent with no refresh.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();
        // Only these five actions refresh. Other starts reach the parent without a refresh,
        // including those from the minute alarm, whose intent names only the class and carries no
        // action.
        if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction()) ||
                Intent.ACTION_DATE_CHANGED.equals(intent.getAction()) ||
                Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction()) ||
                "com.taltedex.alarmcolck.action.schedule.update".equals(intent.getAction()) ||
                Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            refreshAlarm();
        }

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    //更新闹钟
    private void refreshAlarm() {

        class ForegroundHelperService extends Service {

            public int onStartCommand(Intent intent, int flags, int startId) {

                startForeground(R.id.notify_week_calendar_id, new Notification());
                stopForeground(true);
                stopSelf();

                return super.onStartCommand(intent, flags, startId);

            }

            public IBinder onBind(Intent intent) {
                return null;
            }
        }
        NotifyPreferences notifyPreferences = new NotifyPreferences(this);
        boolean showNotify = notifyPreferences.isNotifyWeekCalendar();
        // When the option is off, stopForeground(true) also removes any notification that was
        // posted with the foreground state.
        if (!showNotify) {
            stopForeground(true);
        } else {
            WeekCalendarNotification.init(this);
            if (false) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    startForeground(R.id.notify_week_calendar_id, null);
                } else {
                    startService(new Intent(this, ForegroundHelperService.class));
                    startForeground(R.id.notify_week_calendar_id, null);
                }
            }
        }

    }


}
