/*
 * Collects occurrences of recurring schedules that start after a given date, using the base
 * class's expandDirect. collectUpcoming makes a new localOccurrences list, stores the from date
 * and filter flag in fields, and takes the far end of the range from the latest repeat stop time.
 * buildInstances then appends matching clones to localOccurrences, which is returned once
 * expansion ends. loadHolidayStatus converts the cached holiday map into status values by key.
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

public class UpcomingRepeat extends AbsScheduleRepeatExpand {

	Date fromDate;
	List<Schedule> localOccurrences;
	boolean completedFilter;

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

	public List<Schedule> listUpcoming(List<Schedule> recurrenceDataList,
			Date endDate) {

		return collectUpcoming(recurrenceDataList, endDate, false);
	}

	public List<Schedule> collectUpcoming(List<Schedule> recurrenceDataList,
			Date endDate, boolean onlyIncomingCompleted) {
		// Each call gets a fresh list, so a list returned earlier is not changed by later calls.
		localOccurrences = new ArrayList<Schedule>();

		this.fromDate = (Date) endDate.clone();
		this.completedFilter = onlyIncomingCompleted;
		Date farthestBound = new Date(endDate.getTime());
		List<ScheduleData> scheduleDataList = new ArrayList<ScheduleData>();
		for (Schedule schedule : recurrenceDataList) {
			// With the filter on, schedules already marked completed are left out of the expansion
			// and do not extend the bound.
			if (onlyIncomingCompleted && schedule.isCheckCompleted()) {
				continue;
			}

			scheduleDataList.add(schedule);
			Date tmp = fillExceptionDates(schedule);
			if (tmp != null && tmp.after(farthestBound)) {
				farthestBound = tmp;
			}
		}
		
		// no repeat stop time found: look ahead 10000 days
		if(farthestBound.getTime() == endDate.getTime()) {
			farthestBound.setTime(farthestBound.getTime() + 864000000000L);
		}
		super.expandDirect(scheduleDataList, endDate, farthestBound);
		return localOccurrences;
	}

	/**
	 * Returns a clone of the repeat stop time, or null when the schedule has none.
	 */
	private Date fillExceptionDates(Schedule schedule) {
		Date farthest = null;
		if (schedule.getRepeatStopTime() != null) {
			farthest = (Date) schedule.getRepeatStopTime().clone();
		}
		return farthest;
	}

	@Override
	public List<Object> buildInstances(ScheduleData recurrenceData,
			Calendar start, Calendar end, boolean isExtra) {
		List<Object> scheduleList = new ArrayList<Object>();

		// Extra instances are kept only when the completed filter is off, and those are then
		// marked completed.
		if (!isExtra
				|| (isExtra && !this.completedFilter)) {
			// The bounds are strict, so an occurrence starting exactly at fromDate or at end is
			// left out.
			if (recurrenceData.getStartTime().after(this.fromDate)
					&& recurrenceData.getStartTime().before(end.getTime())) {
				
				Schedule ds = (Schedule) recurrenceData.clone();
				if (isExtra) {
					ds.setCheckCompleted(true);
				}
				localOccurrences.add(ds);
				// Kept occurrences go to localOccurrences and null is returned for them; any other
				// case returns an empty list.
				scheduleList = null;
			}
		}

		return scheduleList;
	}

}
