/*
 * Agenda row for a birthday or memorial day; memorial marks memorial entries, and timeMillis keeps
 * the millis of the calendar day the row was built for.
 */
package com.taltedex.alarmcolck.calendar.agenda;

/**
 * 生日和纪念日项
 */
public class BirthdayItem extends AgendaItem {

    boolean memorial = false;
    long timeMillis;

    public boolean isMemorial() {
        return memorial;
    }

    public void setMemorial(boolean memorial) {
        this.memorial = memorial;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
