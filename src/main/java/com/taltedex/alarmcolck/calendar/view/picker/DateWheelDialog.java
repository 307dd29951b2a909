/*
 * Shows a bottom-anchored date picker dialog with year, month and day wheels that work in one of
 * two modes. With isLunar true the wheels hold plain numbers with Gregorian month lengths. With it
 * false they hold LunarDate month and day names, and getYear, getMonth and getDay convert the
 * selection back through LunarConverter.lunarToSolar. Both constructors store their flags and then
 * call setup, which inflates the layout, wires the toggle, cancel and confirm clicks, and loads
 * the wheels through setDate. setDate rebuilds the adapters on every call but attaches the wheel
 * change listeners only on its first call.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * 日期拨盘
 */
public class DateWheelDialog extends Dialog {

    Context context;
    private WheelView dayWheel; // 日数据滚轮
    private WheelView monthWheel; // 月份数据滚轮
    private WheelView yearWheel; // 年份数据滚轮

    /**
     * These five labels show the weekday of the selected date and of the two days on either side
     * of it; updateWeekTexts fills them after each load and each wheel change.
     */
    private LinearLayout weekLayout;
    private TextView prevPrevWeekText;
    private TextView prevWeekText;
    private TextView selectedWeekText;
    private TextView nextWeekText;
    private TextView nextNextWeekText;

    /**
     * When true, the wheels hold plain year, month index and day numbers. When false, they hold
     * LunarDate names and the getters convert them. The toggle row flips it and the cancel button
     * restores the starting value.
     */
    private boolean isLunar; // 是否为农历
    /**
     * Besides hiding the year wheel, false removes the leap month from the month list, from the
     * day sizing and from the getters' wheel-to-month mapping, because all of them treat the leap
     * month as absent then.
     */
    private boolean showYear; // 是否显示年份

    private boolean leapMonthEnabled = true; // 闰月功能开关
    private boolean deadLineMode = false; // 截止模式
    private boolean listenersAdded = false; // 滚轮监听已添加

    public interface OnConfirmListener {

        void onConfirm(DateWheelDialog dialog);

    }

    public interface OnDeadLineSelectListener {

        void onDeadLineSelected(DateWheelDialog dialog);

    }

    private OnConfirmListener confirmListener;

    private OnDeadLineSelectListener deadLineListener;

    /**
     * The year wheel position is the year minus minYear, so 1901 is position 0 and 2020 is
     * position 119; the getters and listeners add minYear back.
     */
    private static int minYear = 1901;
    private static int maxYear = 2048;

    /**
     * showYear and leapMonthEnabled are read by setup and setDate, so they are stored before setup
     * runs. This constructor then makes the year toggle row visible.
     */
    public DateWheelDialog(Context context, boolean showYear, boolean isLunar, int year, int month, int day, boolean leapMonthEnabled) {
        super(context);
        this.context = context;
        this.showYear = showYear;
        this.leapMonthEnabled = leapMonthEnabled;
        setup(isLunar, year, month, day);
        ViewGroup YearSelectLayoutV = (ViewGroup) findViewById(R.id.year_select_layout);
        YearSelectLayoutV.setVisibility(View.VISIBLE);
    }

    /**
     * deadLineMode must be assigned before setup, because setup uses it to choose between the
     * dead-line row and the lunar toggle row. This constructor hides the year toggle row.
     */
    public DateWheelDialog(Context context, boolean showYear, boolean isLunar, int year, int month, int day, boolean leapMonthEnabled, boolean deadLineMode) {
        super(context);
        this.context = context;
        this.showYear = showYear;
        this.leapMonthEnabled = leapMonthEnabled;
        this.deadLineMode = deadLineMode;
        setup(isLunar, year, month, day);
        ViewGroup YearSelectLayoutV = (ViewGroup) findViewById(R.id.year_select_layout);
        YearSelectLayoutV.setVisibility(View.GONE);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DateWheelDialog setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * y, m and d stay captured by the cancel handler so it can restore the date passed in; m is
     * 0-based, like Calendar months.
     */
    private void setup(boolean isLunar, int y, int m, int d) {

        this.isLunar = isLunar;
        // Captures the starting showYear for the cancel button. The isLunar parameter serves the
        // same purpose, because the anonymous handler below sees this parameter and not the field.
        final boolean openShowYear = showYear;

        // The title feature has to be requested before setContentView is called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.birthday_picker_date_layout);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.BOTTOM;

        // Each dialog binds these fields to its own views, so updateWeekTexts writes to this
        // dialog only.
        prevPrevWeekText = (TextView) this.findViewById(R.id.week_text1);
        prevWeekText = (TextView) this.findViewById(R.id.week_text2);
        selectedWeekText = (TextView) this.findViewById(R.id.week_text3);
        nextWeekText = (TextView) this.findViewById(R.id.week_text4);
        nextNextWeekText = (TextView) this.findViewById(R.id.week_text5);
        weekLayout = (LinearLayout) this.findViewById(R.id.week_layout);

        // Dead-line mode replaces the lunar toggle with a dead-line row, which closes the dialog
        // and notifies deadLineListener when one is set.
        if (deadLineMode) {

            ViewGroup deadLineSelectLayoutV = (ViewGroup) findViewById(R.id.dead_line_select_layout);
            deadLineSelectLayoutV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (deadLineListener != null) {
                        deadLineListener.onDeadLineSelected(DateWheelDialog.this);
                    }
                }
            });

