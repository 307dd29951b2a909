package com.taltedex.alarmcolck.calendar.monthview;

import static com.taltedex.alarmcolck.calendar.monthview.MonthViews.cell;
import static com.taltedex.alarmcolck.calendar.monthview.MonthViews.draw;
import static com.taltedex.alarmcolck.calendar.monthview.MonthViews.idle;
import static com.taltedex.alarmcolck.calendar.monthview.MonthViews.markedDays;
import static com.taltedex.alarmcolck.calendar.monthview.MonthViews.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.taltedex.alarmcolck.calendar.birthday.BirthdayTestSupport;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The month grid's day cells and their names, the marks on them, and the collapsed week strip. */
@RunWith(RobolectricTestRunner.class)
public class MonthViewTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BirthdayTestSupport.freshProcess();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static Calendar day(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day, 9, 0, 0);
        return c;
    }

    /** The month of the day as the calendar page shows it, weeks from Monday. */
    private MonthView month(Calendar day) {
        MonthView month = new MonthView(context, new FlipLayout(context));
        month.initView(day, Calendar.MONDAY, 300);
        idle();
        return month;
    }

    @Test
    public void cellsRunFromTheWeekOfTheFirstWithLunarFestivalAndTermNames() {
        // March 2026: from Monday 23 February to Sunday 5 April, six weeks
        MonthView march = month(day(2026, 3, 15));
        assertEquals(42, march.dayTexts.length);
        assertEquals("23", march.dayTexts[0]);
        assertFalse(march.inMonthFlags[5]);
        assertEquals("1", march.dayTexts[6]);
        assertTrue(march.inMonthFlags[36]);
        assertEquals("5", march.dayTexts[41]);
        assertFalse(march.inMonthFlags[37]);
        String[] names = {"元宵节", "十六", "惊蛰", "十八", "十九", "妇女节"};
        assertArrayEquals(names, Arrays.copyOfRange(march.lunarTexts, cell(march, day(2026, 3, 3)),
                cell(march, day(2026, 3, 9))));
        // 二月初一 shows its month, the day after is 春分
        assertEquals("二月", march.lunarTexts[cell(march, day(2026, 3, 19))]);
        assertEquals("春分", march.lunarTexts[cell(march, day(2026, 3, 20))]);
        // March's 九九 falls on the 3rd: 3 April, a day of the next month, keeps its lunar name
        assertEquals("十六", march.lunarTexts[39]);

        // a leap month's first day, and the dog days
        MonthView july = month(day(2025, 7, 1));
        assertEquals("闰六月", july.lunarTexts[cell(july, day(2025, 7, 25))]);
        assertEquals("初伏", july.lunarTexts[cell(july, day(2025, 7, 20))]);
        assertEquals("建党节", july.lunarTexts[cell(july, day(2025, 7, 1))]);
    }

    @Test
    public void aLeapMonthDoesNotRepeatTheFestivalsOfItsMonth() {
        // 2014 has a leap ninth month: 九月初九 is 2 October, 闰九月初九 1 November
        MonthView october = month(day(2014, 10, 1));
        assertEquals("重阳节", october.lunarTexts[cell(october, day(2014, 10, 2))]);
        MonthView november = month(day(2014, 11, 1));
        assertEquals("初九", november.lunarTexts[cell(november, day(2014, 11, 1))]);
    }

    @Test
    public void marksDaysOfRepeatedSchedulesBirthdaysAndDaysOff() {
        // a weekly schedule on Tuesdays from 10 March 2026, and a birthday on 15 March
        Schedule weekly = new Schedule();
        weekly.setTitle("例会");
        weekly.setStartTime(day(2026, 3, 10).getTime());
        weekly.setTimezone(TimeZone.getDefault().getID());
        weekly.setRepeatType(7);
        weekly.setRepeatDay("TUE");
        weekly.setRepeatFrequency(1);
        new ScheduleDao(context).addSchedule(weekly);
        BirthdayEvent birthday = new BirthdayEvent();
        birthday.setName("张三");
        birthday.setType("S");
        birthday.setYear(1990);
        birthday.setMonth(2);
        birthday.setDay(15);
        birthday.setReminders(new ArrayList<>());
        BirthdayAlarmManager.getInstance(context).addBirthday(birthday);

        assertEquals(Arrays.asList("10", "15", "17", "24", "31"), markedDays(month(day(2026, 3, 1))));
        assertEquals(Arrays.asList("7", "14", "21", "28"), markedDays(month(day(2026, 4, 1))));
        assertEquals(Arrays.asList(), markedDays(month(day(2026, 2, 1))));

        // 休 and 班 of 2018's Spring Festival, from the day-off cache the first month wrote; a
        // schedule on workdays, read from the same cache, skips the 休 and keeps the 班
        Schedule workdays = new Schedule();
        workdays.setTitle("打卡");
        workdays.setStartTime(day(2018, 2, 1).getTime());
        workdays.setTimezone(TimeZone.getDefault().getID());
        workdays.setRepeatType(5);
        workdays.setRepeatFrequency(1);
        new ScheduleDao(context).addSchedule(workdays);
        MonthView february = month(day(2018, 2, 1));
        int[] types = Arrays.copyOfRange(february.specialDayTypes, 10, 26);
        assertArrayEquals(new int[]{0, 2, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 2, 0}, types);
        assertEquals(Arrays.asList("1", "2", "5", "6", "7", "8", "9", "11", "12", "13", "14", "22", "23", "24",
                "26", "27", "28"), markedDays(february));
    }

    @Test
    public void weekStripSelectsATappedDayAndTurnsToTheNextWeek() {
        Schedule schedule = new Schedule();
        schedule.setTitle("周会");
        schedule.setStartTime(day(2026, 2, 25).getTime());
        schedule.setTimezone(TimeZone.getDefault().getID());
        new ScheduleDao(context).addSchedule(schedule);
        // as the calendar page builds it: two pages on a FlipLayout
        FlipLayout flipper = new FlipLayout(context);
        List<Calendar> told = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            WeekView week = new WeekView(context, flipper, 100);
            week.setDates(day(2026, 2, 16), day(2026, 2, 17));
            week.setOnDateChange((date, requiresMonthChange) -> told.add((Calendar) date.clone()));
            flipper.addPage(week);
        }
        flipper.measure(View.MeasureSpec.makeMeasureSpec(350, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        flipper.layout(0, 0, 350, 100);
        WeekView week = (WeekView) flipper.getCurrentView();
        assertEquals(Arrays.asList("16", "除夕", "17", "春节", "18", "雨水", "19", "初三", "20", "初四",
                "21", "初五", "22", "八九"), texts(week));
        assertEquals(0, marks(week));
        assertTrue(week.isInCurrentWeek(day(2026, 2, 22)));
        assertFalse(week.isInCurrentWeek(day(2026, 2, 23)));

        // a tap on the third day selects it
        touch(week, 125, 125);
        assertEquals(18, week.getSelectedDate().get(Calendar.DAY_OF_MONTH));
        assertEquals(18, told.get(0).get(Calendar.DAY_OF_MONTH));

        // a fling to the left turns to the next week on the other page, the same weekday selected
        touch(week, 300, 20);
        WeekView next = (WeekView) flipper.getCurrentView();
        assertTrue(next != week);
        assertEquals(25, told.get(1).get(Calendar.DAY_OF_MONTH));
        assertEquals(25, next.getSelectedDate().get(Calendar.DAY_OF_MONTH));
        assertEquals("23", texts(next).get(0));
        assertEquals(1, marks(next));
        assertTrue(next.isInCurrentWeek(day(2026, 3, 1)));
    }

    /** The marks the strip draws: the small dots under days with schedules or birthdays. */
    private static int marks(WeekView week) {
        ShadowCanvas drawn = draw(week);
        int marks = 0;
        for (int i = 0; i < drawn.getCirclePaintHistoryCount(); i++) {
            if (drawn.getDrawnCircle(i).radius < 5 * week.getResources().getDisplayMetrics().density) {
                marks++;
            }
        }
        return marks;
    }

    /** A touch from x1 to x2 across the middle of the view, quick enough for a fling. */
    private static void touch(View view, float x1, float x2) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float[] xs = x1 == x2 ? new float[]{x1, x1} : new float[]{x1, (x1 + x2) / 2, x2};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 20L * i, action, xs[i], y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }
}
