package com.taltedex.alarmcolck.calendar.lunar;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import java.util.Calendar;

/**
 * Converts between Gregorian dates and dates of the Chinese lunar calendar, on the platform's
 * ChineseCalendar. A lunar year is numbered by the Gregorian year in which it begins, and months
 * are 1-based here.
 */
public class LunarConverter {

    // ChineseCalendar's EXTENDED_YEAR of the lunar year that begins in Gregorian year 0
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    /**
     * month is 1 to 12, or the leap month's number plus 12 for the leap month (闰四月 is 16).
     * Returns {year, month 1 to 12, day} of the Gregorian date.
     */
    public static int[] lunarToSolar(int year, int month, int day) {
        Calendar solar = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        solar.setTimeInMillis(lunar(year, (month - 1) % 12 + 1, month > 12, day).getTimeInMillis());
        return new int[]{solar.get(Calendar.YEAR), solar.get(Calendar.MONTH) + 1, solar.get(Calendar.DAY_OF_MONTH)};
    }

    /** The lunar date (month 1 to 12) as a ChineseCalendar on GMT. */
    public static ChineseCalendar lunar(int year, int month, boolean leap, int day) {
        ChineseCalendar lunar = new ChineseCalendar(TimeZone.GMT_ZONE);
        lunar.clear();
        lunar.set(ChineseCalendar.EXTENDED_YEAR, year + EXTENDED_YEAR_OFFSET);
        lunar.set(ChineseCalendar.MONTH, month - 1);
        lunar.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        lunar.set(ChineseCalendar.DAY_OF_MONTH, day);
        return lunar;
    }

    /** The Gregorian date of solar (its year, month and day in its own time zone) as a ChineseCalendar on GMT. */
    public static ChineseCalendar lunar(Calendar solar) {
        Calendar gmt = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        gmt.clear();
        gmt.set(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DAY_OF_MONTH));
        ChineseCalendar lunar = new ChineseCalendar(TimeZone.GMT_ZONE);
        lunar.setTimeInMillis(gmt.getTimeInMillis());
        return lunar;
    }

    /** The lunar year of a ChineseCalendar, numbered as above. */
    public static int year(ChineseCalendar lunar) {
        return lunar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
    }
}
