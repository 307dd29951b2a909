/*
 * Plain serializable value holder for one reminder's display text, lead time, ringtone and on/off
 * state; each field has a getter and setter, and nothing is validated or derived.
 */
package com.taltedex.alarmcolck.calendar.alarmtools;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so one is computed from the class shape, and changing the
 * fields makes previously serialized instances unreadable.
 */
public class AlarmInfo implements Serializable {
	
	private String title;
	private String description;
	private String location;
	/**
	 * Lead time in minutes; like enabled, it keeps the Java default (0 or false) until a setter
	 * runs, since no constructor sets it.
	 */
	private int advanceMinutes;
	private String ringtone;
	private boolean enabled;
	private String tag;
	private String note;
	// holiday rows: lunar festival flag, yyyy-MM-dd date, vacation and day-count texts, day-off status
	private boolean selected;
	private String date;
	private String vacation;
	private String days;
	private int status;
	
	public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getLocation() {
		return location;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public int getAdvanceMinutes() {
		return advanceMinutes;
	}
	public void setAdvanceMinutes(int advanceMinutes) {
		this.advanceMinutes = advanceMinutes;
	}
	public void setRingtone(String ringtone) {
		this.ringtone = ringtone;
	}
	public String getRingtone() {
		return ringtone;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getNote() {
		return note;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getVacation() {
		return vacation;
	}
	public void setVacation(String vacation) {
		this.vacation = vacation;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
