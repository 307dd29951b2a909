package com.taltedex.alarmcolck.lunar;

import android.icu.util.ChineseCalendar;

import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;

import java.util.Calendar;

/**
 * A Gregorian date as a date of the Chinese lunar calendar (computed by LunarConverter on the
 * platform's ChineseCalendar), with the Chinese names of its months, days and years.
 * Instance months are 0-based; the static members take 1-based months. The constructor keeps the
 * lunar year of the last date converted in static state, which the static year getters return.
 * Callers use several names for one member; each alias below hands on to the first.
 */
public class LunarDate {

    private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    // lunar year of the last date converted
    private static int year;

    private final int lunarYear;
    private final int month;
    private final int day;
    private final boolean leap;

    public LunarDate(Calendar solar) {
        int[] lunar = LunarConverter.solarToLunar(solar);
        year = lunarYear = lunar[0];
        month = lunar[1] - 1;
        day = lunar[2];
        leap = lunar[3] == 1;
    }

    // the lunar year of the last date converted
    public static int getYear() {
        return year;
    }

    public static int getLunarYear() {
        return year;
    }

    public static int currentYear() {
        return year;
    }

    public static int getCurrentYear() {
        return year;
    }

    public static int getLunarYearBase() {
        return year;
    }

    // lunar month, 0-based
    public int getMonth() {
        return month;
    }

    public int getLunarMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getLunarDay() {
        return day;
    }

    public boolean isLeapMonth() {
        return leap;
    }

    public boolean isLeap() {
        return leap;
    }

    // month and day, e.g. 正月初一, 闰二月初一
    public String getMonthDayText() {
        return getMonthName(month + 1, leap) + getDayName(day);
    }

    public String getDate() {
        return getMonthDayText();
    }

    public String getText() {
        return getMonthDayText();
    }

    public String getDateText() {
        return getMonthDayText();
    }

    public String getLunarText() {
        return getMonthDayText();
    }

    public String getMonthDayName() {
        return getMonthDayText();
    }

    public String getDateName() {
        return getMonthDayText();
    }

    // stem-branch year, zodiac, month and day, e.g. 甲辰龙年正月初一
    public String getFullDateText() {
        int cycle = lunarYear - 4;
        return STEMS[Math.floorMod(cycle, 10)] + BRANCHES[Math.floorMod(cycle, 12)]
                + ANIMALS[Math.floorMod(cycle, 12)] + "年" + getMonthDayText();
    }

    // the month's name without 闰, e.g. 正月
    @Override
    public String toString() {
        return getMonthName(month + 1, false);
    }

    // leap month of a lunar year, 1 to 12, or 0 when it has none
    public static int getLeapMonth(int year) {
        ChineseCalendar lunar = LunarConverter.lunar(year, 1, false, 1);
        for (int i = 0; i < 12; i++) {
            lunar.add(ChineseCalendar.MONTH, 1);
            if (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                return lunar.get(ChineseCalendar.MONTH) + 1;
            }
        }
        return 0;
    }

    public static int leapMonth(int year) {
        return getLeapMonth(year);
    }

    // days of a lunar year's leap month, 0 when it has none
    public static int getLeapMonthDays(int year) {
        int leapMonth = getLeapMonth(year);
        return leapMonth == 0 ? 0 : LunarConverter.monthDays(year, leapMonth, true);
    }

    public static int leapMonthDays(int year) {
        return getLeapMonthDays(year);
    }

    public static int leapDays(int year) {
        return getLeapMonthDays(year);
    }

    // days of the (not leap) lunar month, 29 or 30
    public static int getMonthDays(int year, int month) {
        return LunarConverter.monthDays(year, month, false);
    }

    public static int monthDays(int year, int month) {
        return getMonthDays(year, month);
    }

    public static int getDaysInMonth(int year, int month) {
        return getMonthDays(year, month);
    }

    public static int daysInMonth(int year, int month) {
        return getMonthDays(year, month);
    }

    // 正月 to 腊月, with 闰 before a leap month
    public static String getMonthName(int month, boolean leap) {
        return (leap ? "闰" : "") + MONTHS[month - 1] + "月";
    }

    public static String monthName(int month, boolean leap) {
        return getMonthName(month, leap);
    }

    public static String getMonthText(int month) {
        return getMonthName(month, false);
    }

    // 初一 to 三十
    public static String getDayName(int day) {
        if (day <= 10) {
            return "初" + NUMBERS[day - 1];
        }
        if (day < 20) {
            return "十" + NUMBERS[day - 11];
        }
        if (day % 10 == 0) {
            return NUMBERS[day / 10 - 1] + "十";
        }
        return "廿" + NUMBERS[day - 21];
    }

    public static String dayName(int day) {
        return getDayName(day);
    }

    public static String getDayText(int day) {
        return getDayName(day);
    }

    public static String getLunarDayName(int day) {
        return getDayName(day);
    }

    // 一 to 十
    public static String numberName(int number) {
        return NUMBERS[number - 1];
    }

    public static String toChinese(int number) {
        return numberName(number);
    }

    public static String getChineseNumber(int number) {
        return numberName(number);
    }
}
