/*
 * Runs the calendar alert screen as the presenter between the CalendarAlert view and AlarmLoader.
 * start turns the intent's "alarm_list" extra into a sorted queue of AlarmInfo, shows the head and
 * starts the ringer under a wake lock. A schedule alarm is not shown directly: showCurrentAlarm
 * loads its schedule, onScheduleInfo loads the schedule's time records, and onEvents sets the
 * texts and isLastAlarm and then calls updateView. Snooze and dismiss both end in nextAlarm, which
 * drops the head and shows the next alarm or finishes the view. init must run before start,
 * because updateView passes its keyguardLocked to the view.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm;

import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.PowerManager;

import com.taltedex.alarmcolck.calendar.alarm.AlarmInfo;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmScheduler;
import com.taltedex.alarmcolck.calendar.schedule.AlertRinger;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleTimeInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AlarmPresenter implements CalendarAlertContract.CalendarAlertPresenter, AlarmLoader.AlarmLoaderCallback {

    private Context context;
    private AlarmLoader alarmLoader;// 数据模型
    private CalendarAlertContract.CalendarAlertView view;// 视图引用

    /**
     * Set by init and read by showNote; keyguardLock is only created when showNote runs on a
     * locked device.
     */
    KeyguardManager keyguardManager;
    KeyguardManager.KeyguardLock keyguardLock;
    private PowerManager.WakeLock wakeLock;
    boolean keyguardLocked = false;

    AlertRinger ringer;

    /**
     * Queue of pending alarms; the head is always the one shown, and nextAlarm removes it.
     */
    List<AlarmInfo> alarmList;
    Calendar alertTime;
    Schedule scheduleInfo;
    AlarmInfo currentAlarm = null;

    /**
     * The number used in the "see item N" text; it starts at 2 because the first alarm is already
     * showing, and each advance in nextAlarm adds one.
     */
    int currentIndex = 2;
    int snoozeMinutes = 10;
    /**
     * Reused by onEvent to carry the current alarm's time into the saved record.
     */
    Calendar now = Calendar.getInstance();
    /**
     * Written by snooze just before loadEvent, so onEvent reads the value for this snooze.
     */
    Date snoozeTime;

    /**
     * Worked out per alarm: from hasNextAlarm for plain alarms, or in onEvents for schedule
     * alarms.
     */
    boolean isLastAlarm = false;
    boolean silent = false;

    public AlarmPresenter(Context context, CalendarAlertContract.CalendarAlertView view) {
        this.context = context;
        this.view = view;
        this.alarmLoader = new AlarmLoader(context, this);
    }

    @Override
    public void start(Intent intent) {

        // A new list on each start; if the intent has no "alarm_list" extra it stays empty, and
        // showCurrentAlarm then asks the view to finish.
        this.alarmList = new ArrayList<AlarmInfo>();
        this.alertTime = Calendar.getInstance();

        if (intent != null && intent.hasExtra("alarm_list")) {
            alarmList.addAll(parseAlarms(intent));
            sortAlarms(alarmList);
        }

        showCurrentAlarm();
        startAlertSound(this.context);
    }

    /**
     * The keyguard is re-enabled only if showNote disabled it. The wake lock is nulled so the
     * delayed runnable in startAlertSound will not release it a second time.
     */
    public void destroy() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        if (ringer != null) {
            ringer.stop();
        }
    }

    /**
     * The new alarms are sorted among themselves and added after those still queued, so the whole
     * list is not sorted again. The old wake lock and ringer are stopped before startAlertSound
     * creates new ones.
     */
    public void restart(Intent intent) {
        if (intent != null && intent.hasExtra("alarm_list")) {
            List<AlarmInfo> list = new ArrayList<AlarmInfo>();
            list.addAll(parseAlarms(intent));
            if (list != null && list.size() > 0) {
                sortAlarms(list);
                this.alarmList.addAll(list);
                this.alertTime = Calendar.getInstance();
                this.view.onReady();
                showCurrentAlarm();
                if (this.wakeLock != null) {
                    this.wakeLock.release();
                    this.wakeLock = null;
                }
                if (this.ringer != null) {
                    this.ringer.stop();
                }
                startAlertSound(this.context);
            }
        }
    }

    private List<AlarmInfo> parseAlarms(Intent intent) {

        List<AlarmInfo> list = new ArrayList<AlarmInfo>();
        // The "is_schedule" flag, which defaults to true, says what every element is. Each element
        // must match it, or the cast throws ClassCastException.
        Object[] alarms = (Object[]) intent.getSerializableExtra("alarm_list");

        boolean scheduleAlarm = intent.getBooleanExtra("is_schedule", true);

        for (int i = 0; i < alarms.length; i++) {

            if (scheduleAlarm) {
                // Maps a ScheduleTimeInfo to an AlarmInfo: its alarm id becomes the type and its
                // minutes-before becomes minutes.
                ScheduleTimeInfo alarm = (ScheduleTimeInfo) alarms[i];
                AlarmInfo info = new AlarmInfo();
                info.setId(alarm.getId());
                info.setScheduleId(alarm.getScheduleId());
                info.setType(alarm.getAlarmId());
                info.setAlarmTime(alarm.getScheduleTime());
                info.setSchedule(true);
                info.setMinutes(alarm.getBeforeMinutes());
                list.add(info);
            } else {
                list.add((AlarmInfo) alarms[i]);
            }
        }
        return list;
    }

    private void showCurrentAlarm() {
        if (this.alarmList == null || this.alarmList.size() == 0) {
            this.view.finishView();
            return;
        }
        // Always index 0; nextAlarm removes the shown alarm, so the next one moves to the head.
        this.currentAlarm = alarmList.get(0);
        if (this.currentAlarm == null) {
            this.view.finishView();
            return;
        }
        // A schedule alarm returns here. isLastAlarm and updateView are then handled in onEvents,
        // after the two synchronous loads.
        if (this.currentAlarm.isSchedule()) {
            this.alarmLoader.loadSchedule(this.currentAlarm.getScheduleId());
            return;
        }

        if (this.currentAlarm.hasNextAlarm()) {
            isLastAlarm = false;
        } else {
            isLastAlarm = true;
        }
        updateView();
    }

    @Override
    public void onScheduleInfo(Schedule scheduleInfo) {
        if (scheduleInfo == null) {
            // A schedule that can't be found is skipped as if snoozed, so the dismiss statistics
            // are not reported for it.
            nextAlarm(true);
            return;
        }
        this.scheduleInfo = scheduleInfo;
        alarmLoader.loadEvents(this.currentAlarm.getScheduleId());
    }

    @Override
    public void onEvents(List<ScheduleTimeInfo> timeInfos) {

        int alarmMinute = this.currentAlarm.getMinutes();
        // isLastAlarm becomes false as soon as one record has fewer minutes-before than this
        // alarm, meaning a later reminder is still due. Example: alarm minutes 30 and records 30
        // then 10 give true for 30 and false at 10. With no records, the previous value stays.
        for (ScheduleTimeInfo info : timeInfos) {
            if (alarmMinute > info.getBeforeMinutes()) {
                isLastAlarm = false;
                break;
            }
            isLastAlarm = true;
        }

        String noteContent;
        if (scheduleInfo != null && !StringUtils.isNullOrBlank(scheduleInfo.getTitle())) {
            noteContent = scheduleInfo.getTitle();
        } else {
            noteContent = context.getResources().getString(R.string.no_content);//"无内容";
        }

        // The formatter returns "begin,relative". Splitting on commas puts the begin time in
        // parts[0] and the relative phrase in parts[1]. scheduleInfo is non-null here because
        // onScheduleInfo set it before loading the events.
        String result = AlertTextFormatter.formatAlertText(context, currentAlarm, scheduleInfo);
        String[] parts = result.split(",");
        String startDate = context.getResources().getString(R.string.time) + parts[0];
        String summary = parts[1] + "开始";

        view.showSchedule(noteContent, startDate, summary);

        updateView();
    }

    private void updateView() {

        view.showLayout(isLastAlarm, keyguardLocked);

        // With more than one queued alarm, the dismiss button names the number of the next item.
        if (this.alarmList != null && this.alarmList.size() > 1) {
            view.showIgnoreText("知道了,看第" + currentIndex + "条");
        } else {
            view.showIgnoreText(context.getResources().getString(R.string.i_see));
        }
        if (this.alarmList != null) {
            view.showCount(this.alarmList.size());
        }
        if (isLastAlarm) {
            view.onLastAlarm();
        } else {
            view.onMoreAlarms();
        }
    }

    @Override
    public void snooze() {
        // The snooze time is rounded down to the whole minute, then 10 minutes are added; for
        // example, 08:03:45 gives 08:13:00.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long time = c.getTimeInMillis() + snoozeMinutes * 60 * 1000L;
        snoozeTime = new Date(time);
        // Read before nextAlarm, because nextAlarm replaces currentAlarm.
        boolean isTodoItem = this.currentAlarm.isSchedule();

        // Must come before nextAlarm: onEvent runs inside this call and reads currentAlarm and
        // snoozeTime.
        alarmLoader.loadEvent(this.currentAlarm.getId());
        AlarmScheduler.scheduleNext(this.context);
        nextAlarm(true);
        view.showToast(this.context.getResources().getString(R.string.again_alert));

        // Reads isLastAlarm as nextAlarm left it, which may already describe the next alarm.
        if (isLastAlarm) {
            view.showPlaceholder("621_CalendarAlert", "最后一条稍后提醒");
        } else {
            view.showPlaceholder("621_CalendarAlert", "非最后一条稍后提醒");
        }

        if (isTodoItem) {
            view.showPlaceholder("630_CalendarAlert", "待办点稍后提醒");
        }
    }

    @Override
    public void dismiss() {
        AlarmScheduler.scheduleNext(this.context);
        // false marks a dismiss, so nextAlarm also reports the close or next statistics.
        nextAlarm(false);
    }

    private void nextAlarm(boolean snooze) {
        // Removal uses AlarmInfo equality; the contains check leaves the list as it is if the
        // alarm is already gone.
        if ((alarmList != null) && alarmList.contains(currentAlarm)) {
            alarmList.remove(currentAlarm);
        }
        if (alarmList == null || alarmList.size() == 0) {
            view.showPlaceholder("5'9_CalendarAlert", "关闭弹窗");
            if (!snooze) {
                if (isLastAlarm) {
                    view.showPlaceholder("621_CalendarAlert", "最后一条关闭");
                } else {
                    view.showPlaceholder("621_CalendarAlert", "非最后一条关闭");
                }
            }
            view.finishView();

        } else {
            currentIndex++;
            showCurrentAlarm();
            if (!snooze) {
                if (isLastAlarm) {
                    view.showPlaceholder("621_CalendarAlert", "最后一条下一条");
                } else {
                    view.showPlaceholder("621_CalendarAlert", "非最后一条下一条");
                }
            }
        }
    }

    @Override
    public void onEvent(ScheduleTimeInfo info) {
        if (info != null) {
            // The record keeps the current alarm's time as its schedule time and gets the snooze
            // time as its next alarm; a null record saves nothing.
            now.setTimeInMillis(this.currentAlarm.getAlarmTime().getTime());
            info.setNextAlarm(this.snoozeTime);
            info.setScheduleTime(this.now.getTime());
            alarmLoader.saveEvent(info);
        }
    }

    @Override
    public void init() {
        // This decides both the theme and the layout mode. A locked device gets the wallpaper
        // theme with the wallpaper as the window background; an unlocked one gets the dialog
        // theme.
        keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLocked = keyguardManager.inKeyguardRestrictedInputMode();

        if (keyguardLocked) {
            context.setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
            showWallpaper(context);
        } else {
            context.setTheme(R.style.alertDialog);
        }
    }

    @Override
    public void showNote() {
        if (keyguardLocked) {
            if (keyguardManager == null) {
                keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            }
            // This lock stays disabled until destroy re-enables it.
            keyguardLock = keyguardManager.newKeyguardLock("");
            keyguardLock.disableKeyguard();
        }
    }

    private void sortAlarms(List<AlarmInfo> alarmInstanceList) {
        if ((alarmInstanceList == null) || (alarmInstanceList.size() == 1)) {
            return;
        }
        // Plain alarms come before schedule alarms, and plain alarms are in ascending alarm-time
        // order. Two schedule alarms, or any null entry, compare equal, so Collections.sort (a
        // stable sort) keeps their order from the intent.
        Collections.sort(alarmInstanceList, new Comparator() {
            public int compareAlarms(AlarmInfo info1, AlarmInfo info2) {
                int result = 0;

                if ((info1 == null) || (info2 == null)) {
                    return result;
                }

                if (info1.isSchedule() && !info2.isSchedule()) {
                    return 1;
                }

                if (!info1.isSchedule() && info2.isSchedule()) {
                    return -1;
                }

                if (!info1.isSchedule() && !info2.isSchedule()) {
                    long lcompare = info1.getAlarmTime().getTime() - info2.getAlarmTime().getTime();
                    if (lcompare > 0) {
                        return 1;
                    } else if (lcompare < 0) {
                        return -1;
                    }
                }
                return result;
            }

            @Override
            public int compare(Object o1, Object o2) {
                return this.compareAlarms((AlarmInfo) o1, (AlarmInfo) o2);
            }

        });
    }

    private void startAlertSound(Context context) {
        // The argument is replaced by the presenter's own context, so the caller's context is
        // never used.
        context = this.context;

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

        this.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "My Tag");
        // With reference counting off, one release frees the lock no matter how often acquire was
        // called.
        this.wakeLock.setReferenceCounted(false);
        this.wakeLock.acquire();

        ringer = new AlertRinger();

        ringer.start(context);

        // The stop delay is the ringer's duration, raised to at least 10 s for the last alarm and
        // 5 s otherwise; for example, 3000 ms on a non-last alarm becomes 5000, and 12000 stays as
        // it is.
        int timeout = ringer.getDuration();

        if (isLastAlarm) {
            if (timeout < 10000) {
                timeout = 10000;
            }
        } else {
            if (timeout < 5000) {
                timeout = 5000;
            }
        }

        if (timeout == 0) {
            timeout = 5000;
        }

        final PowerManager.WakeLock startedLock = this.wakeLock;
        final AlertRinger startedRinger = this.ringer;
        // Created on the calling thread's looper, so run executes on that thread.
        Handler handler = new Handler();
        // The handler is not kept, so this callback still fires after restart; it only stops the
        // ringer and releases the wake lock created by this same start.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (wakeLock != null && wakeLock == startedLock) {
                    wakeLock.release();
                    wakeLock = null;
                }
                if (ringer != null && ringer == startedRinger) {
                    ringer.stop();
                }
            }
        }, timeout);

    }

    private void showWallpaper(Context context) {
        Drawable wallpaper = WallpaperManager.getInstance(context).getDrawable();
        this.view.setWallpaper(wallpaper);
    }
}
