/*
 * Holds one solar term's display name and its Calendar time, plus a done flag that starts false
 * and is package-private.
 */
package com.taltedex.alarmcolck.calendar.model;

import java.util.Calendar;

public class SolarTermEntry {

    boolean done = false;

    public String text; // 名称
    public Calendar time; // 时间


    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setTime(Calendar time) {
        this.time = time;
    }

    public Calendar getTime() {
        return time;
    }

}
