/*
 * Holds the result of one preview load: a schedule and its ScheduleTimeInfo list. The presenter's
 * onLoaded callback casts the loaded object to this type and copies both fields, and either field
 * may be null.
 */
package com.taltedex.alarmcolck.calendar.mvp.schedulepreview;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleTimeInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

import java.util.List;

public class SchedulePreviewData {

    Schedule schedule;
    List<ScheduleTimeInfo> scheduleList;

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public List<ScheduleTimeInfo> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<ScheduleTimeInfo> scheduleList) {
        this.scheduleList = scheduleList;
    }
}
