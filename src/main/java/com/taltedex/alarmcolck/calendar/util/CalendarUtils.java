/*
 * Static date helpers for the calendar screens, working on Calendar in the default time zone. They
 * cover the year range used for paging and the number of week rows a month needs. They also give
 * same-day, month and year tests, whole-day differences with their text labels, and midnight
 * Calendars at the edges of the current month. Overloads that take Date wrap each Date in a
 * Calendar and call the Calendar version.
 */
package com.taltedex.alarmcolck.calendar.util;

import android.content.Context;

import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CalendarUtils {
	/**
	 * Public and not final, so isYearAtLimit follows any change made to these bounds at run time.
	 */
	public static int minYear = 1900;
	public static int maxYear = 2050;

	/**
	 * 判断在滑动方向上年份是否已到边界
	 */
	public static boolean isYearAtLimit(int direction, Calendar currentDate) {
		boolean result = false;
		// A negative direction tests the lower bound, and zero or positive the upper. For example,
		// year 2050 with direction 1 gives true.
		if (direction < 0) {
			result = currentDate.get(Calendar.YEAR) <= minYear;
		} else {
			result = currentDate.get(Calendar.YEAR) >= maxYear;
		}


		return result;
	}

	/**
	 * Any nonzero remainder means a partial week, which adds one row.
	 */
	private static int toFlag(int i) {
		return i == 0 ? 0 : 1;
	}

	/**
	 * Counts the weeks the month spans for a week starting on startDay (1, 2 or 7); any other
	 * value returns 0. i is the weekday of the 1st. Example with startDay 1 and a 31-day month starting on day 3: (31-8+3)/7+1 = 4, plus
	 * toFlag(26%7) = 1, giving 5 weeks.
	 */
	public static int getWeeksInMonth(Calendar calendar, int startDay) {
		int count = 0;
		// Working on a clone keeps the caller's calendar from being moved to the 1st.
		Calendar calendar2 = (Calendar) calendar.clone();
		int actualMaximum = calendar2.getActualMaximum(Calendar.DAY_OF_MONTH);
		calendar2.set(Calendar.DAY_OF_MONTH, 1);
		// Day numbers follow Calendar: 1 is Sunday, 2 Monday and 7 Saturday, so startDay picks the
		// weekday of the first column.
		int i = calendar2.get(Calendar.DAY_OF_WEEK);
		switch (startDay) {
			case 1:
				if (i == 1) {
					count = (((actualMaximum - 7) / 7) + 1) + toFlag((actualMaximum - 7) % 7);
					break;
				} else {
					count = ((((actualMaximum - 8) + i) / 7) + 1) + toFlag(((i + actualMaximum) - 8) % 7);
					break;
				}
			case 2:
				if (i == 1) {
					// Example for a Monday start: a 30-day month beginning on Sunday gives 29/7+1
					// = 5, plus toFlag(29%7) = 1. That makes 6 rows, with the Sunday alone filling
					// the first.
					count = (((actualMaximum - 1) / 7) + 1) + toFlag((actualMaximum - 1) % 7);
					break;
				} else {
					count = ((((actualMaximum - 9) + i) / 7) + 1) + toFlag(((i + actualMaximum) - 9) % 7);
					break;
				}
			case 7:
				if (i == 1) {
					count = (((actualMaximum - 6) / 7) + 1) + toFlag((actualMaximum - 6) % 7);
					break;
				} else if (i == 7) {
					count = (((actualMaximum - 7) / 7) + 1) + toFlag((actualMaximum - 7) % 7);
					break;
				} else {
					count = ((((actualMaximum - 7) + i) / 7) + 1) + toFlag(((i + actualMaximum) - 7) % 7);
					break;
				}
		}
		return count;
	}

	public static boolean isSameDay(Date date, Date date2) {
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		Calendar instance2 = Calendar.getInstance();
		instance2.setTime(date2);
		return isSameDay(instance, instance2);
	}

	public static boolean isSameDay(Calendar calendar, Calendar calendar2) {
		// Matching the year and the day of year ignores the time of day.
		return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isSameMonth(Calendar calendar, Calendar calendar2) {
		return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH);
	}

	public static String getRelativeDayLabel(Context context, Calendar calendar) {
		// Positive for dates after today, so tomorrow gives 1.
		return getDayLabel(context, daysBetween(Calendar.getInstance(), calendar));
	}

	public static String getDayLabel(Context context, int i) {
		if (i != 0) {
			if (i <= 0) {
				// Example: -1 gives the yesterday text, -3 gives "3" followed by the day_ago text,
				// and 5 gives "5" followed by the day_after text.
				return -i == 1 ? context.getString(R.string.yesterday) : String.valueOf(-i) + context.getString(R.string.day_ago);
			} else if (i == 1) {
				return context.getString(R.string.tomorrow);
			} else {
				return String.valueOf(i) + context.getString(R.string.day_after);
			}
		}
		return context.getString(R.string.today);
	}

	/**
	 * The result is second minus first. From 23:00 on the 1st to 01:00 on the 2nd it is 1, though
	 * only two hours apart.
	 */
	public static int daysBetween(Calendar calendar, Calendar calendar2) {
		// Both copies are cut to midnight so the time of day does not change the count.
		Calendar calendar3 = (Calendar) calendar.clone();
		calendar3.set(Calendar.HOUR_OF_DAY, 0);
		calendar3.set(Calendar.MINUTE, 0);
		calendar3.set(Calendar.SECOND, 0);
		calendar3.set(Calendar.MILLISECOND, 0);
		Calendar calendar4 = (Calendar) calendar2.clone();
		calendar4.set(Calendar.HOUR_OF_DAY, 0);
		calendar4.set(Calendar.MINUTE, 0);
		calendar4.set(Calendar.SECOND, 0);
		calendar4.set(Calendar.MILLISECOND, 0);
		// The difference is divided by 86400000 ms per day and rounded, so an hour gained or lost
		// across a daylight saving change does not lose a day.
		return (int) Math.round((calendar4.getTimeInMillis() - calendar3.getTimeInMillis()) / 86400000d);
	}

	public static int daysBetween(Date date, Date date2) {
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		Calendar instance2 = Calendar.getInstance();
		instance2.setTime(date2);
		return daysBetween(instance, instance2);
	}

	public static Calendar toCalendar(Date date) {
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		return instance;
	}

	public static Date parseDate(String str) {
		try {
			// A new formatter on each call avoids sharing SimpleDateFormat, which is not
			// thread-safe. It is lenient, so an out-of-range day rolls into the next month. Any
			// parse failure returns null instead of throwing.
			return new SimpleDateFormat("yyyy-MM-dd").parse(str);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isSameYear(Date date, Date date2) {
		Calendar instance = Calendar.getInstance();
		instance.setTime(date);
		Calendar instance2 = Calendar.getInstance();
		instance2.setTime(date2);
		return isSameYear(instance, instance2);
	}

	public static boolean isSameYear(Calendar calendar, Calendar calendar2) {
		return calendar.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR);
	}

	public static Calendar getFirstDayOfMonth() {
		Calendar instance = Calendar.getInstance();
		instance.set(Calendar.DAY_OF_MONTH, 1);
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		instance.set(Calendar.MILLISECOND, 0);
		return instance;
	}

	public static Calendar getLastDayOfMonth() {
		Calendar instance = Calendar.getInstance();
		// Set to 00:00 on the last day, so later moments of that same day compare as after it.
		instance.set(Calendar.DAY_OF_MONTH, instance.getActualMaximum(Calendar.DAY_OF_MONTH));
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		instance.set(Calendar.MILLISECOND, 0);
		return instance;
	}

	public static Calendar getFirstDayOfNextMonth() {
		Calendar instance = Calendar.getInstance();
		// For December this sets month 12, which the lenient Calendar rolls into January of the
		// next year.
		instance.set(Calendar.MONTH, instance.get(Calendar.MONTH) + 1);
		instance.set(Calendar.DAY_OF_MONTH, 1);
		instance.set(Calendar.HOUR_OF_DAY, 0);
		instance.set(Calendar.MINUTE, 0);
		instance.set(Calendar.SECOND, 0);
		instance.set(Calendar.MILLISECOND, 0);
		return instance;
	}

	public static boolean isCurrentMonth(Calendar calendar) {
		Calendar instance = Calendar.getInstance();
		return calendar.get(Calendar.YEAR) == instance.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == instance.get(Calendar.MONTH);
	}
}
