/*
 * Reads and writes calendar schedule rows through a ContentResolver at one provider URI, turning
 * Schedule objects into ContentValues on the way in and Cursor rows back into Schedules on the way
 * out. Writes go through toInsertValues or toUpdateValues, which also stamp created and modified
 * times and clamp a negative duration on the passed Schedule itself. Every read hands its cursor
 * to fromCursor, which builds the list and closes the cursor. Range queries build SQL selections
 * from epoch milliseconds, with start_time in milliseconds and duration in seconds, and pass
 * repeating rows to DailyRepeat.expandBySwitch to expand them over the window. Methods that change
 * data send the same schedule-update broadcast so other components can reload.
 */
package com.taltedex.alarmcolck.calendar.scheduledata;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.scheduledata.recurrence.DailyRepeat;
import com.taltedex.alarmcolck.calendar.util.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Keeps a Context and a ContentResolver taken from it. Every query or write first takes the
 * resolver from the context again if the field has been set to null, so each method works on its
 * own without a set-up call.
 */
public class ScheduleDao {

    // 日程条目对应的表的字段
    private static final String[] PROJECTION = new String[]{
            "start_time",
            "duration",
            "timezone",
            "repeat_type",
            "repeat_finished",
            "repeat_stop_time",
            "repeat_count",
            "repeat_frequency",
            "repeat_month",
            "repeat_monthday",
            "repeat_day",
            "repeat_weekno",
            "repeat_yearday",
            "extension",
            "countdown",
            "check_completed"
    };

    // 日历的上下文
    Context context;

    /**
     * All schedule reads and writes use this table URI. deleteById also uses the schedule_alarm
     * and schedule_share tables under the same authority.
     */
    protected Uri scheduleUri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule");
    protected ContentResolver resolver;

    /**
     * context must not be null: the resolver is taken from it here, and again whenever the
     * resolver field is found to be null.
     */
    public ScheduleDao(Context context) {
        super();
        this.context = context;
        resolver = context.getContentResolver();
    }

    /**
     * 新增日程
     */
    public long addSchedule(Schedule schedule) {
        // Unlike a bare insert, this marks the new row's sync state as "n" before writing and
        // sends the update broadcast afterwards. The returned value is the id that insert parses.
        schedule.setSyncState("n");
        long id = insert(schedule);
        context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.schedule.update"));
        return id;

    }

    /***
     * 插入日程
     */
    public long insert(Schedule schedule) {

        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        // toInsertValues may change the passed schedule: a negative duration becomes 0, and zero
        // created or modified times are set to the current time.
        ContentValues values = toInsertValues(schedule);
        Uri result = resolver.insert(scheduleUri, values);
        // The provider's insert result is parsed as a whole number, so its string form must
        // contain only digits. A null result or any other form throws here and no id is returned.
        return Long.parseLong(result.toString());
    }

    public void refreshSyncState(Schedule schedule) {
        // Requires a row with the schedule's id to exist. The first row's stored sync_state
        // decides the state written back.
        Cursor cursor = resolver.query(scheduleUri, new String[]{"sync_state"}, "_id = " + schedule.getScheduleId(), null, null);
        cursor.moveToFirst();
        String state = cursor.getString(cursor.getColumnIndex("sync_state"));
        // A stored "n" is kept. Any other stored value, including null, becomes "u" on the
        // schedule before update writes it back.
        if (!"n".equals(state)) {
            schedule.setSyncState("u");
        } else {
            schedule.setSyncState(state);
        }
        cursor.close();
        // The broadcast is sent only when update reports at least one changed row.
        if (update(schedule) > 0) {
            context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.schedule.update"));
        }
    }

    /***
     * 更新数据
     */
    public int update(Schedule schedule) {

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        // toUpdateValues sets modified to now and may set created on the schedule object. Removing
        // created and uuid afterwards means an update never overwrites these two columns, even
        // though the object keeps any created value just set.
        ContentValues values = toUpdateValues(schedule);
        values.remove("created");
        values.remove("uuid");
        // Only the row whose _id equals the schedule's id changes. The return value is the
        // provider's changed-row count, which is 0 when no row matches.
        return resolver.update(scheduleUri, values, "_id = " + schedule.getScheduleId(), null);
    }

