package com.taltedex.alarmcolck.calendar.birthday.importer;

import static org.junit.Assert.assertEquals;

import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Days left to the next birthday, the number the lists, the editors and the reminders use. */
@RunWith(RobolectricTestRunner.class)
public class AlarmTimeCalculatorTest {

    /** month is 1-based here; the event keeps it 0-based. */
    private static int daysLeft(String type, int year, int month, int day, int refYear, int refMonth, int refDay) {
        BirthdayEvent birthday = new BirthdayEvent();
        birthday.setType(type);
        birthday.setYear(year);
        birthday.setIgnoreYear(year == 0 ? 1 : 0);
        birthday.setMonth(month - 1);
        birthday.setDay(day);
        Calendar reference = Calendar.getInstance();
        reference.set(refYear, refMonth - 1, refDay, 10, 0, 0);
        return new AlarmTimeCalculator(RuntimeEnvironment.getApplication(), reference, birthday).getDaysUntilAlarm();
    }

    @Test
    public void solarBirthdayCountsToItsDayThisYearOrNext() {
        assertEquals(71, daysLeft("S", 1990, 5, 11, 2025, 3, 1));
        assertEquals(0, daysLeft("S", 1990, 5, 11, 2025, 5, 11));
        assertEquals(364, daysLeft("S", 1990, 5, 11, 2025, 5, 12));
    }

    @Test
    public void leapDayBirthdayWaitsForTheNextFebruary29WhateverItsYear() {
        // 2025-03-01 to 2028-02-29
        assertEquals(1095, daysLeft("S", 0, 2, 29, 2025, 3, 1));
        assertEquals(1095, daysLeft("S", 2000, 2, 29, 2025, 3, 1));
        assertEquals(1095, daysLeft("S", 1996, 2, 29, 2025, 3, 1));
        assertEquals(28, daysLeft("S", 2000, 2, 29, 2024, 2, 1));
    }

    @Test
    public void lunarBirthdayFollowsTheLunarCalendar() {
        // 八月十五 2025 is 2025-10-06; 正月初一 2025 is 2025-01-29, after 2025-01-10 (still lunar 2024)
        assertEquals(35, daysLeft("L", 1980, 8, 15, 2025, 9, 1));
        assertEquals(19, daysLeft("L", 0, 1, 1, 2025, 1, 10));
        // 八月十五 2024 (2024-09-17) is past: the next is 2025-10-06
        assertEquals(383, daysLeft("L", 1980, 8, 15, 2024, 9, 18));
    }

    @Test
    public void leapMonthOfTheLunarYearRepeatsTheBirthdayMonth() {
        // 2034-01-05 is still in lunar 2033, whose 闰十一月 begins 2033-12-22: 闰十一月二十 is
        // 2034-01-10, although solar 2034 has no leap month
        assertEquals(5, daysLeft("L", 1990, 11, 20, 2034, 1, 5));
    }

    @Test
    public void day30BirthdayFallsOnALaterYearsLeapMonth() {
        // 六月三十 2016 (2016-08-02) is past; lunar 2017's 六月 has 29 days, its 闰六月 30:
        // 闰六月三十 is 2017-08-21
        assertEquals(376, daysLeft("L", 1990, 6, 30, 2016, 8, 10));
    }
}
