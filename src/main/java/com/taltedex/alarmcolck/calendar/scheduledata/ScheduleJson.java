/*
 * Converts ScheduleData to and from a snake_case JSON string with org.json, apart from the Gson
 * names on its fields, and copies its values into a Schedule. toJson and fromJson use the same
 * keys, so a round trip restores the start, duration, zone and repeat fields but not exDates or
 * updateTime.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

public class ScheduleJson {

	public static String toJson(ScheduleData data){
		JSONObject json = new JSONObject();
		try {
			json.put("start_time", data.getStartTime().getTime());
			json.put("duration", data.getDuration());
			json.put("timezone", data.getTimezone());
			json.put("repeat_type", data.getRepeatType());
			json.put("repeat_finished", data.isRepeatFinished());
			// A missing stop time is written as 0, and fromJson turns that 0 back into null.
			if (data.getRepeatStopTime() != null) {
				json.put("repeat_stop_time", data.getRepeatStopTime().getTime());
			} else {
				json.put("repeat_stop_time", 0);
			}
			json.put("repeat_count", data.getRepeatCount());
			json.put("repeat_frequency", data.getRepeatFrequency());
			// org.json drops a key whose value is put as null, so unset repeat strings are left
			// out of the output rather than written as null.
			json.put("repeat_month", data.getRepeatMonth());
			json.put("repeat_monthday", data.getRepeatMonthDay());
			json.put("repeat_day", data.getRepeatDay());
			json.put("repeat_weekno", data.getRepeatWeekNumber());
			json.put("repeat_yearday", data.repeatYearDay);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return (json.toString());
	}
	
	public static ScheduleData fromJson(String str){
		ScheduleData data = new ScheduleData();
		try {
			// Required keys are read with the get methods, which throw JSONException when a key is
			// missing or has the wrong type. The catch then returns data holding only the fields
			// set before the failure, with the rest left at their defaults.
			JSONObject json = new JSONObject(str);
			data.setStartTime(new Date(json.getLong("start_time")));
			data.setDuration(json.getInt("duration"));
			data.setTimezone(json.getString("timezone"));
			data.setRepeatType(json.getInt("repeat_type"));
			data.setRepeatFinished(json.getBoolean("repeat_finished"));
			if (json.getLong("repeat_stop_time") != 0) {
				data.setRepeatStopTime(new Date(json.getLong("repeat_stop_time")));
			} else {
				data.setRepeatStopTime(null);
			}
			data.setRepeatCount(json.getInt("repeat_count"));
			data.setRepeatFrequency(json.getInt("repeat_frequency"));
			
			// The five repeat strings are optional and come back as null when absent, which
			// matches the keys toJson leaves out.
			if (json.has("repeat_month")) {
				data.setRepeatMonth(json.getString("repeat_month"));
			} else {
				data.setRepeatMonth(null);
			}
			
			if (json.has("repeat_monthday")) {
				data.setRepeatMonthDay(json.getString("repeat_monthday"));
			} else {
				data.setRepeatMonthDay(null);
			}
			
			if (json.has("repeat_day")) {
				data.setRepeatDay(json.getString("repeat_day"));
			} else {
				data.setRepeatDay(null);
			}
			
			if (json.has("repeat_weekno")) {
				data.setRepeatWeekNumber(json.getString("repeat_weekno"));
			} else {
				data.setRepeatWeekNumber(null);
			}
			
			if (json.has("repeat_yearday")) {
				data.setRepeatYearDay(json.getString("repeat_yearday"));
			} else {
				data.setRepeatYearDay(null);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static void copyTo(Schedule schedule, ScheduleData data){
		// Copies every field except exDates and updateTime. The timezone goes through getTimezone,
		// so a null zone reaches the Schedule as "Asia/Shanghai".
		schedule.setRepeatType(data.getRepeatType());
		schedule.setStartTime(data.getStartTime());
		schedule.setDuration(data.getDuration());
		schedule.setTimezone(data.getTimezone());
		schedule.setRepeatFinished(data.isRepeatFinished());
		schedule.setRepeatStopTime(data.getRepeatStopTime());
		schedule.setRepeatCount(data.getRepeatCount());
		schedule.setRepeatFrequency(data.getRepeatFrequency());
		schedule.setRepeatMonth(data.getRepeatMonth());
		schedule.setRepeatMonthDay(data.getRepeatMonthDay());
		schedule.setRepeatDay(data.getRepeatDay());
		schedule.setRepeatWeekNumber(data.getRepeatWeekNumber());
		schedule.setRepeatYearDay(data.getRepeatYearDay());
	}
	
}
