/*
 * Builds the row lists for the agenda screen from three sources: holiday lookups over the coming
 * days, stored schedules for one day, and birthdays and memorials. Each public section method
 * returns a fresh list of AgendaItem subclasses told apart by their type values. scheduleSection
 * goes through loadSchedules, which fetches, marks and sorts the schedules and hands them to
 * toAgendaItems; that method also puts birthday rows from loadBirthdays first. birthdayItems and
 * loadBirthdays share the rule for adding upcoming birthdays when the day is today, and the
 * ordering by days remaining then pinyin. Nothing is kept between calls; repositories and DAOs are
 * created per call.
 */
package com.taltedex.alarmcolck.calendar.agenda;

import android.content.Context;
import android.content.Intent;

import com.google.gson.GsonBuilder;
import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmInfo;
import com.taltedex.alarmcolck.calendar.alarmtools.HolidayRepository;
import com.taltedex.alarmcolck.calendar.birthday.dao.BirthdayAlarmDao;
import com.taltedex.alarmcolck.calendar.birthday.importer.AlarmTimeCalculator;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayReminder;
import com.taltedex.alarmcolck.calendar.birthday.util.BirthdayTextHelper;
import com.taltedex.alarmcolck.calendar.model.HolidayDetails;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleTimeInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.scheduledata.recurrence.ScheduleComparator;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.PinyinUtils;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 日程提醒列表数据提供者
 */
public class AgendaProvider {

    /**
     * 节气提醒项
     */
    public static ArrayList<AgendaItem> solarTermItems(Context context, Calendar calendar) {

        // Returns one CalendarItem of type 0 with nothing else set; context and calendar are not
        // read.
        ArrayList<AgendaItem> items = new ArrayList<>();

        CalendarItem calendarItem = new CalendarItem();
        calendarItem.setType(0);
        items.add(calendarItem);

        return items;
    }

    /**
     * 节假日提醒项
     */
    public static ArrayList<AgendaItem> holidayItems(Context context, Calendar calendar) {

        // Counts collected entries; the group holds at most three.
        int holidayNumber = 0;
        Calendar loadCal;
        ArrayList<AgendaItem> items = new ArrayList<>();

        AgendaGroup holiday = new AgendaGroup();
        holiday.setType(2);

        // Works on a copy, so stepping day by day leaves the caller's calendar unchanged.
        loadCal = Calendar.getInstance();
        loadCal.setTime(calendar.getTime());

        List<AgendaGroup.HolidayItem> holidays = new ArrayList<>();
        // Scans at most 100 days forward from the given day and stops once three entries are
        // found. Each day runs four lookups in order (holiday info, commemorative day, holiday of
        // the day, festival label), so one day can give several entries and the cap can be reached
        // partway through a day. For example, with two found, a day with both a commemorative day
        // and a festival label adds only the commemorative day, and the next pass breaks.
        for (int i = 0; i < 100; i++) {
            if (holidayNumber > 2) {
                break;
            }
            String holidayInfo = new HolidayRepository()
                    .getHolidayInfo(context, loadCal);
            // Blank info is skipped, and so is any entry naming one of the 伏 dog-day periods or
            // the 九 nine-day count periods, so these recurring markers never take one of the three
            // slots.
            if (!StringUtils.isNullOrBlank(holidayInfo)
                    && !holidayInfo.contains("初伏")
                    && !holidayInfo.contains("中伏")
                    && !holidayInfo.contains("末伏")
                    && !holidayInfo.contains("一九")
                    && !holidayInfo.contains("二九")
                    && !holidayInfo.contains("三九")
                    && !holidayInfo.contains("四九")
                    && !holidayInfo.contains("五九")
                    && !holidayInfo.contains("六九")
                    && !holidayInfo.contains("七九")
                    && !holidayInfo.contains("八九")
                    && !holidayInfo.contains("九九")) {
                // loadHoliday returns null only for blank text, which the check above already
                // rules out.
                AgendaGroup.HolidayItem holidayItem = loadHoliday(context, loadCal, holidayInfo);
                if (holidayItem != null && holidayNumber < 3) {
                    holidays.add(holidayItem);
                    holidayNumber++;
                }
            }

            String commemorativeDay = new HolidayRepository().getCommemorativeDay(loadCal);
            if (!StringUtils.isNullOrBlank(commemorativeDay)) {
                AgendaGroup.HolidayItem holidayItem = loadHoliday(context, loadCal, commemorativeDay);
                if (holidayItem != null && holidayNumber < 3) {
                    holidays.add(holidayItem);
                    holidayNumber++;
                }
            }

            String holidayOfDay = new HolidayRepository().getHolidayOfDay(loadCal);
            // A holiday of the day equal to the commemorative day is skipped, so that one name is
            // not listed twice for the same day.
            if (!StringUtils.isNullOrBlank(holidayOfDay) && !holidayOfDay.equals(commemorativeDay)) {
                AgendaGroup.HolidayItem holidayItem = loadHoliday(context, loadCal, holidayOfDay);
                if (holidayItem != null && holidayNumber < 3) {
                    holidays.add(holidayItem);
                    holidayNumber++;
                }
            }

            String festivalLabel = new HolidayRepository().getFestivalLabel(loadCal);
            if (!StringUtils.isNullOrBlank(festivalLabel)) {
                AgendaGroup.HolidayItem holidayItem = loadHoliday(context, loadCal, festivalLabel);
                if (holidayItem != null && holidayNumber < 3) {
                    holidays.add(holidayItem);
                    holidayNumber++;
                }
            }
            // loadHoliday reads the date through getTime, which gives a new Date, so earlier
            // entries keep their own day after loadCal moves on.
            loadCal.add(Calendar.DAY_OF_MONTH, 1);
        }

        holiday.setItems(holidays);

        // The group is added even when nothing was found, giving a type 2 row with an empty item
        // list.
        items.add(holiday);

        return items;
    }

