package com.taltedex.alarmcolck.calendar.monthview;

import static com.taltedex.alarmcolck.calendar.monthview.MonthViews.cell;
import static com.taltedex.alarmcolck.calendar.monthview.MonthViews.idle;
import static com.taltedex.alarmcolck.calendar.monthview.MonthViews.markedDays;
import static com.taltedex.alarmcolck.calendar.monthview.MonthViews.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.calendar.AllEdit;
import com.taltedex.alarmcolck.calendar.HolidayActivity;
import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;
import com.taltedex.alarmcolck.calendar.birthday.BirthdayTestSupport;
import com.taltedex.alarmcolck.calendar.fragment.BirthEditFragment;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleEditFragment;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleList;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * MainActivity's calendar page shows today's month with its lunar names, marks the days of a
 * schedule and a birthday saved through the add button's editor, jumps to a lunar date, flips
 * months, lists a tapped day's schedules, birthdays and the next holidays, and goes back to today;
 * dragged up, it collapses to the week strip.
 */
@RunWith(RobolectricTestRunner.class)
public class MonthCalendarTest {

    private MainActivity activity;

    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        BirthdayTestSupport.freshProcess();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The editor starts a schedule at the next full hour, from 23:00 on the next day: the page
        // runs in a zone where it is now about noon, so the schedule added today stays on today.
        zone = TimeZone.getDefault();
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour)));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void openCalendarPage() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        String[] pages = activity.getResources().getStringArray(R.array.main_pages);
        tabs.getChildAt(Arrays.asList(pages).indexOf("calendar")).performClick();
        idle();
    }

    @Test
    public void showsMarksFlipsListsTheDayAndReturnsToToday() throws Exception {
        openCalendarPage();

        // today's month, today selected, each day over its lunar day name (a lunar month's first
        // day over the month's name) where no festival or solar term takes its place
        Calendar today = Calendar.getInstance();
        assertEquals(title(today), text(R.id.month));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.back_today).getVisibility());
        MonthView month = month();
        assertTrue(sameDay(today, month.getSelected()));
        Calendar day = (Calendar) today.clone();
        for (int d = 1; d <= today.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int c = cell(month, day);
            assertEquals(String.valueOf(d), month.dayTexts[c]);
            LunarDate lunar = new LunarDate(day);
            if (!month.holidayFlags[c]) {
                assertEquals(lunar.getDay() == 1 ? (lunar.isLeapMonth() ? "闰" : "") + lunar
                        : LunarDate.getDayName(lunar.getDay()), month.lunarTexts[c]);
            }
        }

        // the next three holidays from today, each with its detail; "more" lists them all
        TextView holiday = activity.findViewById(R.id.holiday_text);
        assertTrue(holiday.getText().length() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.holiday_text2)).getText().length() > 0);
        activity.findViewById(R.id.item_layout).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HolidayDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(holiday.getText(), detail.getStringExtra("name"));
        activity.findViewById(R.id.more_button).performClick();
        assertEquals(HolidayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // the list of all schedules, with the birthdays
        activity.findViewById(R.id.all_schedule_list).performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScheduleList.class.getName(), all.getComponent().getClassName());
        assertTrue(all.getBooleanExtra("birthdayList", false));

        // a schedule today, through the add button's editor; the page reloads on its result
        activity.findViewById(R.id.add_schedule).performClick();
        AllEdit edit = openEditor();
        ((EditText) page(edit, ScheduleEditFragment.class).findViewById(R.id.note_edit_text)).setText("周会");
        edit.findViewById(R.id.title_right_text).performClick();
        answer(edit);
        assertEquals(Arrays.asList("周会"), agenda());
        assertEquals(Arrays.asList(String.valueOf(today.get(Calendar.DAY_OF_MONTH))), markedDays(month()));

        // a birthday on another day of the month: tap the day, then the add button's birthday page
        Calendar other = (Calendar) today.clone();
        other.add(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) > 14 ? -7 : 7);
        tap(other);
        assertEquals(other.get(Calendar.DAY_OF_MONTH), month().getSelected().get(Calendar.DAY_OF_MONTH));
        assertEquals(Arrays.asList(), agenda());
        activity.findViewById(R.id.add_schedule).performClick();
        edit = openEditor();
        ((ViewPager) edit.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        ((EditText) page(edit, BirthEditFragment.class).findViewById(R.id.name)).setText("张三");
        edit.findViewById(R.id.title_right_text).performClick();
        answer(edit);
        assertEquals(Arrays.asList("张三生日"), agenda());
        assertEquals(2, markedDays(month()).size());
        assertTrue(markedDays(month()).contains(String.valueOf(other.get(Calendar.DAY_OF_MONTH))));
        tap(today);
        assertEquals(Arrays.asList("周会"), agenda());

        // the title's date picker, on lunar wheels: 正月初一 of the next lunar year is 春节
        Calendar newYear = (Calendar) today.clone();
        do {
            newYear.add(Calendar.DAY_OF_MONTH, 1);
        } while (new LunarDate(newYear).getDay() != 1 || new LunarDate(newYear).getMonth() != 0);
        int lunarYear = LunarDate.getYear();
        activity.findViewById(R.id.month).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.lunar_select_layout).performClick();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(lunarYear - 1901);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.day)).setCurrentItem(0);
        picker.findViewById(R.id.positive_button).performClick();
        idle();
        assertEquals(title(newYear), text(R.id.month));
        month = month();
        assertTrue(sameDay(newYear, month.getSelected()));
        assertEquals("春节", month.lunarTexts[cell(month, newYear)]);
        assertEquals("除夕", month.lunarTexts[cell(month, newYear) - 1]);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.back_today).getVisibility());

        // a drag to the left shows the next month, one to the right the month before
        drag(-1);
        Calendar next = (Calendar) newYear.clone();
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        assertEquals(title(next), text(R.id.month));
        assertEquals(1, month().getSelected().get(Calendar.DAY_OF_MONTH));
        drag(1);
        drag(1);
        next.add(Calendar.MONTH, -2);
        assertEquals(title(next), text(R.id.month));

        // the today button: today's month, today and its schedule
        activity.findViewById(R.id.back_today).performClick();
        idle();
        assertEquals(title(today), text(R.id.month));
        assertTrue(sameDay(today, month().getSelected()));
        assertEquals(Arrays.asList("周会"), agenda());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.back_today).getVisibility());
    }

    /**
     * The title's date picker on lunar wheels: in 2025 a leap 6th month of 29 days comes before a
     * 7th month of 30, and its 三十 is 21 September.
     */
    @Test
    public void jumpsToTheLastDayOfALunarMonthAfterTheLeapMonth() {
        openCalendarPage();
        activity.findViewById(R.id.month).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.lunar_select_layout).performClick();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(2025 - 1901);
        WheelView months = picker.findViewById(R.id.month);
        months.setCurrentItem(7);
        assertEquals("七月", months.getAdapter().getItem(months.getCurrentItem()));
        WheelView days = picker.findViewById(R.id.day);
        days.setCurrentItem(29);
        assertEquals("三十", days.getAdapter().getItem(days.getCurrentItem()));
        picker.findViewById(R.id.positive_button).performClick();
        idle();
        Calendar day = Calendar.getInstance();
        day.set(2025, Calendar.SEPTEMBER, 21);
        assertEquals(title(day), text(R.id.month));
        assertTrue(sameDay(day, month().getSelected()));
    }

    /**
     * At a phone's density: the month page dragged up collapses to the week strip under the
     * weekday names, on the selected week with its lunar names; dragged down, the month is back.
     */
    @Test
    @Config(qualifiers = "xxhdpi")
    public void collapsesToTheWeekStripAndBack() {
        openCalendarPage();
        CalendarScrollView page = (CalendarScrollView) ((ViewGroup) activity.findViewById(R.id.bottom_layout)).getChildAt(0);
        View strip = activity.findViewById(R.id.week_date_layout);
        assertEquals(View.GONE, strip.getVisibility());

        slide(page, -1);
        assertEquals(page.getScrollRange(), page.getScrollY());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertEquals(0, strip.getScrollY());
        assertTrue(activity.findViewById(R.id.weeks).isShown());
        ViewGroup weekLayout = activity.findViewById(R.id.week_layout);
        WeekView week = (WeekView) ((FlipLayout) ((ViewGroup) weekLayout.getChildAt(0)).getChildAt(0)).getCurrentView();
        assertTrue(week.isShown());
        Calendar day = Calendar.getInstance();
        assertTrue(sameDay(day, week.getSelectedDate()));
        while (day.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            day.add(Calendar.DAY_OF_MONTH, -1);
        }
        // each day of the week over its lunar name
        List<String> texts = texts(week);
        assertEquals(14, texts.size());
        for (int i = 0; i < 7; i++) {
            assertEquals(String.valueOf(day.get(Calendar.DAY_OF_MONTH)), texts.get(2 * i));
            assertTrue(texts.get(2 * i + 1), texts.get(2 * i + 1).matches("\\D+"));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }

        slide(page, 1);
        assertEquals(0, page.getScrollY());
        assertEquals(View.GONE, strip.getVisibility());
        assertTrue(month().isShown());
    }

    private static String title(Calendar day) {
        return new SimpleDateFormat("yyyy年M月").format(day.getTime());
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        SimpleDateFormat ymd = new SimpleDateFormat("yyyyMMdd");
        return ymd.format(a.getTime()).equals(ymd.format(b.getTime()));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MonthView month() {
        return ((CalendarFlipper) activity.findViewById(12)).getCurrentView();
    }

    /** The titles of the selected day's schedule and birthday rows. */
    private List<String> agenda() {
        View schedules = (View) activity.findViewById(R.id.add_schedule).getParent();
        ViewGroup rows = schedules.findViewById(R.id.recycler_view);
        List<String> titles = new ArrayList<>();
        if (rows.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < rows.getChildCount(); i++) {
                TextView name = rows.getChildAt(i).findViewById(R.id.bithday_name);
                titles.add(name != null ? name.getText().toString()
                        : ((TextView) rows.getChildAt(i).findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    private Intent editorRequest;

    /** The editor the add button started for its result, as the system starts it. */
    private AllEdit openEditor() {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AllEdit.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(123, started.requestCode);
        editorRequest = started.intent;
        AllEdit edit = Robolectric.buildActivity(AllEdit.class, editorRequest).setup().get();
        idle();
        return edit;
    }

    private static View page(AllEdit edit, Class<? extends Fragment> page) {
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(page.getName());
    }

    /** The editor's result goes back to MainActivity, which started it. */
    private void answer(AllEdit edit) {
        idle();
        assertTrue(edit.isFinishing());
        shadowOf(activity).receiveResult(editorRequest, shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        idle();
    }

    /** Taps the cell of a day of the shown month. */
    private void tap(Calendar day) {
        MonthView month = month();
        int c = cell(month, day);
        touch(month, new float[][]{{month.circleX[c], month.solarY[c]}, {month.circleX[c], month.solarY[c]}});
    }

    /** Drags across the month grid: -1 to the left, 1 to the right. */
    private void drag(int direction) {
        MonthView month = month();
        float from = month.getWidth() / 2f - direction * month.getWidth() / 3f;
        float y = month.getHeight() / 2f;
        float[][] points = new float[5][];
        for (int i = 0; i < 5; i++) {
            points[i] = new float[]{from + direction * i * month.getWidth() / 6f, y};
        }
        touch(month, points);
    }

    /** Drags the page a few rows' height from its middle, up (-1) or down (1), and lets it settle. */
    private void slide(View page, int direction) {
        float[][] points = new float[5][];
        for (int i = 0; i < 5; i++) {
            points[i] = new float[]{page.getWidth() / 2f, page.getHeight() * (0.5f - direction * 0.4f + direction * i * 0.2f)};
        }
        touch(page, points);
        // the page's scrolls move as it is drawn, frame by frame
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static void touch(View view, float[][] points) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + 50L * i, action, points[i][0], points[i][1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }
}
