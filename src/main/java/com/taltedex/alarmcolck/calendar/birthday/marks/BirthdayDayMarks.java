/*
 * Marks which days of a range have birthdays, as an array of 43 flags. getDayMarks sets the range
 * from midnight of calendar's day, or of today when day is 0. The range ends one second before the
 * day-th following midnight, or before the first of next month when day is 0. It ORs in the flags
 * from BirthdayAlarmManager, then those from getBirthdayScheduleMarks, which keeps only schedules
 * tagged "生日" and passes them to MonthDayMarker.
 */
package com.taltedex.alarmcolck.calendar.birthday.marks;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.recurrence.MonthDayMarker;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 生日相关的日期标记
 */
public class BirthdayDayMarks {

    /**
     * 获取生日日程事件提醒
     */
    public static boolean[] getDayMarks(Context context, Calendar calendar, int day) {

        boolean[] flags = new boolean[43];
        long currentTime = System.currentTimeMillis();
        Calendar cal = Calendar.getInstance();
        // With day 0 the range starts from today, not from calendar.
        if (day != 0) {
            cal = (Calendar) calendar.clone();
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        Date beginDate = (Date) cal.getTime().clone();

        Calendar startDate = (Calendar) cal.clone();
        if (day == 0) {
            startDate = CalendarUtils.getFirstDayOfNextMonth();
        } else {
            startDate.add(Calendar.DAY_OF_MONTH, day);
        }
        // Example: day 7 from 1 March 00:00 gives an end of 7 March 23:59:59, the last moment of
        // the seventh day.
        startDate.add(Calendar.SECOND, -1);
        Date endDate = (Date) startDate.getTime().clone();

        ScheduleDao eventMgr = new ScheduleDao(context);
        boolean[] eventFlags = BirthdayAlarmManager.getInstance(context).markDaysBetween(cal, startDate);

        for (int i = 0; i < eventFlags.length; i++) {
            flags[i] = flags[i] || eventFlags[i];
        }

        // 获取日程安排事项
        boolean[] alarmFlags = getBirthdayScheduleMarks(context, calendar, day, beginDate, endDate);

        // The loop stops at the shorter of the two arrays, so any source entries past index 42 are
        // not merged.
        for (int i = 0; i < alarmFlags.length && i < flags.length; i++) {
            flags[i] = flags[i] || alarmFlags[i];
        }

        // flags[0] is set true regardless of what either source reported.
        flags[0] = true;
        return flags;
    }

    /**
     * 获取生日日程安排提醒
     */
    private static boolean[] getBirthdayScheduleMarks(Context context, Calendar calendar, int day, Date beginDate, Date endDate) {

        ScheduleDao scheduleMgr = new ScheduleDao(context);
        List<Schedule> scheduleList = scheduleMgr.getInRange(beginDate, endDate);
        List<Schedule> birthdayScheduleList = new ArrayList<Schedule>();
        for (Schedule schedule : scheduleList) {
            String tag = schedule.getExtensionCategory();
            // Tags must equal "生日" exactly; the emptiness check runs first, so null tags are
            // skipped.
            if (!StringUtils.isNullOrBlank(tag) && tag.equals("生日")) {
                birthdayScheduleList.add(schedule);
            }
        }
        // The list returned by getInRange is refilled in place with only the birthday schedules.
        scheduleList.clear();
        scheduleList.addAll(birthdayScheduleList);

        MonthDayMarker eventList = new MonthDayMarker();
        return eventList.markDays(scheduleList, calendar.getTime(), day);
    }

}
