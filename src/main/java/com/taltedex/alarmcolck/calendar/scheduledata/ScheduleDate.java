/*
 * Serializable holder of one Date; Schedule.getExDates unwraps each into a plain list.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import java.io.Serializable;
import java.util.Date;

public class ScheduleDate implements Serializable {

    private Date date;

    public Date getDate() {
        return date;
    }
}
