/*
 * Reads one flag from the multi-process "notify_preference" file. It reads true until something
 * stores false, and nothing here writes it.
 */
package com.taltedex.alarmcolck.calendar.ringtone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 保存通知栏的配置信息（周日历通知开启与否)
 * 
 *
 */
public class NotifyPreferences {

    private SharedPreferences prefs;

    public NotifyPreferences(Context context) {
        prefs = context.getSharedPreferences("notify_preference", Context.MODE_MULTI_PROCESS);
    }

    public boolean isNotifyWeekCalendar() {
        return prefs.getBoolean("notify_week_calendar", true);
    }

}
