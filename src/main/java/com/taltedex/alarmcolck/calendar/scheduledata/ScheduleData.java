/*
 * Holds one schedule's start, length, time zone and recurrence rule as a serializable, cloneable
 * bean. Its Gson annotations map JSON names onto the fields. Dates are kept as epoch milliseconds
 * and turned into Date at the accessors, with 0 standing for an absent value. The repeat fields
 * are stored as plain ints and strings and are not checked here. ScheduleJson reads them through
 * these accessors to build its own JSON and to copy them into a Schedule.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleData implements Serializable, Cloneable {

	/**
	 * Epoch milliseconds; when reading, Gson also accepts "start" as the key.
	 */
	@com.google.gson.annotations.SerializedName(value = "startTime", alternate = "start")
	protected long startTime;

	@com.google.gson.annotations.SerializedName(value = "duration")
	protected int duration;

	/**
	 * A zone id; when reading, Gson also accepts "tz". It stays null until it is set or first read
	 * through getTimezone.
	 */
	@com.google.gson.annotations.SerializedName(value = "timezone", alternate = "tz")
	protected String timezone;

	@com.google.gson.annotations.SerializedName(value = "repeatType")
	protected int repeatType;

	@com.google.gson.annotations.SerializedName(value = "repeatFinished")
	protected boolean repeatFinished;

	/**
	 * Epoch milliseconds, where 0 means no stop time, because getRepeatStopTime maps 0 back to
	 * null.
	 */
	@com.google.gson.annotations.SerializedName(value = "repeatStopTime")
	protected long repeatStopTime;

	@com.google.gson.annotations.SerializedName(value = "repeatCount")
	protected int repeatCount;

	@com.google.gson.annotations.SerializedName(value = "repeatFrequency")
	protected int repeatFrequency;

	@com.google.gson.annotations.SerializedName(value = "repeatMonth")
	protected String repeatMonth;

	@com.google.gson.annotations.SerializedName(value = "repeatMonthDay")
	protected String repeatMonthDay;

	@com.google.gson.annotations.SerializedName(value = "repeatDay")
	protected String repeatDay;

	@com.google.gson.annotations.SerializedName(value = "repeatWeekNumber")
	protected String repeatWeekNumber;

	@com.google.gson.annotations.SerializedName(value = "repeatYearDay")
	protected String repeatYearDay;

	/**
	 * With no SerializedName, Gson uses the plain field names for exDates and updateTime. It is
	 * read through getExDates, which turns each entry into a Date.
	 */
	protected List<ScheduleDate> exDates;

	protected long updateTime;

	public ScheduleData() {
		super();
	}

	@Override
	public Object clone() {
		Object object = null;
		try {
			object = super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Always returns a new Date. A stored 0, from never setting it or setting it to null, gives
	 * the epoch instant rather than null, unlike getRepeatStopTime.
	 */
	public Date getStartTime() {
		return new Date(this.startTime);
	}

	public void setStartTime(Date startTime) {
		if (startTime != null) {
			this.startTime = startTime.getTime();
		} else {
			this.startTime = 0L;
		}
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getRepeatType() {
		return repeatType;
	}

	public void setRepeatType(int repeatType) {
		this.repeatType = repeatType;
	}

	public boolean isRepeatFinished() {
		return repeatFinished;
	}

	public void setRepeatFinished(boolean repeatFinished) {
		this.repeatFinished = repeatFinished;
	}

	public Date getRepeatStopTime() {
		return (this.repeatStopTime == 0L) ? null : new Date(this.repeatStopTime);
	}

	public void setRepeatStopTime(Date repeatStopTime) {
		if (repeatStopTime != null) {
			this.repeatStopTime = repeatStopTime.getTime();
		} else {
			this.repeatStopTime = 0L;
		}
	}

	public int getRepeatCount() {
		return repeatCount;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public int getRepeatFrequency() {
		return repeatFrequency;
	}

	public void setRepeatFrequency(int repeatFrequency) {
		this.repeatFrequency = repeatFrequency;
	}

	public String getRepeatMonth() {
		return repeatMonth;
	}

	public void setRepeatMonth(String repeatMonth) {
		this.repeatMonth = repeatMonth;
	}

	public String getRepeatMonthDay() {
		return repeatMonthDay;
	}

	public void setRepeatMonthDay(String repeatMonthDay) {
		this.repeatMonthDay = repeatMonthDay;
	}

	public String getRepeatDay() {
		return repeatDay;
	}

	public void setRepeatDay(String repeatDay) {
		this.repeatDay = repeatDay;
	}

	public String getRepeatWeekNumber() {
		return repeatWeekNumber;
	}

	public void setRepeatWeekNumber(String repeatWeekNumber) {
		this.repeatWeekNumber = repeatWeekNumber;
	}

	public String getRepeatYearDay() {
		return repeatYearDay;
	}

	public void setRepeatYearDay(String repeatYearDay) {
		this.repeatYearDay = repeatYearDay;
	}

	public String getTimezone() {
		// Reading writes the default "Asia/Shanghai" into the field when it is null, so later
		// reads, clones and serialization carry it too.
		if (timezone == null) {
			timezone = "Asia/Shanghai";
		}
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public List<Date> getExDates() {
		// Builds a fresh list on each call: a null exDates gives an empty list, and edits to the
		// result do not change this object.
		List<Date> exDates = new ArrayList<Date>();
		if (this.exDates != null) {
			for (ScheduleDate sd : this.exDates) {
				exDates.add(sd.getDate());
			}
		}
		return exDates;
	}

	public Date getUpdateTime() {
		return new Date(this.updateTime);
	}

	public void setUpdateTime(Date updateTime) {

		if (updateTime != null) {
			this.updateTime = updateTime.getTime();
		} else {
			this.updateTime = 0L;
		}

	}

}
