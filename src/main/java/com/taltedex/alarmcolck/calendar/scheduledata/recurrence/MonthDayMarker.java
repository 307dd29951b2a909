/*
 * Works out which days of a month, or of a run of days, hold at least one occurrence of the given
 * recurring schedules, and returns flags indexed by day of month. markDays sets the scope fields
 * and a fresh flag array, then calls the base class's expandSchedules, which calls buildInstances
 * for each schedule. buildInstances writes into the shared markedDays array and returns an empty
 * list, so the flags are the only output. markDays must run first, because buildInstances reads
 * monthEnd and markedDays.
 */
package com.taltedex.alarmcolck.calendar.scheduledata.recurrence;

import com.taltedex.alarmcolck.calendar.alarmtools.AlarmInfo;
import com.taltedex.alarmcolck.calendar.alarmtools.HolidayRepository;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleData;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthDayMarker extends AbsScheduleRepeatExpand {

    private static final List<Object> EMPTY = new ArrayList<Object>();

    boolean[] markedDays;

    Date monthStart;
    Date monthEnd;

    public boolean[] markDays(List<Schedule> recurrenceDataList,
                              Date date, int dayCount) {
        // Indexes 1 to 31 are written as day-of-month values, and index 0 is never set.
        markedDays = new boolean[43];

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        // A dayCount of 0 means the whole calendar month from the 1st; otherwise the scope starts
        // on the given date's own day and spans dayCount days.
        if (dayCount == 0) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);

        Date scopeStart = cal.getTime();
        this.monthStart = (Date) scopeStart.clone();

        if (dayCount == 0) {
            cal.add(Calendar.MONTH, 1);
        } else {
            cal.add(Calendar.DAY_OF_MONTH, dayCount);
        }
        // Stepping back one second makes the end inclusive: a month scope starting at 00:00 on 1
        // March ends at 23:59:59 on 31 March.
        cal.add(Calendar.SECOND, -1);
        Date scopeEnd = cal.getTime();

        this.monthEnd = (Date) scopeEnd.clone();

        List<ScheduleData> scheduleDataList = new ArrayList<ScheduleData>();
        for (Schedule schedule : recurrenceDataList) {
            scheduleDataList.add(schedule);
        }
        super.expandSchedules(scheduleDataList, scopeStart, scopeEnd);
        return markedDays;
    }

    @Override
    public List<Object> buildInstances(ScheduleData recurrenceData,
                                       Calendar start, Calendar end, boolean isExtra) {

        Calendar temp = Calendar.getInstance();
        temp.setTime((Date) recurrenceData.getStartTime().clone());

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(temp.getTimeInMillis() + recurrenceData.getDuration() * 1000L);

        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);

        Date endDate = calendar.getTime();
        if (endDate.getTime() > this.monthEnd.getTime()) {
            endDate = (Date) this.monthEnd.clone();
        }
        // Walks one calendar day at a time from the series start until the midnight after its
        // first occurrence ends, capped at monthEnd. Only days strictly after start and before end
        // are marked.
        while (endDate.getTime() > temp.getTimeInMillis()) {
            if (temp.after(start) && temp.before(end)) {
                // The index is only temp's day of month, e.g. an occurrence on the 14th sets
                // markedDays[14]; the month itself is not recorded.
                markedDays[temp.get(Calendar.DAY_OF_MONTH)] = true;
            }
            temp.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Returns the same shared empty list every time, since the result goes through markedDays.
        return EMPTY;
    }

    @Override
    public Map<String, Integer> loadHolidayStatus() {
        HolidayRepository repo = new HolidayRepository();
        Map<String, AlarmInfo> holidDataMap = repo.loadHolidayCache();
        Map<String, Integer> statusMap = new HashMap<String, Integer>();
        if (holidDataMap != null) {
            for (Map.Entry<String, AlarmInfo> entry : holidDataMap.entrySet()) {
                statusMap.put(entry.getKey(), entry.getValue().getStatus());
            }
        }
        return statusMap;
    }

}
