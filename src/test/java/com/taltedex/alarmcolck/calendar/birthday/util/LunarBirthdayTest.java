package com.taltedex.alarmcolck.calendar.birthday.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.taltedex.alarmcolck.lunar.LunarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** Lunar birthdays: ages counted in lunar years, their labels and the date kept for a yearless one. */
@RunWith(RobolectricTestRunner.class)
public class LunarBirthdayTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private int ageOn(int year, int month0, int day, int onYear, int onMonth, int onDay) {
        Calendar on = Calendar.getInstance();
        on.set(onYear, onMonth - 1, onDay, 10, 0, 0);
        return BirthdayTextHelper.getAgeOnDate(context, on, year, month0, day, true);
    }

    @Test
    public void ageGrowsOnTheLunarBirthdayInTheLunarYear() {
        // 八月十五 2025 is 2025-10-06
        assertEquals(34, ageOn(1990, 7, 15, 2025, 10, 5));
        assertEquals(35, ageOn(1990, 7, 15, 2025, 10, 6));
        // 腊月二十 of lunar 2024 is 2025-01-19, before the lunar new year
        assertEquals(33, ageOn(1990, 11, 20, 2025, 1, 18));
        assertEquals(34, ageOn(1990, 11, 20, 2025, 1, 19));
    }

    @Test
    public void lunarDatesAreLabelledInLunarNames() {
        assertEquals("1985年八月十五", BirthdayTextHelper.getDateLabel(context, 1985, 7, 15, true));
        assertEquals("腊月三十", BirthdayTextHelper.getDateLabel(context, 0, 11, 30, true));
        assertEquals("1990年5月11日", BirthdayTextHelper.getDateLabel(context, 1990, 4, 11, false));
    }

    @Test
    public void yearlessThirtiethIsKeptInAYearWhoseMonthHasThirtyDays() {
        for (int month0 = 0; month0 < 12; month0++) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(BirthdayTextHelper.getLunarBirthdayMillis(context, 0, month0, 30));
            LunarDate lunar = new LunarDate(start);
            assertEquals(month0, lunar.getMonth());
            assertEquals(30, lunar.getDay());
        }
    }
}
