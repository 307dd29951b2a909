/*
 * Reads and writes alarm settings in the "alarm" preferences file: a default time in seconds, and
 * the chosen ring's path and name. Every setter uses commit, which writes before returning.
 */
package com.taltedex.alarmcolck.calendar.ringtone;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltedex.rsz.R;

/**
 * 闹铃时间保存
 */
public class AlarmPreferences {

	private SharedPreferences prefs;
	private Context context;

	public AlarmPreferences(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("alarm", Context.MODE_PRIVATE);
	}

	public int getDefaultTime() {
		// Falls back to 9 * 60 * 60 = 32400 seconds when nothing is saved.
		return prefs.getInt("default_time", 9 * 60 * 60);
	}

	public void setDefaultTime(int seconds) {
		prefs.edit().putInt("default_time", seconds).commit();
	}

	public String getAlertRingPath() {

		return prefs.getString("alert_ring_path", "");
	}

	public void setAlertRingPath(String value) {

		prefs.edit().putString("alert_ring_path", value).commit();
	}

	public String getAlertRingName() {

		String name = prefs.getString("alert_ring_name", context.getString(R.string.alarm_default_ring));

		// A saved empty name also falls back to the default ring name, not just a missing key.
		if (name.equals("")) {

			name = context.getString(R.string.alarm_default_ring);
		}

		return name;
	}

	public void setAlertRingName(String name) {

		prefs.edit().putString("alert_ring_name", name).commit();
	}
}
