/*
 * Creates or edits a memorial-day record, which is stored as a BirthdayEvent with its memorial
 * flag set. On the first onStart it reads the launching Intent. With an id or uuid extra it loads
 * the stored record; otherwise it builds a new one from an optional time extra and an on-the-day
 * reminder. It then clones the record so the untouched original can later be compared with the
 * working copy. The name field, the date-picker listener and the four reminder toggles all change
 * the copy and call updateEditState to refresh the title bar. onSave validates the copy, stores it
 * through BirthdayAlarmManager and reschedules reminders, onCancel asks before discarding changes,
 * and the delete button removes the stored record.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import io.reactivex.Observable;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.BirthdayActivity;
import com.taltedex.alarmcolck.calendar.birthday.importer.AlarmTimeCalculator;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayValidator;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayReminder;
import com.taltedex.alarmcolck.calendar.birthday.reminder.BirthdayAlarmScheduler;
import com.taltedex.alarmcolck.calendar.birthday.util.BirthdayTextHelper;
import com.taltedex.alarmcolck.calendar.birthday.util.MemorialTextHelper;
import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * updateTitle casts the host activity to ResultCallback, so an activity hosting this fragment must
 * implement it or a ClassCastException is thrown on the first edit.
 */
public class MemorialEditFragment extends InputFragment {

    private boolean fromScheduleDetail = false;  //是否从事件详情跳转过来
    private boolean fromBirthdayList = false;   //是否从生日列表界面跳转过来
    private boolean fromGuideIn = false;   //是否从引导图进入的

    private boolean isNew;//是否是新建的纪念日

    /**
     * Working copy that every control writes to. It stays null until readIntentData builds it, and
     * onStart uses that null to decide whether setup still has to run.
     */
    private BirthdayEvent memorial;
    /**
     * Baseline loaded from storage or built for a new record. Nothing here changes it after
     * cloning, so onCancel can compare the copy against it to detect edits.
     */
    private BirthdayEvent originalMemorial;
    /**
     * Storage access used here to load, add, update and delete records.
     */
    private BirthdayAlarmManager memorialDao;

    private EditText nameEdit;  //名字输入
    private TextView anniversaryText;  //纪念日信息显示
    private TextView totalDaysText;  //已经有多少天

    private TextView birthdayDateText; //农历、阳历生日

    private LinearLayout memorLayout;
    private LinearLayout footerLayout;
    private LinearLayout dateLayout;
    private TextView headerDateText; //日期信息显示

    private RelativeLayout alarmHeaderLayout;  //提醒显示
    private LinearLayout alarmFooterLayout;

    private ImageView beforeTodayIcon;   //生日当天
    private ImageView beforeOneDayIcon;  //提前一天
    private ImageView beforeThreeDaysIcon;   //提前三天
    private ImageView beforeOneWeekIcon;   //提前一周

    /**
     * Runs when the picker is confirmed. It normalises the picked date and validates it, and only
     * then writes the year, month, day, hidden-year flag and calendar type into memorial. A
     * rejected date therefore leaves the record unchanged.
     */
    DateWheelDialog.OnConfirmListener dateSelectListener = new DateWheelDialog.OnConfirmListener() {

        @Override
        public void onConfirm(DateWheelDialog datePicker) {

            int year = datePicker.getYear();
            int month = datePicker.getMonth();
            int day = datePicker.getDay();

            // DateWheelDialog's isLunar() is true when its wheels show the solar calendar.
            if (!datePicker.isLunar()) {
                // When isLunar() is false, the picked values are read as a Gregorian date at 09:00
                // with milliseconds cleared and converted through LunarDate. memorial then stores
                // lunar fields; the month here is the zero-based Calendar month.
                Calendar lunar = Calendar.getInstance();
                lunar.set(
                        year,
                        month,
                        day,
                        9,
                        0,
                        0);

                lunar.set(Calendar.MILLISECOND, 0);

                LunarDate lunarTool = new LunarDate(lunar);
                // The year comes from the static LunarDate.getYear(), while month and day come
                // from the lunarTool instance built just above.
                year = LunarDate.getYear();
                month = lunarTool.getMonth();
                day = lunarTool.getDay();
            }

            // The calendar flag passed is !isLunar(), which matches the type written below, and
            // the hidden-year flag comes straight from the picker. On failure nothing is stored
            // and no redraw happens.
            if (!BirthdayValidator.validateDate(
                    getActivity(),
                    year,
                    month,
                    day,
                    !datePicker.isLunar(),
                    datePicker.isYearHidden())) {
                return;
            }

            // 保存当前设置的日期
            memorial.setYear(datePicker.isYearHidden() ? 0 : year);
            memorial.setMonth(month);
            memorial.setDay(day);
            // A hidden year is recorded twice: as year 0 above and as ignoreYear 1 here. The
            // display and picker code swap the 0 for the current year.
            memorial.setIgnoreYear(datePicker.isYearHidden() ? 1 : 0);
            // Type 'S' goes with isLunar() true and 'L' with false. Values converted in the branch
            // above are therefore always saved with type 'L'.
            memorial.setType(datePicker.isLunar() ? "S" : "L");

            // Redraws the date texts from the new fields, then marks the screen edited so the
            // title bar changes.
            refreshBirthdayInfo();
            updateEditState();
        }
    };

