/*
 * Expands recurring schedules into one copy per day within a window, with the base class's
 * expandSchedules calling buildInstances for each schedule. expandBySwitch stores the window end
 * in a field before expansion, because buildInstances caps each schedule's run at it.
 * buildInstances changes the passed schedule's update and start times, then clones it for each day
 * whose start falls strictly inside the range it is given. loadHolidayStatus turns the cached
 * holiday map into a map of status values by key.
 */
package com.taltedex.alarmcolck.calendar.scheduledata.recurrence;

import com.taltedex.alarmcolck.calendar.alarmtools.AlarmInfo;
import com.taltedex.alarmcolck.calendar.alarmtools.HolidayRepository;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleData;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DailyRepeat extends AbsScheduleRepeatExpand {

	Date startDate;
	Date endDate;

	public List<Schedule> expandBySwitch(List<Schedule> recurrenceDataList,
			Date startDate, Date endDate) {

		List<Schedule> list = new ArrayList<Schedule>();
		List<ScheduleData> scheduleDataList = new ArrayList<ScheduleData>();
		for (Schedule schedule : recurrenceDataList) {
			scheduleDataList.add(schedule);
		}

		// The clones keep these fields apart from the caller's Date objects; only endDate is read
		// later, in buildInstances.
		this.startDate = (Date) startDate.clone();
		this.endDate = (Date) endDate.clone();

		List<Object> result = super.expandSchedules(scheduleDataList,
				startDate, endDate);
		for (Object recurrenceData : result) {
			list.add((Schedule) recurrenceData);
		}
		return list;
	}

	@Override
	public List<Object> buildInstances(ScheduleData recurrenceData,
			Calendar start, Calendar end, boolean isExtra) {

		// Saves the series' original start as the update time before setStartTime below moves the
		// start forward one day at a time.
		recurrenceData.setUpdateTime(new Date(recurrenceData.getStartTime().getTime()));
		
		List<Object> scheduleList = new ArrayList<Object>();
		Date now = (Date) recurrenceData.getStartTime().clone();

		Calendar calendar = Calendar.getInstance();
		// The run ends at the midnight after the first occurrence finishes: a start of 10:00 on
		// the 3rd with duration 7200 s ends at 12:00 on the 3rd, is cut back to 00:00 on the 3rd,
		// and one day is added to give 00:00 on the 4th.
		calendar.setTimeInMillis(now.getTime() + recurrenceData.getDuration() * 1000L);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		Date endDate = calendar.getTime();

		if (endDate.getTime() > this.endDate.getTime()) {
			endDate = (Date) this.endDate.clone();
		}

		// Steps in fixed 24-hour increments from the original start, and each step inside the open
		// interval (start, end) gets its own clone. A step exactly at start or at end is skipped.
		while (endDate.getTime() > now.getTime()) {
			if (now.after(start.getTime()) && now.before(end.getTime())) {
				recurrenceData.setStartTime((Date) now.clone());

				Schedule ds = (Schedule) recurrenceData.clone();

				// Instances built on the extra path are marked completed.
				if (isExtra) {
					ds.setCheckCompleted(true);
				}
				scheduleList.add(ds);
			}
			now.setTime(now.getTime() + 1000 * 60 * 60 * 24);
		}

		return scheduleList;
	}

	@Override
	public Map<String, Integer> loadHolidayStatus() {
		HolidayRepository repo = new HolidayRepository();
		Map<String, AlarmInfo> holidDataMap = repo.loadHolidayCache();
		Map<String, Integer> statusMap = new HashMap<String, Integer>();
		if (holidDataMap != null) {
			for (Map.Entry<String, AlarmInfo> entry : holidDataMap.entrySet()) {
				statusMap.put(entry.getKey(), entry.getValue().getStatus());
			}
		}
		return statusMap;
	}

}
