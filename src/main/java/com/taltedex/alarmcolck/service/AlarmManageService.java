package com.taltedex.alarmcolck.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.taltedex.alarmcolck.model.WeatherInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Arms each open alarm with the system AlarmManager, so that the ring engine
 * (TimerDetectionService) runs at the alarm's next ring time. The alarm list comes with the start
 * ("alarmArrayList"); the alarm screens bind it to arm or cancel one alarm. In WeatherInfo,
 * content holds the repetition and futureTimeInterval the interval of "7"/"8"/"9".
 */
public class AlarmManageService extends Service {

    private final IBinder binder = new AlarmBinder();

    public class AlarmBinder extends Binder {
        public AlarmManageService getService() {
            return AlarmManageService.this;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The ring engine starts this service every minute with no list: it just keeps running.
        ArrayList<WeatherInfo> alarms = intent == null ? null
                : intent.<WeatherInfo>getParcelableArrayListExtra("alarmArrayList");
        if (alarms != null) {
            for (WeatherInfo alarm : alarms) {
                if (alarm.open) {
                    setAlarm(alarm);
                } else {
                    cancelAlarm(alarm);
                }
            }
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Arms the alarm's next ring time; an alarm that never rings again is disarmed. */
    public void setAlarm(WeatherInfo alarm) {
        long time = nextRingTime(alarm, System.currentTimeMillis());
        if (time < 0) {
            cancelAlarm(alarm);
            return;
        }
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, ringIntent(alarm));
    }

    public void cancelAlarm(WeatherInfo alarm) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(ringIntent(alarm));
    }

    /** Starts the ring engine; one per alarm id, apart from the engine's own restart wake-up by its action. */
    private PendingIntent ringIntent(WeatherInfo alarm) {
        Intent intent = new Intent("com.taltedex.alarmcolck.action.ALARM_RING", null, this, TimerDetectionService.class);
        return PendingIntent.getService(this, alarm.globalId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * The first minute, from now's own minute on, at which TimerDetectionService rings the alarm,
     * or -1 if it never rings again. No ring comes before the stored time. A one-off alarm ("") rings at the
     * stored time; a weekly one on each listed weekday (0 = Monday .. 6 = Sunday) at the stored
     * hour and minute; "7"/"8"/"9" at the stored time plus whole intervals (futureTimeInterval, in whole
     * seconds).
     */
    static long nextRingTime(WeatherInfo alarm, long now) {
        now = now - now % 60000;
        Calendar ring = Calendar.getInstance();
        ring.set(alarm.year, alarm.month, alarm.day, alarm.hour, alarm.minute, 0);
        ring.set(Calendar.MILLISECOND, 0);
        long start = ring.getTimeInMillis();
        String repetition = alarm.content == null ? "" : alarm.content;
        if (repetition.equals("7") || repetition.equals("8") || repetition.equals("9")) {
            long interval = alarm.futureTimeInterval / 1000 * 1000;
            if (start >= now) {
                return start;
            }
            if (interval <= 0) {
                return -1;
            }
            return start + ((now - start + interval - 1) / interval) * interval;
        }
        if (repetition.equals("")) {
            return start >= now ? start : -1;
        }
        if (start < now) {
            // Today at the alarm's time of day; a week on from it holds every weekday.
            Calendar today = Calendar.getInstance();
            today.setTimeInMillis(now);
            ring.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        }
        for (int day = 0; day < 8; day++) {
            // Calendar's Sunday = 1 .. Saturday = 7 as the stored 0 = Monday .. 6 = Sunday
            int weekday = (ring.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            if (ring.getTimeInMillis() >= now && repetition.contains(String.valueOf(weekday))) {
                return ring.getTimeInMillis();
            }
            ring.add(Calendar.DAY_OF_MONTH, 1);
        }
        return -1;
    }
}
