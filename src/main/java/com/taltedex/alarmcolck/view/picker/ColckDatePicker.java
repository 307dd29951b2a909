/*
 * Picks a date and time on scroll wheels for year, month, day, hour and minute. init copies the
 * given calendar, inflates the layout and calls setupWheels, which fills every wheel and attaches
 * its listeners. Only the hour and minute wheels are made visible, but the date wheels still hold
 * values that the getters read. Every wheel change rebuilds the picker's calendar from all wheels
 * and calls the listener. In solar mode the day count follows the month and leap year, and in
 * lunar mode month and day names come from LunarDate. init must run before any getter, because the
 * wheel fields are only assigned there.
 */
package com.taltedex.alarmcolck.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.taltedex.alarmcolck.calendar.view.picker.ArrayWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.NumericWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.OnWheelChangedListener;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ColckDatePicker extends FrameLayout {

    private WheelView yearWheel, monthWheel, dayWheel;
    private OnDateChangedListener listener;
    /**
     * The year wheel index is the year minus MIN_YEAR, so index 0 is 1901 and the last index is
     * MAX_YEAR - MIN_YEAR.
     */
    private static int MIN_YEAR = 1901;
    private static int MAX_YEAR = 2048;
    /**
     * Selects the Gregorian branch in setupWheels and the listeners. When false, lunar names from
     * LunarDate are used instead.
     */
    private boolean isSolar = true;
    /**
     * When false, getMonthNames treats the year as having no leap month.
     */
    private boolean leapMonthEnabled = true;
    /**
     * When true, a leap month gets its own entry after the regular month. This shifts the later
     * month indexes by one.
     */
    private boolean showLeapMonth = true;
    private static boolean lunarMode = false;
    private static boolean debugMode = false;
    private static boolean enabledFlag = false;
    /**
     * The picker's own working copy. Each wheel listener rewrites it, and getHour/getMinute fall
     * back to it when their wheels are hidden.
     */
    Calendar calendar;
    /**
     * Cached time fields. The hour listener updates hour, and the minute listener uses that cached
     * hour when it rewrites the calendar.
     */
    int hour, minute;
    private WheelView hourWheel, minuteWheel; // 时分
    Context context;

    public ColckDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * No wheels exist after construction. init builds them.
     */
    public ColckDatePicker(Context context, Calendar calendar) {
        super(context);
        this.context = context;
    }


    /**
     * Returns this so calls can be chained. Setting the listener before init also delivers the
     * initial onDateChanged call at the end of setupWheels.
     */
    public ColckDatePicker setOnDateChangedListener(OnDateChangedListener onDateChangedListener) {
        this.listener = onDateChangedListener;
        return this;
    }

    public void init(final Context context, Calendar calendar) {
        this.calendar = Calendar.getInstance();

        // Only year through minute are copied onto a fresh instance, so the caller's Calendar is
        // never modified. Seconds and milliseconds keep the current time's values.
        this.calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        minute = this.calendar.get(Calendar.MINUTE);
        View view = LayoutInflater.from(context).inflate(R.layout.clock_picker_date_layout, null);


        setupView(view, this.calendar, lunarMode);

        // Clearing first means a repeated init replaces the previous wheels instead of stacking a
        // second layout.
        removeAllViews();
        addView(view);
    }

    private void setupView(View view, Calendar calendar, boolean lunarMode) {
        setupWheels(view);
    }

    /**
     * Fills the wheels from the calendar field, so init must have set that field. It also
     * registers one change listener per wheel.
     */
    public void setupWheels(View view) {
        int solarYear = calendar.get(Calendar.YEAR);
        int solarMonth = calendar.get(Calendar.MONTH);
        int solarDay = calendar.get(Calendar.DAY_OF_MONTH);

        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);


        LunarDate lunarDate = new LunarDate(calendar);
        // Month numbers are kept as 1-based strings. A month in neither list is February, whose
        // length depends on the leap-year test.
        String[] longMonthArray = new String[]{"1", "3", "5", "7", "8", "10",
                "12"};
        String[] shortMonthArray = new String[]{"4", "6", "9", "11"};
        List<String> longMonth = Arrays.asList(longMonthArray);
        List<String> shortMonth = Arrays.asList(shortMonthArray);
        // year
        yearWheel = view.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(false, MIN_YEAR, MAX_YEAR));
        yearWheel.setCyclic(true);
        yearWheel.setLabel("年");
        if (isSolar) {
            yearWheel.setCurrentItem(solarYear - MIN_YEAR);
        } else {
            yearWheel.setCurrentItem(LunarDate.getLunarYear() - MIN_YEAR);
        }

        // 月
        monthWheel = view.findViewById(R.id.month);
        if (isSolar) {
            monthWheel.setAdapter(new NumericWheelAdapter(false, 1, 12));
            // The wheel shows 1 to 12, but its index 0 to 11 matches Calendar.MONTH, so the
            // zero-based month is used directly as the index.
            monthWheel.setCurrentItem(solarMonth);
            monthWheel.setLabel("月");
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(getMonthNames(LunarDate.getLunarYear())));
            {
                // getMonthNames inserts the leap month right after its regular month, so later
                // months move down one slot. With leap month 4 and lunar month 6, monthItem
                // becomes 7 and index 6 points at "6" in the list 1,2,3,4,leap4,5,6. A date in the
                // leap month itself also gets +1, landing on the leap entry.
                int monthItem = lunarDate.getMonth() + 1;
                if (showLeapMonth && (monthItem > LunarDate.getLeapMonth(LunarDate.getLunarYear()) && LunarDate.getLeapMonth(LunarDate.getLunarYear()) > 0 || (lunarDate.isLeapMonth()))) {
                    ++monthItem;
                }
                monthWheel.setCurrentItem(monthItem - 1);
            }
            monthWheel.setLabel("");
        }
        monthWheel.setCyclic(true);

        dayWheel = view.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        if (isSolar) {
            if (longMonth.contains(String.valueOf(solarMonth + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 31));
            } else if (shortMonth.contains(String.valueOf(solarMonth + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 30));
            } else {
                // Gregorian leap rule. For example, 2024 gives 29 days and 1900 gives 28, though
                // 1900 lies below the wheel's range.
                if ((solarYear % 4 == 0 && solarYear % 100 != 0)
                        || solarYear % 400 == 0)
                    dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 29));
                else
                    dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 28));
            }
            dayWheel.setCurrentItem(solarDay - 1);
            dayWheel.setLabel("日");
        } else {
            dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayNames(LunarDate.getLunarYear(), lunarDate.getMonth() + 1)));
            dayWheel.setCurrentItem(lunarDate.getDay() - 1);
            dayWheel.setLabel("");
        }

        // 时
        hourWheel = view.findViewById(R.id.hour);
        minuteWheel = view.findViewById(R.id.min);
        hourWheel.setVisibility(View.VISIBLE);
        minuteWheel.setVisibility(View.VISIBLE);
        // The date wheels are hidden but stay populated. getYear/getMonth/getDay ignore visibility
        // and still read them.
        yearWheel.setVisibility(View.GONE);
        monthWheel.setVisibility(View.GONE);
        dayWheel.setVisibility(View.GONE);
        hourWheel.setAdapter(new NumericWheelAdapter(false, 0, 23));
        hourWheel.setCyclic(true);
        hourWheel.setLabel("时");
        hourWheel.setCurrentItem(hours);

        // 分
        minuteWheel.setAdapter(new NumericWheelAdapter(false, 0, 59));
        minuteWheel.setCyclic(true);
        minuteWheel.setLabel("分");
        minuteWheel.setCurrentItem(minutes);

        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Converts the wheel index back to a year. In solar mode only February's length
                // can change with the year. In lunar mode both the month list and the day list are
                // rebuilt for the new year.
                int year_num = newValue + MIN_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (isSolar) {
                    if (longMonth.contains(String.valueOf(monthWheel
                            .getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 31));
                    } else if (shortMonth.contains(String.valueOf(monthWheel
                            .getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 30));
                    } else {
                        if ((year_num % 4 == 0 && year_num % 100 != 0)
                                || year_num % 400 == 0)
                            dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 29));
                        else
                            dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 28));
                    }
                } else {
                    monthWheel.setAdapter(new ArrayWheelAdapter<String>(getMonthNames(year_num)));
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayNames(year_num, monthWheel.getCurrentItem() + 1)));
                }

                // Keep month and day within the new ranges

                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                    monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
                }
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }

                int year = getYear();
                int month = getMonth();
                int day = getDay();
                int hour = getHour();
                int minute = getMinute();

                // The calendar is rebuilt from every wheel, not just the one that changed.
                // getMonth's zero-based index is passed as Calendar's month.
                ColckDatePicker.this.calendar.set(year, month, day, hour, minute);
                if (listener != null) {
                    listener.onDateChanged(ColckDatePicker.this);
                }
            }
        };
        yearWheel.addChangingListener(wheelListener_year);
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Converts the zero-based index to a 1-based month number, for the string lists
                // and for getDayNames.
                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                if (isSolar) {
                    if (longMonth.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 31));
                    } else if (shortMonth.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 30));
                    } else {
                        if (((yearWheel.getCurrentItem() + MIN_YEAR) % 4 == 0 && (yearWheel.getCurrentItem() + MIN_YEAR) % 100 != 0)
                                || (yearWheel.getCurrentItem() + MIN_YEAR) % 400 == 0)
                            dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 29));
                        else
                            dayWheel.setAdapter(new NumericWheelAdapter(false, 1, 28));
                    }
                } else {
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayNames(yearWheel.getCurrentItem() + MIN_YEAR, month_num)));
                }

                // Keep day within the new range
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }


                int year = getYear();
                int month = getMonth();
                int day = getDay();
                int hour = getHour();
                int minute = getMinute();
                ColckDatePicker.this.calendar.set(year, month, day, hour, minute);
                if (listener != null) {
                    listener.onDateChanged(ColckDatePicker.this);
                }
            }
        };

        monthWheel.addChangingListener(wheelListener_month);

        // 添加"日"监听
        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year = getYear();
                int month = getMonth();
                int day = getDay();
                int hour = getHour();
                int minute = getMinute();
                ColckDatePicker.this.calendar.set(year, month, day, hour, minute);
                if (listener != null) {
                    listener.onDateChanged(ColckDatePicker.this);
                }
            }
        };

        dayWheel.addChangingListener(wheelListener_day);

        OnWheelChangedListener wheelListener_hour = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year = getYear();
                int month = getMonth();
                int day = getDay();
                // Stores into the hour field, so that the minute listener, which passes that
                // field, uses the newest hour.
                hour = getHour();
                int minute = getMinute();
                ColckDatePicker.this.calendar.set(year, month, day, hour, minute);
                if (listener != null) {
                    listener.onDateChanged(ColckDatePicker.this);
                }
            }
        };

        hourWheel.addChangingListener(wheelListener_hour);

        OnWheelChangedListener wheelListener_minute = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year = getYear();
                int month = getMonth();
                int day = getDay();
                minute = getMinute();
                // The hour comes from the cached field, not from getHour. After the hour listener
                // has run, both hold the same wheel value.
                ColckDatePicker.this.calendar.set(year, month, day, hour, getMinute());
                if (listener != null) {
                    listener.onDateChanged(ColckDatePicker.this);
                }
            }
        };
        minuteWheel.addChangingListener(wheelListener_minute);

        // Reports the starting values once, but only if a listener was set before init.
        if (listener != null) {
            listener.onDateChanged(ColckDatePicker.this);
        }
    }

    /**
     * Builds 12 regular month names with "月" removed, plus one leap entry after its month when a
     * leap month is allowed and shown. The result has 12 or 13 items. A leap month of 0 never
     * matches the loop index, so no entry is added.
     */
    private String[] getMonthNames(int year) {
        List<String> months = new ArrayList<String>();
        int leapMonth = LunarDate.getLeapMonth(year);
        if (!leapMonthEnabled) {
            leapMonth = 0;
        }
        for (int i = 1; i <= 12; i++) {
            months.add(LunarDate.getMonthName(i, false).replaceAll("月", ""));
            if (showLeapMonth && i == leapMonth) {
                months.add(LunarDate.getMonthName(i, true).replaceAll("月", ""));
            }
        }
        String[] names = new String[months.size()];
        months.toArray(names);

        return names;
    }

    /**
     * Builds one lunar day name for each day of the given month. Here month is the 1-based lunar
     * month number passed to LunarDate.
     */
    private String[] getDayNames(int year, int month) {
        List<String> days = new ArrayList<String>();
        for (int i = 1; i <= LunarDate.getDaysInMonth(year, month); i++) {
            days.add(LunarDate.getDayName(i));
        }
        String[] names = new String[days.size()];
        days.toArray(names);
        return names;
    }

    /**
     * Example: wheel index 123 gives 2024.
     */
    public int getYear() {
        return yearWheel.getCurrentItem() + MIN_YEAR;
    }

    /**
     * Returns the zero-based wheel index, which in solar mode is the Calendar.MONTH value. In
     * lunar mode the index counts a leap entry as its own item.
     */
    public int getMonth() {
        return monthWheel.getCurrentItem();
    }

    public int getRawMonth() {
        return monthWheel.getCurrentItem();
    }

    /**
     * Returns the 1-based day of the month.
     */
    public int getDay() {
        return dayWheel.getCurrentItem() + 1;
    }

    public int getRawDay() {
        return dayWheel.getCurrentItem() + 1;
    }

    /**
     * Uses the wheel when it is visible. Otherwise it falls back to the value held in the picker's
     * calendar.
     */
    public int getHour() {
        if (hourWheel.getVisibility() == View.VISIBLE)
            return hourWheel.getCurrentItem();
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public int getMinute() {
        if (minuteWheel.getVisibility() == View.VISIBLE)
            return minuteWheel.getCurrentItem();
        return calendar.get(Calendar.MINUTE);
    }

    public Calendar getTime() {
        Calendar calendar = Calendar.getInstance();
        // A fresh instance built from the wheels. Seconds are set to 0, but milliseconds keep the
        // current time's value.
        calendar.set(getYear(), getMonth(), getDay(), getHour(), getMinute(), 0);
        return calendar;
    }

    public interface OnDateChangedListener {
        void onDateChanged(ColckDatePicker dataPicker);
    }
}