    @Override
    public int getPendingRequestCode() {
        // Constant request code reported for this fragment.
        return 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.memorial_edit_fragment, container, false);
        // With attachToRoot false the inflated view normally has no parent. The check detaches it
        // if it has one, because adding a view that already has a parent throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {

        // The Intent is read and the views are wired only while memorial is null, so later starts
        // skip this. If loading fails or the type extra is not 'birthday', memorial stays null and
        // initViews has nothing to set up.
        if (memorial == null) {
            // 读取数据
            readIntentData();

            // 初始化界面
            initViews();
        }

        super.onStart();
    }

    private void readIntentData() {
        memorialDao = BirthdayAlarmManager.getInstance(getActivity());
        // Leaving by any path except delete reports RESULT_CANCELED. Delete replaces it with
        // result code 3.
        getActivity().setResult(Activity.RESULT_CANCELED); // 默认结果

        Intent intent = getActivity().getIntent();

        // Only a missing type extra or the type 'birthday' is handled. Any other type leaves
        // originalMemorial and memorial null.
        if (!intent.hasExtra("type") || intent.getStringExtra("type").equals("birthday")) {
            // Either an id or a uuid extra means an existing record is edited. Without both, a new
            // record is built.
            if (intent.hasExtra("id") || intent.hasExtra("uuid")) {
                isNew = false;
            } else {
                isNew = true;
            }

            if (intent.hasExtra("isFromScheduleDetail")) {
                fromScheduleDetail = intent.getBooleanExtra("isFromScheduleDetail", false);
            }

            if (intent.hasExtra("isFromBirthdayList")) {
                fromBirthdayList = intent.getBooleanExtra("isFromBirthdayList", false);
            }

            if (intent.hasExtra("form_guide_in")) {
                fromGuideIn = intent.getBooleanExtra("form_guide_in", false);
            }

            if (isNew) { // 新建

                // The new baseline gets its date, ignoreYear and default on-the-day reminder
                // before it is cloned. onCancel therefore treats these defaults as unchanged
                // rather than as user edits.
                originalMemorial = new BirthdayEvent();

                // 获取时间
                long time = intent.getLongExtra("time", Long.MIN_VALUE);
                // 'time' is read first and 'starttime' is the fallback. Long.MIN_VALUE marks an
                // absent extra, so the record gets a date only when one of the two was sent.
                if (time == Long.MIN_VALUE) {
                    time = intent.getLongExtra("starttime", Long.MIN_VALUE);
                }

                // 如果提供了时间, 将日期填入
                if (time != Long.MIN_VALUE) {
                    // Year, month and day are taken from the local calendar. The month stays
                    // zero-based as Calendar.MONTH gives it, so a time in March stores month 2.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(time);

                    originalMemorial.setIgnoreYear(0);
                    originalMemorial.setYear(calendar.get(Calendar.YEAR));
                    originalMemorial.setMonth(calendar.get(Calendar.MONTH));
                    originalMemorial.setDay(calendar.get(Calendar.DATE));
                }

                // ignoreYear ends up 0 whether or not a time was supplied. Without a time the day
                // keeps whatever value the new BirthdayEvent starts with.
                originalMemorial.setIgnoreYear(0);

                // 默认添加当天提醒
                toggleAlarmFor(originalMemorial, 0L);

            } else { // 编辑

                // 读取ID
                if (intent.hasExtra("id")) {
                    // The id extra takes priority over uuid when both are present, and an id read
                    // without a value defaults to 0.
                    long memorialId = intent.getLongExtra("id", 0L);
                    originalMemorial = memorialDao.getBirthdayById(memorialId);
                } else if (intent.hasExtra("uuid")) {
                    String uuid = intent.getStringExtra("uuid");
                    // A blank uuid skips the lookup and leaves originalMemorial null, which the
                    // check below treats as a record that was not found.
                    if (!StringUtils.isNullOrBlank(uuid)) {
                        originalMemorial = memorialDao.getBirthdayByKey(uuid);
                    }
                }

                // A record that cannot be loaded shows a toast and finishes the activity. memorial
                // stays null, so initViews sets nothing up.
                if (originalMemorial == null) {
                    Toast.makeText(getActivity(), R.string.memorial_not_found, Toast.LENGTH_LONG).show();
                    getActivity().finish();
                    return;
                }
            }

            // 克隆数据
            if (originalMemorial != null) {
                // Edits go to the clone, so onCancel can compare it with the untouched original
                // and tell whether anything changed.
                memorial = (BirthdayEvent) originalMemorial.clone();
            }

        }
    }

    private void initViews() {

        // Runs only after readIntentData produced a working copy. Each setup step looks its views
        // up in getView(), which exists by onStart.
        if (memorial != null) {

            // 名字
            setupNameInput();

            //日期信息显示
            setupDateViews();

            // 提醒
            setupAlarmOptions();

            // 删除按钮
            setupDeleteButton();
        }
    }

    private void setupNameInput() {

        RelativeLayout nameLayout = (RelativeLayout) getView().findViewById(R.id.mem_name_layout);
        nameEdit = (EditText) nameLayout.findViewById(R.id.mem_name);
        fillNameField();
        nameEdit.addTextChangedListener(new TextWatcher() {
            int selectionStart;
            int selectionEnd;

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {

                // Only non-empty text marks the screen edited, so clearing the field alone does
                // not call updateEditState.
                if (s != null && s.length() > 0) {
                    updateEditState();
                }

                selectionStart = nameEdit.getSelectionStart();
                selectionEnd = nameEdit.getSelectionEnd();

                // 名字最多100个字符
                if (s != null && s.length() > 100) {
                    // Removes the excess characters just before the cursor. With 103 characters
                    // and the cursor at 50, delete(47, 50) drops the three characters just typed
                    // and leaves 100.
                    s.delete(selectionStart - (s.length() - 100), selectionEnd);
                    int tempSelection = selectionStart;
                    // setText runs this watcher again, but the text is now 100 characters, so no
                    // second cut happens. The cursor is then set to the start index read before
                    // the cut.
                    nameEdit.setText(s);
                    nameEdit.setSelection(tempSelection);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.memorial_max_name_lengh), Toast.LENGTH_LONG).show();
                }
            }
        });

        // 延迟获取焦点
        Observable.timer(200L, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    // Runs once on the main thread 200 ms after setup and gives the name field
                    // focus.
                    @Override
                    public void accept(Long l) throws Exception {
                        nameEdit.requestFocus();
                    }
                });
    }

    private void fillNameField() {
        nameEdit.setText(memorial.getName());
        // Puts the cursor at the end of the loaded name.
        nameEdit.setSelection(nameEdit.getText().length());
    }

    private void setupDateViews() {
        memorLayout = (LinearLayout) getView().findViewById(R.id.memor_layout);

        // 日期信息显示
        headerDateText = (TextView) memorLayout.findViewById(R.id.birthday_header_date);
        // Tapping the date area logs an analytics event and opens the picker on the current date
        // values.
        LinearLayout dateButton = (LinearLayout) memorLayout.findViewById(R.id.birthday_header_right);
        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "BirthEditFragment", "打开日期picker");
                showDatePicker();
            }
        });

        footerLayout = (LinearLayout) memorLayout.findViewById(R.id.birthday_footer);

        // 日期显示
        dateLayout = (LinearLayout) memorLayout.findViewById(R.id.birthday_date_layout);

        // 农历、阳历生日
        birthdayDateText = (TextView) dateLayout.findViewById(R.id.birthday_date_content);

        // Anniversary and day-count texts are filled only by updateDateDisplay, so they stay empty
        // until a day is set.
        anniversaryText = (TextView) memorLayout.findViewById(R.id.anniversary_content);
        totalDaysText = (TextView) memorLayout.findViewById(R.id.total_days);

        // 设置生日信息
        refreshBirthdayInfo();
    }

    /**
     * Shows the stored date in the header and the same date in the other calendar. It also builds
     * the age or anniversary text and counts the days since the date. Nothing happens while day is
     * 0.
     */
    private void updateDateDisplay() {

        // Any type other than 'L' (case-insensitive) counts as solar here.
        boolean isSolar = memorial.getType().equalsIgnoreCase("L") ? false : true;

        int year = memorial.getYear();
        int month = memorial.getMonth();
        int day = memorial.getDay();
        AlarmPreferences uiInfoPreferences = new AlarmPreferences(getContext());

        // The default time is in seconds after midnight, so 30600 gives hour 8 and minute 30. Only
        // the solar branch uses it, when it builds its Calendar.
        int morningTime = uiInfoPreferences.getDefaultTime();
        int hour = morningTime / 3600;
        int minute = (morningTime % 3600) / 60;

        if (day > 0) {

            Calendar now = Calendar.getInstance();
            // An ignored year is stored as 0, so the conversions use the current year instead.
            int convertYear = year == 0 ? now.get(Calendar.YEAR) : year;
            // The calculator works from now and the whole memorial. A result of 0 selects the
            // on-the-day wording in both branches below.
            AlarmTimeCalculator calculator = new AlarmTimeCalculator(getContext(), now, memorial);
            int daysUntilNextBirthday = calculator.getDaysUntilAlarm();

            // 阴历时间 -> 阳历时间 -> 显示
            if (!isSolar) {
                // LunarConverter takes and returns one-based months, hence month + 1 here and - 1
                // afterwards. A stored lunar month 7 is passed as 8, and a returned solar month 9
                // becomes 8.
                int solarDate[] = LunarConverter.lunarToSolar(convertYear, month + 1, day);
                int solarYear = solarDate[0];
                int solarMonth = solarDate[1] - 1;
                int solarDay = solarDate[2];
                String date = MemorialTextHelper.getMemorialDateLabel(getActivity(), solarYear, solarMonth, solarDay, isSolar);
                birthdayDateText.setText(getActivity().getResources().getString(R.string.birthday_solar_birth) + date);
                SpannableStringBuilder anniversary;
                if (daysUntilNextBirthday == 0) {
                    // On the day itself the age comes from getMemorialAge; on other days it comes
                    // from the age reached at the next occurrence.
                    int age = MemorialTextHelper.getMemorialAge(getActivity(), year, month, day, !isSolar);
                    anniversary = MemorialTextHelper.getTodayMemorialText(getActivity(), age);
                } else {
                    int age = MemorialTextHelper.getMemorialAgeOnNextBirthday(getActivity(), year, month, day, !isSolar);
                    anniversary = MemorialTextHelper.getMemorialAnniversaryText(getActivity(), age, daysUntilNextBirthday);
                }
                anniversaryText.setText(anniversary);

                // endTime keeps the current time of day with the converted solar date. daysBetween
                // counts from it to now, and a result of 0 shows the on-the-day text.
                Calendar endTime = Calendar.getInstance();
                endTime.set(solarYear, solarMonth, solarDay);
                int totalDays = CalendarUtils.daysBetween(endTime, Calendar.getInstance());
                if (totalDays == 0) {
                    totalDaysText.setText("纪念日当天");
                } else {
                    totalDaysText.setText("已经有" + totalDays + "天");
                }

            } else { // 阳历时间 -> 阴历时间 -> 显示
                // The stored solar date is built at the default reminder time, with the current
                // year standing in for a hidden one. It is then converted through LunarDate for
                // the secondary line.
                Calendar solar = Calendar.getInstance();
                solar.set(
                        convertYear,
                        month,
                        day,
                        hour,
                        minute,
                        0);
                solar.set(Calendar.MILLISECOND, 0);
                LunarDate lunarTool = new LunarDate(solar);
                int lunarYear = LunarDate.getYear();
                int lunarMonth = lunarTool.getMonth();
                int lunarDay = lunarTool.getDay();
                String date = MemorialTextHelper.getMemorialDateLabel(getActivity(), lunarYear, lunarMonth, lunarDay, isSolar);
                birthdayDateText.setText(getActivity().getResources().getString(R.string.birthday_lunar_birth) + date);
                SpannableStringBuilder anniversary;
                if (daysUntilNextBirthday == 0) {
                    int age = MemorialTextHelper.getMemorialAge(getActivity(), year, month, day, !isSolar);
                    anniversary = MemorialTextHelper.getTodayMemorialText(getActivity(), age);
                } else {
                    int age = MemorialTextHelper.getMemorialAgeOnNextBirthday(getActivity(), year, month, day, !isSolar);
                    anniversary = MemorialTextHelper.getMemorialAnniversaryText(getActivity(), age, daysUntilNextBirthday);
                }
                anniversaryText.setText(anniversary);

                // The same solar Calendar serves as the start of the day count, so a result of 0
                // again shows the on-the-day text.
                int totalDays = CalendarUtils.daysBetween(solar, Calendar.getInstance());
                if (totalDays == 0) {
                    totalDaysText.setText("纪念日当天");
                } else {
                    totalDaysText.setText("已经有" + totalDays + "天");
                }
            }

            // 根据数据设置顶部信息
            String date = MemorialTextHelper.getMemorialDateLabel(getActivity(), year, month, day, !isSolar);
            // The header uses the stored values, with year 0 when the year is hidden, and passes
            // !isSolar as the calendar flag.
            headerDateText.setText(date);
        }
    }

    /**
     * A day of 0 means no date has been chosen. In that case the footer is not made visible and no
     * texts are built.
     */
    private void refreshBirthdayInfo() {
        // 只有在选择日期时才显示详细信息
        if (memorial.getDay() != 0) {
            footerLayout.setVisibility(View.VISIBLE);
            updateDateDisplay();
        }
    }

    private void setupAlarmOptions() {

        // 提醒选项
        LinearLayout alarmLayout = (LinearLayout) getView().findViewById(R.id.alarm_layout);

        alarmHeaderLayout = (RelativeLayout) alarmLayout.findViewById(R.id.birthday_alarm_header);
        alarmFooterLayout = (LinearLayout) alarmLayout.findViewById(R.id.birthday_alarm_footer);
        // The reminder footer is always shown, whatever the record holds.
        alarmFooterLayout.setVisibility(View.VISIBLE);

        // 提醒
        LinearLayout beforeTodayButton = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_today);
        beforeTodayIcon = (ImageView) beforeTodayButton.findViewById(R.id.birthday_before_today_icon);
        // Offsets are minutes before the date: 0, 24*60 = 1440, 4320 and 10080. Each click toggles
        // one offset, redraws all four icons and marks the screen edited.
        beforeTodayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "BirthEditFragment", "选择生日当天提醒");
                toggleAlarm(0L);
                refreshAlarmIcons();
                updateEditState();
            }
        });
        LinearLayout beforeOneDayButton = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_one_day);
        beforeOneDayIcon = (ImageView) beforeOneDayButton.findViewById(R.id.birthday_before_one_day_icon);
        beforeOneDayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "BirthEditFragment", "选择提前一天提醒");
                toggleAlarm(24 * 60L);
                refreshAlarmIcons();
                updateEditState();
            }
        });
        LinearLayout beforeThreeDaysButton = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_three_days);
        beforeThreeDaysIcon = (ImageView) beforeThreeDaysButton.findViewById(R.id.birthday_before_three_days_icon);
        beforeThreeDaysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "BirthEditFragment", "选择提前三天提醒");
                toggleAlarm(24 * 60L * 3L);
                refreshAlarmIcons();
                updateEditState();
            }
        });
        LinearLayout beforeOneWeekButton = (LinearLayout) alarmLayout.findViewById(R.id.birthday_before_one_week);
        beforeOneWeekIcon = (ImageView) beforeOneWeekButton.findViewById(R.id.birthday_before_one_week_icon);
        beforeOneWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(getActivity(), "BirthEditFragment", "选择提前一周提醒");
                toggleAlarm(24 * 60L * 7L);
                refreshAlarmIcons();
                updateEditState();
            }
        });

        // 刷新图标状态
        refreshAlarmIcons();
    }

    /**
     * Toggles the reminder with the given minute offset in memorial's list. The first reminder
     * whose sequence equals the offset is removed; if none matches, a new one is appended with
     * personId from memorial, lunarOffset 2 and sequence set to the offset.
     */
    private void toggleAlarm(long offset) {

        // 读取提醒
        List<BirthdayReminder> alarms = memorial.getReminders();

        // 如果已经存在删除, 反之新建
        BirthdayReminder existsAlarmInfo = null;
        for (BirthdayReminder alarmInfo : alarms) {
            if (alarmInfo.getSequence() == offset) {
                existsAlarmInfo = alarmInfo;
                break;
            }
        }

        if (existsAlarmInfo != null) {
            alarms.remove(existsAlarmInfo);
        } else {
            // 创建提醒实体
            BirthdayReminder alarmInfo = new BirthdayReminder();
            // The personId is memorial's id as it is at click time, so for a new record it is
            // whatever the unsaved copy holds.
            alarmInfo.setPersonId(memorial.getId());
            alarmInfo.setLunarOffset(2L);
            alarmInfo.setSequence(offset);
            alarms.add(alarmInfo);
        }
    }

    /**
     * Same toggle as toggleAlarm, but on any given event. readIntentData uses it on the baseline
     * before cloning.
     */
    private void toggleAlarmFor(BirthdayEvent event, long offset) {

        // 读取提醒
        List<BirthdayReminder> alarms = event.getReminders();

        // 如果已经存在删除, 反之新建
        BirthdayReminder existsAlarmInfo = null;
        for (BirthdayReminder alarmInfo : alarms) {
            if (alarmInfo.getSequence() == offset) {
                existsAlarmInfo = alarmInfo;
                break;
            }
        }

        if (existsAlarmInfo != null) {
            alarms.remove(existsAlarmInfo);
        } else {
            // 创建提醒实体
            BirthdayReminder alarmInfo = new BirthdayReminder();
            alarmInfo.setPersonId(event.getId());
            alarmInfo.setLunarOffset(2L);
            alarmInfo.setSequence(offset);
            alarms.add(alarmInfo);
        }
    }

    /**
     * Clears all four boxes first. It then ticks one box per matching reminder, but only when
     * BirthdayTextHelper.hasDayAlarm(memorial) is true. Sequences other than the four offsets tick
     * nothing.
     */
    private void refreshAlarmIcons() {
        beforeTodayIcon.setBackgroundResource(R.drawable.box_uncheck);
        beforeOneDayIcon.setBackgroundResource(R.drawable.box_uncheck);
        beforeThreeDaysIcon.setBackgroundResource(R.drawable.box_uncheck);
        beforeOneWeekIcon.setBackgroundResource(R.drawable.box_uncheck);

        // 满足条件时才勾选已设置的提醒
        if (BirthdayTextHelper.hasDayAlarm(memorial)) {

            for (BirthdayReminder alarmInfo : memorial.getReminders()) {
                long offset = alarmInfo.getSequence();
                // 24 * 60L is 1440 minutes, one day. The three-day and one-week checks below give
                // 4320 and 10080.
                if (offset == 24 * 60L) {
                    beforeOneDayIcon.setBackgroundResource(R.drawable.box_check);
                } else if (offset == 24 * 60L * 3L) {
                    beforeThreeDaysIcon.setBackgroundResource(R.drawable.box_check);
                } else if (offset == 24 * 60L * 7L) {
                    beforeOneWeekIcon.setBackgroundResource(R.drawable.box_check);
                } else if (offset == 0L) {
                    beforeTodayIcon.setBackgroundResource(R.drawable.box_check);
                }
            }
        }
    }

    private void setupDeleteButton() {
        // 删除按钮处理
        Button deleteButton = (Button) getView().findViewById(R.id.delete);
        // Deleting needs a confirmation. Cancelling the dialog only logs an event and leaves the
        // record and the screen as they were.
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 提示对话框
                new CustomDialog.Builder(getActivity())
                        .setMessage(R.string.memorial_delete)
                        .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // 统计
                                StatService.onEvent(getActivity(), "BirthEditFragment", "删除纪念日-确认");

                                // 隐藏键盘
                                hideKeyboard(nameEdit);

                                // 删除资源
                                long memorialId = memorial.getId();
                                // The stored record is removed by memorial's id. The clone shares
                                // that id with the loaded original, so the stored row is the one
                                // removed.
                                memorialDao.deleteBirthday(memorialId);

                                // 返回操作
                                getActivity().setResult(3);
                                getActivity().finish();
                            }
                        })
                        .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 统计
                                StatService.onEvent(getActivity(), "BirthEditFragment", "删除纪念日-取消");
                            }
                        })
                        .create().show();
            }
        });

        // 如果是新建则不显示
        if (isNew) {
            // A new record has nothing stored to delete, so the button is hidden.
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the date the wheels open on. This is the stored date, or today when day is 0, with a
     * hidden year replaced by the current year. A lunar record is converted to its solar date
     * first, so the date passed is Gregorian in every branch.
     */
    private void showDatePicker() {
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int nowMonth = now.get(Calendar.MONTH);
        int nowDay = now.get(Calendar.DATE);

        boolean isSolar = memorial.getType().equalsIgnoreCase("L") ? false : true;

        int year, month, day;
        if (isSolar) {
            if (memorial.getDay() > 0) {
                year = memorial.getYear() == 0 ? nowYear : memorial.getYear();
                month = memorial.getMonth();
                day = memorial.getDay();
            } else { // 今天
                year = nowYear;
                month = nowMonth;
                day = nowDay;
            }
        } else { // 阴历时间换算成阳历

            if (memorial.getDay() > 0) {
                year = memorial.getYear() == 0 ? nowYear : memorial.getYear();
                // A stored lunar month 0 is passed as 1. The one-based solar month that comes back
                // is turned back into a zero-based month.
                month = memorial.getMonth() + 1; // 月份从0开始
                day = memorial.getDay();
                int solarDate[] = LunarConverter.lunarToSolar(year, month, day);
                year = solarDate[0];
                month = solarDate[1] - 1; // 月份从0开始
                day = solarDate[2];
            } else { // 今天
                year = nowYear;
                month = nowMonth;
                day = nowDay;
            }
        }

        // ignoreYear 0 passes true as the second argument and any other value passes false. The
        // computed start date and isSolar follow as the next arguments.
        DateWheelDialog datePicker = new DateWheelDialog(
                getActivity(),
                (memorial.getIgnoreYear() == 0)
                        ? true
                        : false, isSolar, year, month, day,
                true, false);
        datePicker.setOnConfirmListener(dateSelectListener).show();
    }

    /**
     * Returns false without storing when the name check, the day check or, for a new record, the
     * duplicate check fails. The sync state and the new-record uuid and timestamps are set before
     * these checks and stay on memorial if one of them fails.
     */
    private boolean saveMemorial() {

        // 设置新建或更新状态
        if (isNew) {
            // A new record gets a fresh random uuid, sync state 'n' and the same moment for
            // created and modified.
            memorial.setUuid(UUID.randomUUID().toString());
            memorial.setSyncState("n");
            memorial.setCreated(new Date());
            memorial.setModified(new Date());
        } else {
            // Sync state 'n' is kept as it is. Any other state on an edited record becomes 'u'.
            if (!memorial.getSyncState().equals("n")) {
                memorial.setSyncState("u");
            }
        }

        // 获取输入的名字并保存
        String name = nameEdit.getText().toString();
        // The name is validated as typed and stored only when it passes. The watcher's
        // 100-character cut has already been applied.
        if (!BirthdayValidator.validateMemorialName(getActivity(), name)) {
            return false;
        }
        memorial.setName(name);

        // 校验日期
        if (!BirthdayValidator.validateDay(
                getActivity(),
                memorial.getYear(),
                memorial.getMonth(),
                memorial.getDay())) {
            return false;
        }

        // The note and isMemorial 1 are overwritten on every save. isMemorial 1 (is_memorial) sets this
        // record apart from the birthdays saved through the same BirthdayEvent model.
        memorial.setNote(getString(R.string.birthday_default_note));
        memorial.setIsMemorial(1);
        // Start date millis come from the solar helper for type 'S' and from the lunar helper for
        // any other type.
        if (memorial.getType().equalsIgnoreCase("S")) {
            memorial.setStartDate(new Date(BirthdayTextHelper.getBirthdayMillis(getContext(),memorial.getYear(),memorial.getMonth(),memorial.getDay())));
        } else {
            memorial.setStartDate(new Date(BirthdayTextHelper.getLunarBirthdayMillis(getContext(),memorial.getYear(),memorial.getMonth(),memorial.getDay())));
        }
        // 入库存储
        if (isNew) {

            // 新建前校验
            if (!BirthdayValidator.validateNotDuplicate(getActivity(), memorial)) {
                return false;
            }

            memorialDao.addBirthday(memorial);

        } else {
            memorialDao.updateBirthday(memorial);
        }
        // After each successful add or update, stored reminders are checked again so the schedule
        // reflects the saved record.
        new BirthdayAlarmScheduler().checkReminder(getActivity());
        // 显示提示
        Toast.makeText(getActivity(), R.string.memorial_saved, Toast.LENGTH_SHORT).show();

        return true;
    }

    @Override
    public void onCancel() {

        // The name watcher never writes into memorial, so the typed name is copied here before the
        // comparison. Without it, a renamed record would count as unchanged.
        memorial.setName(nameEdit.getText().toString());
        // Depends on BirthdayEvent.equals comparing the fields the user can edit, including alarms. If
        // nothing changed, the screen closes with no prompt.
        if (memorial.equals(originalMemorial)) { // 没有更新, 直接放弃

            // 如果是从事件详情进入
            if (fromScheduleDetail) {
                // When the screen was opened from the event detail, MainActivity is started before
                // the activity finishes.
                Intent detailIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(detailIntent);
            }

            hideKeyboard(nameEdit);
            getActivity().finish();

        } else {
            // Unsaved changes need confirmation. Choosing cancel only logs an event and keeps the
            // screen open with the edits.
            new CustomDialog.Builder(getActivity())
                    .setMessage(R.string.memorial_discard_confirm)
                    .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // 统计
                            StatService.onEvent(getActivity(), "BirthEditFragment", "纪念日修改放弃");

                            // 如果进入这个界面时是从详情界面进入
                            if (fromScheduleDetail) {
                                Intent detailIntent = new Intent(getActivity(), MainActivity.class);
                                startActivity(detailIntent);
                            }
                            hideKeyboard(nameEdit);
                            getActivity().finish();
                        }
                    })
                    .setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 统计
                            StatService.onEvent(getActivity(), "BirthEditFragment", "纪念日修改不放弃");
                        }
                    })
                    .create().show();
        }
    }

    @Override
    public void onSave() {
        // The screen is left only after a successful save; a failed validation keeps it open.
        // MainActivity and BirthdayActivity are both started when both flags are set, and the
        // BirthdayActivity launch carries rate true.
        if (saveMemorial()) {

            hideKeyboard(nameEdit);
            
            if (fromScheduleDetail) {
                Intent detailIntent = new Intent(getActivity(), MainActivity.class);
                startActivity(detailIntent);
            }

            if (fromGuideIn) {
                Intent intent = new Intent(getActivity(), BirthdayActivity.class);
                intent.putExtra("rate", true);
                startActivity(intent);
            }

            getActivity().finish();
        }
    }

    @Override
    public void onDelete() {

    }

    @Override
    public void updateEditState() {
        // hasUnsavedChanges is set here on every edit and is never cleared in this class, so once
        // true it stays true.
        hasUnsavedChanges = true;
        updateTitle();
    }

    @SuppressLint("StringFormatMatches")
    public void updateTitle() {
        // When opened from the event detail or the birthday list, the title depends on isNew: the
        // create label for a new record and the edit label otherwise. Any other entry uses
        // hasUnsavedChanges instead, showing the create label once an edit has happened and the
        // edit label before that.
        if (fromScheduleDetail || fromBirthdayList) {
            if (isNew) {
                ((ResultCallback) getActivity()).updateTitleBar(
                        2,
                        2,
                        getString(R.string.create_memorial));
            } else {
                ((ResultCallback) getActivity()).updateTitleBar(
                        2,
                        2,
                        getString(R.string.edit_memroiral_title));
            }
        } else {
            if (hasUnsavedChanges) {
                ((ResultCallback) getActivity()).updateTitleBar(
                        2,
                        3,
                        getString(R.string.create_memorial));
            } else {
                ((ResultCallback) getActivity()).updateTitleBar(
                        2,
                        2,
                        getString(R.string.edit_memroiral_title));
            }
        }

    }
}