    /***
     * 删除日程
     */
    public void deleteById(long id) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        // The lookup guards the delete: an unknown id returns without touching any table or
        // sending a broadcast.
        Schedule sch = findById(id);
        if (sch == null) {
            return;
        }
        int result = resolver.delete(scheduleUri, "_id = " + id, null);
        // The alarm and share rows keyed by schedule_id are removed, and the broadcast is sent,
        // only when deleting the main row reported a change.
        if (result > 0) {
            Uri alarmUri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_alarm");
            resolver.delete(alarmUri, "schedule_id = " + id, null);
            Uri shareUri = Uri.parse("content://com.taltedex.alarmcolck.calendar.provider.database/name/schedule_share");
            resolver.delete(shareUri, "schedule_id = " + id, null);
            context.sendBroadcast(new Intent("com.taltedex.alarmcolck.action.schedule.update"));
        }
    }

    public Schedule findById(long id) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        // A null projection requests every column. fromCursor returns an empty list for a null or
        // empty cursor, which yields null here, and it closes the cursor in the other cases.
        Cursor cursor = resolver.query(scheduleUri, null, "_id = " + id, null, null);
        List<Schedule> list = fromCursor(cursor);
        if (list.size() > 0) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public Schedule findByUuid(String uid) {
        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        // The uuid is passed as a selection argument instead of being concatenated into the
        // string. When several rows share it, the first row the provider returns is used.
        Cursor cursor = resolver.query(scheduleUri, null, "uuid = ?",
                new String[]{uid}, null);

        // Null and empty cursors are handled here, and an empty one is closed first, so
        // list.get(0) below always has an element. fromCursor closes the non-empty cursor.
        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        List<Schedule> list = fromCursor(cursor);
        return list.get(0);
    }

    /**
     * suuid查询日程的方法
     */
    public Schedule findBySuuid(String suuid) {
    	// A null or blank suuid returns null without querying.
    	if (StringUtils.isNullOrBlank(suuid)) {
    		return null;
    	}
        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        Cursor cursor = resolver.query(scheduleUri, null, "suuid = ?",
                new String[]{suuid}, null);

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        List<Schedule> list = fromCursor(cursor);
        return list.get(0);
    }
    /***
     * 获得全部日程
     */
    public List<Schedule> getAll() {
        List<Schedule> schedules = new ArrayList<Schedule>();

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        Cursor cursor = resolver.query(scheduleUri, null,
                "( sync_state ISNULL OR sync_state != 'd' ) AND " +
                        "(access_type >= 0)",
                null, null);

        // fromCursor closes the cursor, and its rows are copied into the fresh list handed to the
        // caller.
        schedules.addAll(fromCursor(cursor));
        return schedules;
    }

    /***
     * 即将到来的日程
     */
    public List<Schedule> getUpcoming() {

        List<Schedule> schedules = new ArrayList<Schedule>();

        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        // The current time is taken once, in epoch milliseconds, and written into the selection
        // string as a literal.
        long now = System.currentTimeMillis();
        Cursor cursor = resolver.query(scheduleUri, null,
                "( sync_state ISNULL OR sync_state != 'd' ) AND " +
                        "(access_type >= 0)" +
                        " AND (start_time > " + now + " OR " +
                        "repeat_type != 0)",
                null, null);

        schedules.addAll(fromCursor(cursor));
        return schedules;
    }


    /***
     * 获取全天日程
     */
    public List<Schedule> getAllDay() {
        List<Schedule> schedules = new ArrayList<Schedule>();

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        // Uses the same sync_state and access_type filter as the other list queries, limited to
        // rows whose allday_event is 1. That is the value both value builders write for all-day
        // schedules.
        Cursor cursor = resolver.query(scheduleUri, null,
                "( sync_state ISNULL OR sync_state != 'd' ) AND " +
                        "(access_type >= 0) AND " +
                        "allday_event = 1",
                null, null);

        schedules.addAll(fromCursor(cursor));
        return schedules;
    }

    /**
     * 通过id查询数据库
     *
     */
    public List<Schedule> findByIds(List<Long> ids) {
        List<Schedule> list = new ArrayList<Schedule>();
        // Null or empty input returns an empty list without a query. This also keeps the substring
        // below from running on a string that has no comma.
        if (ids == null || ids.size() == 0) {
            return list;
        }

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        // Builds the IN list: ids 3 and 7 give "(3, 7, ", and cutting at the last comma and
        // appending ")" gives "(3, 7)".
        String idsstr = "(";

        for (Long id : ids) {
            idsstr += id + ", ";
        }

        idsstr = idsstr.substring(0, idsstr.lastIndexOf(",")) + ")";


        Cursor cursor = resolver.query(scheduleUri, null,
                "_id in " + idsstr,
                null, null);

        // No sort order is given, so rows come back in the provider's order, not the order of ids.
        // Ids with no row are simply missing from the result.
        list = fromCursor(cursor);
        return list;
    }

    /***
     * 获取选定时间段内的日程
     */
    public List<Schedule> getInRange(Date start, Date end) {
        List<Schedule> schedules = new ArrayList<Schedule>();

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        Cursor cursor = null;
        // nowDate becomes today's local midnight. It decides whether the countdown clause is added
        // and also serves as that clause's lower bound.
        Calendar nowDate = Calendar.getInstance();
        nowDate.set(Calendar.HOUR_OF_DAY, 0);
        nowDate.set(Calendar.MINUTE, 0);
        nowDate.set(Calendar.SECOND, 0);
        nowDate.set(Calendar.MILLISECOND, 0);

        // A non-repeating row matches when it overlaps the window: it begins before end, and its
        // end is at or after start. Its end is start_time plus duration seconds times 1000; for
        // example, start_time 1,000,000 with duration 3600 ends at 4,600,000. Any repeating row
        // that begins by end matches, and the caller checks its occurrences.
        String whereString = "( sync_state ISNULL OR sync_state != 'd' ) AND " +
                "(access_type >= 0) AND " +
                "(" +
                "( repeat_type = 0 AND " +
                "start_time < " + end.getTime() + " AND " +
                "(start_time + duration*1000) >= " + start.getTime() +
                " ) OR " +
                "(repeat_type != 0 AND " +
                "start_time <= " + end.getTime() + ")";
        // The countdown clause is added only when today's midnight lies strictly between start and
        // end. It adds unfinished, non-repeating countdown rows that start after that midnight,
        // even when they fall outside the range. The closing parenthesis appended next balances
        // the outer group in both cases.
        if (nowDate.getTime().getTime() < end.getTime() && nowDate.getTime().getTime() > start.getTime()) {
            whereString += " OR (countdown = 1 AND start_time > " + nowDate.getTimeInMillis() + " AND check_completed = 0 AND repeat_type = 0)";
        }
        whereString += ")";

        // Only PROJECTION's columns are requested. Because fromCursor fills only the columns
        // present, fields such as id, title and description stay at Schedule's defaults for these
        // results.
        cursor = resolver.query(scheduleUri, PROJECTION, whereString, null, null);

        schedules.addAll(fromCursor(cursor));
        return schedules;
    }

    /***
     * 多天日程转换为单天
     */
    public List<Schedule> getForDay(Date date,long timezoneOffset) {
        // start is local midnight of date minus one second, so a date at 10:30 gives 23:59:59 of
        // the previous day. Milliseconds are not reset and stay as they were in date. end is one
        // day later: 23:59:59 of date's own day.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(date.getTime());
        start.set(Calendar.HOUR_OF_DAY,0);
        start.set(Calendar.MINUTE,0);
        start.set(Calendar.SECOND,0);
        start.add(Calendar.SECOND,-1);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.DAY_OF_MONTH,1);

        if (resolver == null) {
            resolver = context.getContentResolver();
        }

        List<Schedule> schedules = new ArrayList<Schedule>();

        // Uses the same overlap test as getInRange, but with strict comparisons on both ends and
        // no countdown clause.
        String whereString = "( sync_state ISNULL OR sync_state != 'd' ) AND " +
                "(access_type >= 0) AND " +
                "(( repeat_type = 0 AND " +
                "start_time < " + end.getTimeInMillis() + " AND (start_time + duration*1000) > " + start.getTimeInMillis() +
                " ) OR " +
                "(repeat_type != 0 AND " +
                "start_time < " + end.getTimeInMillis() + "))";
        Cursor cursor = resolver.query(scheduleUri,
                null, whereString, null, null);

        schedules.addAll(fromCursor(cursor));

        DailyRepeat dailyRepeat = new DailyRepeat();
        // The matched rows and the one-day window go to expandBySwitch, and its list is returned
        // as is.
        return dailyRepeat.expandBySwitch(schedules,start.getTime(),end.getTime());
    }

    /***
     * 重复周期
     */
    public List<Schedule> getInRangeWithRepeats(Date start, Date end) {

        // startDay ends one second before local midnight of start's day, so the next day's first
        // moment falls inside the window. Milliseconds keep start's value.
        Calendar startDay = Calendar.getInstance();
        startDay.setTimeInMillis(start.getTime());
        startDay.set(Calendar.HOUR_OF_DAY, 0);
        startDay.set(Calendar.MINUTE, 0);
        startDay.set(Calendar.SECOND, 0);
        //将时间调整为当日的0点0分0秒，需要将秒数减一
        startDay.add(Calendar.SECOND, -1);

        // endDay moves one day past end, goes to midnight, then back one second, which lands on
        // 23:59:59 of end's own day. For example, end at 15:00 becomes 23:59:59 of that same day.
        Calendar endDay = Calendar.getInstance();
        endDay.setTimeInMillis(end.getTime());
        endDay.add(Calendar.DAY_OF_MONTH, 1);
        //endTime设置成第二天0点0分0秒后，还是需要将时间减一
        endDay.set(Calendar.HOUR_OF_DAY, 0);
        endDay.set(Calendar.MINUTE, 0);
        endDay.set(Calendar.SECOND, 0);
        endDay.add(Calendar.SECOND, -1);
        if (resolver == null) {
            resolver = context.getContentResolver();
        }
        // 获得今日0点的时间毫秒数
        Calendar nowDate = Calendar.getInstance();
        // 当前时间0点时间
        nowDate.set(Calendar.HOUR_OF_DAY, 0);
        // nowDate holds today's midnight and is then moved forward one day. It becomes the lower
        // bound of the countdown clause below.
        nowDate.set(Calendar.MINUTE, 0);
        nowDate.set(Calendar.SECOND, 0);
        nowDate.set(Calendar.MILLISECOND, 0);
        // 第二天0点时间
        nowDate.add(Calendar.DATE, 1);

        // 新建时间 用于判断是否在限定的时间范围内
        Calendar timeNowDate = Calendar.getInstance();
        // timeNowDate stays at today's midnight. It only decides whether the countdown clause
        // applies.
        timeNowDate.set(Calendar.HOUR_OF_DAY, 0);
        timeNowDate.set(Calendar.MINUTE, 0);
        timeNowDate.set(Calendar.SECOND, 0);
        timeNowDate.set(Calendar.MILLISECOND, 0);

        Cursor cursor = null;
        // 获取全部天的数据
        List<Schedule> schedules = new ArrayList<Schedule>();

        String whereString = "( sync_state ISNULL OR sync_state != 'd' ) AND " +
                "(access_type >= 0) AND " +
                "(" +
                "( repeat_type = 0 AND " +
                "start_time < " + endDay.getTimeInMillis() + " AND " +
                "(start_time + duration*1000) > " + startDay.getTimeInMillis() +
                " ) OR " +
                "(repeat_type != 0 AND " +
                "start_time < " + endDay.getTimeInMillis() + ")";
        // The countdown clause is skipped when today's midnight is after endDay, or at or before
        // startDay. Otherwise it adds unfinished countdown rows of any repeat type that start at
        // or after tomorrow's midnight. Both branches close the outer group.
        if (timeNowDate.getTime().getTime() > endDay.getTime().getTime() ||
                timeNowDate.getTime().getTime() <= startDay.getTime().getTime()) {
            whereString += ")";
        } else {
            whereString += " OR (countdown = 1 AND start_time >= " + nowDate.getTimeInMillis() + " AND check_completed = 0 ))";
        }
        cursor = resolver.query(scheduleUri,
                null, whereString, null, null);
        schedules.addAll(fromCursor(cursor));
        // 今日日程的判断
        Calendar today = Calendar.getInstance();

        // 类型为3的日程复制一份，日期改为今天
        List<Schedule> todayCopies = new ArrayList<Schedule>();
        // Copies of rows in state 3 are made before expansion. Each copy keeps its time of
        // day, but its year, month and day are set to today's, and the stored start is kept as
        // the update time. For example, a stored start at 08:00 on an earlier day becomes today
        // at 08:00.
        for (int i = 0; i < schedules.size(); i++) {
            Schedule schedule = schedules.get(i);
            if (schedule != null && schedule.getCurrentState() == 3) {
                Schedule todayCopy = (Schedule) schedule.clone();

                // 保留原来的开始时间
                todayCopy.setUpdateTime(schedule.getStartTime());
                Calendar copyStart = Calendar.getInstance();
                copyStart.setTime(schedule.getStartTime());
                copyStart.set(Calendar.YEAR, today.get(Calendar.YEAR));
                copyStart.set(Calendar.MONTH, today.get(Calendar.MONTH));
                copyStart.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));

                todayCopy.setStartTime(copyStart.getTime());
                todayCopies.add(todayCopy);
            }
        }



        DailyRepeat repeat = new DailyRepeat();
        // The queried rows, state 3 rows included, are expanded over startDay to endDay. The
        // today-dated copies are appended afterwards without expansion, whether or not today lies
        // in the requested range.
        List<Schedule> expandedEvents = repeat.expandBySwitch(schedules, startDay.getTime(),
                endDay.getTime());
        // 将复制出的日程追加进去
        if (todayCopies.size() > 0) {
            expandedEvents.addAll(todayCopies);
        }
        return expandedEvents;
    }



    /**
     * Also changes the passed schedule: a negative duration becomes 0, created is set to now only
     * when it is 0 (and only then put into values), and modified is always set to now.
     * check_completed and completed are both written from isCheckCompleted. A null repeat stop time is
     * stored as 0. getStartTime must not be null.
     */
    public static ContentValues toUpdateValues(Schedule schedule) {
        ContentValues values = new ContentValues();
        values.put("allday_event", (schedule.isAllDayEvent() ? 1 : 0));
        values.put("check_completed", (schedule.isCheckCompleted() ? 1 : 0));
        values.put("repeat_finished", (schedule.isRepeatFinished() ? 1 : 0));
        values.put("status_busy", (schedule.isStatusBusy() ? 1 : 0));
        values.put("description", schedule.getDescription());
        values.put("location", schedule.getLocation());
        values.put("repeat_day", schedule.getRepeatDay());
        values.put("repeat_month", schedule.getRepeatMonth());
        values.put("repeat_monthday", schedule.getRepeatMonthDay());
        values.put("repeat_weekno", schedule.getRepeatWeekNumber());
        values.put("repeat_yearday", schedule.getRepeatYearDay());
        values.put("title", schedule.getTitle());
        values.put("url", schedule.getUrl());
        values.put("access_type", schedule.getAccessType());
        if (schedule.getDuration() < 0) {
            schedule.setDuration(0);
        }
        values.put("duration", schedule.getDuration());
        values.put("owner_id", schedule.getOwnerId());
        values.put("repeat_count", schedule.getRepeatCount());
        values.put("repeat_frequency", schedule.getRepeatFrequency());
        values.put("repeat_type", schedule.getRepeatType());
        // update removes created from these values, so a created time set here reaches the
        // schedule object but not the stored row.
        if (0 == schedule.getCreatedTime()) {
            schedule.setCreatedTime(Calendar.getInstance().getTimeInMillis());
            values.put("created", schedule.getCreatedTime());
        }
        schedule.setModifiedTime(Calendar.getInstance().getTimeInMillis());
        values.put("modified", schedule.getModifiedTime());
        if (schedule.getRepeatStopTime() != null) {
            values.put("repeat_stop_time", schedule.getRepeatStopTime().getTime());
        } else {
            values.put("repeat_stop_time", 0);
        }
        values.put("start_time", schedule.getStartTime().getTime());
        values.put("sync_state", schedule.getSyncState());
        values.put("timezone", schedule.getTimezone());
        values.put("completed", (schedule.isCheckCompleted() ? 1 : 0));
        values.put("uuid", schedule.getUuid());
        values.put("extension", schedule.getExtensionJson());
        values.put("suuid", schedule.getExtensionUuid());
        values.put("scid", schedule.getExtensionCid());
        values.put("countdown", schedule.getCountdown());
        values.put("need_checked_repeat", schedule.isNeedCheckedRepeat() ? 1 : 0);
        return values;
    }

    /**
     * Unlike toUpdateValues, this always writes created, and it replaces modified only when it is
     * 0, so a modified time already set on the schedule is kept. The same duration clamp and
     * null-stop-time-as-0 rule apply.
     */
    public static ContentValues toInsertValues(Schedule schedule) {
        ContentValues values = new ContentValues();
        values.put("allday_event", (schedule.isAllDayEvent() ? 1 : 0));
        values.put("check_completed", (schedule.isCheckCompleted() ? 1 : 0));
        values.put("repeat_finished", (schedule.isRepeatFinished() ? 1 : 0));
        values.put("status_busy", (schedule.isStatusBusy() ? 1 : 0));
        values.put("description", schedule.getDescription());
        values.put("location", schedule.getLocation());
        values.put("repeat_day", schedule.getRepeatDay());
        values.put("repeat_month", schedule.getRepeatMonth());
        values.put("repeat_monthday", schedule.getRepeatMonthDay());
        values.put("repeat_weekno", schedule.getRepeatWeekNumber());
        values.put("repeat_yearday", schedule.getRepeatYearDay());
        values.put("title", schedule.getTitle());
        values.put("url", schedule.getUrl());
        values.put("access_type", schedule.getAccessType());
        if (schedule.getDuration() < 0) {
            schedule.setDuration(0);
        }
        values.put("duration", schedule.getDuration());
        values.put("owner_id", schedule.getOwnerId());
        values.put("repeat_count", schedule.getRepeatCount());
        values.put("repeat_frequency", schedule.getRepeatFrequency());
        values.put("repeat_type", schedule.getRepeatType());
        if (0 == schedule.getCreatedTime()) {
            schedule.setCreatedTime(Calendar.getInstance().getTimeInMillis());
        }
        values.put("created", schedule.getCreatedTime());
        if (0 == schedule.getModifiedTime()) {
            schedule.setModifiedTime(Calendar.getInstance().getTimeInMillis());
        }
        values.put("modified", schedule.getModifiedTime());
        if (schedule.getRepeatStopTime() != null) {
            values.put("repeat_stop_time", schedule.getRepeatStopTime().getTime());
        } else {
            values.put("repeat_stop_time", 0);
        }
        values.put("start_time", schedule.getStartTime().getTime());
        values.put("sync_state", schedule.getSyncState());
        values.put("timezone", schedule.getTimezone());
        values.put("completed", (schedule.isCheckCompleted() ? 1 : 0));
        values.put("uuid", schedule.getUuid());
        values.put("extension", schedule.getExtensionJson());
        values.put("suuid", schedule.getExtensionUuid());
        values.put("scid", schedule.getExtensionCid());
        values.put("countdown", schedule.getCountdown());
        values.put("need_checked_repeat", schedule.isNeedCheckedRepeat() ? 1 : 0);
        return values;
    }

    /**
     * Each field is set only when its column exists in the cursor (getColumnIndex gives -1
     * otherwise), so a narrow projection leaves the other fields at Schedule's defaults. A null
     * cursor yields an empty list. Any other cursor is closed before returning, so callers must
     * not use it again.
     */
    public static List<Schedule> fromCursor(Cursor cursor) {
        List<Schedule> schedules = new ArrayList<Schedule>();
        if (null == cursor) {
            return schedules;
        }
        if (cursor.getCount() > 0) {
            int idColumn = cursor.getColumnIndex("_id");
            int accessTypeColumn = cursor.getColumnIndex("access_type");
            int alldayEventColumn = cursor.getColumnIndex("allday_event");
            int completedColumn = cursor.getColumnIndex("check_completed");
            int createdColumn = cursor.getColumnIndex("created");
            int descriptionColumn = cursor.getColumnIndex("description");
            int durationColumn = cursor.getColumnIndex("duration");
            int locationColumn = cursor.getColumnIndex("location");
            int modifiedColumn = cursor.getColumnIndex("modified");
            int ownerIdColumn = cursor.getColumnIndex("owner_id");
            int repeatCountColumn = cursor.getColumnIndex("repeat_count");
            int repeatDayColumn = cursor.getColumnIndex("repeat_day");
            int repeatFinishedColumn = cursor.getColumnIndex("repeat_finished");
            int repeatFrequencyColumn = cursor.getColumnIndex("repeat_frequency");
            int repeatMonthColumn = cursor.getColumnIndex("repeat_month");
            int repeatMonthdayColumn = cursor.getColumnIndex("repeat_monthday");
            int repeatStopTimeColumn = cursor.getColumnIndex("repeat_stop_time");
            int repeatTypeColumn = cursor.getColumnIndex("repeat_type");
            int repeatWeeknoColumn = cursor.getColumnIndex("repeat_weekno");
            int repeatYeardayColumn = cursor.getColumnIndex("repeat_yearday");
            int startTimeColumn = cursor.getColumnIndex("start_time");
            int statusBusyColumn = cursor.getColumnIndex("status_busy");
            int timezoneColumn = cursor.getColumnIndex("timezone");
            int titleColumn = cursor.getColumnIndex("title");
            int urlColumn = cursor.getColumnIndex("url");
            int syncStateColumn = cursor.getColumnIndex("sync_state");
            int uuidColumn = cursor.getColumnIndex("uuid");
            int extensionColumn = cursor.getColumnIndex("extension");
            int suuidColumn = cursor.getColumnIndex("suuid");
            int scidColumn = cursor.getColumnIndex("scid");
            int countdownColumn = cursor.getColumnIndex("countdown");
            int needCheckedRepeatColumn = cursor.getColumnIndex("need_checked_repeat");
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                Schedule sch = new Schedule();
                if (-1 != idColumn) {
                    sch.setScheduleId(cursor.getLong(idColumn));
                }
                if (-1 != accessTypeColumn) {
                    sch.setAccessType(cursor.getInt(accessTypeColumn));
                }
                if (-1 != alldayEventColumn) {
                    sch.setAllDayEvent(cursor.getInt(alldayEventColumn) == 1);
                }
                if (-1 != completedColumn) {
                    sch.setCheckCompleted(cursor.getInt(completedColumn) == 1);
                }
                if (-1 != createdColumn) {
                    sch.setCreatedTime(cursor.getLong(createdColumn));
                }
                if (-1 != descriptionColumn) {
                    sch.setDescription(cursor.getString(descriptionColumn));
                }
                if (-1 != durationColumn) {
                    sch.setDuration(cursor.getInt(durationColumn));
                }
                if (-1 != locationColumn) {
                    sch.setLocation(cursor.getString(locationColumn));
                }
                if (-1 != modifiedColumn) {
                    sch.setModifiedTime(cursor.getLong(modifiedColumn));
                }
                if (-1 != ownerIdColumn) {
                    // owner_id is read through getLong, so the full stored value reaches the
                    // Schedule.
                    sch.setOwnerId(cursor.getLong(ownerIdColumn));
                }
                if (-1 != repeatCountColumn) {
                    sch.setRepeatCount(cursor.getInt(repeatCountColumn));
                }
                if (-1 != repeatDayColumn) {
                    sch.setRepeatDay(cursor.getString(repeatDayColumn));
                }
                if (-1 != repeatFinishedColumn) {
                    sch.setRepeatFinished(cursor.getInt(repeatFinishedColumn) == 1);
                }
                if (-1 != repeatFrequencyColumn) {
                    sch.setRepeatFrequency(cursor.getInt(repeatFrequencyColumn));
                }
                if (-1 != repeatMonthColumn) {
                    sch.setRepeatMonth(cursor.getString(repeatMonthColumn));
                }
                if (-1 != repeatMonthdayColumn) {
                    sch.setRepeatMonthDay(cursor.getString(repeatMonthdayColumn));
                }
                // A stored stop time of 0 leaves the Schedule's stop time unset. This matches the
                // value builders writing 0 when the stop time is null.
                if (-1 != repeatStopTimeColumn && 0 != cursor.getLong(repeatStopTimeColumn)) {
                    sch.setRepeatStopTime(new Date(cursor.getLong(repeatStopTimeColumn)));
                }


                if (-1 != repeatTypeColumn) {
                    sch.setRepeatType(cursor.getInt(repeatTypeColumn));
                    // Not stored: repeat types 29 and 354 are lunar, as the editor sets them.
                    sch.setCalendarType(sch.getRepeatType() == 29 || sch.getRepeatType() == 354 ? "L" : "S");
                }
                if (-1 != repeatWeeknoColumn) {
                    sch.setRepeatWeekNumber(cursor.getString(repeatWeeknoColumn));
                }
                if (-1 != repeatYeardayColumn) {
                    sch.setRepeatYearDay(cursor.getString(repeatYeardayColumn));
                }
                if (-1 != startTimeColumn) {
                    // Two separate Date objects are created, so later changes to startTime, such
                    // as the today-dated copies in getInRangeWithRepeats, leave the update time
                    // holding the stored value.
                    sch.setStartTime(new Date(cursor.getLong(startTimeColumn)));
                    sch.setUpdateTime(new Date(cursor.getLong(startTimeColumn)));
                }
                if (-1 != statusBusyColumn) {
                    sch.setStatusBusy(cursor.getInt(statusBusyColumn) == 1);
                }
                if (-1 != timezoneColumn) {
                    sch.setTimezone(cursor.getString(timezoneColumn));
                }
                if (-1 != titleColumn) {
                    sch.setTitle(cursor.getString(titleColumn));
                }
                if (-1 != urlColumn) {
                    sch.setUrl(cursor.getString(urlColumn));
                }
                if (-1 != syncStateColumn) {
                    sch.setSyncState(cursor.getString(syncStateColumn));
                }
                if (-1 != uuidColumn) {
                    sch.setUuid(cursor.getString(uuidColumn));
                }
                if (-1 != extensionColumn) {
                    sch.setExtensionJson(cursor.getString(extensionColumn));
                }
                if (-1 != suuidColumn) {
                    sch.setExtensionUuid(cursor.getString(suuidColumn));
                }
                if (-1 != scidColumn) {
                    sch.setExtensionCid(cursor.getLong(scidColumn));
                }
                if (-1 != countdownColumn) {
                    sch.setCountdown(cursor.getInt(countdownColumn));
                }
                if (-1 != needCheckedRepeatColumn) {
                    sch.setNeedCheckedRepeat(cursor.getInt(needCheckedRepeatColumn) == 1);
                }
                schedules.add(sch);
            }
        }
        // Closing here covers every caller that passes a non-empty cursor, so no caller needs to
        // close it.
        cursor.close();
        return schedules;
    }
}