    /**
     * Turns one holiday text for the given day into a HolidayItem with its detail Intent, or
     * returns null when the text is blank. Text in the form "flag,name" is split: the first part
     * decides whether the Intent's date is lunar, and the second becomes the name used for lookup
     * and display.
     */
    private static AgendaGroup.HolidayItem loadHoliday(Context context, Calendar calendar, String holiday) {

        HolidayDetails holidayDetails = null;

        if (!StringUtils.isNullOrBlank(holiday)) {

            AgendaGroup.HolidayItem holidayItem = new AgendaGroup.HolidayItem();

            String isLunarText = "false";
            String holidayName = "";
            // With a comma but fewer than two parts, for example "true," which splits into one
            // element, the name becomes empty and the flag stays "false".
            if (holiday.contains(",")) {
                String[] parts = holiday.split(",");
                if (parts.length > 1) {
                    // 判断是否为农历
                    isLunarText = parts[0];
                    holidayName = parts[1];
                }
                holiday = holidayName;
            }

            HolidayRepository repository = new HolidayRepository();
            // Looks up the festival by name. A non-blank description is handed to Gson, and
            // its HolidayDetails result only supplies the lunar text.
            AlarmInfo alarmInfoEntity = repository.findFestival(context, holiday);
            if (alarmInfoEntity != null) {
                String content = alarmInfoEntity.getDescription();
                if (!StringUtils.isNullOrBlank(content)) {
                    holidayDetails = new GsonBuilder().create()
                            .fromJson(content, new com.google.gson.reflect.TypeToken<HolidayDetails>() {}.getType());
                }
            }
            // Each level is checked in turn because the details, the card list or the first card's
            // detail list may be null or empty; only the first detail string of the first card is
            // used.
            if (holidayDetails != null && holidayDetails.getCards() != null
                    && holidayDetails.getCards().size() > 0 && holidayDetails.getCards().get(0).getDetail() != null
                    && holidayDetails.getCards().get(0).getDetail().size() > 0) {
                holidayItem.setLunarText(holidayDetails.getCards().get(0).getDetail().get(0));
            }
            holidayItem.setName(holiday);
            holidayItem.setDate(calendar.getTime());
            // The name must match an entry of the solar_term string array exactly to tell the
            // detail screen this is a solar term.
            String[] solarTerms = context.getResources().getStringArray(R.array.solar_term);

            boolean isSolarTerm = false;
            for (int j = 0; j < solarTerms.length; j++) {
                if (solarTerms[j].equals(holiday)) {
                    isSolarTerm = true;
                    break;
                }
            }

            Intent intent = new Intent(context, HolidayDetailActivity.class);
            // NEW_TASK lets the Intent be started from a Context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("name", holiday);
            intent.putExtra("is_from_mian", true);
            intent.putExtra("is_solar_term", isSolarTerm);
            // Any flag other than "false" picks the lunar date text. Without a comma the flag
            // stays "false", so a plain name gets a Gregorian date such as "3月8日", built from the
            // zero-based MONTH plus one.
            if (isLunarText.equals("false")) {
                intent.putExtra("date", calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日");
            } else {
                LunarDate lunarDate = new LunarDate(calendar);
                intent.putExtra("date", lunarDate.getText());
            }

            holidayItem.setIntent(intent);

            return holidayItem;
        }

        return null;
    }

    /**
     * 日程项
     */
    public static ArrayList<AgendaItem> scheduleSection(Context context, Calendar calendar) {

        // Returns one CalendarItem of type 1 whose children are that day's schedule rows; the
        // calendar is copied first so loadSchedules gets its own instance.
        ArrayList<AgendaItem> items = new ArrayList<>();

        CalendarItem calendarItem = new CalendarItem();
        calendarItem.setType(1);
        Calendar loadCal = Calendar.getInstance();
        loadCal.setTime(calendar.getTime());
        calendarItem.setChildren(loadSchedules(context, loadCal));
        items.add(calendarItem);
        return items;
    }

    public static List<AgendaItem> loadSchedules(Context context, Calendar calendar) {
        ArrayList<AgendaItem> items = new ArrayList<>();
        ScheduleDao dao = new ScheduleDao(context);
        // Fetches the day's schedules, then passes them through
        // ScheduleHelper.filterRepeatedSchedules before any marking.
        List<Schedule> schedules = dao.getForDay(calendar.getTime(), 0);
        schedules = ScheduleHelper.filterRepeatedSchedules(context, schedules);

        //标注是否全天
        for (Schedule scheduleInCache : schedules) {
            Date startTime = scheduleInCache.getUpdateTime();
            // Duration is in seconds; the 1000L literal keeps the product in long arithmetic.
            Date endTime = new Date(startTime.getTime() + (scheduleInCache.getDuration() * 1000L));
            // Only a schedule with nonzero duration that crosses midnight and did not start on the
            // shown day is changed. If it ends on the shown day, its start is moved to 00:00 of
            // its own start date; otherwise it covers the shown day fully and is flagged all-day.
            // For example, on the 2nd, a schedule from the 1st at 22:00 lasting three days ends on
            // the 4th, so it is flagged all-day.
            if (scheduleInCache.getDuration() != 0 && !CalendarUtils.isSameDay(startTime, endTime)
                    && !CalendarUtils.isSameDay(startTime, calendar.getTime())) {
                if (CalendarUtils.isSameDay(endTime, calendar.getTime())) {//判断日程的结束时间和当前日期是否同一天
                    Calendar endDateCal = Calendar.getInstance();
                    endDateCal.setTime(scheduleInCache.getStartTime());
                    endDateCal.set(Calendar.HOUR_OF_DAY, 0);
                    endDateCal.set(Calendar.MINUTE, 0);
                    endDateCal.set(Calendar.SECOND, 0);
                    endDateCal.set(Calendar.MILLISECOND, 0);
                    scheduleInCache.setStartTime(endDateCal.getTime());

                } else {
                    scheduleInCache.setAllDayEvent(true);
                }
            }
        }
        //排序
        boolean today = CalendarUtils.isSameDay(Calendar.getInstance(), calendar);
        // The sort runs after the flags and start times above were changed, so the comparator sees
        // the new values; it is also told whether the shown day is today.
        Collections.sort(schedules, new ScheduleComparator(today));
        // Passing true makes toAgendaItems put the day's birthday rows before the schedule rows.
        items.addAll(toAgendaItems(context, schedules, calendar, true));
        return items;
    }

    /**
     * 创建日程提醒项目
     *
     * @param schedules        日程
     * @param calendar         时间
     * @param enableBirthdayId 是否包含生日纪念日
     * @return 日程列表数据集合
     */
    public static ArrayList<AgendaItem> toAgendaItems(Context context, List<Schedule> schedules,
                                                      Calendar calendar, boolean enableBirthdayId) {

        ScheduleHelper helper = new ScheduleHelper();
        ArrayList<AgendaItem> items = new ArrayList<>();

        // Read once, so every today-and-future check below compares against the same instant.
        Date now = new Date();
        // When enabled, birthday rows come first in the result, all with type 1 and the all-day
        // subtitle.
        if (enableBirthdayId) {
            // 载入生日和纪念日
            List<BirthdayEvent> birthdays = loadBirthdays(context, calendar);

            if (birthdays != null && birthdays.size() > 0) {

                for (BirthdayEvent birthday : birthdays) {

                    // 计算距离剩余天数
                    int currentDays = new AlarmTimeCalculator(context, calendar, birthday)
                            .getDaysUntilAlarm();

                    BirthdayItem birthdayItem = new BirthdayItem();
                    birthdayItem.setId(birthday.getId());
                    birthdayItem.setType(1);
                    birthdayItem.setSubtitle("全天");
                    // isMemorial 1 marks a memorial; its title shows the anniversary count only for
                    // a positive age, so age 5 gives the name followed by "5周年纪念日".
                    if (birthday.getIsMemorial() == 1) {
                        //纪念日
                        birthdayItem.setMemorial(true);
                        int age = BirthdayTextHelper.getAgeOnDate(context,
                                (Calendar) calendar.clone(),
                                birthday.getYear(), birthday.getMonth(),
                                birthday.getDay(), birthday.getType().equals("L"));
                        if (age > 0) {
                            birthdayItem.setTitle(birthday.getName() + age + "周年纪念日");
                        } else {
                            birthdayItem.setTitle(birthday.getName());
                        }
                    } else {
                        birthdayItem.setMemorial(false);
                        birthdayItem.setTimeMillis(calendar.getTimeInMillis());
                        Calendar alarmOn = (Calendar) calendar.clone();
                        alarmOn.add(Calendar.DATE, currentDays);

                        // On the day itself, ignoreYear 0 titles the row by computed age: 0 means the
                        // birth, a positive age means that many full years. Any other ignoreYear gets
                        // a plain birthday title with no age.
                        if (currentDays == 0) {
                            //当日
                            if (birthday.getIgnoreYear() == 0) {
                                int age = BirthdayTextHelper.getAgeOnDate(context,
                                        (Calendar) calendar.clone(),
                                        birthday.getYear(), birthday.getMonth(),
                                        birthday.getDay(), birthday.getType().equals("L"));
                                // Integer.MIN_VALUE from getAgeOnDate leaves the title unset
                                // (null).
                                if (age != Integer.MIN_VALUE) {
                                    if (age == 0) {
                                        birthdayItem.setTitle(birthday.getName() + "出生");
                                    } else {
                                        birthdayItem.setTitle(birthday.getName() + age + "周岁生日");
                                    }
                                }
                            } else {
                                birthdayItem.setTitle(birthday.getName() + "生日");
                            }
                        } else {
                            // Before the day, the title counts down; 3 days left gives "距离" +
                            // name + "生日还有3天".
                            birthdayItem.setTitle("距离" + birthday.getName()
                                    + "生日还有" + currentDays + "天");
                        }
                    }
                    items.add(birthdayItem);
                }
            }
        }
        if (schedules != null) {
            int size = schedules.size();
            // Start time of the last row flagged with setRepeat, compared at second precision.
            long lastFlaggedStart = 0;
            Schedule lastSchedule = null;
            for (int i = 0; i < size; i++) {
                CalendarItem item = new CalendarItem();
                item.setType(1);

                Schedule schedule = schedules.get(i);
                Date scheduleTime = new Date(schedule.getStartTime().getTime());
                if (i > 0) {
                    lastSchedule = schedules.get(i - 1);
                }
                // A schedule later today (daysBetween 0 and after now) is flagged when it is
                // first, follows a schedule that has already started, starts in the same second as
                // the last flagged one, or follows an all-day schedule; all-day schedules are
                // never flagged. For example, at 10:00 with 9:00, 14:00, 14:00 and 16:00, both
                // 14:00 rows are flagged and 16:00 is not.
                if (CalendarUtils.daysBetween(now, scheduleTime) == 0 && scheduleTime.after(now)) {
                    // 如果是当日提醒，且时间在未来
                    if (lastSchedule == null || new Date(lastSchedule.getStartTime().getTime())
                            .before(now)
                            || (scheduleTime.getTime() / 1000 == lastFlaggedStart / 1000)
                            || (lastSchedule.isAllDayEvent())) {
                        if (!schedule.isAllDayEvent()) {
                            item.setRepeat(true);
                            lastFlaggedStart = scheduleTime.getTime();
                        }
                    }
                }
                Date startTime = schedule.getUpdateTime();
                Calendar current = Calendar.getInstance();
                // For a timed schedule whose computeState at the current time is not 3, the row is
                // marked checked when any other timed, not completed schedule in the list starts
                // in the same second; the two loops scan the entries after and before index i.
                if (!schedule.isAllDayEvent()) {
                    if (schedule.computeState(startTime, current.getTime()) != 3) {
                        for (int j = i + 1; j < schedules.size(); j++) {
                            Schedule tmpSchedule = schedules.get(j);
                            if (tmpSchedule != null) {
                                Date tmpTime = tmpSchedule.getStartTime();
                                if (scheduleTime.getTime() / 1000 == tmpTime.getTime() / 1000) {
                                    if (!tmpSchedule.isAllDayEvent()) {
                                        if (!tmpSchedule.isCheckCompleted()) {
                                            item.setChecked(true);
                                        }
                                    }
                                }
                            }

                        }
                        for (int k = i - 1; k >= 0; k--) {
                            Schedule tmpSchedule = schedules.get(k);
                            if (tmpSchedule != null) {
                                Date tmpTime = tmpSchedule.getStartTime();
                                if (scheduleTime.getTime() / 1000 == tmpTime.getTime() / 1000) {
                                    if (!tmpSchedule.isAllDayEvent()) {
                                        if (!tmpSchedule.isCheckCompleted()) {
                                            item.setChecked(true);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                String title = schedule.getTitle();
                if (title == null) {
                    title = "";
                }
                item.setTitle(title);
                // The schedule id goes into id, which the alarm-record lookup below reads back;
                // timeMillis keeps the occurrence start (update time).
                item.setId(schedule.getScheduleId());
                item.setStartTimeMillis(schedule.getStartTime().getTime());
                item.setTimeMillis(schedule.getUpdateTime().getTime());
                item.setUuid(schedule.getUuid());
                item.setCompleted(schedule.isCheckCompleted());
                item.setAllDay(schedule.isAllDayEvent());
                item.setDuration(schedule.getDuration());
                fillTimeText(item, schedule, calendar);
                if (item.isCompleted()) {
                    // The adapters show the done icon (getNoteIconId, a drawable id) before the note.
                    item.setNoteIconId(R.drawable.info_list_icon_note_done);
                    item.note = "已完成";
                }

                List<ScheduleTimeInfo> reminderRecordList = helper.getAlarmRecordsBySchedule(context, item
                        .getId());
                // The alarm count is the number of alarm records found for this schedule id.
                item.setAlarmCount(reminderRecordList.size());

                items.add(item);
            }
        }

        return items;
    }

    /**
     * Sets subtitle as the start label and endText as the end label for a schedule row seen on the
     * given day.
     */
    private static void fillTimeText(CalendarItem item, Schedule schedule, Calendar calendar) {
        SimpleDateFormat simpleTimeFormat = new SimpleDateFormat("HH:mm");
        Date startTime = schedule.getUpdateTime();
        // A missing update time falls back to the current moment so an end time can still be
        // computed.
        if (startTime == null) {
            startTime = Calendar.getInstance().getTime();
        }
        Date endTime = new Date(startTime.getTime() + (schedule.getDuration() * 1000L));
        //1：是全天事件；2：不是全天事件，但是duration = 0
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        // All-day rows always show the all-day subtitle. When a duration ends on a day other than
        // the shown one, endText names the end date, with the year only when it differs from the
        // shown day's year: yyyy-MM-dd, otherwise MM-dd.
        if (schedule.isAllDayEvent()) {
            if (schedule.getDuration() != 0 && !CalendarUtils.isSameDay(calendar.getTime(), endTime)) {//跨天事件
                if (!CalendarUtils.isSameYear(calendar.getTime(), endTime)) {
                    //说明：截止日期不是当年，就需要显示年份
                    dateFormat.applyPattern("yyyy-MM-dd");
                } else {
                    dateFormat.applyPattern("MM-dd");
                }
                item.setSubtitle("全天");
                item.setEndText(dateFormat.format(endTime) + " 结束");
            } else {
                item.setSubtitle("全天");
                item.setEndText("");
            }
        } else {
            if (schedule.getDuration() != 0) { //普通日程且不是全天和duration都不等于0
                // A timed schedule that ends the same day shows both times as HH:mm; 09:30 with a
                // duration of 5400 seconds gives 09:30 and "11:00 结束".
                if (CalendarUtils.isSameDay(startTime, endTime)) {//开始和结束同一天，则显示时分
                    item.setSubtitle(simpleTimeFormat.format(startTime));
                    item.setEndText(simpleTimeFormat.format(new Date(startTime.getTime() +
                            (schedule.getDuration() * 1000))) + " 结束");
                } else {//开始和结束不是同一天，就需要显示具体截止到某年某月某日
                    // The end date gets a year only when it falls in a different year from the
                    // shown day.
                    if (!CalendarUtils.isSameYear(calendar.getTime(),
                            endTime)) {//说明：截止日期不是当年，就需要显示年份
                        dateFormat.applyPattern("yyyy-MM-dd");
                    } else {
                        dateFormat.applyPattern("MM-dd");
                    }

                    // For a multi-day timed schedule, the start day shows its start time and end
                    // date; the end day shows 00:00 and the end's HH:mm; days in between read as
                    // all-day with the end date.
                    if (CalendarUtils.isSameDay(startTime, calendar.getTime())) {//显示开始时间
                        item.setSubtitle(simpleTimeFormat.format(schedule.getStartTime()));
                        item.setEndText(dateFormat.format(endTime) + " 结束");
                    } else if (CalendarUtils.isSameDay(endTime, calendar.getTime())) {
                        item.setSubtitle("00:00");
                        item.setEndText(simpleTimeFormat.format(endTime) + " 结束");
                    } else {
                        item.setSubtitle("全天");
                        item.setEndText(dateFormat.format(endTime) + " 结束");
                    }
                }
            } else {//普通日程且duration等于0，就说明不跨天的单天提醒
                item.setSubtitle(simpleTimeFormat.format(startTime));
                item.setEndText("");
            }
        }
    }


    /**
     * 载入生日和纪念日提醒项
     *
     * @param context            Context
     * @param calendar           Calendar
     * @return 生日和纪念日数据集合
     */
    public static ArrayList<AgendaItem> birthdayItems(Context context, Calendar calendar) {

        // Builds the birthdays section: the day's birthdays, plus, when the day is today,
        // birthdays one to seven days ahead whose advance reminder already applies. The list is
        // then sorted and turned into rows by toBirthdayItems.
        BirthdayAlarmManager alarmManager = BirthdayAlarmManager
                .getInstance(context);
        List<BirthdayEvent> birthdays = alarmManager.getBirthdaysOn(calendar);

        // 当天还要显示七天内已到提前提醒时间的生日
        if (CalendarUtils.daysBetween(calendar,
                Calendar.getInstance()) == 0) {
            // This branch runs only when the given day is today, so the window counted from the
            // current time matches the given day.
            BirthdayAlarmDao birthdayDao = BirthdayAlarmDao
                    .getInstance(context);
            // The window runs from tomorrow to seven days ahead.
            Calendar windowStart = Calendar.getInstance();
            windowStart.add(Calendar.DATE, 1);
            Calendar windowEnd = Calendar.getInstance();
            windowEnd.add(Calendar.DATE, 7);
            List<BirthdayEvent> upcoming = alarmManager
                    .getBirthdaysBetween(windowStart, windowEnd);
            if (upcoming != null) {
                for (int i = 0; i < upcoming.size(); i++) {

                    BirthdayEvent birthday = upcoming.get(i);
                    List<BirthdayReminder> reminders = birthdayDao
                            .queryByBirthdayId(birthday.getId());

                    for (int j = 0; j < reminders.size(); j++) {
                        // Dividing sequence by 60 and then 24 gives whole days, so 4320 gives 3.
                        // The birthday is added once any reminder's lead in days reaches the days
                        // left before it; a 3-day reminder with the birthday 2 days away
                        // qualifies, and break stops a second reminder from adding it again.
                        int days = (int) (reminders.get(j).getSequence() / 60L / 24L);
                        int currentDays = new AlarmTimeCalculator(context,
                                calendar, birthday).getDaysUntilAlarm();
                        Calendar alarmOn = Calendar.getInstance();
                        alarmOn.set(Calendar.getInstance().get(Calendar.YEAR),
                                birthday.getMonth(), birthday.getDay());
                        if (days >= currentDays) {
                            birthdays.add(birthday);
                            break;
                        }
                    }
                }
            }
        }
        // Nearest first by days until the alarm, recomputed through AlarmTimeCalculator on each
        // comparison; equal days fall back to comparing the pinyin of the names.
        Collections.sort(birthdays, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                BirthdayEvent e1 = (BirthdayEvent) lhs;
                BirthdayEvent e2 = (BirthdayEvent) rhs;
                // 计算距离剩余天数
                int days1 = new AlarmTimeCalculator(context, calendar, e1)
                        .getDaysUntilAlarm();
                int days2 = new AlarmTimeCalculator(context, calendar, e2)
                        .getDaysUntilAlarm();
                if (days1 == days2) {
                    String pinyin1 = PinyinUtils.toPinyin(e1.getName());
                    String pinyin2 = PinyinUtils.toPinyin(e2.getName());
                    return pinyin1.compareTo(pinyin2);
                } else {
                    return days1 - days2;
                }
            }
        });
        return toBirthdayItems(context, birthdays, calendar);
    }

    /**
     * Applies the same selection and ordering as birthdayItems but returns the BirthdayEvent list
     * itself, which toAgendaItems formats into its own rows.
     */
    public static List<BirthdayEvent> loadBirthdays(Context context, Calendar calendar) {
        BirthdayAlarmManager alarmManager = BirthdayAlarmManager.getInstance(context);
        List<BirthdayEvent> birthdays = alarmManager.getBirthdaysOn(calendar);
        if (birthdays == null || birthdays.size() == 0) {
            birthdays = new ArrayList<>();
        }

        // 当天还要显示七天内已到提前提醒时间的生日
        if (CalendarUtils.daysBetween(calendar, Calendar.getInstance()) == 0) {
            // Same rule as in birthdayItems: only when the given day is today are birthdays from
            // tomorrow through seven days ahead checked against their reminders.
            BirthdayAlarmDao birthdayDao = BirthdayAlarmDao.getInstance(context);
            Calendar windowStart = Calendar.getInstance();
            windowStart.add(Calendar.DATE, 1);
            Calendar windowEnd = Calendar.getInstance();
            windowEnd.add(Calendar.DATE, 7);
            List<BirthdayEvent> upcoming = alarmManager.getBirthdaysBetween(windowStart, windowEnd);
            if (upcoming != null) {
                for (int i = 0; i < upcoming.size(); i++) {

                    BirthdayEvent birthday = upcoming.get(i);
                    List<BirthdayReminder> reminders = birthdayDao.queryByBirthdayId(birthday.getId());

                    for (int j = 0; j < reminders.size(); j++) {
                        int days = (int) (reminders.get(j).getSequence() / 60L / 24L);
                        int currentDays = new AlarmTimeCalculator(context,
                                calendar, birthday).getDaysUntilAlarm();
                        Calendar alarmOn = Calendar.getInstance();
                        alarmOn.set(Calendar.getInstance().get(Calendar.YEAR),
                                birthday.getMonth(), birthday.getDay());
                        if (days >= currentDays) {
                            birthdays.add(birthday);
                            break;
                        }
                    }
                }
            }
        }
        // Same ordering as in birthdayItems: fewest days remaining first, then pinyin of the
        // name.
        Collections.sort(birthdays, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                BirthdayEvent e1 = (BirthdayEvent) lhs;
                BirthdayEvent e2 = (BirthdayEvent) rhs;
                // 计算距离剩余天数
                int days1 = new AlarmTimeCalculator(context, calendar, e1)
                        .getDaysUntilAlarm();
                int days2 = new AlarmTimeCalculator(context, calendar, e2)
                        .getDaysUntilAlarm();
                if (days1 == days2) {
                    String pinyin1 = PinyinUtils.toPinyin(e1.getName());
                    String pinyin2 = PinyinUtils.toPinyin(e2.getName());
                    return pinyin1.compareTo(pinyin2);
                } else {
                    return days1 - days2;
                }
            }
        });
        if (birthdays.size() == 0) {
            return null;
        }
        return birthdays;
    }

    /**
     * 创建生日和纪念日提醒项
     *
     * @param context  Context
     * @param birthdays 列表
     * @param calendar 日历
     * @return 生日和纪念日数据集合
     */
    public static ArrayList<AgendaItem> toBirthdayItems(Context context,
                                                      List<BirthdayEvent> birthdays, Calendar calendar) {

        // Unlike the rows in toAgendaItems, these use type 2, always set timeMillis, use a
        // memorial or birthday subtitle instead of the all-day one, and title an age with 岁生日
        // rather than 周岁生日.
        ArrayList<AgendaItem> items = new ArrayList<>();

        // birthdays must not be null, since size() is called on it; an empty list gives an empty
        // result.
        if (birthdays.size() > 0) {
            for (BirthdayEvent birthday : birthdays) {

                // 计算距离剩余天数
                int currentDays = new AlarmTimeCalculator(context, calendar,
                        birthday).getDaysUntilAlarm();

                BirthdayItem birthdayItem = new BirthdayItem();
                birthdayItem.setId(birthday.getId());
                birthdayItem.setType(2);
                birthdayItem.setTimeMillis(calendar.getTimeInMillis());
                Calendar alarmOn = (Calendar) calendar.clone();
                alarmOn.add(Calendar.DATE, currentDays);
                // Memorial titles show the anniversary count only when the computed age is
                // positive.
                if (birthday.getIsMemorial() == 1) {
                    //纪念日
                    birthdayItem.setMemorial(true);
                    birthdayItem.setSubtitle("纪念日");
                    int age = BirthdayTextHelper.getAgeOnDate(context, (Calendar) calendar.clone(),
                            birthday.getYear(), birthday.getMonth(), birthday.getDay(),
                            birthday.getType().equals("L"));
                    if (age > 0) {
                        birthdayItem.setTitle(birthday.getName() + age + "周年纪念日");
                    } else {
                        birthdayItem.setTitle(birthday.getName());
                    }
                } else {
                    birthdayItem.setMemorial(false);
                    birthdayItem.setSubtitle("生日");
                    if (currentDays == 0) {
                        if (birthday.getIgnoreYear() == 0) {
                            int age = BirthdayTextHelper.getAgeOnDate(context, (Calendar) calendar.clone(),
                                    birthday.getYear(), birthday.getMonth(), birthday.getDay(),
                                    birthday.getType().equals("L"));
                            // Integer.MIN_VALUE from getAgeOnDate leaves the title unset.
                            if (age != Integer.MIN_VALUE) {
                                if (age == 0) {
                                    birthdayItem.setTitle(birthday.getName() + "出生");
                                } else {
                                    birthdayItem.setTitle(birthday.getName() + age + "岁生日");
                                }
                            }
                        } else {
                            birthdayItem.setTitle(birthday.getName() + "生日");
                        }
                    } else {
                        // Before the day, 5 days left gives "距离" + name + "生日还有5天".
                        birthdayItem.setTitle("距离" + birthday.getName() + "生日还有" + currentDays+"天");
                    }
                }
                items.add(birthdayItem);
            }
        }

        return items;
    }
}
