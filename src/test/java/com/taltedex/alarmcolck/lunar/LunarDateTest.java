package com.taltedex.alarmcolck.lunar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.alarmcolck.calendar.model.ChineseZodiacCalculator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LunarDateTest {

    private static LunarDate lunar(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 9, 0, 0);
        return new LunarDate(c);
    }

    @Test
    public void newYearAndItsEve() {
        LunarDate eve = lunar(2024, 2, 9);
        assertEquals(2023, LunarDate.getYear());
        assertEquals("腊月三十", eve.getMonthDayText());

        LunarDate newYear = lunar(2024, 2, 10);
        assertEquals(2024, LunarDate.getYear());
        assertEquals(0, newYear.getMonth());
        assertEquals(1, newYear.getDay());
        assertFalse(newYear.isLeapMonth());
        assertEquals("甲辰龙年正月初一", newYear.getFullDateText());
        assertEquals("正月", newYear.toString());
    }

    @Test
    public void leapMonths() {
        LunarDate leap = lunar(2023, 3, 22);
        assertEquals(2023, LunarDate.getYear());
        assertEquals(1, leap.getMonth());
        assertTrue(leap.isLeapMonth());
        assertEquals("闰二月初一", leap.getMonthDayText());
        assertEquals(2, LunarDate.getLeapMonth(2023));
        assertEquals(30, LunarDate.getMonthDays(2023, 2));
        assertEquals(29, LunarDate.getLeapMonthDays(2023));
        assertEquals("闰六月初一", lunar(2025, 7, 25).getMonthDayText());
        assertEquals(6, LunarDate.getLeapMonth(2025));
        assertEquals(0, LunarDate.getLeapMonth(2024));
        assertEquals(0, LunarDate.getLeapMonthDays(2024));
    }

    @Test
    public void lunarToSolarWithLeapMonthsAsMonthPlus12() {
        assertArrayEquals(new int[]{2024, 2, 10}, LunarConverter.lunarToSolar(2024, 1, 1));
        assertArrayEquals(new int[]{2023, 2, 20}, LunarConverter.lunarToSolar(2023, 2, 1));
        assertArrayEquals(new int[]{2023, 3, 22}, LunarConverter.lunarToSolar(2023, 2 + 12, 1));
        assertArrayEquals(new int[]{2025, 7, 25}, LunarConverter.lunarToSolar(2025, 6 + 12, 1));
        assertArrayEquals(new int[]{2024, 2, 9}, LunarConverter.lunarToSolar(2023, 12, 30));
    }

    @Test
    public void newMoonsNearMidnight() {
        // the platform's ChineseCalendar starts 正月 2027 a day late and 正月 2030 a day early
        assertEquals("丙午马年腊月廿九", lunar(2027, 2, 5).getFullDateText());
        assertEquals("丁未羊年正月初一", lunar(2027, 2, 6).getFullDateText());
        assertEquals(29, LunarDate.getMonthDays(2026, 12));
        assertEquals("己酉鸡年腊月三十", lunar(2030, 2, 2).getFullDateText());
        assertEquals("庚戌狗年正月初一", lunar(2030, 2, 3).getFullDateText());
        assertEquals(30, LunarDate.getMonthDays(2029, 12));
        assertArrayEquals(new int[]{2027, 2, 6}, LunarConverter.lunarToSolar(2027, 1, 1));
        assertArrayEquals(new int[]{2030, 2, 2}, LunarConverter.lunarToSolar(2029, 12, 30));
    }

    @Test
    public void names() {
        assertEquals("初十 十一 二十 廿一 三十", LunarDate.getDayName(10) + " " + LunarDate.getDayName(11) + " "
                + LunarDate.getDayName(20) + " " + LunarDate.getDayName(21) + " " + LunarDate.getDayName(30));
        assertEquals("冬月 闰腊月", LunarDate.getMonthName(11, false) + " " + LunarDate.getMonthName(12, true));
        // the month view's header: stem-branch year and zodiac change at 立春 (4 February 2024)
        new ChineseZodiacCalculator(RuntimeEnvironment.getApplication());
        assertEquals("甲辰龙", ChineseZodiacCalculator.getLunarYearGanZhi(2024, 2, 10)
                + ChineseZodiacCalculator.getZodiac(2024, 2, 10));
        assertEquals("癸卯兔", ChineseZodiacCalculator.getLunarYearGanZhi(2024, 2, 3)
                + ChineseZodiacCalculator.getZodiac(2024, 2, 3));
    }
}
