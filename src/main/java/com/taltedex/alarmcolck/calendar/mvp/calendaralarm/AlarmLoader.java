/*
 * Loads a schedule and its alarm-time records for the alert screen, and saves an updated record.
 * Each load method hands its result to exactly one callback method, synchronously, before it
 * returns. The presenter depends on this: it sends the next load from inside a callback and reads
 * the fields it set just before. loadSchedule opens a new ScheduleDao on every call. The other
 * three methods share one ScheduleHelper, which is created again if the field is ever null.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleTimeInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

import java.util.List;

public class AlarmLoader {

	/**
	 * Each load method reports through one of these on the calling thread, passing on what the
	 * store returned.
	 */
	public interface AlarmLoaderCallback{

		void onScheduleInfo(Schedule scheduleInfo);

		void onEvent(ScheduleTimeInfo event);

		void onEvents(List<ScheduleTimeInfo> events);
	}

	private Context context;
	private AlarmLoaderCallback callback;
	private ScheduleHelper scheduleStore;

	public AlarmLoader(Context context, AlarmLoaderCallback callback) {
		this.context = context;
		this.callback = callback;
		this.scheduleStore = new ScheduleHelper();
	}

	/**
	 * Passes the lookup result through unchanged; onScheduleInfo in the presenter treats null as a
	 * schedule that no longer exists.
	 */
	public void loadSchedule(long scheduleId) {
		ScheduleDao dataManager = new ScheduleDao(this.context);
		Schedule scheduleInfo = dataManager.findById(scheduleId);
		callback.onScheduleInfo(scheduleInfo);
	}

	public void loadEvent(long alarmTimeInfoId) {
		if (this.scheduleStore == null) {
			this.scheduleStore = new ScheduleHelper();
		}
		ScheduleTimeInfo event = this.scheduleStore.getAlarmRecord(this.context,
				alarmTimeInfoId);
		callback.onEvent(event);
	}

	public void loadEvents(long scheduleId) {
		if (this.scheduleStore == null) {
			this.scheduleStore = new ScheduleHelper();
		}
		List<ScheduleTimeInfo> events = this.scheduleStore
				.getAlarmRecordsBySchedule(this.context, scheduleId);
		callback.onEvents(events);
	}

	/**
	 * Has no callback; the presenter calls it from inside onEvent once it has changed the record.
	 */
	public void saveEvent(ScheduleTimeInfo info) {
		if (this.scheduleStore == null) {
			this.scheduleStore = new ScheduleHelper();
		}
		this.scheduleStore.updateAlarmRecord(this.context, info);
	}

}
