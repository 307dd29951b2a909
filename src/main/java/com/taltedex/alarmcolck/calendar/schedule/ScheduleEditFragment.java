/*
 * Edits one schedule: its title, start and end time, all-day flag, alarms, repeat rule,
 * description and category, and stores the result through ScheduleDao and ScheduleHelper. onCreate
 * builds a new schedule, loads one by id, or parses one from intent JSON; onCreateView then binds
 * the views and draws every row. Each row opens a sub-activity under its own request code,
 * onActivityResult writes the answer back into the schedule, and markModified redraws the rows and
 * the title bar. The pickers and the all-day switch share the schedule, the alarms list,
 * endCalendar and hasNoEndTime, so they must keep the duration in step with endCalendar. onSave
 * checks the title, aligns the start time, writes the schedule and its alarms, and closes the
 * activity.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.alarmcolck.calendar.alarmtools.AlarmScheduler;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmTimeHelper;
import com.taltedex.alarmcolck.calendar.fragment.InputFragment;
import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleData;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleJson;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleTimeInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.picker.DateTimePickerDialog;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleEditFragment extends InputFragment {

    /**
     * Set in onCreate to 64 density-independent pixels converted to pixels, e.g. 128 on a density
     * of 2; iconHeight copies it.
     */
    public int iconWidth;
    public int iconHeight;
    public EditText noteEditText;
    public ScheduleDao scheduleDao;
    public ScheduleHelper scheduleHelper;
    public Schedule schedule;
    /**
     * Set only by the start and end pickers and by a repeat result, never by markModified or by
     * title edits. onSave reads it to decide whether an existing schedule with done or deleted
     * dates must first pass the confirmation that clears them.
     */
    public boolean isModified = false;
    /**
     * Set by createScheduleAt and by the start picker. On save it becomes the activity result
     * (RESULT_OK when true) or the "starttime_changed" extra passed to the preview.
     */
    public boolean startTimeChanged = false;
    /**
     * Alarm values as integers. They are loaded sorted from stored records, changed by the alarm
     * screen and the all-day switch, and written with insertAlarms on save. Instance state saves
     * and restores them under "alarms".
     */
    public ArrayList<Integer> alarms = new ArrayList();
    RelativeLayout startTimeLayout;
    TextView startTimeText;
    RelativeLayout endTimeLayout;
    TextView endTimeText;
    LinearLayout scheduleLinearLayout;
    LayoutInflater inflater;
    DateTimePickerDialog startPicker;
    DateTimePickerDialog endPicker;
    /**
     * End that the end picker shows and edits. While there is no end time it still holds a default
     * end, one day or one hour after the start, so the picker has a value to open at. Durations
     * are derived from it as end minus start in seconds.
     */
    Calendar endCalendar;
    int state;
    View rootView;
    boolean isSaving = false;
    boolean isInitialized = false;
    /**
     * 时间显示日期格式
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 HH:mm", Locale.getDefault());
    /**
     * Random in onCreate, then replaced by the schedule's own uuid when one is loaded, parsed or
     * bound; createScheduleAt stamps it onto new schedules.
     */
    String uuid = "";
    /**
     * True while the schedule has no end; the duration is then kept at 0 and the end label reads
     * "尚未设置".
     */
    boolean hasNoEndTime = true;
    int statusBarHeight;
    String storageDir = "";
    int pendingCount = 0;
    AlarmTimeHelper alarmLabelFormatter;
    String category = "";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes pair with the rows that start activities for a result: 1 alarms, 2 repeat,
        // 3 description, 8 category; 5 and 7 take a location and a URL. Every accepted result ends
        // in markModified, which redraws the rows and the title bar.
        switch (requestCode) {
            // 闹钟
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The returned list replaces the current alarms rather than merging with them.
                    alarms.clear();
                    alarms.addAll(data.<Integer>getIntegerArrayListExtra("alarms"));
                    markModified();
                } else {
                    // On cancel the alarm row is still redrawn from the unchanged alarms list.
                    setupAlarmRow();
                }
                break;
            // 重复
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Set here because markModified does not touch isModified, and a changed
                    // repeat rule must trigger the save confirmation for schedules with done
                    // dates.
                    isModified = true;
                    String json = data.getStringExtra("repeat");
                    ScheduleData sd = ScheduleJson.fromJson(json);
                    ScheduleJson.copyTo(schedule, sd);
                    // The two repeat types whose defaults updateRepeatDefaults takes from a
                    // LunarDate switch the calendar type to "L"; every other type sets "S". The
                    // pickers read this through getCalendarType().equals("S").
                    if (schedule.getRepeatType() == 29 || schedule.getRepeatType() == 354) {
                        schedule.setCalendarType("L");
                    } else {
                        schedule.setCalendarType("S");
                    }
                    markModified();
                }
                break;
            // 备注
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    schedule.setDescription(data.getStringExtra("des"));
                    markModified();
                }
                break;
            // 地点
            case 5:
                if (resultCode == Activity.RESULT_OK) {
                    schedule.setLocation(data.getStringExtra("location"));
                    markModified();
                }
                break;

            case 7:
                if (resultCode == Activity.RESULT_OK) {
                    schedule.setUrl(data.getStringExtra("url"));
                    markModified();
                }
                break;
            case 8:
                if (resultCode == Activity.RESULT_OK) {
                    String cat = data.getStringExtra("category");
                    // A null category leaves the schedule and the unsaved flag as they were.
                    if (cat != null) {
                        schedule.setExtensionCategory(cat);
                        markModified();
                    }
                }

                break;
            default:
                break;
        }
        // The superclass gets every result after the switch, including codes not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setPendingRefresh(boolean isRefresh) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Path under external storage kept in storageDir; nothing in this class reads it
        // afterwards.
        storageDir = Environment.getExternalStorageDirectory().getPath() + "/doudou/schedule/";

        scheduleDao = new ScheduleDao(getActivity());
        scheduleHelper = new ScheduleHelper();

        // Default schedule used when no intent extras arrive or state is restored: an all-day
        // event starting now, with calendar type "S". The branches below replace it.
        schedule = new Schedule();
        schedule.setStartTime(new Date());
        schedule.setTimezone(java.util.TimeZone.getDefault().getID());
        schedule.setCalendarType("S");
        schedule.setAllDayEvent(true);

        // Density converts 64 dp to pixels, e.g. 64 × 1.5 = 96 on a density of 1.5.
        iconWidth = (int) (64 * getResources().getDisplayMetrics().density);
        iconHeight = iconWidth;

        statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());

        alarmLabelFormatter = new AlarmTimeHelper();

        // Must be set before createScheduleAt runs, since that method copies uuid into the new
        // schedule.
        uuid = UUID.randomUUID().toString();

        // On recreation the schedule comes from the saved Bundle in onCreateView, so the intent is
        // read only on the first creation.
        if (savedInstanceState == null) {
            Intent intent = getActivity().getIntent();

            if (intent != null && intent.getExtras() != null) {
                // With no "type" extra, or with type "schedule", the extras decide: a "starttime"
                // creates a schedule at that time, a missing "id" creates one at the current time,
                // and an id loads or parses an existing schedule. Any other type creates a
                // schedule at the current time.
                if (intent.hasExtra("type") == false || (!StringUtils.isNullOrBlank(intent.getStringExtra("type")) && "schedule".equals(intent.getStringExtra("type")))) {
                    if (intent.hasExtra("starttime")) {
                        createScheduleAt(intent.getLongExtra("starttime", System.currentTimeMillis()), 0);
                    } else {
                        if (intent.hasExtra("id") == false) {
                            // No "starttime" extra exists on this branch, so getLongExtra returns
                            // its default and the new schedule is based on the current time.
                            createScheduleAt(intent.getLongExtra("starttime", System.currentTimeMillis()), 0);
                        } else {
                            long id = intent.getLongExtra("id", -1);
                            String json = intent.getStringExtra("json");
                            // Without JSON the schedule is loaded from the database by id. An id
                            // of -1 means there is nothing to load, so onCreate returns early.
                            if (StringUtils.isNullOrBlank(json)) {
                                if (id == -1) {
                                    return;
                                } else {
                                    loadSchedule(intent.getLongExtra("id", 0));
                                }
                            } else {
                                try {
                                    // The JSON wraps the schedule under a "schedule" key; a parse
                                    // that yields null finishes the activity. A JSONException is
                                    // only printed, which leaves the default schedule from above
                                    // in place.
                                    JSONObject wrapper = new JSONObject(json);
                                    String scheduleJson = wrapper.getString("schedule");
                                    Schedule parsed = ScheduleHelper.parseSchedule(scheduleJson);
                                    if (parsed == null) {
                                        getActivity().finish();
                                        return;
                                    }
                                    setSchedule(parsed);

                                    if (schedule != null) {
                                        uuid = schedule.getUuid();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    createScheduleAt(System.currentTimeMillis(), 0);
                }
                // Skipped by the early returns above, so a -1 id or an unparsable schedule never
                // updates the title bar.
                updateEditState();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup addedParent, Bundle savedInstanceState) {
        // The layout is inflated without a parent and the root is kept in rootView, since
        // bindViews and setupCategoryRow look views up through it.
        rootView = inflater.inflate(R.layout.schedule_fragment_layout, null);
        // bindViews runs before the saved schedule is restored, so the title text and endCalendar
        // come from the schedule built in onCreate.
        bindViews();
        // Restores the schedule, alarms, state and pending flag written by onSaveInstanceState. The
        // keys must stay in step with it.
        if (savedInstanceState != null) {
            schedule = savedInstanceState.getParcelable("schedule");
            alarms = savedInstanceState.getIntegerArrayList("alarms");
            state = savedInstanceState.getInt("state");
            hasUnsavedChanges = savedInstanceState.getBoolean("edit");
            updateEditState();
            refreshViews();
        } else {
            refreshViews();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read back in onCreateView.
        outState.putParcelable("schedule", schedule);
        outState.putInt("state", state);
        outState.putBoolean("edit", hasUnsavedChanges);
        outState.putIntegerArrayList("alarms", alarms);
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    /**
     * Start is the given day at the next whole hour of the current clock. For example, if it is
     * 14:37 now, any startTime on some day gives 15:00 on that day; at 23:xx the added hour rolls
     * over to 00:00 of the following day. The end time argument is not read, and the duration
     * starts at 0 (no end). It also appends the alarm value 10.
     */
    public void createScheduleAt(long startTime, long endTime) {
        alarms.add(10);

        schedule = new Schedule();
        schedule.setAllDayEvent(false);
        schedule.setDuration(0);

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startTime);
        c.set(Calendar.MILLISECOND, 0);
        // The hour comes from a fresh Calendar, meaning the current time, not from startTime;
        // minutes and seconds are zeroed here, and milliseconds on the line above.
        c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), Calendar.getInstance().get(Calendar.HOUR_OF_DAY), 0, 0);
        c.add(Calendar.HOUR_OF_DAY, 1);

        schedule.setStartTime(c.getTime());
        schedule.setTimezone(java.util.TimeZone.getDefault().getID());
        schedule.setCalendarType("S");
        schedule.setUuid(uuid);

        startTimeChanged = true;
    }

    /**
     * Looks the schedule up in ScheduleDao by id, then collects its alarms from ScheduleHelper's
     * stored records, sorted by collectSortedMinutes. The alarms are added to the existing list
     * rather than replacing it.
     */
    public void loadSchedule(long id) {
        Schedule stored = scheduleDao.findById(id);
        // A schedule deleted meanwhile closes the editor, which keeps its blank schedule for the
        // views.
        if (stored == null) {
            getActivity().finish();
            return;
        }
        schedule = stored;

        if (schedule != null) {
            uuid = schedule.getUuid();
        }

        // Alarm records are keyed by the database schedule id, not by uuid.
        List<ScheduleTimeInfo> infos = scheduleHelper.getAlarmRecordsBySchedule(getActivity(), schedule.getScheduleId());

        alarms.addAll(alarmLabelFormatter.collectSortedMinutes(infos));
    }

    /**
     * Wires every fixed view to the current schedule: the title field with its 1000-character
     * limit, the start and end pickers, and the expandable "more" section. It also seeds
     * endCalendar from the start plus the stored duration, or plus the default one day (all-day)
     * or one hour (timed) when the duration is 0.
     */
    public void bindViews() {
        if (schedule != null) {
            uuid = schedule.getUuid();
        }


        if (schedule.getDuration() == 0) {
            hasNoEndTime = true;
        } else {
            hasNoEndTime = false;
        }

        endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(schedule.getStartTime().getTime());

        if (schedule.isAllDayEvent()) {
            if (schedule.getDuration() == 0) {
                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
            } else {
                // Durations are in seconds, so a stored 5400 puts the end 90 minutes after the
                // start.
                endCalendar.add(Calendar.SECOND, schedule.getDuration());
            }
        } else {
            if (schedule.getDuration() == 0) {
                endCalendar.add(Calendar.HOUR_OF_DAY, 1);
            } else {
                endCalendar.add(Calendar.SECOND, schedule.getDuration());
            }
        }

        inflater = LayoutInflater.from(getActivity());
        scheduleLinearLayout = (LinearLayout) rootView
                .findViewById(R.id.schedule_linear_layout);

        noteEditText = (EditText) rootView.findViewById(R.id.note_edit_text);
        String title = schedule.getTitle();
        noteEditText.setText(title);
        noteEditText.setSelection(noteEditText.getText().length());
        // Enforces the 1000-character limit on the title and reports every change to onNoteChanged
        // so that the unsaved flag and title bar stay current.
        noteEditText.addTextChangedListener(new TextWatcher() {

            private CharSequence lastText;
            int selectionStart;
            int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = noteEditText.getSelectionStart();

                selectionEnd = noteEditText.getSelectionEnd();

                // The overflow is removed just before the cursor, ending at the selection end. For
                // example, pasting that leaves 1005 characters with the cursor at 600 deletes 595
                // to 600, leaving exactly 1000. The cursor is then set back to its position before
                // the deletion, and a dialog explains where longer text can go.
                if (lastText.length() > 1000) {

                    s.delete(selectionStart - (lastText.length() - 1000), selectionEnd);

                    int cursor = selectionStart;

                    // Re-setting the text runs this watcher again; by then the length is at most
                    // 1000, so the branch does not repeat.
                    noteEditText.setText(s);

                    noteEditText.setSelection(cursor);

                    new CustomDialog.Builder(getActivity())
                            .setTitle("字数上限1000字")
                            .setMessage("点击“更多-备注”在备注信息内添加更多内容")
                            .setPositiveButton("我知道了", null)
                            .create().show();
                }

                onNoteChanged(s.toString());

            }

        });

        startTimeLayout = (RelativeLayout) rootView.findViewById(R.id.start_time_layout);
        startTimeText = (TextView) rootView.findViewById(R.id.start_time_allday_text);
        startTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard(noteEditText);

                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(schedule.getStartTime().getTime());

                // The picker opens at the current start; its second and third arguments come from
                // the calendar type being "S" and from the all-day flag.
                startPicker = new DateTimePickerDialog(getActivity(), schedule.getCalendarType().equals("S"), schedule.isAllDayEvent(), c,
                        true);
                Window window = startPicker.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialogstyle);
                startPicker.show();
                startPicker.setOnDateSetListener(new DateTimePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateTimePickerDialog p) {

                        startTimeChanged = true;
                        isModified = true;
                        schedule.setStartTime(p.getCalendar().getTime());
                        schedule.setTimezone(java.util.TimeZone
                                .getDefault().getID());

                        // An existing end is kept if it is still after the new start, and the
                        // duration is recomputed from it. For example, an end of 18:00 with a new
                        // start of 16:30 gives 5400 seconds. If the new start passes the end, the
                        // end is dropped and endCalendar falls back to the one-day or one-hour
                        // default.
                        if (!hasNoEndTime) {
                            if (schedule.getStartTime().after(endCalendar.getTime())) {
                                schedule.setDuration(0);

                                hasNoEndTime = true;
                                endCalendar.setTimeInMillis(schedule.getStartTime()
                                        .getTime());
                                if (schedule.isAllDayEvent()) {
                                    endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                                } else {
                                    endCalendar.add(Calendar.HOUR_OF_DAY, 1);
                                }
                            } else {
                                int durationSeconds = (int) ((endCalendar
                                        .getTimeInMillis() - schedule
                                        .getStartTime().getTime()) / 1000);
                                schedule.setDuration(durationSeconds);

                            }
                        } else {
                            endCalendar.setTimeInMillis(schedule.getStartTime()
                                    .getTime());
                            if (schedule.isAllDayEvent()) {
                                endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                            } else {
                                endCalendar.add(Calendar.HOUR_OF_DAY, 1);
                            }
                        }

                        // A repeat stop time earlier than the new start is cleared rather than
                        // left before the first occurrence.
                        if (schedule.getRepeatStopTime() != null) {
                            if (schedule.getStartTime().after(schedule.getRepeatStopTime())) {
                                schedule.setRepeatStopTime(null);
                            }
                        }

                        // Realigns the weekday, day or month fields of the repeat rule to the new
                        // start before the rows redraw.
                        updateRepeatDefaults();
                        markModified();
                    }
                }).show();
            }

        });

        endTimeLayout = (RelativeLayout) rootView.findViewById(R.id.end_time_layout);
        endTimeText = (TextView) rootView.findViewById(R.id.end_time_allday_text);
        endTimeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard(noteEditText);

                // Opens on endCalendar itself, so the default end is shown when none is set.
                endPicker = new DateTimePickerDialog(getActivity(), schedule.getCalendarType().equals("S"), schedule.isAllDayEvent(), endCalendar,
                        false);
                Window window = endPicker.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.dialogstyle);
                endPicker.show();
                endPicker.setOnDateSetListener(new DateTimePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DateTimePickerDialog p) {

                        isModified = true;

                        // The picker's switch, when on, means the end is cleared: the duration
                        // goes to 0 and endCalendar still takes the picked value.
                        hasNoEndTime = p.isSwitchOn();

                        if (p.isSwitchOn()) {
                            endCalendar.setTimeInMillis(p.getCalendar()
                                    .getTimeInMillis());
                            schedule.setDuration(0);
                            markModified();
                            updateEndLabel();
                        } else {

                            // Comparison is in whole seconds, so an end in the same second as the
                            // start is rejected like an earlier one. On rejection, updateEndLabel
                            // redraws the old end and nothing else changes.
                            if (schedule.getStartTime().getTime() / 1000 < p
                                    .getCalendar().getTimeInMillis() / 1000) {

                                int durationSeconds = (int) ((p.getCalendar()
                                        .getTimeInMillis() - schedule
                                        .getStartTime().getTime()) / 1000);

                                schedule.setDuration(durationSeconds);

                                endCalendar
                                        .setTimeInMillis(p.getCalendar()
                                                .getTimeInMillis());
                                markModified();
                            } else {

                                new CustomDialog.Builder(getActivity())
                                        .setTitle("结束时间有问题哦")
                                        .setMessage("结束时间不能早于或等于开始时间")
                                        .setPositiveButton("我知道了", null).create().show();
                                updateEndLabel();
                            }
                        }
                    }
                }).show();

            }

        });

        // Toggles the "more" section and flips its arrow between down and up; the section's
        // visibility is not saved with instance state.
        scheduleLinearLayout.findViewById(R.id.more_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View moreLayout = scheduleLinearLayout.findViewById(R.id.more_layout);
                ImageView moreImage = (ImageView) scheduleLinearLayout.findViewById(R.id.more_image);
                if (moreLayout.getVisibility() == View.VISIBLE) {
                    moreLayout.setVisibility(View.GONE);
                    moreImage.setImageResource(R.drawable.schedule_edit_item_arrow_down);
                } else {
                    moreLayout.setVisibility(View.VISIBLE);
                    moreImage.setImageResource(R.drawable.schedule_edit_item_arrow_up);
                }
            }
        });
    }

    /**
     * Recomputes the repeat anchor fields from the current start for the repeat types 7, 31, 365,
     * 29 and 354; any other type is left as it is. Calendar.MONTH is zero-based, so type 365
     * stores January as "0", while the two LunarDate types store whatever getLunarMonth returns.
     */
    private void updateRepeatDefaults() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(schedule.getStartTime().getTime());
        switch (schedule.getRepeatType()) {
            case 7: {
                schedule.setRepeatDay(ScheduleHelper.weekdayCode(c.get(Calendar.DAY_OF_WEEK)));
                break;
            }
            case 31: {
                schedule.setRepeatMonthDay(String.valueOf(c.get(Calendar.DAY_OF_MONTH)));
                break;
            }
            case 365: {
                schedule.setRepeatMonthDay(c.get(Calendar.DAY_OF_MONTH) + "");
                schedule.setRepeatMonth(c.get(Calendar.MONTH) + "");
                break;
            }
            case 29: {
                com.taltedex.alarmcolck.lunar.LunarDate lunar = new com.taltedex.alarmcolck.lunar.LunarDate(c);
                schedule.setRepeatMonthDay(lunar.getLunarDay() + "");
                break;
            }
            case 354: {
                com.taltedex.alarmcolck.lunar.LunarDate lunar = new com.taltedex.alarmcolck.lunar.LunarDate(c);
                schedule.setRepeatMonthDay(lunar.getLunarDay() + "");
                schedule.setRepeatMonth(lunar.getLunarMonth() + "");
                break;
            }
        }
    }

    /**
     * The first edit that differs from the stored title sets the unsaved flag and redraws the rows
     * once; later edits only refresh the title bar. Editing the title back to its stored text does
     * not clear the flag.
     */
    private void onNoteChanged(String content) {
        if (!content.equals(schedule.getTitle())) {
            if (hasUnsavedChanges == false) {
                hasUnsavedChanges = true;
                refreshViews();
            }
        }

        updateEditState();
    }

    @Override
    public void updateEditState() {

        // An activity implementing ResultCallback gets updateTitleBar with 3 while there are
        // unsaved changes and 2 otherwise; any other activity only reaches the superclass.
        if (hasUnsavedChanges) {
            if (getActivity() instanceof ResultCallback) {
                ((ResultCallback) getActivity()).updateTitleBar(0, 3, null);
            }
        } else {
            if (getActivity() instanceof ResultCallback) {
                ((ResultCallback) getActivity()).updateTitleBar(0, 2, null);
            }

        }
        super.updateEditState();
    }

    @Override
    public int getPendingRequestCode() {
        return 0;
    }

    @Override
    public void onCancel() {
        hideKeyboard(noteEditText);

        // With unsaved changes the user must confirm leaving, and that path does not call
        // super.onCancel. Existing schedules close without a transition animation.
        if (hasUnsavedChanges) {
            new CustomDialog.Builder(getActivity()).setTitle("确认退出此次编辑？").setMessage("本次编辑的内容将不保存").setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getActivity().finish();
                    if (isNewSchedule() == false) {
                        getActivity().overridePendingTransition(0, 0);
                    }

                }
            }).setNegativeButton("取消", null).create().show();
        } else {
            getActivity().finish();
            if (isNewSchedule() == false) {
                getActivity().overridePendingTransition(0, 0);
            }
            super.onCancel();
        }
    }

    @Override
    public void onDelete() {

        hideKeyboard(noteEditText);

        // The dialog is asynchronous, so super.onDelete below runs as soon as it is shown, before
        // the user answers.
        new CustomDialog.Builder(getActivity()).setMessage(getActivity().getString(R.string.are_you_sure_to_delete_note)).setPositiveButton(getActivity().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                try {
                    // Deletes the schedule and then re-arms the next reminder, so none fires for
                    // it. A failure in either leaves the activity open and shows a toast.
                    new ScheduleDao(getActivity()).deleteById(schedule.getScheduleId());
                    AlarmScheduler.scheduleNext(getActivity());

                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), getActivity().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                }
            }

        }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }

        }).create().show();

        super.onDelete();
    }

    @Override
    public void onSave() {

        hideKeyboard(noteEditText);

        // Rejects a title that is blank after trimming, or longer than 1000 characters, before
        // anything is written; in both cases the editor stays open.
        if (noteEditText.getText().toString().trim().equals("")) {
            Toast.makeText(getActivity(), getString(R.string.content_not_none), Toast.LENGTH_SHORT).show();

        } else if (noteEditText.getText().toString().length() > 1000) {
            new CustomDialog.Builder(getActivity()).setTitle(R.string.wenzi_alert).setMessage(getActivity().getString(R.string.richengneirongbunengchaoguo)).setPositiveButton(R.string.i_know, null).create().show();
        } else {


            // The title field is the only value copied into the schedule at save time; every other
            // field was already written as it was edited.
            schedule.setTitle(noteEditText.getText().toString());

            // All-day start times are moved to the default alarm time of day before storing.
            normalizeStartTime();

            if (isNewSchedule() == false) {
                // A confirmation is needed only when isModified is set and the schedule has done
                // dates, deleted dates or a completed check. Confirming clears all three, and
                // cancelling keeps the editor open and writes nothing.
                if (isModified && (schedule.hasDoneDates() || schedule.hasDeleteDates() || schedule.isCheckCompleted())) {
                    new CustomDialog.Builder(getActivity())
                            .setTitle("确定保存对日程的修改吗？")
                            .setMessage("保存后，之前已标记完成的日程将变更为未标记。")
                            .setPositiveButton(getActivity().getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    schedule.clearDoneDates();

                                    schedule.clearDeleteDates();

                                    schedule.setCheckCompleted(false);

                                    // Alarm records are replaced wholesale: all stored ones for
                                    // this id are deleted and the current list is inserted.
                                    // refreshSyncState then stores the schedule.
                                    scheduleHelper.deleteAlarmRecordsBySchedule(getActivity(), schedule.getScheduleId());

                                    scheduleHelper.insertAlarms(getActivity(), alarms, schedule);

                                    scheduleDao.refreshSyncState(schedule);

                                    getActivity().setResult(startTimeChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);

                                    finishAndExit();

                                }

                            }).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create().show();
                } else {
                    scheduleHelper.deleteAlarmRecordsBySchedule(getActivity(), schedule.getScheduleId());

                    scheduleHelper.insertAlarms(getActivity(), alarms, schedule);

                    scheduleDao.refreshSyncState(schedule);

                    // The caller learns through RESULT_OK whether the start time moved, and
                    // through RESULT_CANCELED when it did not.
                    getActivity().setResult(startTimeChanged ? Activity.RESULT_OK : Activity.RESULT_CANCELED);

                    finishAndExit();
                }
            } else {

                // The success toast appears only for a nonzero id, but the id is assigned and
                // alarms are inserted either way.
                long scheduleId = scheduleDao.addSchedule(schedule);
                if (scheduleId != 0) {
                    Toast.makeText(getActivity(), R.string.schedule_create_success, Toast.LENGTH_SHORT).show();
                }

                schedule.setScheduleId(scheduleId);
                scheduleHelper.insertAlarms(getActivity(), alarms, schedule);

                Intent intent = new Intent(getActivity(), SchedulePreviewActivity.class);
                // FLAG_ACTIVITY_FORWARD_RESULT passes the preview's result on to the activity that
                // started this editor, since this one finishes right after.
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                intent.putExtra("id", schedule.getScheduleId());
                intent.putExtra("starttime_changed", startTimeChanged);
                intent.putExtra("rate", true);
                getActivity().startActivity(intent);

                finishAndExit();

            }

            // On the confirmation path this runs as soon as the dialog is shown, before the user
            // answers.
            super.onSave();
        }
    }

    /**
     * A schedule id of 0 marks one that has not been stored yet; addSchedule supplies the real id
     * on first save.
     */
    public boolean isNewSchedule() {

        return schedule.getScheduleId() == 0;
    }

    /**
     * Closes without a transition animation, then runs onFinishHook.
     */
    private void finishAndExit() {
        getActivity().finish();
        getActivity().overridePendingTransition(0, 0);
        onFinishHook();
    }

    /**
     * Zeroes milliseconds for every schedule; all-day ones also take their hour and minute from
     * the default time in AlarmPreferences, read as seconds of the day. For example, 30600 gives
     * hour 30600 / 3600 = 8 and minute 30600 % 3600 / 60 = 30, i.e. 08:30 with seconds zeroed. The
     * timezone is reset to the device default.
     */
    public void normalizeStartTime() {
        Calendar c = Calendar.getInstance();
        c.setTime(schedule.getStartTime());
        c.set(Calendar.MILLISECOND, 0);

        if (schedule.isAllDayEvent()) {
            AlarmPreferences alarmPreferences = new AlarmPreferences(getContext());

            int time = alarmPreferences.getDefaultTime();

            int hour = time / 3600;
            int minutes = time % 3600 / 60;

            c.set(Calendar.HOUR_OF_DAY, hour);
            c.set(Calendar.MINUTE, minutes);
            c.set(Calendar.SECOND, 0);
        }

        schedule.setStartTime(c.getTime());
        schedule.setTimezone(java.util.TimeZone.getDefault().getID());
    }

    private void onFinishHook() {

    }

    @Override
    public void onEdit() {

        super.onEdit();
    }

    @Override
    public void onMore() {
        super.onMore();
    }

    /**
     * Builds a two-line label: a 14dp grey heading ("开始日期" for all-day, "开始时间" otherwise), then
     * the start in white. The value span starts one past the heading to skip the newline; with a
     * 4-character heading and a 10-character date it covers 5 to 15.
     */
    public void updateStartLabel() {
        String title = "开始";

        if (schedule.isAllDayEvent()) {
            title += "日期";
        } else {
            title += "时间";
        }
        SpannableStringBuilder sp = new SpannableStringBuilder(title);
        if (schedule.isAllDayEvent()) {
            sp.setSpan(new AbsoluteSizeSpan(14, true), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            // dateFormat is shared with updateEndLabel, so the pattern is set again on every call
            // instead of relying on its previous value.
            dateFormat.applyPattern("yyyy-MM-dd");
            String startText = dateFormat.format(schedule.getStartTime());

            sp.append("\n").append(startText);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#b1b1b1")), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), title.length() + 1, title.length() + startText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            sp.setSpan(new AbsoluteSizeSpan(14, true), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            dateFormat.applyPattern("yyyy-MM-dd HH:mm");
            String startText = dateFormat.format(schedule.getStartTime());

            sp.append("\n").append(startText);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#b1b1b1")), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), title.length() + 1, title.length() + startText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        startTimeText.setText(sp);

    }

    /**
     * Shows "尚未设置" in grey when there is no end, and the start plus duration otherwise. It also
     * rewrites endCalendar from the duration, so the two stay in step after any change to the
     * start or the duration.
     */
    public void updateEndLabel() {

        String title = "结束";


        if (schedule.isAllDayEvent()) {
            title += "日期";
        } else {
            title += "时间";
        }

        SpannableStringBuilder sp = new SpannableStringBuilder(title);

        if (schedule.getDuration() == 0 || hasNoEndTime) {

            // A zero duration also forces hasNoEndTime, so the flag and the duration agree after
            // this call.
            hasNoEndTime = true;
            sp.append("\n").append("尚未设置");
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#b1b1b1")), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            // The 1000L makes the product a long; with int arithmetic, 30 days (2592000 seconds)
            // times 1000 would exceed the int range.
            endCalendar.setTimeInMillis(schedule.getStartTime().getTime() + (schedule.getDuration() * 1000L));

            Date endDate = new Date(schedule.getStartTime().getTime() + (schedule.getDuration() * 1000L));

            if (schedule.isAllDayEvent()) {
                sp.setSpan(new AbsoluteSizeSpan(14, true), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                dateFormat.applyPattern("yyyy-MM-dd");
                String endText = dateFormat.format(endDate);

                sp.append("\n").append(endText);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#b1b1b1")), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), title.length() + 1, title.length() + endText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                sp.setSpan(new AbsoluteSizeSpan(14, true), 0, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                dateFormat.applyPattern("yyyy-MM-dd HH:mm");
                String endText = dateFormat.format(endDate);

                sp.append("\n").append(endText);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#b1b1b1")), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), title.length() + 1, title.length() + endText.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }
        }

        endTimeText.setText(sp);

    }

    /**
     * Derives the duration from endCalendar minus start, or 0 with no end. Timed events keep it as
     * it is; all-day events clamp negatives to 0 and round down to whole days of 86400 seconds.
     * For example, 100000 becomes 86400 and 5400 becomes 0.
     */
    public void adjustDurationSeconds() {

        int durationSeconds = 0;
        if (!hasNoEndTime) {
            durationSeconds = (int) ((endCalendar.getTimeInMillis() - schedule.getStartTime().getTime()) / 1000);
        }

        if (schedule.isAllDayEvent() == false) {
            schedule.setDuration(durationSeconds);
        } else {
            if (schedule.isAllDayEvent()) {
                if (durationSeconds <= 0) {
                    durationSeconds = 0;
                }
                durationSeconds = durationSeconds / (24 * 60 * 60) * (24 * 60 * 60);
                schedule.setDuration(durationSeconds);
            }
        }

    }

    /**
     * The common path after any field change: flag unsaved, redraw every row, update the title
     * bar. It does not set isModified.
     */
    public void markModified() {
        hasUnsavedChanges = true;
        refreshViews();
        updateEditState();
    }

    /**
     * Redraws the description, all-day, alarm, repeat and category rows from the schedule; the
     * all-day step also redraws the start and end labels.
     */
    public void refreshViews() {

        setupDescRow();
        setupAllDaySwitch();
        setupAlarmRow();
        setupRepeatRow();
        setupCategoryRow();

    }

    /**
     * Shows the switch state and redraws both time labels. A tap flips the flag, rebuilds
     * endCalendar from the existing duration or the new default, swaps alarms to suit the new
     * mode, and recomputes the duration.
     */
    public void setupAllDaySwitch() {
        ImageView icon = (ImageView) scheduleLinearLayout.findViewById(R.id.allday_switcher);
        if (schedule.isAllDayEvent()) {
            icon.setImageResource(R.drawable.switch_reb_icon);
        } else {
            icon.setImageResource(R.drawable.switch_close_icon);
        }
        icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                hideKeyboard(noteEditText);

                schedule.setAllDayEvent(!schedule.isAllDayEvent());

                endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(schedule.getStartTime().getTime());

                if (schedule.isAllDayEvent()) {
                    if (schedule.getDuration() == 0) {
                        endCalendar.add(Calendar.DAY_OF_MONTH, 1);
                    } else {
                        endCalendar.add(Calendar.SECOND, schedule.getDuration());
                    }
                } else {
                    if (schedule.getDuration() == 0) {
                        endCalendar.add(Calendar.HOUR_OF_DAY, 1);
                    } else {
                        endCalendar.add(Calendar.SECOND, schedule.getDuration());
                    }
                }

                // Switching to all-day drops every alarm below 1440 (which includes 0) and adds 0,
                // so 0 appears once. Switching back removes one 0 and appends 10.
                if (schedule.isAllDayEvent()) {
                    // Remove alarms that are shorter than one day.
                    for (Iterator<Integer> iter = alarms.iterator(); iter.hasNext(); ) {
                        int alarm = iter.next();
                        if (alarm < 1440) {
                            iter.remove();
                        }
                    }

                    // Now add the default alarm for all day events.
                    alarms.add(0);

                } else {

                    // The cast selects remove(Object), which removes the value 0; remove(int)
                    // would remove the element at index 0.
                    alarms.remove((Integer) 0);
                    alarms.add(10);

                }

                // Runs after endCalendar is rebuilt; a timed 5400-second schedule turned all-day
                // therefore ends with duration 0, i.e. no end.
                adjustDurationSeconds();

                markModified();
            }

        });
        updateStartLabel();

        updateEndLabel();
    }

    /**
     * Hides the multi-alarm list first, then fills the row by count: none shows "不提醒", several
     * show a count plus the list from showAlarmDescriptions, and exactly one shows its label and
     * trigger time.
     */
    public void setupAlarmRow() {
        View layout = scheduleLinearLayout.findViewById(R.id.alarm_layout);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ScheduleAlarmActivity.class);
                Bundle b = new Bundle();
                // The alarm screen gets the schedule, the current alarms and the all-day flag; its
                // answer returns under request code 1.
                b.putParcelable("schedule", schedule);
                b.putIntegerArrayList("alarms", alarms);
                b.putBoolean("allday", schedule.isAllDayEvent());
                intent.putExtras(b);
                startActivityForResult(intent, 1);
            }

        });

        scheduleLinearLayout.findViewById(R.id.alarm_desc_line).setVisibility(View.GONE);

        LinearLayout alarmDescLayout = (LinearLayout) scheduleLinearLayout.findViewById(R.id.alarm_desc_layout);
        alarmDescLayout.setVisibility(View.GONE);

        TextView alarmText = (TextView) scheduleLinearLayout.findViewById(R.id.alarm_text);
        TextView alarmDescText = (TextView) layout.findViewById(R.id.alarm_desc_text);
        if (alarms.size() == 0) {
            alarmText.setText("提醒");
            alarmDescText.setText("不提醒");
        } else if (alarms.size() > 1) {

            alarmText.setText("提醒次数");
            alarmDescText.setText(alarms.size() + "次");

            showAlarmDescriptions();
        } else {
            SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // This branch is reached only when the list holds one alarm, so the loop body runs
            // once.
            for (int i = 0; i < alarms.size(); i++) {
                int nextAlarm = alarms.get(i);
                alarmText.setText(alarmLabelFormatter.toLabel(nextAlarm));
                Date time = AlarmScheduler.getTriggerDate(getActivity(), schedule, nextAlarm);
                alarmDescText.setText(sdfTime.format(time));
            }
        }
    }

    /**
     * Opens the repeat screen with the schedule serialised by ScheduleJson; the answer returns
     * under request code 2. Type 0 shows the plain "重复" heading; any other type shows the text
     * from ScheduleHelper and clears the detail text.
     */
    private void setupRepeatRow() {
        View layout = scheduleLinearLayout.findViewById(R.id.repeat_layout);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ScheduleRepeatActivity.class);
                String json = ScheduleJson.toJson(schedule);
                intent.putExtra("repeat", json);
                intent.putExtra("allday", schedule.isAllDayEvent());
                startActivityForResult(intent, 2);
            }

        });

        TextView repeatText = (TextView) scheduleLinearLayout.findViewById(R.id.repeat_text);
        TextView repeatDescText = (TextView) layout.findViewById(R.id.repeat_desc_text);
        if (schedule.getRepeatType() == 0) {
            repeatText.setText("重复");
        } else {
            repeatDescText.setText("");
            repeatText.setText(ScheduleHelper.getRepeatText(getActivity(), schedule, schedule.isAllDayEvent()));
        }

    }

    /**
     * Opens the description screen with the current text under request code 3. The heading is
     * always "备注"; the detail line shows only when the description is not blank.
     */
    private void setupDescRow() {
        View layout = scheduleLinearLayout.findViewById(R.id.desc_layout);
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),
                        ScheduleDescriptionActivity.class);
                intent.putExtra("des", schedule.getDescription());
                startActivityForResult(intent, 3);
            }

        });

        TextView descText = (TextView) scheduleLinearLayout
                .findViewById(R.id.desc_text);
        TextView descDetailText = (TextView) layout
                .findViewById(R.id.desc_detail_text);
        if (StringUtils.isNullOrBlank(schedule.getDescription())) {
            descText.setText("备注");
            descDetailText.setVisibility(View.GONE);
        } else {
            descText.setText("备注");
            descDetailText.setVisibility(View.VISIBLE);
            descDetailText.setText(schedule.getDescription());
        }
    }

    /**
     * Caches the schedule's category in the category field so the click handler sees the value
     * drawn in the row. A blank category shows "未分类" and is not sent; otherwise it goes to the
     * category screen as "tag_cat", and the answer returns under request code 8.
     */
    private void setupCategoryRow() {
        RelativeLayout categoryLayout = (RelativeLayout) rootView.findViewById(R.id.category_layout);
        TextView categoryLabel = (TextView) categoryLayout.findViewById(R.id.category);
        TextView categoryText = (TextView) categoryLayout.findViewById(R.id.category_text);
        category = schedule.getExtensionCategory();
        if (StringUtils.isNullOrBlank(category)) {
            categoryText.setText("未分类");
            categoryLabel.setText("类别");
            // untagged.
        } else {
            // tag display.
            categoryLabel.setText("类别");
            categoryText.setText(category);
        }
        categoryLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(),
                        ScheduleCategoryActivity.class);
                if (!StringUtils.isNullOrBlank(category)) {
                    intent.putExtra("tag_cat", category);
                }
                startActivityForResult(intent, 8);
            }
        });
    }

    /**
     * Clears and rebuilds the detail list, with one inflated item per alarm showing its label and
     * trigger time from AlarmScheduler, so repeated redraws do not stack duplicate rows.
     */
    public void showAlarmDescriptions() {
        SimpleDateFormat sdfTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View alarmLine = scheduleLinearLayout.findViewById(R.id.alarm_desc_line);
        alarmLine.setVisibility(View.VISIBLE);

        LinearLayout alarmDescLayout = (LinearLayout) scheduleLinearLayout.findViewById(R.id.alarm_desc_layout);
        alarmDescLayout.setVisibility(View.VISIBLE);
        alarmDescLayout.removeAllViews();

        // A separate helper labels the alarms here, unlike the single-alarm row, which uses the
        // shared formatter.
        AlarmTimeHelper alarmTimeHelper = new AlarmTimeHelper();

        for (int i = 0; i < alarms.size(); i++) {
            int nextAlarm = alarms.get(i);
            String label = alarmTimeHelper.toLabel(nextAlarm);
            View item = inflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
            TextView textLeft = (TextView) item.findViewById(R.id.left_text);
            textLeft.setText(label + ":");
            TextView rightText = (TextView) item.findViewById(R.id.right_text);
            Date time = AlarmScheduler.getTriggerDate(getActivity(), schedule, nextAlarm);
            rightText.setText(sdfTime.format(time));
            alarmDescLayout.addView(item);
        }
    }

}
