/*
 * Works out how many whole days remain from a reference time to the next occurrence of a birthday,
 * for solar ("S") or lunar ("L") events. getDaysUntilAlarm picks a path by type: solar dates split
 * February 29 from all other days, and lunar dates split day 30, which not every lunar month has,
 * from the rest. Each path places the birthday at 23:59:59 on its solar date and divides the
 * millisecond gap by one day, truncating. The lunar paths first construct a LunarDate and then
 * read LunarDate's static getters, so that construction must come before those reads. The day-30
 * search walks workingTime forward one year per recursive call.
 */
package com.taltedex.alarmcolck.calendar.birthday.importer;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.alarmcolck.lunar.LunarDate;

import java.util.Calendar;
import java.util.Date;

/**
 * 计算生日时间
 */
public class AlarmTimeCalculator {

    Context context;
    private Calendar referenceTime;
    /**
     * Copy of referenceTime whose year the day-30 search advances on each retry, so referenceTime
     * itself stays fixed as the point days are counted from.
     */
    private Calendar workingTime;
    /**
     * Set to true when the lunar result falls on the leap repeat of the birthday's month.
     */
    private boolean isLeapMonth;
    private BirthdayEvent birthday;


    public AlarmTimeCalculator(Context context, Calendar referenceTime,
                               BirthdayEvent birthday) {
        this.referenceTime = referenceTime;
        workingTime = (Calendar) referenceTime.clone();
        this.birthday = birthday;
        this.context = context;
        isLeapMonth = false;
    }

    /**
     * 计算到下次生日的天数
     */
    public int getDaysUntilAlarm() {

        // The type code is matched case-insensitively; any other code, such as an empty one, gives
        // 0 days.
        if (birthday.getType().equalsIgnoreCase("S")) {
            return daysUntilSolar();
        } else if (birthday.getType().equalsIgnoreCase("L")) {
            return daysUntilLunar();
        }
        return 0;
    }

    private int daysUntilSolar() {

        Calendar solarBirthday = Calendar.getInstance();
        // Only the month (from 0) and day matter here; the date is built in the leap year 2000
        // (Date counts years from 1900), so a February 29 birthday keeps its day whatever its
        // year, 0 when unknown.
        solarBirthday.setTime(new Date(100, birthday.getMonth(),
                birthday.getDay()));

        // Calendar months start at 0, so month 1 with day 29 is February 29.
        if (solarBirthday.get(Calendar.MONTH) == 1
                && solarBirthday.get(Calendar.DAY_OF_MONTH) == 29) {

            return daysUntilSolarLeapDay();
        } else {

            return daysUntilSolarNonLeap();
        }

    }

    /**
     * Places the birthday in the reference year and, if that moment has already passed, in the
     * following year. Example: reference 2023-12-31 08:00 with a January 1 birthday gives
     * 2023-01-01, which has passed, so 2024-01-01 23:59:59 is used; the gap of 1 day 15:59:59
     * truncates to 1.
     */
    private int daysUntilSolarNonLeap() {

        Calendar birthDate = Calendar.getInstance();
        birthDate.setTime(new Date(100, birthday.getMonth(),
                birthday.getDay()));

        // Measuring to the last second of the birthday keeps the birthday's own day upcoming until
        // it ends. A March 5 birthday seen on March 5 at 08:00 gives 15:59:59, which truncates to
        // 0 days.
        birthDate.set(Calendar.HOUR_OF_DAY, 23);
        birthDate.set(Calendar.MINUTE, 59);
        birthDate.set(Calendar.SECOND, 59);
        birthDate.set(Calendar.YEAR, referenceTime.get(Calendar.YEAR));

        int days = 0;

        if (birthDate.after(referenceTime)) {
            // Integer division by 86,400,000 ms drops the part day, so this counts whole days
            // only.
            days = (int) ((birthDate.getTimeInMillis() - referenceTime
                    .getTimeInMillis()) / (1000 * 60 * 60 * 24));
        } else {
            birthDate.set(Calendar.YEAR, birthDate.get(Calendar.YEAR) + 1);

            days = (int) ((birthDate.getTimeInMillis() - referenceTime
                    .getTimeInMillis()) / (1000 * 60 * 60 * 24));
        }

        return days;
    }

