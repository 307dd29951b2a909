/*
 * Turns a list of Schedule events into date-sorted DayItem groups for the schedule adapters.
 * Events are batched into consecutive runs that fall on the same day. Each batch is sorted and
 * converted to agenda items by AgendaProvider, empty results are dropped, and the groups are then
 * ordered by date.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.agenda.AgendaProvider;
import com.taltedex.alarmcolck.calendar.model.DayItem;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.scheduledata.recurrence.ScheduleComparator;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ScheduleViewMapper {

    /**
     * 构建日历列表
     */
    public static List<DayItem> buildGroups(final Context context, List<Schedule> events) {

        List<DayItem> displayedEvents = new ArrayList<DayItem>();
        List<Schedule> cacheEvents = new ArrayList<Schedule>();
        List<DayItem> tempEvents = new ArrayList<DayItem>();
        // Grouping follows input order: a batch closes when an event's day differs from the last
        // one cached, so events of one day that are split across the input produce separate groups
        // for that day.
        for (Schedule ev : events) {
            // 将日期按时间排序
            if (cacheEvents.size() > 0 && !CalendarUtils.isSameDay(cacheEvents.get(cacheEvents.size() - 1).getStartTime(), ev.getStartTime())) {
                // The comparator's flag tells it whether this batch falls on today.
                Collections.sort(cacheEvents, new ScheduleComparator(CalendarUtils.isSameDay(cacheEvents.get(cacheEvents.size() - 1).getStartTime(), Calendar.getInstance().getTime()) ? true : false));
                DayItem child = new DayItem();
                // The group date is the last cached event's full start time, not the start of its
                // day; the final sort compares these instants.
                child.date = Calendar.getInstance();
                child.date.setTimeInMillis(cacheEvents.get(cacheEvents.size() - 1).getStartTime().getTime());
                child.events = AgendaProvider.toAgendaItems(context, cacheEvents, child.date, false);
                if (child.events.size() > 0) {
                    tempEvents.add(child);
                }
                cacheEvents.clear();
            }
            cacheEvents.add(ev);
        }
        // Flushes the last batch, which the loop never closes; an empty input leaves nothing to
        // flush and returns an empty list.
        if (cacheEvents.size() > 0) {
            Collections.sort(cacheEvents, new ScheduleComparator(CalendarUtils.isSameDay(cacheEvents.get(cacheEvents.size() - 1).getStartTime(), Calendar.getInstance().getTime()) ? true : false));
            DayItem child = new DayItem();
            child.date = Calendar.getInstance();
            child.date.setTimeInMillis(cacheEvents.get(cacheEvents.size() - 1).getStartTime().getTime());
            child.events = AgendaProvider.toAgendaItems(context, cacheEvents, child.date, false);
            if (child.events.size() > 0) {
                tempEvents.add(child);
            }
            cacheEvents.clear();
        }

        // 按时间顺序排序
        displayedEvents.addAll(tempEvents);

        // Sorts ascending by date; equal instants or a null item compare as 0, and
        // Collections.sort keeps such items in their earlier order.
        Collections.sort(displayedEvents, new Comparator<DayItem>() {
            @Override
            public int compare(DayItem lhs, DayItem rhs) {
                return compareGroups(lhs, rhs);
            }

            /**
             * 比较日期
             */
            public int compareGroups(DayItem lhs, DayItem rhs) {
                if (lhs != null && rhs != null && lhs.date.getTimeInMillis() > rhs.date.getTimeInMillis()) {
                    return 1;
                } else if (lhs != null && rhs != null && lhs.date.getTimeInMillis() < rhs.date.getTimeInMillis()) {
                    return -1;
                } else {
                    return 0;
                }
            }
        });

        return displayedEvents;

    }

}
