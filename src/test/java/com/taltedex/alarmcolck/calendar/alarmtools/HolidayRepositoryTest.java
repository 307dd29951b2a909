package com.taltedex.alarmcolck.calendar.alarmtools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.model.Holiday;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.lunar.LunarDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The festival rules: fixed dates, the nth weekday of a month, lunar dates; and the list of coming
 * festivals, each at its next date.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayRepositoryTest {

    private final HolidayRepository repository = new HolidayRepository();

    private static Calendar day(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    @Test
    public void festivalsOfADay() {
        Context context = RuntimeEnvironment.getApplication();
        // fixed dates
        assertEquals("国庆节", repository.getDayLabel(context, day(2026, 10, 1)));
        assertEquals("元旦", repository.getDayLabel(context, day(2027, 1, 1)));
        // the second Sunday of May, the third Sunday of June, the fourth Thursday of November
        assertEquals("母亲节", repository.getHolidayOfDay(day(2026, 5, 10)));
        assertEquals("", repository.getHolidayOfDay(day(2026, 5, 3)));
        assertEquals("", repository.getHolidayOfDay(day(2026, 5, 11)));
        assertEquals("父亲节", repository.getHolidayOfDay(day(2026, 6, 21)));
        assertEquals("", repository.getHolidayOfDay(day(2026, 6, 14)));
        assertEquals("感恩节", repository.getHolidayOfDay(day(2026, 11, 26)));
        assertEquals("", repository.getHolidayOfDay(day(2026, 11, 19)));
        // lunar dates; lunar 2024's 腊月 has 29 days, so its 29th is 除夕
        assertEquals("春节", repository.getDayLabel(context, day(2025, 1, 29)));
        assertEquals("除夕", repository.getDayLabel(context, day(2025, 1, 28)));
        assertEquals("中秋节", repository.getDayLabel(context, day(2025, 10, 6)));
        assertEquals("", repository.getDayLabel(context, day(2025, 10, 7)));
    }

    @Test
    public void aLeapMonthDoesNotRepeatTheFestivalsOfItsMonth() {
        Context context = RuntimeEnvironment.getApplication();
        // 2023 has a leap second month: 二月初二 is 21 February, 闰二月初二 23 March
        assertEquals("龙抬头", repository.getDayLabel(context, day(2023, 2, 21)));
        assertEquals("", repository.getDayLabel(context, day(2023, 3, 23)));
    }

    @Test
    public void listGivesEachFestivalItsNextDate() throws Exception {
        Map<String, String> solar = new HashMap<>();
        for (String festival : HolidayRepository.solarFestivalNames) {
            solar.put(festival.split(" ")[1], festival.split(" ")[0]);
        }
        Map<String, String> lunar = new HashMap<>();
        for (String festival : HolidayRepository.lunarFestivalNames) {
            lunar.put(festival.split(" ")[1], festival.split(" ")[0]);
        }
        Calendar today = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<Holiday> list = repository.getHolidayList();
        int rows = 0;
        String year = null;
        for (Holiday holiday : list) {
            if (holiday.getType() == 0) {
                year = holiday.getTitle();
                continue;
            }
            rows++;
            String name = holiday.getTitle();
            Calendar date = Calendar.getInstance();
            date.setTime(format.parse(holiday.getDescription()));
            assertEquals(name, year, String.valueOf(date.get(Calendar.YEAR)));
            int days = CalendarUtils.daysBetween(today, date);
            assertTrue(name + " " + holiday.getDescription(), days >= 0 && days <= 385);
            int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
            int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
            int month = date.get(Calendar.MONTH) + 1;
            if (name.equals("母亲节")) {
                assertTrue(month == 5 && dayOfWeek == Calendar.SUNDAY && dayOfMonth >= 8 && dayOfMonth <= 14);
            } else if (name.equals("父亲节")) {
                assertTrue(month == 6 && dayOfWeek == Calendar.SUNDAY && dayOfMonth >= 15 && dayOfMonth <= 21);
            } else if (name.equals("感恩节")) {
                assertTrue(month == 11 && dayOfWeek == Calendar.THURSDAY && dayOfMonth >= 22 && dayOfMonth <= 28);
            } else if (holiday.isSelected()) {
                if (name.equals("除夕")) {
                    // the last day of the lunar year
                    date.add(Calendar.DATE, 1);
                    LunarDate next = new LunarDate(date);
                    assertEquals(name, 0, next.getMonth());
                    assertEquals(name, 1, next.getDay());
                } else {
                    LunarDate lunarDate = new LunarDate(date);
                    assertEquals(name, lunar.get(name), String.format("%02d%02d", lunarDate.getMonth() + 1, lunarDate.getDay()));
                }
            } else {
                assertEquals(name, solar.get(name), String.format("%02d%02d", month, dayOfMonth));
            }
        }
        assertEquals(HolidayRepository.solarFestivalNames.length + 3 + HolidayRepository.lunarFestivalNames.length, rows);
    }
}
