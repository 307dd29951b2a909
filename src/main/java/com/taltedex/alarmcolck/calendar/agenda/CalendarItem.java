/*
 * Holds the data for one calendar entry in the agenda, adding to AgendaItem a start time, an end
 * text, an all-day flag, a note, a repeat flag, a uuid, checked and completed states, an alarm
 * count and a list of nested child items. The fields are package-private, so code in the same
 * package can read or write them directly as well as through the accessors.
 */
package com.taltedex.alarmcolck.calendar.agenda;

import java.util.List;

public class CalendarItem extends AgendaItem {

    /**
     * Kept apart from timeMillis. Each has its own setter, and neither setter changes the other
     * field.
     */
    long startTimeMillis;
    String endText;
    boolean allDayEvent;
    String note;

    boolean repeat;
    String uuid;
    int count2;
    long timeMillis;

    /**
     * Starts unchecked on every new item. Only setChecked changes it afterwards.
     */
    boolean checked = false;

    boolean completed;

    // 记录提醒个数
    int alarmCount;

    /**
     * May be null until setChildren is called, because nothing here creates a list.
     */
    List<AgendaItem> children;


    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getEndText() {
        return endText;
    }

    public void setEndText(String endText) {
        this.endText = endText;
    }

    public String getNote() {
        return note;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Reads allDayEvent as the all-day flag; the setter below writes the same field.
     */
    public boolean isAllDay() {
        return allDayEvent;
    }

    public void setAllDay(boolean allDay) {
        this.allDayEvent = allDay;
    }

    /**
     * The icon shown before the note, a drawable id (0 for none): AgendaProvider sets it with
     * setNoteIconId.
     */
    public int getNoteIconId() {
        return noteIconId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    /**
     * Stores any int as given, with no range check.
     */
    public void setAlarmCount(int alarmCount) {
        this.alarmCount = alarmCount;
    }

    public List<AgendaItem> getChildren() {
        return children;
    }

    /**
     * Keeps the caller's list itself, not a copy. Later changes the caller makes to that list show
     * through getChildren.
     */
    public void setChildren(List<AgendaItem> children) {
        this.children = children;
    }

}
