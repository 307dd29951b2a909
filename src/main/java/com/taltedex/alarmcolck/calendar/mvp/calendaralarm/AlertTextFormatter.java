/*
 * Builds the alert's time text as "begin,relative", which the presenter splits at the comma. For a
 * timed schedule, the offset is the whole-minute distance from now to the alarm's occurrence,
 * built from the day, hour and minute fields with seconds ignored. For an all-day schedule, the
 * alarm's minutes-before are grouped into 0, one day or three days. Exact offsets map to fixed
 * string resources. Other offsets are split into days, hours and minutes, in past or future
 * wording.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.alarm.AlarmInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AlertTextFormatter {

    // 显示提醒内容
    public static String formatAlertText(Context context, AlarmInfo alarm, Schedule scheduleInfo) {

        // This calendar is also used as c later, and c moves it forward, so "now" is not kept
        // after the day is chosen.
        Calendar currentCalendar = Calendar.getInstance();

        // scheduleInfo must be non-null, because its start time and all-day flag are read straight
        // away.
        Date startDate = scheduleInfo.getStartTime();
        SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm");
        String startTime = sdfTime.format(startDate);// 日程开始时间 字符窜

        // The alarm's minutes-before value; only the all-day branch reads it.
        int minute = alarm.getMinutes();

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(alarm.getAlarmTime().getTime());
        int alarmTime = 0;

        if (!scheduleInfo.isAllDayEvent()) {
            // Example: at 09:50 with the alarm at 10:20 next day and daysBetween giving 1, this is
            // 1440 + 60 + 30 = 1530 minutes. The alarm time at 10:00 read at 10:00:40 gives 0.
            long days = CalendarUtils.daysBetween(currentCalendar, calendar) * 24 * 60;
            long hour = (calendar.get(Calendar.HOUR_OF_DAY) - currentCalendar.get(Calendar.HOUR_OF_DAY)) * 60;
            long mins = calendar.get(Calendar.MINUTE) - currentCalendar.get(Calendar.MINUTE);

            alarmTime = (int) (days + hour + mins);
        } else {
            // 0 stays 0, 1440 to 2879 become 1440, and 4320 or more become 4320. Any other value,
            // such as 60 or 3000, keeps the initial 0.
            if (minute == 0) {
                alarmTime = 0;
            } else if (1440 <= minute && minute < 2880) {
                alarmTime = 1440;
            } else if (4320 <= minute) {
                alarmTime = 4320;
            }
        }

        Calendar c = null;
        c = currentCalendar;

        final int oneDay = 1440;// 一天的分钟数
        final int threeDay = 4320;// 三天的分钟数

        String startDay;
        // The start day is today moved forward 1 or 3 days when the offset is exactly one or three
        // days, and otherwise the day of the alarm's occurrence.
        if (alarmTime == oneDay) {// 明天的日程开始时间
            c.add(Calendar.DATE, 1);
            // Written as year-month-day without zero padding; the month gets +1 because Calendar
            // months count from 0.
            startDay = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        } else if (alarmTime == threeDay) {// 三天之后的日程开始时间
            c.add(Calendar.DATE, 3);
            startDay = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        } else {
            c.setTime(alarm.getAlarmTime());
            startDay = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
        }


        String result = "";
        String beginTime = "";
        // An all-day event only ever reaches one of these three offsets, because of the grouping
        // above.
        if (scheduleInfo.isAllDayEvent()) {
            if (alarmTime == 0) {
                beginTime = resString(context, R.string.today) + "全天日程";
                result = resString(context, R.string.schedule_about_to_begin);// 开始了
            } else if ((alarmTime == oneDay)) {
                beginTime = startDay + "(明天)";
                result = resString(context, R.string.tomorrow);
            } else if (alarmTime == threeDay
                    ) {
                beginTime = startDay + "(三天后)";
                result = resString(context, R.string.three_days_later);
            }
        } else {
            // The date is added to the begin time only when the alarm is more than an hour away.
            beginTime = alarmTime > 60 ? startDay + " " + startTime : startTime;
            // Only these exact offsets get fixed phrases; every other value goes through the day,
            // hour and minute split below.
            if (alarmTime == 0) {
                result = resString(context, R.string.schedule_about_to_begin);
            } else if (alarmTime == 5) {
                result = resString(context, R.string.after_five_minutes);// 5分钟后
            } else if (alarmTime == 10) {
                result = resString(context, R.string.after_ten_minutes);
            } else if (alarmTime == 30) {
                result = resString(context, R.string.half_an_hour_later);
            } else if (alarmTime == 60) {
                result = resString(context, R.string.an_hour_later);
            } else if (alarmTime == oneDay) {
                result = "1天后";
            } else if (alarmTime == threeDay) {
                result = resString(context, R.string.three_days_later);
            } else if (alarmTime < 0) {
                // m is the number of minutes in the past. Exactly one day (m = 1440) fails the
                // oneDay < m test and prints as 24 hours ago.
                int m = -alarmTime;
                int day;
                if (oneDay < m) {
                    day = m / oneDay;
                    int hours;
                    int mins;
                    // Example: m = 1530 gives day 1, hours (1530 - 1440) / 60 = 1 and mins 30.
                    hours = ((m - day * 24 * 60) / 60);
                    mins = (m - day * 24 * 60) % 60;
                    if (hours > 0 && mins > 0) {
                        result = day + resString(context, R.string.tian) + hours + resString(context, R.string.hour) + mins
                                + resString(context, R.string.minutes_ago);
                    } else if (hours > 0 && mins == 0) {
                        result = day + resString(context, R.string.tian) + hours + resString(context, R.string.hour_ago);
                    } else if (hours == 0 && mins > 0) {
                        result = day + resString(context, R.string.tian) + mins + resString(context, R.string.minutes_ago);
                    } else {
                        result = day + resString(context, R.string.day_ago);
                    }
                } else if (m >= 60) {
                    int hour = m / 60;
                    int mins = m % 60;
                    if (mins > 0) {
                        result = hour + context.getResources().getString(R.string.hour) + mins + context.getResources().getString(R.string.minutes_ago);
                    } else {
                        result = hour + context.getResources().getString(R.string.hour_ago);
                    }
                } else if (m == 30) {
                    result = context.getResources().getString(R.string.half_an_hour_age);
                } else {
                    result = m + context.getResources().getString(R.string.minutes_ago);
                }
            } else if (alarmTime > oneDay) {
                int day = 0;
                int hours = 0;
                int mins = 0;
                day = alarmTime / oneDay;
                hours = ((alarmTime - day * 24 * 60) / 60);
                mins = (alarmTime - day * 24 * 60) % 60;

                if (hours > 0 && mins > 0) {
                    result = day + resString(context, R.string.tian) + hours + resString(context, R.string.hour) + mins
                            + resString(context, R.string.minutes_after);
                } else if (hours > 0 && mins == 0) {
                    result = day + resString(context, R.string.tian) + hours + resString(context, R.string.hour_after);
                } else if (hours == 0 && mins > 0) {
                    result = day + resString(context, R.string.tian) + mins + resString(context, R.string.minutes_after);
                } else {
                    result = day + resString(context, R.string.day_after);
                }

            } else {
                // Example: 90 becomes 1 hour 30 minutes after. Values up to 60 stay in plain
                // minutes, such as 45.
                if (alarmTime > 60) {
                    int hour = alarmTime / 60;
                    int mins = alarmTime % 60;
                    if (mins > 0) {
                        result = hour + resString(context, R.string.hour) + mins + resString(context, R.string.minutes_after);
                    } else {
                        result = hour + resString(context, R.string.hour_after);
                    }
                } else {
                    result = alarmTime + resString(context, R.string.minutes_after);
                }
            }
        }
        return beginTime + "," + result;
    }

    private static String resString(Context context, int resID) {
        return context.getResources().getString(resID);
    }

}
