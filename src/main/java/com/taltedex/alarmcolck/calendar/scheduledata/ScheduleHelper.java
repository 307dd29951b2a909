/*
 * Gathers schedule helpers: it filters and parses schedules, builds per-day marker arrays for a
 * calendar view, writes Chinese text for a schedule's time span and repeat rule, and stores
 * reminder rows in the schedule_alarm table of a content provider. The static text methods read
 * only a ScheduleData and the Context's string resources, and getRepeatText chooses between the
 * simple and detailed forms. The instance methods share one table URI and one column mapping:
 * toContentValues writes a ScheduleTimeInfo into the columns and readAlarmRecords reads them back,
 * so the two must stay in step. insertAlarms adds one reminder row per lead time and then updates
 * alarm scheduling on a background thread.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmScheduler;
import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.scheduledata.recurrence.AbsScheduleRepeatExpand;
import com.taltedex.alarmcolck.calendar.scheduledata.recurrence.MonthDayMarker;
import com.taltedex.alarmcolck.calendar.scheduledata.recurrence.UpcomingRepeat;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no fields. The static methods need no instance, and the alarm-record instance methods keep
 * no state between calls.
 */
public class ScheduleHelper {

    /**
     * 过滤重复的日程
     */
    public static List<Schedule> filterRepeatedSchedules(Context context,
                                                         List<Schedule> originalSchedules) {
        // Returns a new list in the original order. It leaves out each schedule of access type 92
        // or 91 when some schedule in the same list, also of type 92 or 91, has an extension UUID
        // equal to its UUID. Schedules of other types are always kept, and the check is quadratic
        // in the list size.
        ScheduleDao scheduleDao = new ScheduleDao(context);
        List<Schedule> ret = new ArrayList<Schedule>();
        for (Schedule schedule : originalSchedules) {
            boolean shouldReject = false;
            if (schedule.getAccessType() == 92
                    || schedule.getAccessType() == 91) {
                // The inner scan also visits the schedule itself, so a 92/91 schedule whose
                // extension UUID equals its own UUID is dropped as well.
                for (Schedule schedule1 : originalSchedules) {
                    if ((schedule1.getAccessType() != 92
                            && schedule1.getAccessType() != 91)
                            || !schedule1.getExtensionUuid().equals(schedule.getUuid())) {
                        continue;
                    }

                    shouldReject = true;
                    break;
                }
            }
            if (!shouldReject) {
                ret.add(schedule);
            }
        }
        return ret;
    }

