/*
 * Drives the schedule detail screen: the constructor reads the opening Intent, asks the loader for
 * a SchedulePreviewData, and the load callback stores the schedule and its time list before
 * bindData pushes every section to the view. The menu handlers for delete, mark complete and state
 * all edit that shared schedule, then hand it to ScheduleDao.refreshSyncState and
 * ScheduleHelper.saveSchedule. For repeating schedules, repeatStartTime picks the occurrence being
 * shown. Its day offset from the series start decides which dialog items are offered and how the
 * chosen index is handled later. Every handler needs a loaded schedule, so it relies on loadData
 * having delivered one first.
 */
package com.taltedex.alarmcolck.calendar.mvp.schedulepreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltedex.alarmcolck.calendar.alarmtools.AlarmScheduler;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmTimeHelper;
import com.taltedex.alarmcolck.calendar.schedule.PairHolder;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleActivity;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleTimeInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.util.NetworkUtils;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SchedulePreviewPresenter implements SchedulePreviewContract.Presenter {
    public Context context;
    public SchedulePreviewContract.View view;

    /**
     * Source of the preview data; it is built from scheduleId in the constructor and queried again
     * on each reload.
     */
    public SchedulePreviewContract.Model loader;
    private SchedulePreviewData previewData;
    public Schedule schedule;
    public List<ScheduleTimeInfo> scheduleList;
    public PairHolder scheduleUtil = new PairHolder();

    private ScheduleHelper scheduleHelper;
    private ScheduleDao scheduleDao;

    /**
     * Start of the occurrence being shown, taken from the REPEAT_START_TIME extra; it stays at
     * Long.MIN_VALUE when the extra is absent.
     */
    private long repeatStartTime;
    private long scheduleId;
    private boolean clickedBeforeStart;
    private boolean initialized = false;

    private String remark = "";

    /**
     * Copy of the schedule's current state from the last updateRepeatMode call; it stays 0 until
     * the first bind.
     */
    private int repeatMode;


    public SchedulePreviewPresenter() {
    }

    public SchedulePreviewPresenter(
            SchedulePreviewContract.View view, Context context, Intent startIntent) {

        this.view = view;
        this.context = context;
        // The view gets its presenter before any data is loaded, so callbacks fired during loading
        // can reach this presenter.
        view.setPresenter(this);

        scheduleDao = new ScheduleDao(context);
        scheduleHelper = new ScheduleHelper();

        // With no start Intent, scheduleId stays 0 and repeatStartTime stays 0, and loading still
        // goes ahead.
        if (startIntent != null) {
            if (startIntent.hasExtra("id")) {
                scheduleId = startIntent.getLongExtra("id", Integer.MAX_VALUE);

                // 如果schedule id不存在，那么直接退出
                if (scheduleId == Integer.MAX_VALUE) {
                    view.finish();
                    return;
                }
            }
            repeatStartTime = startIntent.getLongExtra("REPEAT_START_TIME", Long.MIN_VALUE);
        }

        // scheduleId must be settled before this line, since the loader is built from its current
        // value.
        loader = new com.taltedex.alarmcolck.calendar.mvp.preview.SchedulePreviewLoader(scheduleId, context);
        setTitle();
        loadData();
        // When the caller reports a changed start time, the next alarm time is returned right away
        // as the activity result. This reads schedule, so the load callback must already have set
        // it.
        if (startIntent != null && startIntent.hasExtra("starttime_changed") &&
                startIntent.getBooleanExtra("starttime_changed", false)) {
            Intent intent = new Intent();
            intent.putExtra("RESULT_DATA_STARTTIME", ScheduleHelper.getNextAlarmTime(schedule));
            view.finishWithResult(Activity.RESULT_OK, intent);
        }

        if (startIntent != null) {
            long clickTime = startIntent.getLongExtra("EXTRA_CLICK_TIME", Long.MIN_VALUE);
            // click time is optional, don't care if not exists
            if (clickTime != Long.MIN_VALUE && schedule != null) {
                // Both calendars are cut to midnight so only days are compared. For example, a
                // click on day 9 at 23:00 and a start on day 10 at 09:00 become day 9 00:00 and
                // day 10 00:00, which gives a negative result and sets clickedBeforeStart.
                Calendar clickTimeCal = Calendar.getInstance();
                Calendar start = (Calendar) clickTimeCal.clone();
                clickTimeCal.setTimeInMillis(clickTime);
                clearTime(clickTimeCal);
                start.setTime(schedule.getStartTime());
                clearTime(start);
                if (clickTimeCal.compareTo(start) < 0) {
                    clickedBeforeStart = true;
                }
            }
        }
    }

    private void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private void setTitle() {
        view.showTitle("日程详情");
    }

    public void loadData() {
        // A null result leaves the screen as it is, while a load error closes it.
        loader.loadPreview(new SchedulePreviewContract.Callback() {
            @Override
            public void onLoaded(Object data) {
                previewData = (SchedulePreviewData) data;
                if (previewData != null) {
                    schedule = previewData.getSchedule();
                    scheduleList = previewData.getScheduleList();

                    bindData();
                }
            }

            @Override
            public void onError(String message, String errorCode) {
                view.finish();
            }
        });
    }

    @Override
    public void onEdit() {
        Intent intent = new Intent(context, ScheduleActivity.class);
        intent.putExtra("type", "schedule");
        // The editor gets the occurrence start as well as the id, so it can tell which repeat it
        // was opened from.
        intent.putExtra("id", schedule.getScheduleId());
        intent.putExtra("REPEAT_START_TIME", repeatStartTime);
        view.openScheduleEditor(intent);
    }

    @Override
    public void onSync() {
        boolean network = NetworkUtils.isNetworkAvailable(context);

        if (network) {
            schedule.getLocation();
        } else {
            view.showToast(context.getString(R.string.please_check_network_status));
        }
    }

    @Override
    public void onDuplicate() {
    }

    @Override
    public void onMove() {
    }

    @Override
    public void onDeleteRequest() {
        // Non-repeating schedules get a plain confirm dialog with no items, and onDeleteConfirmed
        // ignores the index in that case.
        if (schedule.getRepeatType() == 0) {
            view.showAlertDialog("确定删除此日程？",
                    "删除后日程信息将不能恢复。",
                    null, -1);
        } else {
            /**
             * 当前重复日程是否是后续日程，需要根据当前 REPEAT_START_TIME 和 schedule.getStartTime() 比对一下,
             * 如果两者相同，则是第1次，反之则是创建重复日程后制造的
             *
             * repeatStartTime 与 startTime 在同一天或者repeatStartTime不存在时一定是首个日程。
             */
            if (CalendarUtils.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) > 0) {
                String[] items = new String[]{"删除当前日程",
                        "删除当前和后续日程",
                        "删除所有日程"};
                view.showAlertDialog("删除后日程信息将不能恢复。",
                        "此日程为重复日程",
                        items, -1);
                return;
            }

            // Any occurrence that is not a later one only offers deleting all, so index 0 here
            // means the whole series.
            String[] items = new String[]{"删除所有日程"};
            view.showAlertDialog("删除后日程信息将不能恢复。",
                    "此日程为重复日程",
                    items, -1);
        }
    }

    @Override
    public void onPrint() {
    }

    @Override
    public void onDeleteConfirmed(int keepOptionIndex) {

        if (schedule.getRepeatType() == 0) {
            deleteNoRepeatSchedule();
        } else {
            if (CalendarUtils.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) > 0) {
                deleteMoreRepeatSchedule(keepOptionIndex);
            } else {
                deleteSingleRepeatSchedule(keepOptionIndex);
            }
        }
    }


    private void deleteSingleRepeatSchedule(int keepOptionIndex) {
        switch (keepOptionIndex) {
            case 0:
                deleteAllSchedule();
                break;
        }
        // The screen closes for any index, including ones that match no case, so nothing is
        // deleted then.
        view.finish();
    }

    private void deleteMoreRepeatSchedule(int keepOptionIndex) {
        switch (keepOptionIndex) {
            case 0:
                deleteCurrentSchedule();
                break;
            case 1:
                deleteBeforeSchedule();
                break;
            case 2:
                deleteAllSchedule();
                break;
        }
        view.finish();
    }

    /**
     * 删除非重复日程
     */
    private void deleteNoRepeatSchedule() {
        try {
            scheduleDao.deleteById(schedule.getScheduleId());
            // Alarms are rescheduled after the row is gone so that its reminder no longer fires.
            // On an exception the screen stays open with a failure toast.
            AlarmScheduler.scheduleNext(context);
            view.finish();
        } catch (Exception e) {
            e.printStackTrace();
            view.showToast(context.getString(R.string.delete_fail));
        }
    }


    /**
     * 删除当前重复日程
     */
    private void deleteCurrentSchedule() {
        // Only this occurrence's day is recorded as deleted; the series row stays in place.
        schedule.addDeleteDate(new Date(repeatStartTime));
        // The sync state is refreshed before saving, and the delete helpers and mark-complete
        // changes use the same order.
        scheduleDao.refreshSyncState(schedule);
        scheduleHelper.saveSchedule(schedule, context);
    }

    /**
     * 删除当前和后续的重复日程
     */
    private void deleteBeforeSchedule() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(repeatStartTime);
        // The series end is moved to the day before this occurrence, which drops it and every
        // later one. For example, repeatStartTime on day 15 gives a repeat end date of day 14.
        cal.add(Calendar.DATE, -1);
        schedule.setRepeatStopTime(cal.getTime());
        scheduleDao.refreshSyncState(schedule);
        scheduleHelper.saveSchedule(schedule, context);
    }

    /**
     * 删除所有的重复日程
     */
    private void deleteAllSchedule() {
        scheduleDao.deleteById(schedule.getScheduleId());
        AlarmScheduler.scheduleNext(context);
    }

    @Override
    public void onMarkOption(int index) {
        // Only repeating schedules are handled here; non-repeating ones are toggled directly in
        // onMarkComplete.
        if (schedule.getRepeatType() != 0) {
            if (!schedule.isCheckCompleted()) {
                /**
                 * 当前重复日程是否是后续日程，需要根据当前 REPEAT_START_TIME 和 schedule.getStartTime() 比对一下,
                 * 如果两者相同，则是第1次，反之则是创建重复日程后制造的
                 *
                 * repeatStartTime 与 startTime 在同一天或者repeatStartTime不存在时一定是首个日程。
                 */
                boolean isDone = schedule.isDoneDate(new Date(repeatStartTime));
                // Occurrences on or after the start day get per-occurrence handling. Earlier ones,
                // like an already-completed series, only had a single item at index 0, which
                // toggles the whole series.
                if (CalendarUtils.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) >= 0
                ) {
                    changedRepeatSchedule(index, isDone);
                } else {
                    changeNoRepeatSchedule(index);
                }
            } else {
                changeNoRepeatSchedule(index);
            }
        }
    }

    /**
     * 修改重复日程
     */
    private void changedRepeatSchedule(int index, boolean isDone) {
        switch (index) {
            case 0:
                /**
                 * 当"仅标记完成此"||"仅取消标记完成此"
                 */
                if (isDone) {//当已经标记完成，需要取消标记完成
                    schedule.removeDoneDate(new Date(repeatStartTime));
                } else {
                    schedule.addDoneDate(new Date(repeatStartTime));
                }
                break;
            case 1:
                // isDone shows which item list onMarkComplete built, so index 1 means clear-all
                // when this occurrence was done and mark-all when it was not.
                if (isDone) {
                    /**
                     * 当"取消全部标记完成"
                     */
                    schedule.setCheckCompleted(false);
                    schedule.clearDoneDates();
                } else {
                    /**
                     * 当"全部标记完成"
                     */
                    schedule.setCheckCompleted(true);
                }
                break;
        }
        scheduleDao.refreshSyncState(schedule);
        scheduleHelper.saveSchedule(schedule, context);
        // The menu is refreshed right away so its mark/delete choice follows the new completion
        // state without a reload.
        updateMenuState();
    }


    /**
     * 切换整个日程的标记完成状态
     */
    private void changeNoRepeatSchedule(int index) {
        switch (index) {
            case 0:
                /**
                 * "标记完成"
                 */
                schedule.setCheckCompleted(!schedule.isCheckCompleted());
                scheduleDao.refreshSyncState(schedule);
                scheduleHelper.saveSchedule(schedule, context);
                updateMenuState();
                break;
        }
    }

    @Override
    public void onMarkComplete() {
        if (schedule.isCheckCompleted()) {
        }
        if (schedule.getRepeatType() == 0) {
            if (schedule.isCheckCompleted()) {
            }
            schedule.setCheckCompleted(!schedule.isCheckCompleted());
            scheduleDao.refreshSyncState(schedule);
            scheduleHelper.saveSchedule(schedule, context);
            updateMenuState();
            // repeatMode still holds the state from the last bind, because this path does not
            // rebind.
            if (repeatMode == 3) {
                view.showToast("标记完成的日程不支持倒计时显示");
            }
        } else {
            /**
             * 获取当前日程信息，需要根据 schedule.getStartTime() 和 repeatStartTime 比对一下,
             * 如果两者相同，则是第1次，反之则是创建重复日程后制造的
             *
             * repeatStartTime 与 startTime 在同一天或者repeatStartTime不存在时一定是首个日程。
             */

            if (schedule.isCheckCompleted()) {
                String[] strings = new String[]{"取消全部标记完成"};
                // Preselection -1 is used when only one item is offered, and 0 when the
                // per-occurrence item leads the list.
                view.showRepeatDialog(strings, -1);
            } else
                /**
                 * "repeatStartTime >= getStartTime()"
                 */
                if (CalendarUtils.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) >= 0
                ) {
                    String[] items;
                    if (schedule.isDoneDate(new Date(repeatStartTime))) {
                        if (schedule.getExtension().getDoneDates().size() > 1) {
                            items = new String[]{
                                    "仅取消标记完成此条",
                                    "取消全部标记完成"};
                        } else {
                            items = new String[]{
                                    "仅取消标记完成此条"};
                        }
                    } else {
                        items = new String[]{"仅标记完成此条",
                                "全部标记完成"};
                    }
                    view.showRepeatDialog(items, 0);
                } else {
                    String[] items = new String[]{
                            "全部标记完成"};
                    view.showRepeatDialog(items, -1);
                }

        }
    }

    @Override
    public void onToggleState() {
        // Only states 2 and 3 change the countdown flag, which is then saved; the view shows the
        // change on the next loadData.
        switch (schedule.getCurrentState()) {
            case 2: {
                schedule.setCountdown(1);
                scheduleDao.refreshSyncState(schedule);
                scheduleHelper.saveSchedule(schedule, context);
                break;
            }
            case 3: {
                schedule.setCountdown(0);
                scheduleDao.refreshSyncState(schedule);
                scheduleHelper.saveSchedule(schedule, context);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onPrepareMenu() {
        view.hideComplete();
        updateMenuState();
    }

    @Override
    public void onResume() {
        // The schedule is reloaded on every resume, so edits made in the editor show up when
        // returning.
        loadData();

        if (schedule != null) {
            onPrint();
        }
    }

    @Override
    public void onFinishWithStartTime() {
        Intent intent = new Intent();
        intent.putExtra("RESULT_DATA_STARTTIME", ScheduleHelper.getNextAlarmTime(schedule));
        view.finishWithResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onCancel() {
        Intent intent = new Intent();
        // Returns OK with an empty Intent, so the caller gets no start-time extra, unlike
        // onFinishWithStartTime.
        view.finishWithResult(Activity.RESULT_OK, intent);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onNewIntent(Intent intent) {
        loadData();
    }


    public void bindData() {
        // Closes the screen when the loaded data holds no schedule.
        if (schedule == null) {
            view.finish();
            return;
        }

        showHeader();
        showScheduleTitle();
        showDescription();
        showCategory();
        showTime();
        showReminders();
        // showRepeatText runs before updateRepeatMode, so it sees repeatMode from the previous
        // bind. On the first bind that value is 0 and no toast appears.
        showRepeatText();

        updateMenuState();
        updateRepeatMode();

        // The delete button is revealed only after every section and menu has been filled.
        showContent();
    }

    public void showHeader() {
        view.showRightButton();
    }


    protected void showScheduleTitle() {
        // Fills the title from the schedule title.
        view.showContext(schedule.getTitle());
    }

    protected void showDescription() {
        // The description text shows the schedule description and is hidden when that is null or
        // blank.
        String desc = schedule.getDescription();
        if (StringUtils.isNullOrBlank(desc)) {
            view.hideDesc();
        } else {
            view.showDesc(desc);
        }
    }

    protected void showCategory() {
        // The category row shows the extension category and is hidden when that is null or
        // blank.
        String extension = schedule.getExtensionCategory();
        if (StringUtils.isNullOrBlank(extension)) {
            view.hideType();
        } else {
            view.showType(extension);
        }
    }

    protected void showTime() {
        view.showTime(ScheduleHelper.getTimeRangeText(schedule.isAllDayEvent(), schedule));
    }

    protected void showReminders() {
        // With no time list the view still gets an empty list, so stale reminder rows are
        // replaced.
        List<AlarmDescItem> items = new ArrayList<>();
        if (scheduleList != null) {
            AlarmTimeHelper timeHelper = new AlarmTimeHelper();
            // Each sorted minute offset becomes one row: its label followed by a colon, and the
            // trigger moment AlarmScheduler works out for that offset, formatted as yyyy-MM-dd
            // HH:mm.
            List<Integer> minutes = timeHelper.collectSortedMinutes(scheduleList);
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (int m = 0; m < minutes.size(); m++) {
                int minute = minutes.get(m);
                String label = timeHelper.toLabel(minute);
                String timeText = sf.format(AlarmScheduler.getTriggerDate(context, schedule, minute));
                items.add(new AlarmDescItem(label + ":", timeText));
            }
        }
        view.showAlarms(items);
    }


    protected void showRepeatText() {
        if (schedule.getRepeatType() == 0) {
            view.hideRepeat();
        } else {
            String repeatText = ScheduleHelper.getRepeatText(context, schedule, schedule.isAllDayEvent());
            view.showRepeat(repeatText);
            if (repeatMode == 3) {
                view.showToast("重复日程不支持倒计时显示");
            }
        }
    }


    protected void updateMenuState() {
        // 95: read-only schedule
        if (schedule.getAccessType() == 95) {
            view.hideComplete();
        } else {
            // The complete box is checked when the whole series is complete, or when this
            // occurrence is on or after the start day and is marked done. Otherwise it is unchecked.
            if (schedule.isCheckCompleted() ||
                    (CalendarUtils.daysBetween(schedule.getStartTime(), new Date(repeatStartTime)) >= 0 &&
                            schedule.isDoneDate(new Date(repeatStartTime)))) {
                view.showCompleteChecked();
            } else {
                view.showCompleteUnchecked();
            }
        }
    }

    private void updateRepeatMode() {
        // States other than 2, 0 and 3 leave both the view state and repeatMode unchanged.
        switch (schedule.getCurrentState()) {
            case 2: {
                view.setCountdownUnchecked();
                repeatMode = 2;
                break;
            }
            case 0: {
                view.setCountdownDisabled();
                repeatMode = 0;
                break;
            }
            case 3: {
                view.setCountdownChecked();
                repeatMode = 3;
                break;
            }
        }

    }

    public void showContent() {
        view.showDeleteLayout();
    }
}
