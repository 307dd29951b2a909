package com.taltedex.alarmcolck.calendar.scheduledata;

import static org.junit.Assert.assertEquals;

import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The repeat rules as the schedule list reads them: a stored schedule expanded over a window by
 * ScheduleDao.getInRangeWithRepeats.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleRepeatTest {

    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    private Schedule schedule(String start, int repeatType) throws ParseException {
        Schedule s = new Schedule();
        s.setTitle("t");
        s.setStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start));
        s.setTimezone(TimeZone.getDefault().getID());
        s.setRepeatType(repeatType);
        s.setRepeatFrequency(1);
        return s;
    }

    /** The days the saved schedule occurs on from the first to the last day, both whole. */
    private List<String> days(Schedule s, String from, String to) throws ParseException {
        ScheduleDao dao = new ScheduleDao(RuntimeEnvironment.getApplication());
        s.setScheduleId(dao.addSchedule(s));
        List<String> days = new ArrayList<>();
        for (Schedule occurrence : dao.getInRangeWithRepeats(day.parse(from), day.parse(to))) {
            days.add(day.format(occurrence.getStartTime()));
        }
        dao.deleteById(s.getScheduleId());
        return days;
    }

    @Test
    public void dailyEveryOtherDayThreeTimes() throws Exception {
        Schedule s = schedule("2024-03-01 09:00", 1);
        s.setRepeatFrequency(2);
        s.setRepeatCount(3);
        assertEquals(Arrays.asList("2024-03-01", "2024-03-03", "2024-03-05"),
                days(s, "2024-02-25", "2024-03-31"));
    }

    @Test
    public void weeklyOnItsDaysEveryOtherWeekUntilTheStop() throws Exception {
        Schedule s = schedule("2024-03-04 09:00", 7);
        s.setRepeatDay("MON:WED");
        s.setRepeatFrequency(2);
        s.setRepeatStopTime(day.parse("2024-03-25"));
        assertEquals(Arrays.asList("2024-03-04", "2024-03-06", "2024-03-18", "2024-03-20"),
                days(s, "2024-03-01", "2024-04-30"));
    }

    @Test
    public void workdaysSkipTheWeekend() throws Exception {
        Schedule s = schedule("2024-03-01 09:00", 5);
        assertEquals(Arrays.asList("2024-03-01", "2024-03-04", "2024-03-05", "2024-03-06",
                "2024-03-07", "2024-03-08"), days(s, "2024-03-01", "2024-03-10"));
    }

    @Test
    public void monthlyOnItsDayOrTheLastDay() throws Exception {
        Schedule lastDay = schedule("2024-01-31 09:00", 31);
        lastDay.setRepeatMonthDay("-1");
        assertEquals(Arrays.asList("2024-01-31", "2024-02-29", "2024-03-31", "2024-04-30"),
                days(lastDay, "2024-01-01", "2024-04-30"));

        Schedule the31st = schedule("2024-01-31 09:00", 31);
        the31st.setRepeatMonthDay("31");
        assertEquals(Arrays.asList("2024-01-31", "2024-03-31"),
                days(the31st, "2024-01-01", "2024-04-30"));
    }

    @Test
    public void everyOtherMonthCountsMonthsFromTheStartOnTheFirstToo() throws Exception {
        Schedule days = schedule("2024-01-15 09:00", 31);
        days.setRepeatMonthDay("1:15");
        days.setRepeatFrequency(2);
        assertEquals(Arrays.asList("2024-01-15", "2024-03-01", "2024-03-15", "2024-05-01", "2024-05-15"),
                days(days, "2024-01-01", "2024-05-31"));

        // the first Monday, which falls on the 1st in April
        Schedule firstMonday = schedule("2024-02-05 09:00", 31);
        firstMonday.setRepeatDay("1MON");
        firstMonday.setRepeatFrequency(2);
        assertEquals(Arrays.asList("2024-02-05", "2024-04-01", "2024-06-03"),
                days(firstMonday, "2024-02-01", "2024-06-30"));
    }

    @Test
    public void yearlyOnTheLeapDayOnlyInLeapYears() throws Exception {
        Schedule s = schedule("2020-02-29 09:00", 365);
        s.setRepeatMonth("1");
        s.setRepeatMonthDay("29");
        assertEquals(Arrays.asList("2020-02-29", "2024-02-29", "2028-02-29"),
                days(s, "2020-01-01", "2029-12-31"));
    }

    @Test
    public void lunarMonthlyAndYearlyFollowTheLunarDate() throws Exception {
        // the 15th of 腊月, 正月 and 二月
        Schedule monthly = schedule("2024-01-25 20:00", 29);
        monthly.setRepeatMonthDay("15");
        assertEquals(Arrays.asList("2024-01-25", "2024-02-24", "2024-03-24"),
                days(monthly, "2024-01-01", "2024-03-31"));

        // 八月十五, the month stored 0-based as the editor stores it
        Schedule yearly = schedule("2023-09-29 20:00", 354);
        yearly.setRepeatMonth("7");
        yearly.setRepeatMonthDay("15");
        assertEquals(Arrays.asList("2023-09-29", "2024-09-17", "2025-10-06"),
                days(yearly, "2023-01-01", "2025-12-31"));
    }

    @Test
    public void deletedOccurrencesStayAwayAndDoneOnesShowDone() throws Exception {
        Schedule s = schedule("2024-03-01 09:00", 1);
        s.addDeleteDate(day.parse("2024-03-02"));
        s.addDoneDate(day.parse("2024-03-03"));
        ScheduleDao dao = new ScheduleDao(RuntimeEnvironment.getApplication());
        dao.addSchedule(s);
        List<String> days = new ArrayList<>();
        List<String> done = new ArrayList<>();
        for (Schedule occurrence : dao.getInRangeWithRepeats(day.parse("2024-03-01"), day.parse("2024-03-04"))) {
            days.add(day.format(occurrence.getStartTime()));
            if (occurrence.isCheckCompleted()) {
                done.add(day.format(occurrence.getStartTime()));
            }
        }
        assertEquals(Arrays.asList("2024-03-01", "2024-03-03", "2024-03-04"), days);
        assertEquals(Arrays.asList("2024-03-03"), done);
    }
}
