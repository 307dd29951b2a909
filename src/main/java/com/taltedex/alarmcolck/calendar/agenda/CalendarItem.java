package com.taltedex.alarmcolck.calendar.agenda;

import java.util.List;

public class CalendarItem extends AgendaItem {

    long rowId;
    String title2;
    boolean allDay2;
    String note;

    boolean repeat;
    String location;
    int count2;
    long timeMillis;

    boolean checked = false;

    boolean completed;

    // 记录当前等级
    int level;

    /**
     * Child items shown under this one in the agenda; stays null until setChildren is called.
     */
    List<AgendaItem> children;


    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }

    public String getTitle2() {
        return title2;
    }

    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getNote() {
        return note;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Reads allDay2 as the all-day flag; the setter below writes the same field.
     */
    public boolean isAllDay() {
        return allDay2;
    }

    public void setAllDay(boolean allDay) {
        this.allDay2 = allDay;
    }

    /**
     * The icon shown before the note, a drawable id (0 for none): AgendaProvider sets it with
     * setOrder.
     */
    public int getCount() {
        return order;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<AgendaItem> getChildren() {
        return children;
    }

    public void setChildren(List<AgendaItem> children) {
        this.children = children;
    }

}
