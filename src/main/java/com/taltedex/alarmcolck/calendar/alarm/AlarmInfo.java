package com.taltedex.alarmcolck.calendar.alarm;

import java.io.Serializable;
import java.util.Date;

/**
 * One alarm on the alert screen's queue: the reminder record's id, its schedule, the time the
 * reminder points at (the occurrence start for a schedule) and its lead in minutes.
 */
public class AlarmInfo implements Serializable {

	long id;
	long scheduleId;
	long type;
	Date alarmTime;
	boolean schedule;
	int minutes;
	boolean nextAlarm;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getScheduleId() {
		return scheduleId;
	}

	public void setScheduleId(long scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setType(long type) {
		this.type = type;
	}

	public Date getAlarmTime() {
		return alarmTime;
	}

	public void setAlarmTime(Date alarmTime) {
		this.alarmTime = alarmTime;
	}

	public boolean isSchedule() {
		return schedule;
	}

	public void setSchedule(boolean schedule) {
		this.schedule = schedule;
	}

	public int getMinutes() {
		return minutes;
	}

	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	/** Whether another alarm of the same item follows this one. */
	public boolean hasNextAlarm() {
		return nextAlarm;
	}
}