    private int daysUntilSolarLeapDay() {
        Calendar birthDate = Calendar.getInstance();
        birthDate.setTime(new Date(100, birthday.getMonth(),
                birthday.getDay()));

        birthDate.set(Calendar.HOUR_OF_DAY, 23);
        birthDate.set(Calendar.MINUTE, 59);
        birthDate.set(Calendar.SECOND, 59);

        int days = 0;

        // The Feb 29 date can be placed in the reference year only when that year is a leap year;
        // otherwise it would roll over to March 1.
        if (isLeapYear(referenceTime.get(Calendar.YEAR))) {

            birthDate.set(Calendar.YEAR, referenceTime.get(Calendar.YEAR));

            if (birthDate.after(referenceTime)) {
                days = (int) ((birthDate.getTimeInMillis() - referenceTime
                        .getTimeInMillis()) / (1000 * 60 * 60 * 24));
            } else {
                // Once this year's February 29 has passed, the date is moved four years ahead.
                birthDate.set(Calendar.YEAR, birthDate.get(Calendar.YEAR) + 4);

                days = (int) ((birthDate.getTimeInMillis() - referenceTime
                        .getTimeInMillis()) / (1000 * 60 * 60 * 24));
            }
        } else {

            // The reference year is not a leap year here, so this picks a later year, e.g. 2023
            // gives 2024. Because that year is a leap year, the date stays on February 29.
            birthDate.set(Calendar.YEAR, nextLeapYear(referenceTime.get(Calendar.YEAR)));

            days = (int) ((birthDate.getTimeInMillis() - referenceTime
                    .getTimeInMillis()) / (1000 * 60 * 60 * 24));
        }
        return days;
    }