    /**
     * Registers ScheduleDeserializer as the adapter for Schedule before the parser is built, so
     * the JSON text is mapped to a Schedule by that deserializer.
     */
    public static Schedule parseSchedule(String data) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(Schedule.class, new ScheduleDeserializer());
        return builder.create().fromJson(data, Schedule.class);
    }


    /**
     * 获取标记的日期
     */
    public static boolean[] getMarkedDays(Context context, Calendar calendar, long start) {
        // Passes 0 as dayCount, which selects the whole month that contains calendar.
        return getMarkedDays(context, calendar, 0, start);
    }

    /**
     * Builds a 43-slot day-mark array from birthday marks, schedule marks and a state check on
     * today, then always sets slot 0.
     */
    public static boolean[] getMarkedDays(Context context, Calendar calendar, int dayCount, long start) {
        Calendar startCal = (Calendar) calendar.clone();
        // With dayCount 0 the window starts on day 1 of the month; with any other value it
        // starts on calendar's own day.
        if (dayCount == 0) {
            startCal.set(Calendar.DAY_OF_MONTH, 1);
        }
        startCal.set(Calendar.HOUR_OF_DAY, 0);
        startCal.set(Calendar.MINUTE, 0);
        startCal.set(Calendar.SECOND, 0);
        startCal.set(Calendar.MILLISECOND, 0);
        // The start is cloned here because the same Calendar is then moved forward to become the
        // end.
        Date startDate = (Date) startCal.getTime().clone();
        if (dayCount == 0) {
            startCal.add(Calendar.MONTH, 1);
        } else {
            startCal.add(Calendar.DAY_OF_MONTH, dayCount);
        }
        // Subtracting one second makes the end the last whole second inside the window. For the
        // 15th with dayCount 0, start is the 1st at 00:00:00.000 and end is the last day at
        // 23:59:59.000; with dayCount 7, the window runs from the 15th at midnight to the
        // 21st at 23:59:59.
        startCal.add(Calendar.SECOND, -1);
        Date endDate = (Date) startCal.getTime().clone();
        boolean[] ret = new boolean[43];
        ScheduleDao scheduleDao = new ScheduleDao(context);
        BirthdayAlarmManager birthdayAlarmManager = BirthdayAlarmManager.getInstance(context);
        // Birthday marks for the same window are OR-ed into the result first, index for index.
        boolean[] anniversaryMarks = birthdayAlarmManager.getMarkedDays(startDate, endDate);
        for (int i = 0; i < anniversaryMarks.length; i++) {
            ret[i] |= anniversaryMarks[i];
        }
        List<Schedule> schedules = scheduleDao.getInRange(startDate, endDate);
        MonthDayMarker marker = new MonthDayMarker();
        // The marker gets calendar's own time, not startDate, together with dayCount. Its
        // marks are OR-ed in only up to the result's 43 slots.
        boolean[] marks = marker.markDays(schedules, calendar.getTime(), dayCount);
        for (int i = 0; i < marks.length && i < ret.length; i++) {
            ret[i] |= marks[i];
        }
        // Today's slot is indexed by the current day of month, as the marks above are, and is
        // checked only when today lies inside the window. If that slot is still unmarked, the
        // first schedule in range whose current state is 3 marks it and ends the scan.
        Calendar current = Calendar.getInstance();
        if (!current.getTime().before(startDate) && !current.getTime().after(endDate)
                && !ret[current.get(Calendar.DAY_OF_MONTH)]) {
            for (int i = 0; i < schedules.size(); i++) {
                Schedule schedule = schedules.get(i);
                if (schedule != null && schedule.getCurrentState() == 3) {
                    ret[current.get(Calendar.DAY_OF_MONTH)] = true;
                    break;
                }
            }
        }
        // Slot 0 is set unconditionally before returning.
        ret[0] = true;

        return ret;
    }

    /**
     * 获取时间范围文字
     */
    public static String getTimeRangeText(boolean isAnniversary, ScheduleData schedule) {
        // The end is the start plus the duration in seconds, so a 09:00 start with duration 5400
        // ends at 10:30 the same day. Anniversaries show dates only, and other schedules add HH:mm
        // times.
        StringBuilder text = new StringBuilder();
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf2;
        Calendar nowCalendar = Calendar.getInstance();
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
        startCalendar.setTime(schedule.getStartTime());
        endCalendar.setTimeInMillis(schedule.getStartTime().getTime()
                + schedule.getDuration() * 1000L);
        // The short numeric date form is used only when the start, the end and now all fall in one
        // year. Every other case uses the full 年月日 form.
        if (CalendarUtils.isSameYear(startCalendar, endCalendar)
                && CalendarUtils.isSameYear(startCalendar, nowCalendar)) {
            // In SimpleDateFormat, a three-letter year field prints the full numeric year, not a
            // two-digit one.
            sdf2 = new SimpleDateFormat("yyy-MM-dd");
            text.append(sdf2.format(startCalendar.getTime()));
            text.append(" ").append(
                    DateTextUtil.weekdayName(startCalendar.get(Calendar.DAY_OF_WEEK)));
            if (isAnniversary) {
                if (!CalendarUtils.isSameDay(startCalendar, endCalendar)) {
                    text.append(" 开始");
                    text.append(" - ");
                    text.append(sdf2.format(endCalendar.getTime())).append(" ")
                            .append(DateTextUtil.weekdayName(endCalendar.get(Calendar.DAY_OF_WEEK)));
                    text.append(" 结束");
                } else {
                    text.append(" 开始");
                }
            } else {
                if (CalendarUtils.isSameDay(startCalendar, endCalendar)) {
                    // A zero duration gives equal instants, so only the start time is shown,
                    // followed by 开始.
                    if(startCalendar.getTimeInMillis()==endCalendar.getTimeInMillis()){
                        text.append(" ").append(sdf1.format(startCalendar.getTime()));
                        text.append(" 开始");
                    }else {
                        text.append(" ").append(sdf1.format(startCalendar.getTime()));
                        text.append("开始");
                        text.append(" ~ ");
                        text.append(sdf1.format(endCalendar.getTime()));
                        text.append("结束");
                    }
                } else {
                    // An event that crosses days shows the start time, then puts the end date,
                    // weekday and time on a second line.
                    text.append(" ").append(sdf1.format(startCalendar.getTime()));
                    text.append(" 开始");
                    text.append("\n");
                    text.append(sdf2.format(endCalendar.getTime())).append(" ")
                            .append(DateTextUtil.weekdayName(endCalendar.get(Calendar.DAY_OF_WEEK)))
                            .append(" ").append(sdf1.format(endCalendar.getTime()));
                    text.append(" 结束");
                }
            }
        } else {
            sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
            text.append(sdf2.format(startCalendar.getTime())).append(" ").append(
                    DateTextUtil.weekdayName(startCalendar.get(Calendar.DAY_OF_WEEK)));
            if (CalendarUtils.isSameYear(startCalendar, endCalendar)) {
                if (isAnniversary) {
                    if (CalendarUtils.isSameMonth(startCalendar, endCalendar)) {
                        if (!CalendarUtils.isSameDay(startCalendar, endCalendar)) {
                            text.append(" 开始");
                            // Switching the pattern to day-only shortens the end date when start
                            // and end share a month. The other branches keep the full pattern.
                            sdf2.applyPattern("dd日");
                            text.append(" - ");
                            text.append(sdf2.format(endCalendar.getTime())).append(" ")
                                    .append(DateTextUtil.weekdayName(endCalendar.get(Calendar.DAY_OF_WEEK)));
                            text.append(" 结束");
                        } else {
                            text.append(" 开始");
                        }
                    } else {
                        // An anniversary that crosses months within one year still shows the start
                        // and end times, and sdf2 keeps its full pattern here.
                        text.append(" ").append(sdf1.format(startCalendar.getTime()));
                        text.append(" 开始");
                        text.append("\n");
                        text.append(sdf2.format(endCalendar.getTime())).append(" ").append(DateTextUtil
                                .weekdayName(endCalendar.get(Calendar.DAY_OF_WEEK))).append(" ")
                                .append(sdf1.format(endCalendar.getTime()));
                        text.append(" 结束");
                    }
                } else {
                    // Non-anniversary text in another year follows the same same-day rules as
                    // above, but joins the times with " - ".
                    if (CalendarUtils.isSameDay(startCalendar, endCalendar)) {
                        if(startCalendar.getTimeInMillis()==endCalendar.getTimeInMillis()){
                            text.append(" ").append(sdf1.format(startCalendar.getTime()));
                            text.append("开始");
                        }else {
                            text.append(" ").append(sdf1.format(startCalendar.getTime()));
                            text.append("开始");
                            text.append(" - ");
                            text.append(sdf1.format(endCalendar.getTime()));
                            text.append("结束");
                        }
                    } else {
                        text.append(" ").append(sdf1.format(startCalendar.getTime()));
                        text.append(" 开始");
                        text.append("\n");
                        text.append(sdf2.format(endCalendar.getTime())).append(" ").append(
                                DateTextUtil.weekdayName(endCalendar.get(Calendar.DAY_OF_WEEK)))
                                .append(" ").append(sdf1.format(endCalendar.getTime()));
                        text.append(" 结束");
                    }
                }
            } else {
                // When the start and end years differ, the end date always carries its full year
                // on a second line.
                if (isAnniversary) {
                    text.append(" 开始");
                    text.append("\n");
                    text.append(sdf2.format(endCalendar.getTime())).append(" ").append(
                            DateTextUtil.weekdayName(endCalendar.get(Calendar.DAY_OF_WEEK)))
                            .append(" 结束");
                } else {
                    text.append(" ").append(sdf1.format(startCalendar.getTime()));
                    text.append(" 开始");
                    text.append("\n");
                    text.append(sdf2.format(endCalendar.getTime())).append(" ").append(
                            DateTextUtil.weekdayName(endCalendar.get(Calendar.DAY_OF_WEEK)))
                            .append(" ").append(sdf1.format(endCalendar.getTime()));
                    text.append(" 结束");
                }
            }
        }
        return text.toString();
    }

    /**
     * 获取重复信息文字
     */
    public static String getRepeatText(Context context, ScheduleData schedule, boolean isNew) {
        // Operator precedence groups this as (repeating AND any of: frequency above 1, nonzero
        // count, stop time set, more than one weekday) OR (monthly type 31 with a blank month
        // day). The second arm matters because getSimpleRepeatText parses the month day as an
        // integer, which fails on a blank value. Every other case gets the short text.
        if (schedule.getRepeatType() != 0
                && (schedule.getRepeatFrequency() > 1 || schedule.getRepeatCount() != 0
                || schedule.getRepeatStopTime() != null || AbsScheduleRepeatExpand
                .parseWeekDays(schedule.getRepeatDay()).size() > 1)
                || schedule.getRepeatType() == 31 && StringUtils.isNullOrBlank(schedule.getRepeatMonthDay())) {
            return getDetailedRepeatText(context, schedule, isNew);
        } else {
            return getSimpleRepeatText(context, schedule, isNew);
        }
    }

    /**
     * Produces a one-phrase description for repeat rules with no interval, count, stop time or
     * extra weekdays. An unrecognised type, including 0, gives the R.string.get_none text.
     */
    public static String getSimpleRepeatText(Context context, ScheduleData schedule, boolean isNew) {
        String text = "";
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(schedule.getStartTime());
        LunarDate lunarDate = new LunarDate(startCalendar);
        switch (schedule.getRepeatType()) {
            case 7: {
                // 每周
                List<Integer> days = AbsScheduleRepeatExpand.parseWeekDays(schedule.getRepeatDay());
                String[] nums = {"", "日", "一", "二", "三", "四", "五", "六"};
                // Only the first weekday is shown. nums is indexed by Calendar weekday constants,
                // so SUNDAY (1) maps to 日 and SATURDAY (7) to 六, and slot 0 is unused.
                text = context.getString(R.string.meizhou) + nums[days.get(0)];
            }
            break;
            case 1:
                // 每天
                text = context.getString(R.string.meitian);
                break;
            case 5:
                // 每个工作日
                text = context.getString(R.string.meigegongzuori);
                break;
            case 31:
                // 每月
                int monthDay = Integer.parseInt(schedule.getRepeatMonthDay());
                if (monthDay > 0) {
                    text = context.getString(R.string.meiyue) + schedule.getRepeatMonthDay() + "日";
                } else if (monthDay == -1) {
                    text = "每月最后一天重复";
                } else {
                    text = "每月倒数第" + Math.abs(monthDay) + "日重复";
                }
                break;
            case 365:
                // 每年
                text = context.getString(R.string.meinian) + DateTextUtil.padTwoDigits(Integer.parseInt(schedule.getRepeatMonth()) + 1)
                        + "月" + DateTextUtil.normalizeTime(schedule.getRepeatMonthDay()) + "日";
                break;
            case 29:
                // 农历每月
                text = context.getString(R.string.nongli) + context.getString(R.string.meiyue);
                // Lunar monthly and lunar yearly text take the lunar day or month-day of the start
                // time, not a stored repeat field.
                text = text + LunarDate.dayName(lunarDate.getDay());
                break;
            case 354:
                // 农历每年
                text = context.getString(R.string.nongli) + context.getString(R.string.meinian) + lunarDate.getMonthDayName();
                break;
            default:
                text = context.getString(R.string.get_none);
        }
        return text;
    }

    /**
     * Builds "start 起, then rule, then 重复, then end condition" from the repeat type, interval,
     * weekdays, month-day rule, start time, and stop time or count. Type 0 returns the none text
     * early.
     */
    public static String getDetailedRepeatText(Context context, ScheduleData schedule, boolean isNew) {
        String text = new String();
        boolean isShowWeekDay = false;
        switch (schedule.getRepeatType()) {
            case 0: {
                // 不重复
                return context.getString(R.string.get_none);
            }
            case 7: {
                // 每周
                isShowWeekDay = true;
                List<Integer> weekList = AbsScheduleRepeatExpand.parseWeekDays(schedule.getRepeatDay());
                // Three weekly sets with interval 1 have their own fixed phrases and skip the
                // per-day list: Monday to Friday, Monday-Wednesday-Friday, and Tuesday-Thursday.
                if (weekList.size() == 5 && !weekList.contains(Calendar.SUNDAY) && !weekList.contains(Calendar.SATURDAY) && schedule.getRepeatFrequency() == 1) {
                    text = context.getString(R.string.zhouyidaozhouwu);
                    isShowWeekDay = false;
                } else if (weekList.size() == 3 && weekList.contains(Calendar.MONDAY) && weekList.contains(Calendar.WEDNESDAY) && weekList.contains(Calendar.FRIDAY) && schedule.getRepeatFrequency() == 1) {
                    text = context.getString(R.string.meizhouyizhousanhezhouwu);
                    isShowWeekDay = false;
                } else if (weekList.size() == 2 && weekList.contains(Calendar.TUESDAY) && weekList.contains(Calendar.THURSDAY) && schedule.getRepeatFrequency() == 1) {
                    text = context.getString(R.string.meizhouerhesi);
                    isShowWeekDay = false;
                } else {
                    text = context.getString(R.string.meizhou);
                }
                break;
            }
            case 1:
                // 每天
                text = context.getString(R.string.meitian);
                break;
            case 5:
                // 每个工作日
                text = context.getString(R.string.meigegongzuori);
                break;
            case 354:
                // 农历每年
                text = context.getString(R.string.nongli) + context.getString(R.string.meinian);
                break;
            case 29:
                // 农历每月
                text = context.getString(R.string.nongli) + context.getString(R.string.meiyue);
                break;
            case 365:
                // 每年
                text = context.getString(R.string.meinian);
                break;
            case 31:
                // 每月
                text = context.getString(R.string.meiyue);
                break;
            default:
                break;
        }
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(schedule.getStartTime());
        LunarDate lunarDate = new LunarDate(startCalendar);
        // For an interval above 1, the number is spliced in just after the first occurrence of
        // R.string.mei. If that string is absent, indexOf gives -1, len becomes 0 and the insert
        // goes at the front. Monthly and lunar-monthly types insert the count followed by
        // R.string.ge; the other types insert 隔 followed by the count.
        if (schedule.getRepeatFrequency() > 1) {
            int len = text.indexOf(context.getString(R.string.mei)) + 1;
            if ((schedule.getRepeatType() == 31) || schedule.getRepeatType() == 29) {
                text = text.substring(0, len) + schedule.getRepeatFrequency() + context.getString(R.string.ge) + text.substring(len);
            } else {
                text = text.substring(0, len) + "隔" + schedule.getRepeatFrequency() + text.substring(len);
            }
        }
        // Yearly types append the start date. Lunar yearly adds its lunar date name, and solar
        // yearly adds the start's month (Calendar.MONTH plus one) and day.
        if (schedule.getRepeatType() == 354) {
            text = text + " " + lunarDate.getDateName();
        }
        if(schedule.getRepeatType()==365){
            text=text+" "+(startCalendar.get(Calendar.MONTH)+1)+context.getString(R.string.yue)+startCalendar.get(Calendar.DAY_OF_MONTH)+context.getString(R.string.ri);
        }
        if (schedule.getRepeatType() == 29) {
            text = text + " " + LunarDate.dayName(lunarDate.getDay());
        }
        // Weekday codes in repeatDay are separated by colons and use the three-letter forms that
        // weekdayCode produces. An unknown code adds 周 with no digit, and 、 separates entries but
        // never follows the last one.
        if (isShowWeekDay) {
            text += " ";
            String[] weekDay = schedule.getRepeatDay().split(":");
            for (int i = 0; i < weekDay.length; i++) {
                text = text + context.getString(R.string.zhou);
                if (weekDay[i].equals("MON")) {
                    text += "一";
                } else if (weekDay[i].equals("TUE")) {
                    text += "二";
                } else if (weekDay[i].equals("WED")) {
                    text += "三";
                } else if (weekDay[i].equals("THU")) {
                    text += "四";
                } else if (weekDay[i].equals("FRI")) {
                    text += "五";
                } else if (weekDay[i].equals("SAT")) {
                    text += "六";
                } else if (weekDay[i].equals("SUN")) {
                    text += "日";
                }
                if ((weekDay.length - i) > 1) {
                    text += "、";
                }
            }
        }
        // A monthly rule with a stored month day names that day. Without one it describes the
        // start's week-in-month and weekday, so a start on the second Tuesday of its month gives
        // weekOfMonth 2 with Tuesday.
        if (schedule.getRepeatType() == 31) {
            if (schedule.getRepeatMonthDay() != null && schedule.getRepeatMonthDay().length() > 0) {
                text += ", " + context.getString(R.string.zaidi)
                        + schedule.getRepeatMonthDay() + context.getString(R.string.tian);
            } else {
                int weekOfMonth = startCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                int dayOfWeek = startCalendar.get(Calendar.DAY_OF_WEEK);
                text = text + ", " + context.getString(R.string.zaidi) +
                        LunarDate.numberName(weekOfMonth) + context.getString(R.string.ge)
                        + DateTextUtil.weekdayName(dayOfWeek).replace("周", context.getString(R.string.zhou));
            }

        }
        String startTimeText = "";
        String stopTimeText = "";
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
        if (schedule.getStartTime() != null) {
            Calendar startCalendar1 = Calendar.getInstance();
            startCalendar1.setTime(schedule.getStartTime());
            // The year is left off the start date only when a stop time exists and the start is in
            // the current year; otherwise the full year is shown.
            if (schedule.getRepeatStopTime() != null && CalendarUtils.isSameYear(startCalendar1,
                    Calendar.getInstance())) {
                // 今年
                startTimeText = sdf1.format(startCalendar1.getTime());
            } else {
                startTimeText = sdf2.format(startCalendar1.getTime());
            }
            startTimeText = startTimeText + "起";
        }
        // A stop time takes precedence over a repeat count. With neither, no end text is added,
        // but the separating spaces in the result remain.
        if (schedule.getRepeatStopTime() != null) {
            Calendar stopCalendar = Calendar.getInstance();
            stopCalendar.setTime(schedule.getRepeatStopTime());
            if (CalendarUtils.isSameYear(stopCalendar, Calendar.getInstance())) {
                // 今年
                stopTimeText = "直至" + sdf1.format(stopCalendar.getTime()) + "结束";
            } else {
                stopTimeText = "直至" + sdf2.format(stopCalendar.getTime()) + "结束";
            }
        } else if (schedule.getRepeatCount() > 0) {
            stopTimeText = "发生" + schedule.getRepeatCount() + "次结束";
        }
        return startTimeText + " " + text + " 重复 " + stopTimeText;
    }

    /**
     * 将星期转换为代码
     */
    public static String weekdayCode(int weekday) {
        // Maps a Calendar weekday constant to the three-letter code that getDetailedRepeatText
        // reads back. Any value outside SUNDAY to SATURDAY gives an empty string.
        String str="";
        switch (weekday) {
            case Calendar.SUNDAY:
                str =  "SUN";
                break;
            case Calendar.MONDAY:
                str =  "MON";
                break;
            case Calendar.TUESDAY:
                str =  "TUE";
                break;
            case Calendar.WEDNESDAY:
                str =  "WED";
                break;
            case Calendar.THURSDAY:
                str =  "THU";
                break;
            case Calendar.FRIDAY:
                str =  "FRI";
                break;
            case Calendar.SATURDAY:
                str =  "SAT";
                break;
            default:
                break;
        }
        return str;

    }

    /**
     * Creates one alarm record per lead time in beforeMinutesList, inserts them all in one batch,
     * then hands the schedule to a background save. Through toContentValues these setters fill the
     * columns as follows: beforeMinutes to before_minutes; created and modified dates (both now)
     * to created and modified; scheduleId to schedule_id; userId to user_id; alarmId (2) to
     * alarm_id; and syncState to sync_state. No next alarm or schedule time is set, so next_alarm
     * and schedule_time are written as 0.
     */
    public void insertAlarms(Context context, List<Integer> beforeMinutesList, Schedule schedule) {
        ArrayList records = new ArrayList();
        Iterator iterator = beforeMinutesList.iterator();
        while (iterator.hasNext()) {
            int beforeMinutes = ((Integer) iterator.next()).intValue();
            ScheduleTimeInfo record = new ScheduleTimeInfo();
            record.setBeforeMinutes(beforeMinutes);
            record.setCreatedDate(Calendar.getInstance().getTime());
            record.setModifiedDate(Calendar.getInstance().getTime());
            record.setScheduleId(schedule.getScheduleId());
            record.setUserId(schedule.getOwnerId());
            record.setSyncState("n");
            record.setAlarmId(2L);
            records.add(record);
        }
        // The records are inserted synchronously before the background save is started.
        insertAlarmRecords(context, records);
        saveInBackground(schedule, context);
    }

    public void saveInBackground(Schedule schedule, Context context) {
        // Passing schedule and context as execute arguments puts them at params positions 0 and 1,
        // and doInBackgroundWork casts them in that order.
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return doInBackgroundWork(params);
            }

            protected Void doInBackgroundWork(Object... params) {
                Schedule target = (Schedule) params[0];
                Context ctx = (Context) params[1];
                saveSchedule(target, ctx);
                return null;
            }
        }.execute(new Object[]{schedule, context});
    }

    /**
     * Updates the schedule's alarm data first, so the scheduleNext call that follows works from
     * the updated state.
     */
    public void saveSchedule(Schedule schedule, Context context) {
        new AlarmScheduler().updateSchedule(context, schedule);

        AlarmScheduler.scheduleNext(context);
    }

    /**
     * Builds one insert operation per record and applies them in a single applyBatch call, so the
     * URI's authority must match the authority string given to applyBatch. RemoteException and
     * OperationApplicationException are only printed, so callers get no signal of failure.
     */
    public void insertAlarmRecords(Context context, List<ScheduleTimeInfo> list) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
        ArrayList operations = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ScheduleTimeInfo record = (ScheduleTimeInfo) iterator.next();
            operations.add(ContentProviderOperation.newInsert(uri).withValues(toContentValues(record)).build());
        }
        try {
            contentResolver.applyBatch("com.taltedex.alarmcolck.calendar.provider.database", operations);
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        } catch (OperationApplicationException operationException) {
            operationException.printStackTrace();
        }
    }

    /**
     * Each record becomes an update matched by its id. The created column is removed from the
     * values, so an update never changes the creation time. The id is concatenated into the
     * selection text rather than bound as an argument.
     */
    public void updateAlarmRecords(Context context, List<ScheduleTimeInfo> list) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
        ArrayList operations = new ArrayList();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ScheduleTimeInfo record = (ScheduleTimeInfo) iterator.next();
            ContentValues values = toContentValues(record);
            values.remove("created");
            operations.add(ContentProviderOperation.newUpdate(uri).withValues(values)
                    .withSelection("_id = " + record.getId(), null).build());
        }
        try {
            contentResolver.applyBatch("com.taltedex.alarmcolck.calendar.provider.database", operations);
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        } catch (OperationApplicationException operationException) {
            operationException.printStackTrace();
        }
    }

    /**
     * Single-row form of updateAlarmRecords, with the same removal of created and the same _id
     * selection, applied through a direct update instead of a batch.
     */
    public void updateAlarmRecord(Context context, ScheduleTimeInfo record) {
        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
        ContentValues values = toContentValues(record);
        values.remove("created");
        contentResolver.update(uri, values, "_id = " + record.getId(), null);
    }

    /**
     * readAlarmRecords closes the cursor. The method returns the first matching row, or null when
     * no row has that id.
     */
    public ScheduleTimeInfo getAlarmRecord(Context context, long id) {
        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
        Cursor cursor = context.getContentResolver().query(uri, null, "_id = " + id, null, null);
        List list = readAlarmRecords(cursor);
        if (list.size() > 0) {
            return (ScheduleTimeInfo) list.get(0);
        }
        return null;
    }

    /**
     * Returns every alarm row whose schedule_id column equals scheduleId, in the provider's
     * default order.
     */
    public List<ScheduleTimeInfo> getAlarmRecordsBySchedule(Context context, long scheduleId) {
        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
        Cursor cursor = context.getContentResolver().query(uri, null, "schedule_id = " + scheduleId, null, null);
        List list = readAlarmRecords(cursor);
        cursor.close();
        return list;
    }

    /**
     * Returns rows whose alarm time has already passed, earliest first. The next_alarm > 0 test
     * leaves out rows written with a null next alarm, which toContentValues stores as 0.
     */
    public List<ScheduleTimeInfo> getPendingAlarmRecords(Context context) {
        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
        Cursor cursor = context.getContentResolver().query(uri, null, "next_alarm > 0 AND next_alarm < " + System.currentTimeMillis(), null,
                "next_alarm ASC ");
        List list = readAlarmRecords(cursor);
        cursor.close();
        return list;
    }

    /**
     * Takes future alarms sorted in ascending order and keeps the earliest plus any others less
     * than 1000 ms after it, so alarms due together come back as a group. With the earliest at T,
     * one at T+500 ms is kept and one at T+1500 ms is not; because of the sort, the differences
     * are never negative.
     */
    public List<ScheduleTimeInfo> getUpcomingAlarmRecords(Context context) {
        ArrayList result = new ArrayList();
        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
        Cursor cursor = context.getContentResolver().query(uri, null, "next_alarm > " + System.currentTimeMillis(), null, "next_alarm ASC ");
        List list = readAlarmRecords(cursor);
        for (int i = 0; i < list.size(); i++) {
            // 只取与最早一条在一秒内的提醒
            if ((i == 0) || ((((ScheduleTimeInfo) list.get(i)).getNextAlarm().getTime() - ((ScheduleTimeInfo) list.get(0)).getNextAlarm().getTime() < 1000L))) {
                result.add(list.get(i));
            }
        }
        return result;
    }

    /**
     * Removes every alarm row for the schedule in one delete call.
     */
    public void deleteAlarmRecordsBySchedule(Context context, long scheduleId) {
        Uri uri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
        context.getContentResolver().delete(uri, "schedule_id = " + scheduleId, null);
    }

    /**
     * Defines the column mapping shared by insert and update, and it must mirror readAlarmRecords.
     * A null next alarm or schedule time is stored as 0.
     */
    private ContentValues toContentValues(ScheduleTimeInfo record) {
        ContentValues values = new ContentValues();
        values.put("created", Long.valueOf(record.getCreatedDate().getTime()));
        values.put("modified", Long.valueOf(record.getModifiedDate().getTime()));
        values.put("sync_state", record.getSyncState());
        values.put("schedule_id", Long.valueOf(record.getScheduleId()));
        values.put("user_id", Long.valueOf(record.getUserId()));
        values.put("alarm_id", Long.valueOf(record.getAlarmId()));
        values.put("before_minutes", Integer.valueOf(record.getBeforeMinutes()));
        if (record.getNextAlarm() != null) {
            values.put("next_alarm", Long.valueOf(record.getNextAlarm().getTime()));
        } else {
            values.put("next_alarm", Integer.valueOf(0));
        }
        if (record.getScheduleTime() != null) {
            values.put("schedule_time", Long.valueOf(record.getScheduleTime().getTime()));
        } else {
            values.put("schedule_time", Integer.valueOf(0));
        }
        return values;
    }

    /**
     * Reads every row into a record and closes the cursor itself; a null cursor gives an empty
     * list. Column indexes are looked up once, before the loop.
     */
    private List<ScheduleTimeInfo> readAlarmRecords(Cursor cursor) {
        ArrayList records = new ArrayList();
        if (cursor != null) {
            int idIndex = cursor.getColumnIndex("_id");
            int createdIndex = cursor.getColumnIndex("created");
            int modifiedIndex = cursor.getColumnIndex("modified");
            int syncStateIndex = cursor.getColumnIndex("sync_state");
            int scheduleIdIndex = cursor.getColumnIndex("schedule_id");
            int userIdIndex = cursor.getColumnIndex("user_id");
            int alarmIdIndex = cursor.getColumnIndex("alarm_id");
            int beforeMinutesIndex = cursor.getColumnIndex("before_minutes");
            int nextAlarmIndex = cursor.getColumnIndex("next_alarm");
            int scheduleTimeIndex = cursor.getColumnIndex("schedule_time");
            // On an empty cursor, moveToFirst fails and isAfterLast is true, so the loop body
            // never runs.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ScheduleTimeInfo record = new ScheduleTimeInfo();
                // The row id goes into the id, and the other fields reverse
                // toContentValues. A stored 0 in next_alarm or schedule_time comes back as a Date
                // at epoch 0, not as null.
                record.setId(cursor.getLong(idIndex));
                record.setCreatedDate(new Date(cursor.getLong(createdIndex)));
                record.setModifiedDate(new Date(cursor.getLong(modifiedIndex)));
                record.setSyncState(cursor.getString(syncStateIndex));
                record.setScheduleId(cursor.getLong(scheduleIdIndex));
                record.setUserId(cursor.getLong(userIdIndex));
                record.setAlarmId(cursor.getLong(alarmIdIndex));
                record.setBeforeMinutes(cursor.getInt(beforeMinutesIndex));
                record.setNextAlarm(new Date(cursor.getLong(nextAlarmIndex)));
                record.setScheduleTime(new Date(cursor.getLong(scheduleTimeIndex)));
                records.add(record);
            }
            cursor.close();
        }
        return records;
    }

    /**
     * Expands the schedule through UpcomingRepeat and returns the start of the first occurrence in
     * milliseconds, or 0 when the expansion yields none.
     */
    public static long getNextAlarmTime(Schedule schedule) {
        if ((schedule != null) && (schedule.getRepeatType() == 0)) {
            return schedule.getStartTime().getTime();
        }
        ArrayList scheduleList = new ArrayList();
        scheduleList.add(schedule);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.getStartTime().getTime());
        // The search starts at midnight of the schedule's start day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        List upcoming = new UpcomingRepeat().listUpcoming(scheduleList, calendar.getTime());
        if (upcoming.size() > 0) {
            return ((Schedule) upcoming.get(0)).getStartTime().getTime();
        }
        return 0L;
    }

}
