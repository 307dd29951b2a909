package com.taltedex.alarmcolck.calendar.scheduledata;

import java.io.Serializable;
import java.util.Date;

/**
 * Plain serializable holder of one row of the schedule_alarm table. It keeps no rule between the
 * ids and the Date fields, so callers keep them consistent.
 */
public class ScheduleTimeInfo implements Serializable {

	/**
	 * The long fields hold row ids and the Date fields hold date values; nothing here converts
	 * one kind to the other.
	 */
	long id;
	long scheduleId;
	long userId;
	long alarmId;
	Date createdDate;
	Date modifiedDate;
	String syncState;
	int beforeMinutes;
	Date nextAlarm;
	Date scheduleTime;
	
	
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
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public long getAlarmId() {
		return alarmId;
	}
	public void setAlarmId(long alarmId) {
		this.alarmId = alarmId;
	}
	public Date getCreatedDate() {
		return createdDate;
	}
	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}
	public Date getModifiedDate() {
		return modifiedDate;
	}
	public void setModifiedDate(Date modifiedDate) {
		this.modifiedDate = modifiedDate;
	}
	public String getSyncState() {
		return syncState;
	}
	public void setSyncState(String syncState) {
		this.syncState = syncState;
	}
	public int getBeforeMinutes() {
		return beforeMinutes;
	}
	public void setBeforeMinutes(int beforeMinutes) {
		this.beforeMinutes = beforeMinutes;
	}
	public Date getNextAlarm() {
		return nextAlarm;
	}
	public void setNextAlarm(Date nextAlarm) {
		this.nextAlarm = nextAlarm;
	}
	public Date getScheduleTime() {
		return scheduleTime;
	}
	public void setScheduleTime(Date scheduleTime) {
		this.scheduleTime = scheduleTime;
	}
}