    private boolean isLeapYear(int year) {
        // Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
        return (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0));
    }

    /**
     * Returns startYear itself when it is already a leap year; otherwise the first later leap
     * year.
     */
    private int nextLeapYear(int startYear) {

        int year = startYear;
        while (!isLeapYear(year)) {
            year++;
        }

        return year;
    }

    private int daysUntilLunar() {

        if (birthday.getDay() == 30) {
            return daysUntilLunarLeapMonth();
        } else {
            return daysUntilLunarNormal();
        }
    }

    /**
     * Converts the lunar birthday in the current lunar year to a solar date. If that date has
     * passed, it tries the leap repeat of the same month in this lunar year, and failing that the
     * next lunar year.
     */
    private int daysUntilLunarNormal() {

        // 月份的计算从0开始
        int lunarMonth = birthday.getMonth() + 1;
        int lunarDay = birthday.getDay();

        Calendar birthDate = Calendar.getInstance();

        // 设置成当前的农历日期
        LunarDate lunar = new LunarDate(referenceTime);

        // 设置生日
        int[] birthSolarDate = LunarConverter.lunarToSolar(LunarDate.getYear(),
                lunarMonth, lunarDay);
        // lunarToSolar returns year, 1-based month and day, hence the - 1 for Calendar.MONTH.
        birthDate.set(Calendar.YEAR, birthSolarDate[0]);
        birthDate.set(Calendar.MONTH, birthSolarDate[1] - 1);
        birthDate.set(Calendar.DAY_OF_MONTH, birthSolarDate[2]);
        birthDate.set(Calendar.HOUR_OF_DAY, 23);
        birthDate.set(Calendar.MINUTE, 59);
        birthDate.set(Calendar.SECOND, 59);

        int days = 0;

        if (birthDate.after(referenceTime)) {

            days = (int) ((birthDate.getTimeInMillis() - referenceTime
                    .getTimeInMillis()) / (1000 * 60 * 60 * 24));
        } else {

            // When this lunar year repeats the birthday's month as a leap month, the second
            // occurrence lies one month's length later. Example: monthDays 29 and a gap of -5 days
            // give 29 - 5 - 1 = 23 days.
            int leap = LunarDate.leapMonth(LunarDate.getYear());
            if (leap == lunarMonth) {
                days = LunarDate.monthDays(LunarDate.getYear(), lunarMonth) + (int) ((birthDate.getTimeInMillis() - referenceTime
                        .getTimeInMillis()) / (1000 * 60 * 60 * 24)) - 1;
                isLeapMonth = true;
            }
            // Also runs when the leap-month estimate came out negative, meaning the repeat has
            // passed too, so the next lunar year is used.
            if (leap != lunarMonth || days < 0) {
                birthSolarDate = LunarConverter.lunarToSolar(
                        LunarDate.getYear() + 1, lunarMonth,
                        lunarDay);
                birthDate.set(Calendar.YEAR, birthSolarDate[0]);
                birthDate.set(Calendar.MONTH, birthSolarDate[1] - 1);
                birthDate.set(Calendar.DAY_OF_MONTH, birthSolarDate[2]);
                birthDate.set(Calendar.HOUR_OF_DAY, 23);
                birthDate.set(Calendar.MINUTE, 59);
                birthDate.set(Calendar.SECOND, 59);

                days = (int) ((birthDate.getTimeInMillis() - referenceTime
                        .getTimeInMillis()) / (1000 * 60 * 60 * 24));
            }
        }
        return days;
    }

    /**
     * Handles a lunar day-30 birthday by searching year by year for a lunar year in which the
     * month, or its leap repeat, has 30 days, recursing with workingTime one year later each time.
     * Past solar year 2048 it stops and returns 10000, which ends the recursion. Example:
     * workingTime in 2049 returns 10000 at once.
     */
    private int daysUntilLunarLeapMonth() {

        if (workingTime.get(Calendar.YEAR) > 2048) {
            return 10000;
        }
        // 月份的计算从0开始
        int lunarMonth = birthday.getMonth() + 1;
        int lunarDay = birthday.getDay();

        // 以workingTime初始化农历日期
        new LunarDate(workingTime);
        int monthDays = LunarDate.monthDays(LunarDate.getYear(), lunarMonth);

        int leap = LunarDate.leapMonth(LunarDate.getYear());
        int leapDay = LunarDate.leapDays(LunarDate.getYear());
        Calendar birthDate = Calendar.getInstance();
        // The regular month has 30 days in this lunar year, so day 30 exists there.
        if (monthDays == 30) {

            int[] birthSolarDate = LunarConverter.lunarToSolar(
                    LunarDate.getYear(), lunarMonth, lunarDay);
            birthDate.set(Calendar.YEAR, birthSolarDate[0]);
            birthDate.set(Calendar.MONTH, birthSolarDate[1] - 1);
            birthDate.set(Calendar.DAY_OF_MONTH, birthSolarDate[2]);
            birthDate.set(Calendar.HOUR_OF_DAY, 23);
            birthDate.set(Calendar.MINUTE, 59);
            birthDate.set(Calendar.SECOND, 59);

            if (birthDate.after(referenceTime)) {
                return (int) ((birthDate.getTimeInMillis() - referenceTime
                        .getTimeInMillis()) / (1000 * 60 * 60 * 24));
            } else {

                leap = LunarDate.leapMonth(LunarDate.getYear());
                if (leap == lunarMonth) {
                    leapDay = LunarDate.leapDays(LunarDate.getYear());
                    if (leapDay == 30) {
                        // This leap-repeat estimate is measured from workingTime, not
                        // referenceTime. A negative result sends the search on to the next year.
                        int days = monthDays
                                + (int) ((birthDate.getTimeInMillis() - workingTime
                                .getTimeInMillis()) / (1000 * 60 * 60 * 24))
                                - 1;
                        if (days < 0) {
                            workingTime
                                    .set(Calendar.YEAR, workingTime.get(Calendar.YEAR) + 1);
                            return daysUntilLunarLeapMonth();
                        }
                        isLeapMonth = true;
                        return days;
                    } else {
                        workingTime
                                .set(Calendar.YEAR, workingTime.get(Calendar.YEAR) + 1);
                        return daysUntilLunarLeapMonth();
                    }
                } else {
                    workingTime.set(Calendar.YEAR, workingTime.get(Calendar.YEAR) + 1);
                    return daysUntilLunarLeapMonth();
                }
            }
        } else if (leap == lunarMonth && leapDay == 30) {

            int[] birthSolarDate = LunarConverter.lunarToSolar(
                    LunarDate.getYear(), lunarMonth + 12, lunarDay);
            birthDate.set(Calendar.YEAR, birthSolarDate[0]);
            birthDate.set(Calendar.MONTH, birthSolarDate[1] - 1);
            birthDate.set(Calendar.DAY_OF_MONTH, birthSolarDate[2]);
            birthDate.set(Calendar.HOUR_OF_DAY, 23);
            birthDate.set(Calendar.MINUTE, 59);
            birthDate.set(Calendar.SECOND, 59);
            long shift = birthDate.getTimeInMillis()
                    - referenceTime.getTimeInMillis();
            if (shift > 0) {
                isLeapMonth = true;
                return (int) ((shift) / (1000 * 60 * 60 * 24));
            } else {
                workingTime.set(Calendar.YEAR, workingTime.get(Calendar.YEAR) + 1);
                return daysUntilLunarLeapMonth();
            }

        } else {
            // Neither the month nor its leap repeat has a day 30 this year, so the search moves on
            // a year.
            workingTime.set(Calendar.YEAR, workingTime.get(Calendar.YEAR) + 1);
            return daysUntilLunarLeapMonth();
        }
    }

}
