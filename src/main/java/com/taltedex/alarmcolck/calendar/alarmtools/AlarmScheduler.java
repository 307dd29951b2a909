/*
 * Keeps a single pending system alarm aimed at the nearest schedule reminder and handles it when
 * it fires. Reminder times live on ScheduleTimeInfo records: applyAlarmTimes recomputes each
 * record's next alarm and schedule time through computeTriggerTime and writes them back, and
 * scheduleNext then reads the upcoming records and arms the alarm for the first one whose schedule
 * still exists. When the alarm fires, handleAlarm recomputes pending records and re-arms on a
 * background thread under a wake lock, while handleAlarmWithExtra splits pending records into ones
 * to show now and ones stored as missed. resetAll and recoverAlarm clear stored times before
 * recomputing them, so the order of clear, recompute, then scheduleNext matters.
 */
package com.taltedex.alarmcolck.calendar.alarmtools;

import android.content.Context;
import android.content.Intent;

import com.taltedex.alarmcolck.calendar.alarm.AlarmHandler;
import com.taltedex.alarmcolck.calendar.mvp.calendaralarm.CalendarAlert;
import com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm.ScheduleMissedAlarm;
import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.calendar.ringtone.MissedAlarmStore;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleTimeInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.scheduledata.recurrence.UpcomingRepeat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlarmScheduler implements AlarmHandler {

	/**
	 * Arms the system alarm for the first usable record, in the order getUpcomingAlarmRecords
	 * returns them, using that record's getId value as the alarm id; an empty list
	 * cancels the alarm instead.
	 */
	public static void scheduleNext(Context context) {
		ScheduleHelper aHelper = new ScheduleHelper();
		List<ScheduleTimeInfo> alramList = aHelper.getUpcomingAlarmRecords(context);
		if(alramList.size() == 0) {
			com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler aAlarmScheduler = 
				new com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler(context);
			aAlarmScheduler.cancelAlarm(AlarmScheduler.class);
		} else {
			Date nextDate = null;
			ScheduleDao aDao = new ScheduleDao(context);
			// Records whose schedule (looked up by getScheduleId) is gone or has sync state "d"
			// are skipped; if every record is skipped, nothing is set or cancelled, so an alarm
			// armed earlier stays in place.
			for(ScheduleTimeInfo alarmInfo : alramList) {
				Schedule aEvent = aDao.findById(alarmInfo.getScheduleId());
				if (aEvent == null || aEvent.getSyncState().equals("d")){
					continue;
				} else {
					nextDate = alarmInfo.getNextAlarm();
    				setAlarm(context, alarmInfo.getId(), nextDate.getTime());
    				return;
				}
			}
		}
	}

	/**
	 * Delegates to the alarm package's scheduler, passing the record id as a string and this
	 * class, the same class scheduleNext passes when cancelling.
	 */
	static void setAlarm(Context context, long alarmId, long atTimeInMillis) {
		com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler aAlarmScheduler = 
			new com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler(context);
		aAlarmScheduler.setServiceAlarm(atTimeInMillis, String.valueOf(alarmId), AlarmScheduler.class);
	}

	/**
	 * Recomputes and stores the next alarm and schedule time of every alarm record belonging to the
	 * given schedule.
	 */
	public void updateSchedule(Context context, Schedule event) {
		ScheduleHelper aHelper = new ScheduleHelper();
		List<Schedule> readyEvents = new ArrayList<Schedule>();
		List<ScheduleTimeInfo> alarmTimes = aHelper.getAlarmRecordsBySchedule(context,
				event.getScheduleId());
		readyEvents.add((Schedule)(event.clone()));
		applyAlarmTimes(context, event, alarmTimes);
	}

	/**
	 * Recomputes one record against its current schedule; a record whose schedule no longer exists
	 * is left unchanged.
	 */
	public void updateEvent(Context context, ScheduleTimeInfo alarmInfo) {
		ScheduleDao aDao = new ScheduleDao(context);
		Schedule aEvent = aDao.findById(alarmInfo.getScheduleId());
		if(aEvent != null){
			List<ScheduleTimeInfo> times = new ArrayList<ScheduleTimeInfo>();
			times.add(alarmInfo);
			applyAlarmTimes(context, aEvent, times);
		}
	}

	/**
	 * Fills in each record's dates from its getBeforeMinutes value, read as minutes before the start,
	 * then saves all records in one update call.
	 */
	private void applyAlarmTimes(Context context, Schedule event,
			List<ScheduleTimeInfo> alarmTimes) {
		ScheduleHelper aHelper = new ScheduleHelper();
		for(ScheduleTimeInfo alarmTime : alarmTimes) {
			long atTimeInMillis = computeTriggerTime(context, event, alarmTime.getBeforeMinutes());
			// 0 means there is no future reminder, so both dates are stored as epoch zero, the
			// same value the reset paths write for cleared records.
			if(atTimeInMillis == 0) {
				alarmTime.setNextAlarm(new Date(0));
				alarmTime.setScheduleTime(new Date(0));
			} else {
				alarmTime.setNextAlarm(new Date(atTimeInMillis));
				// The schedule time is the reminder plus the same lead, which is the occurrence
				// start: a 15-minute lead and a 9:45 reminder give 10:00.
				alarmTime.setScheduleTime(new Date(atTimeInMillis + alarmTime.getBeforeMinutes()*60*1000L));
			}
		}
		
		aHelper.updateAlarmRecords(context, alarmTimes);
	}

	// Returns the earliest future reminder time (start minus the given minutes), or 0 if none.
	private static long computeTriggerTime(Context context, Schedule aEvent,
			int minutes) {
			
		AlarmPreferences aAlarmPreferences = new AlarmPreferences(context);

		// All-day events are reminded at the default time of their day (seconds after midnight).
		if (aEvent.isAllDayEvent()) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(aEvent.getStartTime().getTime());
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			cal.add(Calendar.SECOND, aAlarmPreferences.getDefaultTime());
			// The caller's Schedule is changed in place, so its start time stays moved to the
			// reminder hour after this call returns.
			aEvent.setStartTime(cal.getTime());
		}

		long atTimeInMillis = 0;
		List<Schedule> aEvents = new ArrayList<Schedule>();
		aEvents.add(aEvent);
		// firstDate is the current moment; reminders at or before it are not chosen.
		Date firstDate = Calendar.getInstance().getTime();
		firstDate = (Date)firstDate.clone();
		Date lastDate = new Date();
		// The L suffix makes the product a long; computed in int, minutes*60*1000 would overflow
		// past about 35,791 minutes.
		lastDate.setTime(lastDate.getTime() + minutes*60*1000L);

		UpcomingRepeat upcomingRepeat = new UpcomingRepeat();
		List<Schedule> aEventList = upcomingRepeat.collectUpcoming(aEvents, lastDate, true);

		Calendar startTime = Calendar.getInstance();
		if (aEventList.size() > 0) {
			for (Schedule event : aEventList) {
				startTime.setTimeInMillis(event.getStartTime().getTime());
				if (event.isAllDayEvent()) {
					startTime.set(Calendar.HOUR_OF_DAY, 0);
					startTime.set(Calendar.MINUTE, 0);
					startTime.set(Calendar.SECOND, 0);
					startTime.set(Calendar.MILLISECOND, 0);
					startTime.add(Calendar.SECOND, aAlarmPreferences.getDefaultTime());
				}
				// Each occurrence's reminder is its start minus the lead, after all-day
				// occurrences are moved to the default time as above.
				startTime.setTimeInMillis(startTime.getTimeInMillis() - minutes*60*1000L);
				// Keeps the earliest reminder still in the future. With a 15-minute lead at 9:00,
				// occurrences at 10:00 and 11:00 give 9:45 and then 10:45; the first replaces 0,
				// and the second loses to 9:45.
				if(startTime.getTime().after(firstDate)) {
					if(atTimeInMillis < firstDate.getTime() ||
							atTimeInMillis > startTime.getTimeInMillis()) {
						atTimeInMillis = startTime.getTimeInMillis();
					}
				} else if(atTimeInMillis < firstDate.getTime()) {
					atTimeInMillis = 0;
				}
			}
		}

		return atTimeInMillis;
	}

	/**
	 * Unlike computeTriggerTime, this never returns epoch zero: when no future reminder exists it
	 * falls back to the event's own start minus the lead, even if that time is already past.
	 */
	public static Date getTriggerDate(Context context, Schedule event, int minutes) {
		Date date = new Date(computeTriggerTime(context, event, minutes));
		if(date.getTime() == 0) {
			Calendar startTime = Calendar.getInstance();
			startTime.setTimeInMillis(event.getStartTime().getTime());
			AlarmPreferences aAlarmPreferences = new AlarmPreferences(context);
			if (event.isAllDayEvent()) {
				startTime.set(Calendar.HOUR_OF_DAY, 0);
				startTime.set(Calendar.MINUTE, 0);
				startTime.set(Calendar.SECOND, 0);
				startTime.set(Calendar.MILLISECOND, 0);
				startTime.add(Calendar.SECOND, aAlarmPreferences.getDefaultTime());
			}
			startTime.setTimeInMillis(startTime.getTimeInMillis()- minutes*60*1000L);
			date.setTime(startTime.getTimeInMillis());
		}
		return date;
	}

	/**
	 * Counts pending records whose reminder is more than 120000 ms (2 minutes) in the past, and
	 * recomputes every pending record along the way so each one moves to its next occurrence or to
	 * 0.
	 */
	public int countExpired(Context context, String action) {
		int count = 0;
		List<ScheduleTimeInfo> pendingTimes = new ScheduleHelper().getPendingAlarmRecords(context);
		
		for (ScheduleTimeInfo event : pendingTimes){
			if (System.currentTimeMillis() - event.getNextAlarm().getTime() > 120000)
				count++;
			updateEvent(context, event);
		}
		return count;
	}

	/**
	 * Clears every stored date of the getAllDay schedules to epoch zero, saves, recomputes per
	 * schedule, and finally re-arms; unlike recoverAlarm it runs on the calling thread.
	 */
	public void resetAll(Context context) {
		ScheduleDao aDao = new ScheduleDao(context);
		ScheduleHelper aHelper = new ScheduleHelper();
		for(Schedule aEvent : aDao.getAllDay()) {
			List<ScheduleTimeInfo> times = aHelper.getAlarmRecordsBySchedule(context, aEvent.getScheduleId());
			for(ScheduleTimeInfo pa : times) {
				pa.setNextAlarm(new Date(0));
				pa.setScheduleTime(new Date(0));
			}
			aHelper.updateAlarmRecords(context, times);
			updateSchedule(context, aEvent);
		}
		scheduleNext(context);
	}

	/**
	 * Splits pending records whose schedule still exists: a reminder less than 7200000 ms (2
	 * hours) old, or still ahead, goes to the alert screen, while older ones have their
	 * getScheduleId value appended to the stored missed-id list, which is then saved back whole
	 * and shown in the missed list.
	 */
	@Override
	public void handleAlarmWithExtra(Context context,String extr) {
		System.out.println("The mixed alarm deal alarm is: " + extr);
		List<ScheduleTimeInfo> allAlarms = new ScheduleHelper().getPendingAlarmRecords(context);
		List<ScheduleTimeInfo> alertAlarms = new ArrayList<ScheduleTimeInfo>();
		MissedAlarmStore missedAlarmStore = new MissedAlarmStore(context);
		List<Long> missedAlarmIds = missedAlarmStore.getMissedAlarmIds();
		ScheduleDao aDao = new ScheduleDao(context);
		for (ScheduleTimeInfo alarm : allAlarms) {
			Schedule aEvent = aDao.findById(alarm.getScheduleId());
			if (aEvent == null || aEvent.getSyncState().equals("d")){
				continue;
			} else if (System.currentTimeMillis() - alarm.getNextAlarm().getTime() < 7200000) {
				alertAlarms.add(alarm);
			} else {
				missedAlarmIds.add(alarm.getScheduleId());
			}
		}
		missedAlarmStore.saveMissedAlarmIds(missedAlarmIds);
		if (missedAlarmIds != null && missedAlarmIds.size() > 0) {
			Intent missed = new Intent(context, ScheduleMissedAlarm.class);
			missed.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(missed);
		}
		if (alertAlarms != null && alertAlarms.size() != 0){
			showAlertActivity(context, alertAlarms);
		}
	}

	/**
	 * Runs off the calling thread and holds a wake lock throughout; recomputing pending records
	 * must come before scheduleNext so that the next alarm is chosen from the updated dates.
	 */
	@Override
	public void handleAlarm(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler.acquireWakeLock(context);
				new AlarmScheduler().countExpired(context, "Alarm tick");

				AlarmScheduler.scheduleNext(context);
				com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler.releaseWakeLock();
			}
		}).start();
	}

	/**
	 * Clears and recomputes the dates of every schedule from getUpcoming, then re-arms, all on a
	 * background thread under the wake lock.
	 */
	@Override
	public void recoverAlarm(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler.acquireWakeLock(context);
				ScheduleDao aDao = new ScheduleDao(context);
				ScheduleHelper aHelper = new ScheduleHelper();
				for(Schedule aEvent : aDao.getUpcoming()) {
					List<ScheduleTimeInfo> times = aHelper.getAlarmRecordsBySchedule(context, aEvent.getScheduleId());
					for(ScheduleTimeInfo pa : times) {
						pa.setNextAlarm(new Date(0));
						pa.setScheduleTime(new Date(0));
					}
					aHelper.updateAlarmRecords(context, times);
					updateSchedule(context, aEvent);
				}
				AlarmScheduler.scheduleNext(context);
				com.taltedex.alarmcolck.calendar.alarm.AlarmScheduler.releaseWakeLock();
			}
		}).start();
	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK is required to start an activity from a context that is not an
	 * activity; the records travel as an Object array under "alarm_list", with "is_schedule" set
	 * to true.
	 */
	private void showAlertActivity(Context context,List<ScheduleTimeInfo> alertAlarms){
		Intent intent = new Intent(context,CalendarAlert.class);
		intent.putExtra("alarm_list",
				alertAlarms.toArray());
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("is_schedule", true);
		context.startActivity(intent);
	}
}
