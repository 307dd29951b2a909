/*
 * Shows a bottom-anchored dialog with year, month and day wheels that pick a date either as
 * Gregorian values or as lunar month and day names with leap months, and reports the choice as a
 * Gregorian date. setupViews wires the toggle rows and buttons, then calls setDate, which fills
 * and positions the wheels and, on its first call, attaches change listeners that rebuild
 * dependent wheels. The getters read wheel positions and convert lunar positions through
 * LunarConverter. updateWeekText uses those getters to label the chosen day and its neighbours.
 * The lunarMode and yearVisible flags are shared by setDate, the listeners, the list builders and
 * the getters.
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

public class DatePickerDialog extends Dialog {

    /**
     * The year wheel lists every year from startYear to endYear inclusive, 148 entries, so
     * position p stands for year startYear + p in every getter and listener.
     */
    private static int startYear = 1901;
    private static int endYear = 2048;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;

    Context context;
    private OnConfirmListener confirmListener;

    /**
     * When true the wheels show Gregorian values (months 1 to 12, Gregorian month lengths); when
     * false they show lunar month and day names, and the getters convert the selection back to a
     * Gregorian date.
     */
    private boolean lunarMode;


    /**
     * Controls whether the year wheel is shown; while false the lunar month and day lists are
     * built as if the year had no leap month.
     */
    private boolean yearVisible;

    /**
     * Lets the lunar month list include a leap-month entry; the getters undo the resulting
     * one-place shift only while this is true.
     */
    private boolean leapMonthEnabled = true;

    private boolean deadLineMode = false;

    /**
     * Guards setDate so the wheel change listeners are attached once, although setDate runs again
     * on every toggle and on cancel.
     */
    private boolean listenersAdded = false;

    private OnDeadLineListener deadLineListener;


    /**
     * The five labels show weekdays for the two days before the chosen day, the day itself
     * (weekText3) and the two days after.
     */
    private TextView weekText1;

    private TextView weekText2;

    private TextView weekText3;

    private TextView weekText4;

    private TextView weekText5;

    private LinearLayout weekLayout;

    /**
     * initialMonth is 0-based as in Calendar and initialDay is 1-based. After setupViews has built
     * everything, the year toggle row is hidden, so the user cannot switch the year wheel off.
     */
    public DatePickerDialog(Context context, boolean lunarMode, int initialYear, int initialMonth, int initialDay) {
        super(context);
        this.context = context;
        yearVisible = true;

        // With lunarMode true setDate places the year wheel at initialYear - startYear; a year
        // such as 2050 would give position 149 while the last is 147, so such dates open in the
        // lunar display, which positions the year wheel differently.
        if(initialYear > endYear) {
            lunarMode = false;
        }

        setupViews(lunarMode, initialYear, initialMonth, initialDay);
        this.findViewById(R.id.year_select_layout).setVisibility(View.GONE);
    }

    public DatePickerDialog setOnConfirmListener(OnConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    private void setupViews(boolean lunarMode, final int initialYear, final int initialMonth, final int initialDay) {
        this.lunarMode = lunarMode;

        // requestWindowFeature must run before setContentView; Android throws if it is called once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.picker_date_layout);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Full width, content height and bottom gravity ask for a sheet along the screen's bottom
        // edge.
        WindowManager.LayoutParams params = window.getAttributes();

        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;

        weekText1 = (TextView) findViewById(R.id.week_text1);
        weekText2 = (TextView) findViewById(R.id.week_text2);
        weekText3 = (TextView) findViewById(R.id.week_text3);
        weekText4 = (TextView) findViewById(R.id.week_text4);
        weekText5 = (TextView) findViewById(R.id.week_text5);
        weekLayout = (LinearLayout) findViewById(R.id.week_layout);

        // In deadline mode the deadline row closes the dialog and hands it to deadLineListener,
        // and the calendar toggle row is hidden; otherwise the toggle row is wired and the
        // deadline row is hidden.
        if (deadLineMode) {
            ViewGroup deadLineSelectLayout = (ViewGroup) findViewById(R.id.dead_line_select_layout);
            deadLineSelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog.this.dismiss();
                    if (deadLineListener != null) {
                        deadLineListener.onDeadLineSelected(DatePickerDialog.this);
                    }
                }
            });

            ViewGroup lunarSelectLayout = (ViewGroup) findViewById(R.id.lunar_select_layout);
            lunarSelectLayout.setVisibility(View.GONE);

        } else {
            ViewGroup lunarSelectLayout = (ViewGroup) findViewById(R.id.lunar_select_layout);
            ImageView box = (ImageView) lunarSelectLayout.findViewById(R.id.box);
            // The checked image is shown when lunarMode is false, that is while the wheels show
            // lunar values.
            if (this.lunarMode) {

                box.setImageResource(R.drawable.picker_box);
            } else {
                box.setImageResource(R.drawable.picker_box_checked);
            }
            lunarSelectLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The getters read the date as Gregorian before the flag flips, so setDate can
                    // show the same day again in the other calendar.
                    int year = getYear();
                    int month = getMonth();

                    int day = getDay();

                    DatePickerDialog.this.lunarMode = !DatePickerDialog.this.lunarMode;
                    ImageView box = (ImageView) v.findViewById(R.id.box);

                    if (DatePickerDialog.this.lunarMode) {
                        box.setImageResource(R.drawable.picker_box);
                    } else {
                        box.setImageResource(R.drawable.picker_box_checked);
                    }

                    setDate(year, month, day);
                }
            });

            ViewGroup deadLineSelectLayout = (ViewGroup) findViewById(R.id.dead_line_select_layout);
            deadLineSelectLayout.setVisibility(View.GONE);
        }

        ViewGroup yearSelectLayout = (ViewGroup) findViewById(R.id.year_select_layout);

        ImageView box = (ImageView) yearSelectLayout.findViewById(R.id.box1);
        if (this.yearVisible) {

            box.setImageResource(R.drawable.picker_box);
        } else {
            box.setImageResource(R.drawable.picker_box_checked);
        }
        // Same read, flip, redraw sequence for yearVisible; flipping it shows or hides the year
        // wheel and adds or drops the leap-month entry in the lunar lists.
        yearSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = getYear();
                int month = getMonth();
                int day = getDay();

                DatePickerDialog.this.yearVisible = !DatePickerDialog.this.yearVisible;
                ImageView box = (ImageView) v.findViewById(R.id.box1);

                if (DatePickerDialog.this.yearVisible) {
                    box.setImageResource(R.drawable.picker_box);
                } else {
                    box.setImageResource(R.drawable.picker_box_checked);
                }
                setDate(year, month, day);
            }
        });


        this.findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restores the display mode passed to setupViews and the initial date before
                // dismissing, so the wheels no longer hold the abandoned choice; yearVisible is
                // not restored.
                DatePickerDialog.this.lunarMode = lunarMode;
                setDate(initialYear, initialMonth, initialDay);
                DatePickerDialog.this.dismiss();
            }
        });
        this.findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first; the listener can still read the choice through
                // getDate or the getters because the wheels keep their positions.
                DatePickerDialog.this.dismiss();
                if (confirmListener != null) {
                    confirmListener.onConfirm(DatePickerDialog.this);
                }
            }
        });


        // Fills the wheels for the first time, which also attaches their change listeners.
        setDate(initialYear, initialMonth, initialDay);
    }

    /**
     * The arguments describe a Gregorian date. In the Gregorian display they position the wheels
     * directly. In the lunar display the date becomes a LunarDate whose month and day set the
     * wheels, while the year wheel and month list follow LunarDate.currentYear().
     */
    public void setDate(final int initialYear, final int initialMonth, final int initialDay) {

        Calendar cal = Calendar.getInstance();
        cal.set(initialYear, initialMonth, initialDay);

        LunarDate lunarDate = new LunarDate(cal);

        // Months with 31 and 30 days, compared as strings of the 1-based month; month 2 falls
        // through to the leap-year test.
        final String[] monthLong = {"1", "3", "5", "7", "8", "10", "12"};

        final String[] monthShort = {"4", "6", "9", "11"};

        final List<String> lMonthLong = Arrays.asList(monthLong);
        final List<String> lMonthShort = Arrays.asList(monthShort);


        yearWheel = (WheelView) findViewById(R.id.year);

        if (!yearVisible) {
            yearWheel.setVisibility(View.GONE);
        } else {
            yearWheel.setVisibility(View.VISIBLE);
        }

        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));
        yearWheel.setCyclic(false);
        if (lunarMode) {
            yearWheel.setCurrentItem(initialYear - startYear);
        } else {
            yearWheel.setCurrentItem(LunarDate.currentYear() - startYear);
        }


        monthWheel = (WheelView) findViewById(R.id.month);

        if (this.lunarMode) {
            monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
            monthWheel.setCurrentItem(initialMonth);

        } else {
            // 农历月份
            monthWheel.setAdapter(new ArrayWheelAdapter<String>(buildMonthItems(LunarDate.currentYear())));

            int currentMonth = lunarDate.getMonth() + 1;

            if (leapMonthEnabled) {
                // The && binds before the ||. The position moves up one when the date falls after
                // the year's leap month or is itself the leap month, because the leap entry sits
                // right after its regular month. With leap month 4, currentMonth 5 gives position
                // 5, and currentMonth 4 with isLeapMonth gives position 4.
                if ((currentMonth > LunarDate.leapMonth(LunarDate.currentYear())) && (LunarDate.leapMonth(LunarDate.currentYear()) > 0) || lunarDate.isLeapMonth()) {
                    currentMonth++;
                }
            }
            monthWheel.setCurrentItem(currentMonth - 1);
        }

        monthWheel.setCyclic(true);


        dayWheel = (WheelView) findViewById(R.id.day);
        dayWheel.setCyclic(true);
        if (this.lunarMode) {
            if (lMonthLong.contains(String.valueOf(initialMonth + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
            } else if (lMonthShort.contains(String.valueOf(initialMonth + 1))) {
                dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
            } else {
                // Gregorian leap-year rule: a year divisible by 4 but not by 100, or divisible by
                // 400, gets a 29-day February, so 2000 gets 29 days and 2001 gets 28.
                if ((initialYear % 4 == 0 && initialYear % 100 != 0) || initialYear % 400 == 0) {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                } else {
                    dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                }
            }

            dayWheel.setCurrentItem(initialDay - 1);
        } else {
            // The day list is built for the month wheel's current position, which buildDayItems
            // maps past the leap entry.
            dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDayItems(LunarDate.currentYear(), monthWheel.getCurrentItem() + 1)));
            dayWheel.setCurrentItem(lunarDate.getDay() - 1);
        }

        updateWeekText();

        // The wheel listeners below are added on the first call only.
        if (listenersAdded) {
            return;
        }
        listenersAdded = true;

        // Registered on the year wheel only. A new year can change the lunar leap month, so the
        // 12- or 13-entry month list and the day list are rebuilt; in the Gregorian display only
        // February's length can change.
        OnWheelChangedListener listener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                int year = startYear + newValue;

                // The listeners read the lunarMode field when they fire, so they follow later
                // toggles.
                if (!lunarMode) {
                    monthWheel.setAdapter(new ArrayWheelAdapter<String>(buildMonthItems(year)));
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDayItems(year, monthWheel.getCurrentItem() + 1)));
                } else {

                    if (lMonthLong.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (lMonthShort.contains(String.valueOf(monthWheel.getCurrentItem() + 1))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    }
                }

                // Clamps the month position when the new year's list is shorter: position 12 (the
                // 13th entry) moving to a year with 12 months goes to 11.
                if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                    monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
                }

                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                }

                updateWeekText();

            }
        };

        yearWheel.addChangingListener(listener);

        OnWheelChangedListener monthListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // The day list is rebuilt for the new month position in the year the year wheel
                // currently shows.
                int year = yearWheel.getCurrentItem() + startYear;
                if (!lunarMode) {
                    dayWheel.setAdapter(new ArrayWheelAdapter<String>(buildDayItems(year, newValue + 1)));
                } else {
                    int month = newValue + 1;
                    if (lMonthLong.contains(String.valueOf(month))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
                    } else if (lMonthShort.contains(String.valueOf(month))) {
                        dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
                    } else {
                        if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
                        } else {
                            dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
                        }
                    }
                }

                // Keeps the day in range when the new month is shorter: position 30 (day 31)
                // moving to a 30-day month goes to position 29.
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
                updateWeekText();
            }
        };

        monthWheel.addChangingListener(monthListener);

        OnWheelChangedListener dayListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateWeekText();
            }
        };

        dayWheel.addChangingListener(dayListener);

    }

    /**
     * Reads the date through the getters, which return Gregorian values, so the labels are right
     * in either display.
     */
    private void updateWeekText() {

        int currentYear = getYear();
        int currentMonth = getMonth();
        int currentDay = getDay();

        Calendar currentCal = Calendar.getInstance();

        Calendar cal = Calendar.getInstance();
        cal.set(currentYear, currentMonth, currentDay);

        // Only year, month and day are compared; the time fields that cal keeps from getInstance
        // do not matter.
        if (cal.get(Calendar.YEAR) == currentCal.get(Calendar.YEAR) &&
                cal.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH) &&
                cal.get(Calendar.DAY_OF_MONTH) == currentCal.get(Calendar.DAY_OF_MONTH)) {

            weekText3.setText("今天");

        } else {
            weekText3.setText(DateTextUtil.weekdayName(cal.get(Calendar.DAY_OF_WEEK)));
        }

        // Calendar.add rolls across month and year ends, so for March 1 the two earlier labels are
        // for the last two days of February.
        Calendar cal1 = (Calendar) cal.clone();
        cal1.add(Calendar.DAY_OF_MONTH, -1);
        weekText2.setText(DateTextUtil.weekdayName(cal1.get(Calendar.DAY_OF_WEEK)));
        cal1.add(Calendar.DAY_OF_MONTH, -1);
        weekText1.setText(DateTextUtil.weekdayName(cal1.get(Calendar.DAY_OF_WEEK)));

        Calendar cal2 = (Calendar) cal.clone();
        cal2.add(Calendar.DAY_OF_MONTH, 1);
        weekText4.setText(DateTextUtil.weekdayName(cal2.get(Calendar.DAY_OF_WEEK)));
        cal2.add(Calendar.DAY_OF_MONTH, 1);
        weekText5.setText(DateTextUtil.weekdayName(cal2.get(Calendar.DAY_OF_WEEK)));

    }

    /**
     * Builds one name per lunar month and inserts the leap-month name right after its regular
     * month. With leap month 6 the list has 13 entries, and position 6 is the leap sixth month. A
     * leap month of 0 matches no i in 1..12 and leaves 12 entries.
     */
    private String[] buildMonthItems(int year) {
        List<String> monthList = new ArrayList<String>();
        int leapMonth = LunarDate.leapMonth(year);

        if (!yearVisible) {
            leapMonth = 0;
        }

        for (int i = 1; i <= 12; i++) {
            monthList.add(LunarDate.monthName(i, false));
            if (leapMonthEnabled && (i == leapMonth)) {
                monthList.add(LunarDate.monthName(i, true));
            }
        }
        String[] monthStr = new String[monthList.size()];
        monthList.toArray(monthStr);
        return monthStr;
    }

    /**
     * month is the 1-based wheel position, not the lunar month number. With leap month 4, position
     * 5 is the leap fourth month and uses leapMonthDays. Position 6 is the regular fifth month and
     * uses daysInMonth(year, 5).
     */
    private String[] buildDayItems(int year, int month) {
        List<String> dayList = new ArrayList<String>();
        int leapMonth = LunarDate.leapMonth(year);

        if (!yearVisible) {
            leapMonth = 0;
        }

        int daysOfMonth;

        if (leapMonthEnabled && (leapMonth != 0) && (month > leapMonth)) {
            if (month == leapMonth + 1) {
                daysOfMonth = LunarDate.leapMonthDays(year);
            } else {
                daysOfMonth = LunarDate.daysInMonth(year, month - 1);
            }
        } else {
            daysOfMonth = LunarDate.daysInMonth(year, month);
        }
        for (int i = 1; i <= daysOfMonth; i++) {
            dayList.add(LunarDate.dayName(i));
        }
        String[] dayStr = new String[dayList.size()];
        dayList.toArray(dayStr);
        return dayStr;
    }

    /**
     * In the Gregorian display this is the year wheel's value. In the lunar display
     * LunarConverter.lunarToSolar turns the lunar date into a Gregorian one, and index 0 is the
     * year. With leap month 4, position 5 is passed as month 16 and position 6 as month 5.
     */
    public int getYear() {
        if (this.lunarMode) {
            return yearWheel.getCurrentItem() + startYear;
        } else {
            int month = monthWheel.getCurrentItem() + 1;
            if (leapMonthEnabled) {

                // wheel positions after the leap month shift back by one; the leap month itself is passed as month + 12
                int tmpLeapMonth = LunarDate.leapMonth(yearWheel.getCurrentItem() + startYear);
                if ((tmpLeapMonth > 0) && (month > tmpLeapMonth)) {
                    month--;
                    if (month == tmpLeapMonth) {
                        month = month + 12;
                    }
                }
            }
            return LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + startYear, month, dayWheel.getCurrentItem() + 1)[0];
        }
    }

    /**
     * Returns a 0-based month like Calendar: either the wheel position directly, or index 1 of the
     * conversion minus one, since that index is treated as a 1-based month. It uses the same
     * position mapping as getYear.
     */
    public int getMonth() {
        if (this.lunarMode) {
            return monthWheel.getCurrentItem();
        } else {
            int month = monthWheel.getCurrentItem() + 1;
            if (leapMonthEnabled) {
                int tmpLeapMonth = LunarDate.leapMonth(yearWheel.getCurrentItem() + startYear);
                if ((tmpLeapMonth > 0) && (month > tmpLeapMonth)) {
                    month--;
                    if (month == tmpLeapMonth) {
                        month = month + 12;
                    }
                }
            }
            return LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + startYear, month, dayWheel.getCurrentItem() + 1)[1] - 1;
        }
    }

    /**
     * Returns a 1-based day of the month, from the wheel or from index 2 of the conversion.
     * getYear, getMonth and getDay each convert separately, so reading all three runs the
     * conversion three times.
     */
    public int getDay() {
        if (this.lunarMode) {
            return dayWheel.getCurrentItem() + 1;
        } else {
            int month = monthWheel.getCurrentItem() + 1;
            if (leapMonthEnabled) {
                int tmpLeapMonth = LunarDate.leapMonth(yearWheel.getCurrentItem() + startYear);
                if ((tmpLeapMonth > 0) && (month > tmpLeapMonth)) {
                    month--;
                    if (month == tmpLeapMonth) {
                        month = month + 12;
                    }
                }
            }
            return LunarConverter.lunarToSolar(yearWheel.getCurrentItem() + startYear, month, dayWheel.getCurrentItem() + 1)[2];
        }
    }

    /**
     * This five-argument set fixes hour of day and minute at 0; seconds and milliseconds keep the
     * values getInstance took from the current time.
     */
    public Calendar getDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(getYear(), getMonth(), getDay(), 0, 0);
        return cal;
    }

    /**
     * Called after the confirm button has dismissed the dialog; the choice is read from the dialog
     * passed in.
     */
    public interface OnConfirmListener {
        void onConfirm(DatePickerDialog dialog);

    }


    /**
     * Called after dismissal when the deadline row is tapped, which is wired only in deadline
     * mode.
     */
    public interface OnDeadLineListener {
        void onDeadLineSelected(DatePickerDialog dialog);
    }

}
