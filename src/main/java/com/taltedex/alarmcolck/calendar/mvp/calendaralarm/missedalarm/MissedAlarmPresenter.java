/*
 * Presenter that turns the loaded missed schedules into grouped day items for the screen. The
 * loader answers through onLoaded. A null or empty list sends the view to the main screen.
 * Otherwise the display start of each multi-day schedule is adjusted, then the list is sorted by
 * start time, filtered by ScheduleHelper and grouped by ScheduleViewMapper before it goes to
 * showSchedules.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.model.DayItem;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleViewMapper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 错过的日程闹钟
 */
public class MissedAlarmPresenter implements MissedAlarmContract.Presenter, MissedAlarmLoader.LoadCallback {

	private Context context ;
	private MissedAlarmContract.View view;
	private MissedAlarmLoader loader ;
	/**
	 * Orders schedules by getStartTime in ascending millis. If either schedule is null, the pair
	 * compares as equal (0).
	 */
	Comparator<Schedule> dateComparator = new Comparator() {
		public int compare(Object compareA, Object compareB) {
			return compareByTime((Schedule) compareA, (Schedule) compareB);
		}

		public int compareByTime(Schedule a, Schedule b) {
			int diff = 0;
			if (a != null && b != null)
				if (a.getStartTime().getTime() > b.getStartTime().getTime()) {
					diff = 1;
				} else if (a.getStartTime().getTime() < b.getStartTime().getTime()) {
					diff = -1;
				}
			return diff;
		}
	};

	public MissedAlarmPresenter(Context context, MissedAlarmContract.View view) {
		this.context = context ;
		this.view = view;
		this.loader = new MissedAlarmLoader(context, this);
	}

	@Override
	public void loadMissedAlarms() {
		loader.loadMissedAlarms();
	}

	@Override
	public void dismissAll() {
		loader.clearMissedAlarms(context);
	}

	@Override
	public void onLoaded(List<Schedule> schedules) {
		if (schedules != null && schedules.size() != 0){
			for (Schedule schedule : schedules){
				Date begin = schedule.getUpdateTime();
				// The duration is in seconds. For example, a duration of 3600 puts end one hour
				// after begin.
				Date end = new Date(begin.getTime() + (schedule.getDuration() * 1000L));
				// Schedules with zero duration are left unchanged.
				if (schedule.getDuration() != 0) {
					// Only schedules that cross midnight and whose start time falls on a different
					// day from their begin time are changed.
					if (!CalendarUtils.isSameDay(begin, end) && !CalendarUtils.isSameDay(begin, schedule.getStartTime())) {
						// Example: begin Monday 22:00 with a duration of 14400 ends Tuesday 02:00.
						// A start time on Tuesday is then moved to Tuesday 00:00.
						if (CalendarUtils.isSameDay(end, schedule.getStartTime())) {
							Calendar startOfDay = Calendar.getInstance();
							startOfDay.setTime(schedule.getStartTime());
							startOfDay.set(Calendar.HOUR_OF_DAY, 0);
							startOfDay.set(Calendar.MINUTE, 0);
							startOfDay.set(Calendar.SECOND, 0);
							startOfDay.set(Calendar.MILLISECOND, 0);
							schedule.setStartTime(startOfDay.getTime());
						} else {
							// The start time lies on a day in the middle of the span, neither the
							// begin day nor the end day, so the schedule is shown as all-day.
							schedule.setAllDayEvent(true);
						}
					}
				}
			}

			// Sorting comes after the adjustments, so the midnight start times above decide the
			// order.
			Collections.sort(schedules, dateComparator);
			// Grouping uses the filtered list, so the day items can cover fewer schedules than
			// were loaded.
			schedules = ScheduleHelper.filterRepeatedSchedules(context, schedules);
			List<DayItem> dayItems = ScheduleViewMapper.buildGroups(context,schedules);
			view.showSchedules(dayItems);
		} else {
			view.goToMain();
		}
	}
}
