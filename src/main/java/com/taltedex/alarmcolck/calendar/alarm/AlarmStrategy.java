/*
 * Keeps alarm statistics in a preferences file opened in multi-process mode: an arm count, a
 * per-key delivery count including the overall key, and the last armed time. Every write commits
 * synchronously and then sets data_changed to true.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.Context;
import android.content.SharedPreferences;

public class AlarmStrategy {

	SharedPreferences preferences;
	
	public AlarmStrategy(Context context){
		
		preferences = context.getSharedPreferences("mixed_alarm_strategy_pref", Context.MODE_MULTI_PROCESS);
	}
	
	public void addSetAlarmCount(int delta){
		
		int count = preferences.getInt("set_alarm", 0);
		preferences.edit().putInt("set_alarm", count + delta).commit();
		saveDataChanged(true);
	}
	
	public void saveLastAlarmTime(long time){

		preferences.edit().putLong("last_alarm_time", time).commit();
		saveDataChanged(true);
	}
	
	public long getLastAlarmTime(){
		return preferences.getLong("last_alarm_time", 0);
	}
	
	public void incrementCount(String key) {
		
		int count = preferences.getInt(key, 0);
		preferences.edit().putInt(key, count + 1).commit();
		saveDataChanged(true);
	}
	
	public void saveDataChanged(boolean changed){
		
		preferences.edit().putBoolean("data_changed", changed).commit();
	}

}
