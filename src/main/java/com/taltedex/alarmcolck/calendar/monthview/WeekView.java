package com.taltedex.alarmcolck.calendar.monthview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.taltedex.alarmcolck.calendar.alarmtools.HolidayRepository;
import com.taltedex.alarmcolck.calendar.model.ChineseZodiacCalculator;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.SlideAnimations;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.util.Calendar;

/**
 * The collapsed calendar: the selected day's week, shown in the bar at the top of the calendar page
 * when the month grid is scrolled away. It draws the days as MonthView does (the day, its festival,
 * solar term or lunar name, 休/班, a mark for schedules and birthdays), selects a tapped day, and
 * turns to the week before or after on a sideways fling, on the other page of its FlipLayout.
 */
@SuppressLint("ViewConstructor")
public class WeekView extends View {

    /** Told of the day chosen: requiresMonthChange is true for a tap, false after a turn. */
    public interface OnDateChangeListener {
        void onDateChanged(Calendar date, boolean requiresMonthChange);
    }

    private final FlipLayout flipper;
    private final int viewHeight;
    private final float density;
    private final GestureDetector gestureDetector;
    private final Paint solarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint lunarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dayTypePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Calendar weekStart;
    private Calendar selectedDate;
    private final String[] lunarTexts = new String[7];
    private final boolean[] festivals = new boolean[7];
    // 1 休, 2 班, as HolidayRepository.getHolidayStatus gives them
    private final int[] dayTypes = new int[7];
    // indexed by day of month, as ScheduleHelper.getMarkedDays gives them
    private boolean[] marks = new boolean[43];
    private OnDateChangeListener listener;

    public WeekView(Context context, FlipLayout flipper, int height) {
        super(context);
        this.flipper = flipper;
        this.viewHeight = height;
        density = getResources().getDisplayMetrics().density;
        solarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.solor_size) * density);
        lunarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_size) * density);
        circlePaint.setColor(getResources().getColor(R.color.main_color));
        circlePaint.setStrokeWidth(density);
        dayTypePaint.setFakeBoldText(true);
        dayTypePaint.setTextSize(10.67f * density);
        dayTypePaint.setColor(Color.parseColor("#ff8383"));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                selectAt(e.getX());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // a fling to the left shows the next week
                turnWeek(velocityX < 0 ? 1 : -1);
                return true;
            }
        });
    }

    public void setOnDateChange(OnDateChangeListener listener) {
        this.listener = listener;
    }

    /** Shows the week from weekStart, with selected (a day of that week) selected. */
    public void setDates(Calendar weekStart, Calendar selected) {
        this.weekStart = (Calendar) weekStart.clone();
        selectedDate = (Calendar) selected.clone();
        HolidayRepository repository = new HolidayRepository();
        ChineseZodiacCalculator calculator = new ChineseZodiacCalculator(getContext());
        Calendar day = (Calendar) weekStart.clone();
        for (int i = 0; i < 7; i++) {
            String name = repository.getDayLabel(getContext(), day);
            if (StringUtils.isNullOrBlank(name)) {
                name = calculator.getSolarTermName(day.get(Calendar.YEAR),
                        day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
            }
            festivals[i] = !StringUtils.isNullOrBlank(name);
            if (!festivals[i]) {
                // the month's name on its first day, as in the month grid
                LunarDate lunar = new LunarDate(day);
                name = lunar.getDay() == 1 ? (lunar.isLeap() ? "闰" : "") + lunar
                        : LunarDate.getDayName(lunar.getDay());
            }
            lunarTexts[i] = name;
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        reloadSpecialDays();
    }

    /** Reloads the week's 休/班 days and its marks of schedules and birthdays. */
    public void reloadSpecialDays() {
        HolidayRepository repository = new HolidayRepository();
        Calendar day = (Calendar) weekStart.clone();
        for (int i = 0; i < 7; i++) {
            dayTypes[i] = repository.getHolidayStatus(day);
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        marks = ScheduleHelper.getMarkedDays(getContext(), weekStart, 7, 0L);
        invalidate();
    }

    public boolean isInCurrentWeek(Calendar date) {
        int days = CalendarUtils.daysBetween(weekStart, date);
        return days >= 0 && days < 7;
    }

    public void setSelected(Calendar selected) {
        selectedDate = (Calendar) selected.clone();
        invalidate();
    }

    public Calendar getSelectedDate() {
        return selectedDate;
    }

    private void selectAt(float x) {
        int index = Math.min(6, (int) (x * 7 / getWidth()));
        selectedDate = (Calendar) weekStart.clone();
        selectedDate.add(Calendar.DAY_OF_MONTH, index);
        invalidate();
        if (listener != null) {
            listener.onDateChanged(selectedDate, true);
        }
    }

    /** Turns to the week before (-1) or after (1), keeping the weekday selected. */
    private void turnWeek(int step) {
        WeekView next = (WeekView) flipper.getNextView();
        Calendar start = (Calendar) weekStart.clone();
        start.add(Calendar.DAY_OF_MONTH, 7 * step);
        Calendar selected = (Calendar) selectedDate.clone();
        selected.add(Calendar.DAY_OF_MONTH, 7 * step);
        next.setDates(start, selected);
        flipper.setInAnimation(step > 0 ? SlideAnimations.slideInFromRight : SlideAnimations.slideInFromLeft);
        flipper.setOutAnimation(step > 0 ? SlideAnimations.slideOutLeft : SlideAnimations.slideOutRight);
        flipper.showNextAnimated();
        if (next.listener != null) {
            next.listener.onDateChanged(next.selectedDate, false);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), viewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (weekStart == null) {
            return;
        }
        float cellWidth = getWidth() / 7f;
        float radius = Math.min(cellWidth, getHeight()) / 2 - density;
        float centerY = getHeight() / 2f;
        Calendar today = Calendar.getInstance();
        Calendar day = (Calendar) weekStart.clone();
        for (int i = 0; i < 7; i++) {
            float centerX = cellWidth * i + cellWidth / 2;
            boolean selected = CalendarUtils.isSameDay(day, selectedDate);
            if (selected || CalendarUtils.isSameDay(day, today)) {
                // the selected day filled, today outlined
                circlePaint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
                canvas.drawCircle(centerX, centerY, radius, circlePaint);
            }
            int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
            boolean weekend = dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY;
            solarPaint.setColor(selected ? Color.WHITE
                    : getResources().getColor(weekend ? R.color.week_color : R.color.white));
            lunarPaint.setColor(selected ? Color.WHITE
                    : getResources().getColor(festivals[i] ? R.color.main_color : R.color.month_lunar_color));
            String dayText = String.valueOf(day.get(Calendar.DAY_OF_MONTH));
            canvas.drawText(dayText, centerX - solarPaint.measureText(dayText) / 2, centerY, solarPaint);
            canvas.drawText(lunarTexts[i], centerX - lunarPaint.measureText(lunarTexts[i]) / 2,
                    centerY + 13 * density, lunarPaint);
            if (marks[day.get(Calendar.DAY_OF_MONTH)]) {
                canvas.drawCircle(centerX, centerY + 18 * density, 2.2f * density, lunarPaint);
            }
            if (dayTypes[i] != 0) {
                canvas.drawText(dayTypes[i] == 1 ? "休" : "班", centerX - radius,
                        centerY - radius + 10 * density, dayTypePaint);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }
}
