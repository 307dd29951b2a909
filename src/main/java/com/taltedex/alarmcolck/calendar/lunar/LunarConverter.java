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

    private static final long DAY = 86400000L;

    // ChineseCalendar's first day (yyyymmdd) of the months it starts a day late (1) or early (-1): their new moons
    // fall within minutes of midnight Beijing time. Found by comparing its month starts of 1929 to 2050 with the new
    // moons of Meeus' Astronomical Algorithms, ch. 49 (ICU4J 79.1 gives the same days); e.g. 春节 2027 is 6 February
    // and 春节 2030 is 3 February.
    private static final int[][] SHIFTED_STARTS = {{19540204, 1}, {19550223, 1}, {19990118, 1}, {20120818, 1},
            {20181107, -1}, {20270207, 1}, {20300202, -1}};

    /**
     * month is 1 to 12, or the leap month's number plus 12 for the leap month (闰四月 is 16).
     * Returns {year, month 1 to 12, day} of the Gregorian date.
     */
    public static int[] lunarToSolar(int year, int month, int day) {
        Calendar solar = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        solar.setTimeInMillis((start(lunar(year, (month - 1) % 12 + 1, month > 12, 1)) + day - 1) * DAY);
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

    /**
     * The Gregorian date of solar (its year, month and day in its own time zone) as
     * {lunar year, month 1 to 12, day, 1 in a leap month else 0}.
     */
    public static int[] solarToLunar(Calendar solar) {
        Calendar gmt = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        gmt.clear();
        gmt.set(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DAY_OF_MONTH));
        long day = gmt.getTimeInMillis() / DAY;
        ChineseCalendar lunar = lunar(day);
        if (start(lunar) > day) {
            lunar = lunar(day - 1);
        } else if (lunar.get(ChineseCalendar.DAY_OF_MONTH) >= 29 && start(lunar(day + 1)) == day) {
            lunar = lunar(day + 1);
        }
        return new int[]{year(lunar), lunar.get(ChineseCalendar.MONTH) + 1, (int) (day - start(lunar) + 1),
                lunar.get(ChineseCalendar.IS_LEAP_MONTH)};
    }

    /** Days of a lunar month (1 to 12), 29 or 30. */
    public static int monthDays(int year, int month, boolean leap) {
        ChineseCalendar lunar = lunar(year, month, leap, 1);
        long start = start(lunar);
        lunar.add(ChineseCalendar.MONTH, 1);
        return (int) (start(lunar) - start);
    }

    // the day (days since 1970) as a ChineseCalendar on GMT
    private static ChineseCalendar lunar(long day) {
        ChineseCalendar lunar = new ChineseCalendar(TimeZone.GMT_ZONE);
        lunar.setTimeInMillis(day * DAY);
        return lunar;
    }

    // the first day (days since 1970) of the lunar month that holds the ChineseCalendar's day
    private static long start(ChineseCalendar lunar) {
        long start = lunar.getTimeInMillis() / DAY - lunar.get(ChineseCalendar.DAY_OF_MONTH) + 1;
        Calendar gmt = Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
        gmt.setTimeInMillis(start * DAY);
        int date = gmt.get(Calendar.YEAR) * 10000 + (gmt.get(Calendar.MONTH) + 1) * 100 + gmt.get(Calendar.DAY_OF_MONTH);
        for (int[] shifted : SHIFTED_STARTS) {
            if (shifted[0] == date) {
                return start - shifted[1];
            }
        }
        return start;
    }

    /** The lunar year of a ChineseCalendar, numbered as above. */
    public static int year(ChineseCalendar lunar) {
        return lunar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET;
    }
}
