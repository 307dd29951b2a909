/*
 * Keeps two values in the "calendarPre" preferences file: a long time value, 0 until set, and the
 * has_birth_list flag, false until set. The setters use apply, so the disk write may finish after
 * they return.
 */
package com.taltedex.alarmcolck.calendar.ringtone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 保存日历的配置信息
 * 
 * 保存上次弹出日历通知的时间
 */
public class CalendarPreferences {

	private SharedPreferences prefs = null;

	public CalendarPreferences(Context context) {
		prefs = context.getSharedPreferences("calendarPre", Context.MODE_PRIVATE);
	}

	public long getShowNotifyTime() {
		return prefs.getLong("show_notify_time", 0);
	}

	public void setShowNotifyTime(long showTime) {
		prefs.edit().putLong("show_notify_time", showTime).apply();
	}

	public boolean getHasBirthList() {
		return prefs.getBoolean("has_birth_list", false);
	}

	public void setHasBirthList(boolean hasBirthList) {
		prefs.edit().putBoolean("has_birth_list", hasBirthList).apply();
	}
}
