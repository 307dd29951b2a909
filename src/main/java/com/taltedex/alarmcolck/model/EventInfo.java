/*
 * Holds one calendar event: its title, note, date and lunar-calendar text.
 */
package com.taltedex.alarmcolck.model;

import java.util.Calendar;

public class EventInfo {

    // 事情标题
    public String eventTitle;
    // 事情说明
    public String eventNote;
    // 日期
    public Calendar date;
    // 阴历
    public String lunarText;
}
