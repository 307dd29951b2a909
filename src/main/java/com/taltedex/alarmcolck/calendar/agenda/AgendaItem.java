/*
 * Holds the shared fields of one agenda list row, which AgendaProvider fills through setters. The
 * fields are package-private, so noteIconId, allDay and duration (setters but no getters here) are read
 * directly by code in this package.
 */
package com.taltedex.alarmcolck.calendar.agenda;

/**
 * 日程提醒项
 */
public class AgendaItem {

    /** 日程提醒项的类型 */
    int type;
    /** 标题 */
    String title;
    /** 副标题 */
    String subtitle;
    /**
     * AgendaProvider stores a birthday id or a schedule id here.
     */
    long id;
    int noteIconId;
    /** 是否全天事件 */
    boolean allDay;
    int duration;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNoteIconId(int noteIconId) {
        this.noteIconId = noteIconId;
    }

    public void setAllDay(Boolean allDay) {
        this.allDay = allDay;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
