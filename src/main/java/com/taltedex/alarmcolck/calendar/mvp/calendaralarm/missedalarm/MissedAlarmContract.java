/*
 * Links the missed-alarm screen to its presenter: a load ends in showSchedules or goToMain, and
 * dismissAll clears the stored alarms.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm;

import com.taltedex.alarmcolck.calendar.model.DayItem;

import java.util.List;

public interface MissedAlarmContract {
	interface View {
		void showSchedules(List<DayItem> dayItems);
		void goToMain();
	}

	interface Presenter {
		void loadMissedAlarms();
		void dismissAll();
	}
}
