package com.taltedex.alarmcolck.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.MainPages;
import com.taltedex.alarmcolck.activity.UniversalActivity;
import com.taltedex.alarmcolck.calendar.AllEdit;
import com.taltedex.alarmcolck.calendar.HolidayActivity;
import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.BirthdayActivity;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleList;
import com.taltedex.rsz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ToolFragmentTest {

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity main = MainPages.open("tools");
        assertTrue(MainPages.tap(main, R.id.add_schedule, AllEdit.class).getLongExtra("starttime", 0) > 0);
        MainPages.tap(main, R.id.world_time_layout, UniversalActivity.class);
        MainPages.tap(main, R.id.schedule_layout, ScheduleList.class);
        assertTrue(MainPages.tap(main, R.id.birthday_layout, BirthdayActivity.class).getBooleanExtra("isBirthday", false));
        assertFalse(MainPages.tap(main, R.id.memorial_layout, BirthdayActivity.class).getBooleanExtra("isBirthday", true));
        assertTrue(MainPages.tap(main, R.id.holiday_layout, HolidayActivity.class).getBooleanExtra("public_holidays", false));
        assertFalse(MainPages.tap(main, R.id.holiday_solarterm_layout, HolidayActivity.class).hasExtra("public_holidays"));

        // the nearest festival, and its detail
        String festival = ((TextView) main.findViewById(R.id.hol_name)).getText().toString();
        assertFalse(festival.isEmpty());
        Intent detail = MainPages.tap(main, R.id.hol_img, HolidayDetailActivity.class);
        assertEquals(festival, detail.getStringExtra("name"));
        assertTrue(detail.getBooleanExtra("is_from_mian", false));

        // the stopwatch and timer rows go to the timer page
        ViewGroup tabs = main.findViewById(R.id.main_tabs);
        int timer = Arrays.asList(main.getResources().getStringArray(R.array.main_pages)).indexOf("timer");
        int tools = Arrays.asList(main.getResources().getStringArray(R.array.main_pages)).indexOf("tools");
        main.findViewById(R.id.chronograph_layout).performClick();
        assertTrue(tabs.getChildAt(timer).isSelected());
        tabs.getChildAt(tools).performClick();
        main.findViewById(R.id.jishi_layout).performClick();
        assertTrue(tabs.getChildAt(timer).isSelected());
    }
}
