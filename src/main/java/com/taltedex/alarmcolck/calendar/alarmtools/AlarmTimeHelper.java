/*
 * Turns the lead times of alarm records (getBeforeMinutes, in minutes) into sorted lists and into
 * Chinese labels such as "15分钟前提醒" (remind 15 minutes before).
 */
package com.taltedex.alarmcolck.calendar.alarmtools;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleTimeInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmTimeHelper {

	/**
	 * Null entries are skipped, so the result can be shorter than the input.
	 */
	public List<Integer> collectSortedMinutes(List<ScheduleTimeInfo> alarms) {
		List<Integer> minutes = new ArrayList<Integer>();
		for (int i = 0; i < alarms.size(); i++) {
			ScheduleTimeInfo alarm = alarms.get(i);
			if (alarm != null) {
				minutes.add(alarm.getBeforeMinutes());
			}
		}
		Collections.sort(minutes);
		return minutes;
	}

	public void sortAscending(List<Integer> minutes) {
		Collections.sort(minutes, new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				return compareValues((Integer) (object1),
						(Integer) (object2));
			}

			public int compareValues(Integer integer1, Integer integer2) {
				return integer1.compareTo(integer2);
			}
		});
	}

	/**
	 * Integer division truncates: 90 gives "1小时前提醒" (1 hour before) and 1500 gives "1天前提醒" (1 day
	 * before), while 0 means remind on time.
	 */
	public String toLabel(int minutes) {
		if (minutes == 0) {
			return "正点提醒";
		} else if (minutes < 60) {
			return minutes + "分钟前提醒";
		} else if (minutes < 60 * 24) {
			return minutes / 60 + "小时前提醒";
		} else {
			return minutes / 60 / 24 + "天前提醒";
		}
	}
}
