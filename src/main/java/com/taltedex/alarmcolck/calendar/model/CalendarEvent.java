/*
 * Serializable record for a calendar event: start, end and alarm instants in milliseconds, a Date,
 * an enabled flag that defaults to true, a finished flag that defaults to false, and a repeat
 * count.
 */
package com.taltedex.alarmcolck.calendar.model;

import java.io.Serializable;
import java.util.Date;

/**
 * Fields are package-private, so code in the same package can read and write them without the
 * accessors.
 */
public class CalendarEvent implements Serializable {

    /*
     * 开始的时间节点
     */
    long startMillis;

    /*
     * 结束的时间节点
     */
    long endMillis;

    /*
     * 闹钟时间节点
     */
    long alarmMillis;

    /*
     * 时间
     */
    Date date;

    /*
     * 是否使能
     */
    boolean enabled = true;

    /*
     * 是否完成
     */
    boolean finished = false;


    /*
     * 重复次数
     */
    int repeatCount;


    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    /**
     * endMillis has no getter; outside this package it can only be set.
     */
    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public long getAlarmMillis() {
        return alarmMillis;
    }

    public void setAlarmMillis(long alarmMillis) {
        this.alarmMillis = alarmMillis;
    }


    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled){
        this.enabled = enabled;
    }


    public int getRepeatCount(){
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount){
        this.repeatCount = repeatCount;
    }


    /**
     * There is no setter for finished, so only code in this package can change it from false.
     */
    public boolean isFinished() {
        return finished;
    }

}
