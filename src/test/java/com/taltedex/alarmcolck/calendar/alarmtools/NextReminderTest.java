package com.taltedex.alarmcolck.calendar.alarmtools;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

/** When a schedule's reminders come: AlarmScheduler.getTriggerDate, ScheduleHelper.getNextAlarmTime. */
@RunWith(RobolectricTestRunner.class)
public class NextReminderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Calendar daysFromNow(int days, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    private static Schedule schedule(Calendar start, int repeatType) {
        Schedule s = new Schedule();
        s.setStartTime(start.getTime());
        s.setTimezone(TimeZone.getDefault().getID());
        s.setRepeatType(repeatType);
        s.setRepeatFrequency(1);
        return s;
    }

    private long trigger(Schedule s, int minutes) {
        return AlarmScheduler.getTriggerDate(context, s, minutes).getTime();
    }

    @Test
    public void aTimedScheduleRemindsItsLeadBeforeTheStart() {
        Calendar start = daysFromNow(2, 10, 0);
        assertEquals(start.getTimeInMillis() - 10 * 60000L, trigger(schedule(start, 0), 10));
        assertEquals(start.getTimeInMillis() - 1440 * 60000L, trigger(schedule(start, 0), 1440));
    }

    @Test
    public void anAllDayScheduleRemindsAtTheAllDayTime() {
        new AlarmPreferences(context).setDefaultTime(8 * 3600 + 30 * 60);
        Schedule s = schedule(daysFromNow(3, 0, 0), 0);
        s.setAllDayEvent(true);
        assertEquals(daysFromNow(3, 8, 30).getTimeInMillis(), trigger(s, 0));
        assertEquals(daysFromNow(2, 8, 30).getTimeInMillis(), trigger(s, 1440));
    }

    @Test
    public void aRepeatWhoseReminderPassedRemindsBeforeTheNextOccurrence() {
        Calendar yesterday = daysFromNow(-1, 10, 0);
        Schedule daily = schedule(yesterday, 1);
        // the first occurrence more than a day ahead: tomorrow's 10:00, or the day after's
        Calendar next = daysFromNow(1, 10, 0);
        if (next.getTimeInMillis() <= System.currentTimeMillis() + 1440 * 60000L) {
            next.add(Calendar.DAY_OF_MONTH, 1);
        }
        assertEquals(next.getTimeInMillis() - 1440 * 60000L, trigger(daily, 1440));

        // a one-off whose reminder passed keeps its own, past, reminder time
        assertEquals(yesterday.getTimeInMillis() - 10 * 60000L, trigger(schedule(yesterday, 0), 10));
    }

    @Test
    public void theNextAlarmTimeOfAOneOffIsItsStartAndOfARepeatItsFirstOccurrence() {
        Calendar start = daysFromNow(-3, 7, 15);
        assertEquals(start.getTimeInMillis(), ScheduleHelper.getNextAlarmTime(schedule(start, 0)));
        Schedule weekly = schedule(start, 7);
        weekly.setRepeatDay(ScheduleHelper.weekdayCode(daysFromNow(-1, 0, 0).get(Calendar.DAY_OF_WEEK)));
        assertEquals(daysFromNow(-1, 7, 15).getTimeInMillis(), ScheduleHelper.getNextAlarmTime(weekly));
    }
}