            ViewGroup LunarSelectLayoutV = (ViewGroup) findViewById(R.id.lunar_select_layout);
            LunarSelectLayoutV.setVisibility(View.GONE);

        } else {
            ViewGroup LunarSelectLayoutV = (ViewGroup) findViewById(R.id.lunar_select_layout);
            // picker_box marks the numeric mode (isLunar true) and picker_box_checked marks the
            // name mode; the toggle and cancel handlers keep this same pairing.
            ImageView boxV = (ImageView) LunarSelectLayoutV.findViewById(R.id.box);
            if (isLunar) {
                boxV.setImageResource(R.drawable.picker_box);
            } else { //solar
                boxV.setImageResource(R.drawable.picker_box_checked);
            }

            LunarSelectLayoutV.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 点击切换时保持日期
                    int year = DateWheelDialog.this.getYear();
                    int month = DateWheelDialog.this.getMonth();
                    int day = DateWheelDialog.this.getDay();

                    // The getters interpret the wheels according to the current mode, so the date
                    // is read before the flag flips; setDate then reloads that same date in the
                    // other mode.
                    DateWheelDialog.this.isLunar = !DateWheelDialog.this.isLunar;
                    //so for here isLunar show next mode

                    ImageView boxV = (ImageView) v.findViewById(R.id.box);
                    if (DateWheelDialog.this.isLunar) {
                        boxV.setImageResource(R.drawable.picker_box);
                    } else {
                        boxV.setImageResource(R.drawable.picker_box_checked);
                    }
                    setDate(year, month, day);
                }

            });

            ViewGroup deadLineSelectLayoutV = (ViewGroup) findViewById(R.id.dead_line_select_layout);
            deadLineSelectLayoutV.setVisibility(View.GONE);
        }


        ViewGroup YearSelectLayoutV = (ViewGroup) findViewById(R.id.year_select_layout);
        ImageView boxV = (ImageView) YearSelectLayoutV.findViewById(R.id.box1);
        if (showYear) {
            boxV.setImageResource(R.drawable.picker_box);
        } else {
            boxV.setImageResource(R.drawable.picker_box_checked);
        }

        YearSelectLayoutV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击切换时保持日期
                int year = DateWheelDialog.this.getYear();
                int month = DateWheelDialog.this.getMonth();
                int day = DateWheelDialog.this.getDay();

                // showYear changes the leap-month mapping that the getters use, so the date is
                // read before the flip and is reloaded by setDate afterwards.
                DateWheelDialog.this.showYear = !DateWheelDialog.this.showYear;

                ImageView boxV = (ImageView) v.findViewById(R.id.box1);
                if (DateWheelDialog.this.showYear) {
                    boxV.setImageResource(R.drawable.picker_box);
                } else {
                    boxV.setImageResource(R.drawable.picker_box_checked);
                }
                setDate(year, month, day);
            }

        });


        View negative = findViewById(R.id.negative_button);
        negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel puts both flags and both check images back to their opening state and
                // reloads the original date, so the dialog holds the caller's values again if it
                // is shown later.
                DateWheelDialog.this.isLunar = isLunar;
                DateWheelDialog.this.showYear = openShowYear;
                ((ImageView) findViewById(R.id.lunar_select_layout).findViewById(R.id.box)).setImageResource(isLunar ? R.drawable.picker_box : R.drawable.picker_box_checked);
                ((ImageView) findViewById(R.id.year_select_layout).findViewById(R.id.box1)).setImageResource(openShowYear ? R.drawable.picker_box : R.drawable.picker_box_checked);
                DateWheelDialog.this.setDate(y, m, d);
                DateWheelDialog.this.dismiss();
            }
        });

        View positive = findViewById(R.id.positive_button);
        positive.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener reads the chosen date by calling getYear, getMonth and getDay on
                // the dialog it receives.
                DateWheelDialog.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(DateWheelDialog.this);
                }
            }
        });

        // This first call also attaches the wheel listeners, because listenersAdded is still false
        // at this point.
        setDate(y, m, d);
    }

    /**
     * Takes a Gregorian year, a 0-based month and a day of month. In numeric mode these values go
     * straight to the wheels. In name mode the date is converted to a LunarDate, and its month and
     * day choose the positions. The toggles and cancel call this again, so it finds the wheels and
     * replaces their adapters each time.
     */
    public void setDate(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        LunarDate lunar = new LunarDate(cal);

        // These are the month numbers with 31 and 30 days. The only other month, 2, gets 29 days
        // when the year is divisible by 4 and not by 100, or divisible by 400; otherwise it gets
        // 28.
        final String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        final String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);

        yearWheel = (WheelView) findViewById(R.id.year);
        if (!showYear) {
            yearWheel.setVisibility(View.GONE);
        } else {
            yearWheel.setVisibility(View.VISIBLE);
        }
        yearWheel.setAdapter(new NumericWheelAdapter(minYear, maxYear));// 设置"年"的显示数据
        yearWheel.setCyclic(false);// 不可循环滚动

        // Numeric mode places the passed year directly, for example 2020 at position 119. Name
        // mode takes the year from LunarDate.getYear() instead.
        if (isLunar) {
            yearWheel.setCurrentItem(year - minYear);// 初始化时显示的数据
        } else {
            yearWheel.setCurrentItem(LunarDate.getYear() - minYear);// 初始化时显示的数据
        }

        monthWheel = (WheelView) findViewById(R.id.month);

        if (isLunar) {
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
            // month is already 0-based, which matches the wheel position of the values 1 to 12.
            monthWheel.setCurrentItem(month);
        } else {
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(getMonthNames(LunarDate.getYear())));
            // Adding one turns lunar.getMonth() into a 1-based month. When the leap month is
            // shown, months after it and the leap month itself move down one slot. The condition
            // groups as (after an existing leap month) or isLeap. Example: with leap month 4, a
            // date in month 5 gives 6, which is position 5; a date in the leap 4th month gives 5,
            // which is position 4, the leap entry.
            int currentMonth = lunar.getMonth() + 1;

            // 如果有闰月，则月份加1
            if (leapMonthEnabled && showYear) {
                if (currentMonth > LunarDate.getLeapMonth(LunarDate.getYear()) && LunarDate.getLeapMonth(LunarDate.getYear()) > 0 || lunar.isLeap()) {
                    currentMonth++;
                }
            }
            monthWheel.setCurrentItem(currentMonth - 1);
        }

        monthWheel.setCyclic(true);// 可循环滚动

        dayWheel = (WheelView) findViewById(R.id.day);

        dayWheel.setCyclic(true);
        if (isLunar) {
            // 判断大小月及是否闰年,用来确定"日"的数据
            if (list_big.contains(String.valueOf(month + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (list_little.contains(String.valueOf(month + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // 闰年
                if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                else
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
            }
            // day is 1-based and positions start at 0, so day 15 sits at position 14.
            dayWheel.setCurrentItem(day - 1);
        } else {
            // The day list is sized from the month position set just above, so the month must be
            // placed before this line.
            dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayNames(LunarDate.getYear(), monthWheel.getCurrentItem() + 1)));
            dayWheel.setCurrentItem(lunar.getDay() - 1);
        }
        /**************************
         * 修改显示的日期 根据现在显示的年份 月份来得到日的最大值
         ***************************/

        updateWeekTexts();

        // The wheel listeners below are added on the first call only.
        if (listenersAdded) {
            return;
        }
        // Later setDate calls reuse these listeners. They read the wheel fields and isLunar each
        // time they fire, so they follow later adapter and mode changes.
        listenersAdded = true;

        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Turns the position back into a year, for example position 119 into 2020.
                int year_num = newValue + minYear;
                // 判断大小月及是否闰年,用来确定"日"的数据

                if (isLunar) {
                    // In numeric mode only February depends on the year, but the day list is
                    // rebuilt for whichever month is currently selected.
                    if (list_big.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if ((year_num % 4 == 0 && year_num % 100 != 0)
                                || year_num % 400 == 0)
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                } else {
                    // In name mode a new year can add or remove the leap entry, so the month list
                    // is rebuilt. The day list is sized from the month position as it stands,
                    // before the clamp below.
                    monthWheel.setAdapter(new ArrayWheelAdapter<String>(getMonthNames(year_num)));
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayNames(year_num, monthWheel.getCurrentItem() + 1)));
                }
                // A shorter list can leave the current position past its end, for example position
                // 12 of a 13-entry year after moving to a 12-entry year. The position is then
                // moved to the last entry.
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                    monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
                }
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                updateWeekTexts();
            }
        };
        yearWheel.addChangingListener(wheelListener_year);


        /**************************
         * 修改显示的日期 根据现在显示的年份 月份来得到日的最大值
         ***************************/
        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Wheel position 0 is month 1.
                int month_num = newValue + 1;
                if (isLunar) {
                    if (list_big.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (list_little.contains(String.valueOf(month_num))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        // The year is the year wheel position plus minYear.
                        if (((yearWheel.getCurrentItem() + minYear) % 4 == 0 && (yearWheel
                                .getCurrentItem() + minYear) % 100 != 0)
                                || (yearWheel.getCurrentItem() + minYear) % 400 == 0)
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        else
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                    }
                } else {
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(getDayNames(yearWheel.getCurrentItem() + minYear, month_num)));
                }
                // This clamps the day. For example, position 30 (the 31st) becomes 29 when the
                // month changes to a 30-day month.
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                updateWeekTexts();
            }
        };
        monthWheel.addChangingListener(wheelListener_month);

        OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Only the weekday labels depend on the day, so nothing else is rebuilt.
                updateWeekTexts();
            }
        };
        dayWheel.addChangingListener(wheelListener_day);
    }

    /**
     * Reads the selection through the getters, so the labels describe Gregorian dates in both
     * modes. Today's date is labelled 今天 instead of a weekday name.
     */
    private void updateWeekTexts() {

        int year = getYear();
        int month = getMonth();
        int day = getDay();

        Calendar nowCalendar = Calendar.getInstance();
        Calendar sourceCalendar = Calendar.getInstance();
        // set replaces only year, month and day. The comparison below checks only those fields, so
        // the time of day left in both calendars has no effect.
        sourceCalendar.set(year, month, day);

        if (sourceCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && sourceCalendar.get(Calendar.MONTH) == nowCalendar.get(Calendar.MONTH)
                && sourceCalendar.get(Calendar.DATE) == nowCalendar.get(Calendar.DATE)) {
            selectedWeekText.setText("今天");
        } else {
            selectedWeekText.setText(DateTextUtil.weekdayName(sourceCalendar.get(Calendar.DAY_OF_WEEK)));
        }

        // The clones keep sourceCalendar unchanged. add crosses month and year ends, so March 1
        // gives the last day of February and then the day before it.
        Calendar prevCalendar = (Calendar) sourceCalendar.clone();

        prevCalendar.add(Calendar.DAY_OF_MONTH, -1);
        prevWeekText.setText(DateTextUtil.weekdayName(prevCalendar.get(Calendar.DAY_OF_WEEK)));

        prevCalendar.add(Calendar.DAY_OF_MONTH, -1);
        prevPrevWeekText.setText(DateTextUtil.weekdayName(prevCalendar.get(Calendar.DAY_OF_WEEK)));

        Calendar nextCalendar = (Calendar) sourceCalendar.clone();

        nextCalendar.add(Calendar.DAY_OF_MONTH, 1);
        nextWeekText.setText(DateTextUtil.weekdayName(nextCalendar.get(Calendar.DAY_OF_WEEK)));

        nextCalendar.add(Calendar.DAY_OF_MONTH, 1);
        nextNextWeekText.setText(DateTextUtil.weekdayName(nextCalendar.get(Calendar.DAY_OF_WEEK)));

    }

    /**
     * Builds the month names for a year: twelve ordinary names, plus the leap name right after its
     * month when leap months are enabled and the year is shown. With leap month 4 this gives 13
     * entries, and the leap 4th month is at position 4.
     */
    private String[] getMonthNames(int year) {
        List<String> list = new ArrayList<String>();
        int leap = LunarDate.getLeapMonth(year);
        if (!showYear) {
            leap = 0;
        }

        for (int i = 1; i <= 12; i++) {
            list.add(LunarDate.getMonthName(i, false));

            if (leapMonthEnabled) {
                if (i == leap) {
                    list.add(LunarDate.getMonthName(i, true));
                }
            }
        }
        String[] s = new String[list.size()];
        list.toArray(s);

        return s;
    }

    /**
     * This sizes the day list for a lunar month. month is the 1-based wheel position; when the
     * year has a leap month and leap months are enabled, positions after it are shifted back.
     */
    private String[] getDayNames(int year, int month) {
        List<String> list = new ArrayList<String>();
        int leap = LunarDate.getLeapMonth(year);
        if (!showYear) {
            leap = 0;
        }
        int size;
        if (leapMonthEnabled && leap != 0 && month > leap) {
            // Position leap+1 is the leap month itself, and each later position stands for the
            // month before it. With leap month 4, position 5 uses the leap month's length and
            // position 6 uses the length of month 5.
            size = month == leap + 1 ? LunarDate.getLeapMonthDays(year) : LunarDate.getMonthDays(year, month - 1);
        } else {
            size = LunarDate.getMonthDays(year, month);
        }

        for (int i = 1; i <= size; i++) {
            list.add(LunarDate.getDayName(i));
        }

        String[] s = new String[list.size()];
        list.toArray(s);
        return s;
    }


    /**
     * The three getters share one mapping from the wheel position to a lunar month for
     * LunarConverter. With the year shown and leap month 4, wheel month 5 becomes 4 + 12 = 16,
     * which marks the leap 4th month. Wheel month 6 becomes the ordinary 5th month. Positions up to
     * the leap month, and all of them with the year hidden, pass through unchanged.
     */
    public int getYear() {
        if (isLunar) {
            // Numeric mode returns the wheel year as it is.
            return yearWheel.getCurrentItem() + minYear;
        } else {
            int month = monthWheel.getCurrentItem() + 1;

            if (leapMonthEnabled && showYear) {
                int leap = LunarDate.getLeapMonth(yearWheel.getCurrentItem() + minYear);
                if (leap > 0 && month > leap) {
                    if (--month == leap) {
                        month += 12;
                    }
                }
            }

            // date[0] is the Gregorian year of the converted date, which need not equal the wheel
            // year.
            int[] date = LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + minYear, month, dayWheel.getCurrentItem() + 1);
            return date[0];
        }
    }

    public int getMonth() {
        if (isLunar) {
            // In numeric mode the wheel position is already the 0-based month.
            return monthWheel.getCurrentItem();
        } else {
            int month = monthWheel.getCurrentItem() + 1;

            if (leapMonthEnabled && showYear) {
                int leap = LunarDate.getLeapMonth(yearWheel.getCurrentItem() + minYear);
                if (leap > 0 && month > leap) {
                    if (--month == leap) {
                        month += 12;
                    }
                }
            }

            int[] date = LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + minYear, month, dayWheel.getCurrentItem() + 1);
            // The converted month is reduced by one to match the 0-based month that setDate and
            // Calendar.set take.
            return date[1] - 1;
        }
    }

    public int getDay() {
        if (isLunar) {
            // Day positions start at 0, so one is added.
            return dayWheel.getCurrentItem() + 1;
        } else {
            int month = monthWheel.getCurrentItem() + 1;
            if (leapMonthEnabled && showYear) {
                int leap = LunarDate.getLeapMonth(yearWheel.getCurrentItem() + minYear);
                if (leap > 0 && month > leap) {
                    if (--month == leap) {
                        month += 12;
                    }
                }
            }
            int[] date = LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + minYear, month, dayWheel.getCurrentItem() + 1);
            // date[2] is the Gregorian day of the month.
            return date[2];
        }
    }

    public boolean isLunar() {
        // True means the wheels show plain numbers and not LunarDate names.
        return isLunar;
    }

    public boolean isYearHidden() {
        // Reflects the year toggle as it stands now, which may differ from the constructor value
        // until cancel restores it.
        return !showYear;
    }

}
