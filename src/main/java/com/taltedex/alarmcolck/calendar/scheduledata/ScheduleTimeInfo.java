package com.taltedex.alarmcolck.calendar.scheduledata;

import java.io.Serializable;
import java.util.Date;

/**
 * Plain serializable holder of a schedule's times and metadata. It keeps no rule between the long
 * times and the Date fields, so callers keep them consistent.
 */
public class ScheduleTimeInfo implements Serializable {

	/**
	 * The long fields hold raw numeric times and the Date fields hold date values; nothing here
	 * converts one kind to the other.
	 */
	long createdTime;
	long modifiedTime;
	long startTime;
	long endTime;
	Date startDate;
	Date endDate;
	String remark;
	int priority;
	Date remindDate;
	Date expireDate;
	
	
	public long getCreatedTime() {
		return createdTime;
	}
	public void setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
	}
	public long getModifiedTime() {
		return modifiedTime;
	}
	public void setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
	}
	public long getStartTime() {
		return startTime;
	}
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}
	public long getEndTime() {
		return endTime;
	}
	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public Date getRemindDate() {
		return remindDate;
	}
	public void setRemindDate(Date remindDate) {
		this.remindDate = remindDate;
	}
	public Date getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(Date expireDate) {
		this.expireDate = expireDate;
	}
}
