/*
 * Small static helpers for formatting times, weekday names and a minute-precision date-time format
 * in the device's time zone.
 */
package com.taltedex.alarmcolck.calendar.alarmtools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateTextUtil {

	/**
	 * Reduces a time string to HH:mm. A string longer than 5 characters is cut between the first
	 * space and the last colon, so "d 9:5:00" becomes "9:5", which is then padded to "09:5" and
	 * then "09:05"; with no space, the cut starts at index 0.
	 */
	public static final String normalizeTime(String rawTime) {
		if (rawTime.length() > 5) {
			int startIndex = rawTime.indexOf(" ", 0);
			int endIndex = rawTime.lastIndexOf(":");
			rawTime = rawTime.substring(startIndex + 1, endIndex);
		}
		if (rawTime.indexOf(":", 0) == 1) {
			rawTime = "0" + rawTime;
		}
		if (rawTime.length() - rawTime.indexOf(":", 0) == 2) {
			rawTime = rawTime.substring(0, rawTime.indexOf(":", 0) + 1) + "0"
					+ rawTime.substring(rawTime.indexOf(":", 0) + 1);
		}
		return rawTime;
	}
	
	public static final String padTwoDigits(int number){
		if(number < 10){
			return "0" + number;
		} else {
			return "" + number;
		}
	}

	/**
	 * Valid for 1 to 7, matching Calendar.DAY_OF_WEEK, where 1 is Sunday (日); other values throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final String weekdayName(int dayOfWeek) {
		String[] daysOfWeek = new String[] { "", "日", "一", "二", "三", "四",
				"五", "六" };
		return "周" + daysOfWeek[dayOfWeek];
	}
	
	public static SimpleDateFormat createDateTimeFormat() {
		SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// SimpleDateFormat is not thread-safe, so a fresh instance per call avoids sharing one
		// across threads.
		dateTimeFormat.setTimeZone(Calendar.getInstance().getTimeZone());
		return dateTimeFormat;
	}
}
