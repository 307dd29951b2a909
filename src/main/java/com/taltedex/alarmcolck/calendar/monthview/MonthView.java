/*
 * Draws one calendar month as a grid of weekCount rows by seven columns. Each cell shows a solar
 * day, a lunar day, solar term or holiday label, a dot for events or birthdays and a 休 or 班 mark,
 * and the view handles taps and horizontal swipes. initView must run first: it creates the paints
 * and gridWidth, then configure and updateDate compute gridStart, the per-cell text arrays
 * (loadDayLabels) and coordinates (layoutDays), which drawDays only reads. Event and birthday
 * flags arrive later from DayMarkTask and are applied only if the month has not changed meanwhile.
 * A horizontal drag configures the other MonthView of the FlipLayout for the neighbouring month
 * and draws it beside this one; an ObjectAnimator on viewStartX completes the swipe, flips the
 * layout and has the new view report its selected date.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;

import com.taltedex.alarmcolck.calendar.birthday.marks.BirthdayDayMarks;
import com.taltedex.alarmcolck.calendar.alarmtools.HolidayRepository;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.model.ChineseZodiacCalculator;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.SlideAnimations;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;

/**
 * The only constructor takes a FlipLayout as well as a Context, so the view cannot be built from
 * XML; the lint check for the standard view constructors is turned off for that reason.
 */
@SuppressLint("ViewConstructor")
public class MonthView extends View {
    /**
     * Static, so every MonthView shares it; onSizeChanged overwrites it with a seventh of the view
     * width, and ACTION_UP commits a swipe only when the drag is longer than this.
     */
    private static int cellWidth = 32;
    /**
     * Pixels the accumulated horizontal drag must exceed before a pending gesture becomes a
     * horizontal month swipe.
     */
    private static int swipeThreshold = 16;
    protected Context context;

    private final EaseOutInterpolator interpolator;

    /**
     * Holds this view and a second MonthView; the one from getNextView is reconfigured to the
     * adjacent month during a drag and drawn beside this one.
     */
    private final FlipLayout viewSwitcher;

    /**
     * Month shown by the grid; updateDate moves it to day 1, which setSelectedDate relies on.
     */
    private Calendar monthCalendar;
    /**
     * A Calendar.DAY_OF_WEEK value; gridStart is moved back until it falls on this weekday, so it
     * is the weekday of the first column.
     */
    private int firstDayOfWeek;
    /**
     * Date in the top-left cell, on or before the 1st of monthCalendar; cell i is gridStart plus i
     * days.
     */
    private Calendar gridStart;

    /**
     * Number of grid rows; every per-cell array has weekCount * 7 entries.
     */
    private int weekCount;
    private int lineHeight;
    private int leadingDays;//填充前置间距

    private Handler uiHandler;

    /**
     * Horizontal drag in pixels; positive when the finger has moved left, which shifts this grid
     * left and shows the next month on the right.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Sign of offsetX seen last in horizontal mode (1, -1, or 0 before any), used to notice the
     * drag crossing back over zero.
     */
    private int scrollDirection;
    private int maxOffsetY;
    /**
     * When true, the next handleScroll zeroes scrollAccumX and scrollAccumY before adding, so the
     * drag is measured from that point; ACTION_DOWN sets it for every new gesture.
     */
    private boolean pendingScrollReset = false;

    /**
     * Per-cell arrays below are indexed by grid cell, row * 7 + column, as filled by loadDayLabels
     * and layoutDays.
     */
    float[] solarX;
    float[] solarY;
    float[] lunarX;
    float[] lunarY;
    float[] circleX;
    float[] circleY;
    String[] dayTexts;
    String[] lunarTexts;
    /**
     * Cells whose lunar line holds a solar term, holiday or festival; drawDays paints that text in
     * the main color.
     */
    boolean[] holidayFlags;
    /**
     * 0-based column of the 1st of the month, derived from the first_day preference in updateDate;
     * drawDays uses it to turn a cell index into a day of month.
     */
    int firstWeekdayIndex;
    /**
     * Indexed by day of month, not by cell; filled by DayMarkTask and null until it finishes.
     */
    boolean[] birthdayFlags;

    /**
     * Sums of GestureDetector scroll distances since the last reset, giving the total drag from
     * that point rather than the step since the previous event.
     */
    private float scrollAccumX;
    private float scrollAccumY;
    protected boolean idle = true;
    /**
     * True until the first onDraw, which then calls clampOffset once.
     */
    private boolean needsLayout = true;
    /**
     * Height available to the rows: the view height minus the 33dp header strip that drawing,
     * layout and tap mapping all skip.
     */
    private int contentHeight;
    private int viewWidth;
    /**
     * Pixels the swipe animation still has to travel; EaseOutInterpolator multiplies it by the
     * remaining fraction.
     */
    private float animDistance = 0;
    private boolean tapEnabled = true;

    /**
     * 0 means no gesture, 1 means a finger is down but no direction has been chosen, otherwise one
     * of the two flags below.
     */
    private int scrollMode = 0;
    private final static int FLAG_SCROLL_HORIZONTALLY = 0x40;
    private final static int FLAG_SCROLL_VERTICALLY = 0x20;

    /**
     * Screen width minus sidePadding, set in initPaints; getRectWidth derives the column width
     * from it.
     */
    private int gridWidth;
    private Paint selectPaint;
    private Paint solarPaint;
    private Paint outlinePaint;
    private Paint lunarPaint;
    private Paint markPaint;
    private Paint weekendSolarPaint;
    private Paint weekendLunarPaint;
    private Paint workDayPaint;
    private Paint restDayPaint;

    /**
     * One rectangle reused for the selection oval and the today outline instead of allocating one
     * per cell per frame.
     */
    private RectF highlightRect = new RectF();

    /**
     * Set by handleScroll so a drag is not also taken as a tap; cleared on ACTION_UP and
     * ACTION_CANCEL.
     */
    private boolean scrolling = false;
    /**
     * Indexed by day of month; taken from ScheduleHelper by DayMarkTask and null until then.
     */
    private boolean[] eventFlags;
    /**
     * Pixels of padding on both sides; cells start this far from the left edge and getRectWidth
     * subtracts it twice.
     */
    private int horizontalPadding = 8;
    /**
     * Cell index of selectedDate, -1 when nothing is selected; may point at a leading or trailing
     * cell of an adjacent month.
     */
    private int selectedIndex = -1;
    private int currentLine;
    /**
     * Vertical gap above each row: contentHeight / weekCount - lineHeight. With contentHeight 600,
     * 6 rows and lineHeight 80 it is 20, so each row advances 100 pixels.
     */
    private int marginTop;

    private Calendar selectedDate;
    private WeekView.OnDateChangeListener dateChangedListener;
    private boolean isCurrentMonth = false;

    int sidePadding = 0;
    float[] paddings = new float[8];
    /**
     * Extra pixels added around the selection oval and the 休/班 rectangles; 0 here, so the oval
     * just fits the radius.
     */
    float rectPadding = 0;

    /**
     * True from the start of a swipe animation until its end listener runs; onTouchEvent ignores
     * all touches meanwhile.
     */
    private boolean animating = false;

    /**
     * Set by handleFling so that ACTION_UP does not start a second swipe for a gesture the fling
     * already handled.
     */
    private boolean flinging;
    public int themeColor = 3650903;
    /**
     * Field initializers run after super(context), so getContext() already returns the Context
     * here.
     */
    float density = getContext().getResources().getDisplayMetrics().density;
    private float borderWidth;
    private float spacing = 6 * StatusBarHelper.getDensity(getContext());
    boolean[] inMonthFlags;
    float[] markX;
    float[] markY;
    /**
     * Told, through allowParentIntercept, when a drag turns out to be vertical.
     */
    private CalendarFlipper parentCallback;
    /**
     * Indexed by day of month; getSpecialDays fills it from HolidayRepository, and drawDays draws
     * 休 for 1 and 班 for 2.
     */
    int[] specialDayTypes;

    /**
     * Sets up padding, gestures and focus only; paints, the calendar and the per-cell arrays exist
     * only after initView, so the view cannot be drawn before that call.
     */
    public MonthView(Context context, FlipLayout viewSwitcher) {
        super(context);
        setPadding(horizontalPadding, 0, horizontalPadding, 0);
        borderWidth = 2 * density;
        Arrays.fill(paddings, borderWidth);
        sidePadding = (int) (15 * density);
        this.context = context;
        this.viewSwitcher = viewSwitcher;
        gestureDetector = new GestureDetector(context, new GestureListener());
        // With long press off, a finger held still and then moved still produces scroll events, so
        // a slow drag can change month.
        gestureDetector.setIsLongpressEnabled(false);
        interpolator = new EaseOutInterpolator();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setClickable(true);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Keeps the first Handler the window gives the view; later attachments leave it unchanged.
        if (uiHandler == null) {
            uiHandler = getHandler();
        }
    }

    public void setViewStartY(int viewStartY) {
        // Values above maxOffsetY are capped; lower values are stored as given.
        if (viewStartY > maxOffsetY) {
            viewStartY = maxOffsetY;
        }
        this.offsetY = viewStartY;
        invalidate();
    }

    private boolean isSameMonth(Calendar calendar) {
        Calendar now = Calendar.getInstance();
        if (calendar.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && calendar.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
            return true;
        }
        return false;
    }

    /**
     * Rebuilds everything derived from monthCalendar and firstDayOfWeek, then selects the given
     * date; with null it selects today when monthCalendar is the current month, otherwise the 1st.
     */
    public void updateDate(Calendar calendar) {
        // Changes monthCalendar itself, so later index arithmetic can treat its day as 1.
        monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        weekCount = CalendarUtils.getWeeksInMonth(monthCalendar, firstDayOfWeek);
        gridStart = (Calendar) monthCalendar.clone();
        leadingDays = 0;
        // Walks back to the first column's weekday. A 1st on Wednesday with Monday as
        // firstDayOfWeek stops after two steps, giving leadingDays 2.
        while (gridStart.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            gridStart.add(Calendar.DAY_OF_MONTH, -1);
            leadingDays++;
        }
        // Turns Calendar.DAY_OF_WEEK (Sunday = 1 … Saturday = 7) into the 0-based column of the
        // 1st, which the monthDay calculation in drawDays relies on.
        firstWeekdayIndex = monthCalendar.get(Calendar.DAY_OF_WEEK);

        // Preference 0 maps to a Monday-first column (Monday 0, Sunday 6), any other value to
        // Sunday-first (Sunday 0); a Wednesday 1st gives 2 or 3. This reads the stored preference,
        // not firstDayOfWeek, and drawDays only matches days to cells when both name the same
        // first weekday.
        final SharedPreferences sp = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        int first_day = sp.getInt("first_day", 0);
        if (first_day == 0) {
            if (firstWeekdayIndex == 1) {
                firstWeekdayIndex = 6;
            } else {
                firstWeekdayIndex = firstWeekdayIndex - 2;
            }
        } else {
            if (firstWeekdayIndex == 2) {
                firstWeekdayIndex = 1;
            } else {
                firstWeekdayIndex = firstWeekdayIndex - 1;
            }
        }

        // Needs weekCount above zero and contentHeight already set; see marginTop for a worked
        // value.
        marginTop = contentHeight / weekCount - lineHeight;

        isCurrentMonth = isSameMonth(monthCalendar);
        if (null == calendar) {
            if (isCurrentMonth) {
                setSelectedDate(Calendar.getInstance());
            } else {
                setSelectedDate(monthCalendar);
            }
        } else {
            setSelectedDate(calendar);
        }

        // Marks of the previous month are dropped so they are not drawn on the new grid while
        // DayMarkTask runs; getSpecialDays refills specialDayTypes right away.
        eventFlags = null;
        specialDayTypes = null;
        birthdayFlags = null;

        // loadDayLabels must come first, because layoutDays measures dayTexts and lunarTexts to
        // center them.
        loadDayLabels();
        layoutDays();

        new DayMarkTask().execute();
        getSpecialDays();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The 33dp header is the same strip drawDays, layoutDays and handleTap skip at the top.
        viewWidth = w;
        int headerHeight = (int) (33 * density);
        contentHeight = h - headerHeight;
        // Overwrites the static threshold with one column of the latest sized view, e.g. 1080 / 7
        // = 154 pixels.
        cellWidth = w / 7;
        clampOffset(w, h);
    }

    private void clampOffset(int width, int height) {
        if (offsetY > maxOffsetY) {
            offsetY = maxOffsetY;
        }
    }

    /**
     * Passing null makes the neighbour select today if it shows the current month, otherwise its
     * 1st.
     */
    private void resetView(MonthView v) {
        v.updateDate(null);
    }

    /**
     * Animates offsetX from startX to a full width in the same direction and flips the layout at
     * the end. animDistance = endX - |startX|: from 120 toward 1080 it is 960; a negative startX
     * mirrors the target, so -120 runs to -1080.
     */
    private View startSwipeAnimation(boolean leftToRight, float startX, float endX, float velocity) {


        animating = true;
        animDistance = endX - Math.abs(startX);
        if (startX < 0) {
            endX = -1 * endX;
        }
        // ObjectAnimator finds setViewStartX by the property name, so renaming that setter breaks
        // the animation.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "viewStartX", new float[]{startX, endX});
        // Duration comes from SlideAnimations.computeDelay using the remaining distance, the full
        // width and the fling velocity (0 when called from ACTION_UP).
        final long delay = SlideAnimations.computeDelay(animDistance, Math.abs(endX), velocity);
        animator.setDuration(delay);
        animator.setInterpolator(interpolator);

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Both views lose their offset and mode so neither draws shifted or with a
                // neighbour once the layout has flipped.
                offsetX = 0;
                scrollMode = 0;
                MonthView next = (MonthView) viewSwitcher.getNextView();
                next.offsetX = 0;
                next.scrollMode = 0;
                viewSwitcher.showNextImmediately();
                // After showNextImmediately the view returned by getCurrentView reports its
                // selection with false, while a tap reports true.
                MonthView current = (MonthView) viewSwitcher.getCurrentView();
                if (current != null && current.dateChangedListener != null) {
                    current.dateChangedListener.onDateChanged(current.selectedDate, false);
                }
                // Cleared last, so touches stay ignored until the flip and the callback are done.
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
        return null;
    }

    /**
     * Setter driven by the swipe animator; the float is truncated to whole pixels before
     * redrawing.
     */
    public void setViewStartX(float viewStartX) {
        this.offsetX = (int) viewStartX;
        invalidate();
    }

    @Override
    @SuppressLint("WrongCall")
    protected void onDraw(Canvas canvas) {
        if (needsLayout) {
            clampOffset(getWidth() - sidePadding, getHeight());
            needsLayout = false;
        }

        canvas.save();
        canvas.translate(-offsetX, 0);

        canvas.save();
        drawDays(canvas);
        canvas.restore();

        if ((scrollMode & FLAG_SCROLL_HORIZONTALLY) != 0) {
            float dx = offsetX > 0 ? viewWidth : -viewWidth;
            canvas.translate(dx, -0f);
            MonthView next = (MonthView) viewSwitcher.getNextView();
            // Clearing the neighbour's mode keeps its onDraw from drawing a neighbour of its own.
            next.scrollMode = 0;

            next.onDraw(canvas);
            canvas.translate(-dx, 0);
        } else {
            canvas.translate(offsetX, -0f);
        }
        canvas.restore();

    }

    /**
     * Compares year, month and day of today with the date in cell day, which is gridStart plus day
     * days.
     */
    private boolean isTodayAt(int day) {
        Calendar today = Calendar.getInstance();
        Calendar target = (Calendar) gridStart.clone();
        target.add(Calendar.DAY_OF_MONTH, day);
        return today.get(Calendar.YEAR) == target.get(Calendar.YEAR) && today.get(Calendar.MONTH) == target.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) == target.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Index of the first cell outside the month whose left or right neighbour is inside it. With
     * leadingDays 2, cell 0 fails (cell 1 is outside too) and cell 1 is returned because cell 2
     * holds the 1st. With no such cell it returns 42, the size of a six-row grid.
     */
    private int getEmptyPosition() {
        for (int i = 0; i < inMonthFlags.length; i++) {

            if (!inMonthFlags[i] && ((i > 0 && inMonthFlags[i - 1]) || inMonthFlags[i + 1])) {

                return i;
            }

        }
        return 6 * 7;
    }

    /**
     * Column width inside the side padding; gridWidth 1035 gives (1035 - 16) / 7 ≈ 145.6.
     */
    private float getRectWidth() {
        return (gridWidth - horizontalPadding * 2) * 1.0f / 7;
    }

    /**
     * Draws each cell in row order: the selection oval or today outline, the event/birthday dot,
     * the 休/班 mark, then the lunar and solar texts, moving down by marginTop + lineHeight per row.
     */
    private void drawDays(Canvas canvas) {
        int currentY = marginTop * 3 / 3;

        int gridIndex = 0;
        currentY += (int) (33 * density);
        // Read on every draw; 0 means Monday-first, so the weekend columns differ between the two
        // settings.
        int first_day = context.getSharedPreferences("first_day", Context.MODE_PRIVATE).getInt("first_day", 0);
        for (int week = 0; week < weekCount; week++) {
            for (int day = 0; day < 7; day++) {
                // Colors are reset for every cell because a selected cell switches these paints to
                // white.
                solarPaint.setColor(getResources().getColor(R.color.white));
                markPaint.setColor(context.getResources().getColor(R.color.main_color));
                if (holidayFlags[gridIndex]) {
                    lunarPaint.setColor(context.getResources().getColor(R.color.main_color));
                } else {
                    lunarPaint.setColor(getResources().getColor(R.color.month_lunar_color));
                }
                boolean weekendTag = false;
                // Monday-first grid: columns 5 and 6 are Saturday and Sunday.
                if (first_day == 0 && day % 7 > 4) {
                    weekendTag = true;
                }
                // Sunday-first grid: columns 0 and 6 are the weekend.
                if (first_day != 0 && (day % 7 == 6 || day % 7 == 0)) {
                    weekendTag = true;
                }
                weekendSolarPaint.setColor(context.getResources().getColor(R.color.week_color));
                weekendLunarPaint.setColor(getResources().getColor(R.color.month_lunar_color));
                if (selectedIndex == gridIndex) {
                    float rectWidth = getRectWidth();
                    // Circle fits the smaller of column width and line height, less 1dp: width
                    // 145, lineHeight 120 and density 3 give radius 57.
                    float radius = Math.min(rectWidth, lineHeight) * 0.5f - density;  //控制弧线大小
                    // Cell center is day * rectWidth + rectWidth / 2 past the padding; the oval
                    // spans the radius on each side of it.
                    highlightRect.left = day * rectWidth + rectWidth / 2 - radius + horizontalPadding - rectPadding;
                    highlightRect.top = currentY + lineHeight / 2.0f - radius - rectPadding;
                    highlightRect.right = highlightRect.left + radius * 2 + rectPadding * 2;
                    highlightRect.bottom = highlightRect.top + radius * 2 + rectPadding * 2;
                    selectPaint.setColor(context.getResources().getColor(R.color.main_color));
                    selectPaint.setStyle(Paint.Style.STROKE);
                    selectPaint.setStrokeWidth(1 * density);


                    // The oval is stroked and then filled in the main color, and every text paint
                    // turns white so the cell's texts are drawn white on it.
                    canvas.drawOval(highlightRect, selectPaint);
                    selectPaint.setStyle(Paint.Style.FILL);
                    canvas.drawOval(highlightRect, selectPaint);
                    solarPaint.setColor(Color.WHITE);
                    lunarPaint.setColor(Color.WHITE);
                    markPaint.setColor(Color.WHITE);
                    weekendSolarPaint.setColor(Color.WHITE);
                    weekendLunarPaint.setColor(Color.WHITE);

                } else if (inMonthFlags[gridIndex]) {
                    // Today gets only an outline, and only when it is in the shown month and not
                    // selected.
                    if (isTodayAt(gridIndex)) {
                        float rectWidth = getRectWidth(); //每一个日期的宽度
                        float radius = Math.min(rectWidth, lineHeight) * 0.5f - density;
                        highlightRect.left = day * rectWidth + rectWidth / 2 - radius + horizontalPadding;
                        highlightRect.top = currentY + lineHeight / 2.0f - radius;
                        highlightRect.right = highlightRect.left + radius * 2;
                        highlightRect.bottom = highlightRect.top + radius * 2;
                        canvas.drawArc(highlightRect, 0, 360, true, outlinePaint);
                    }

                }
                // Maps a grid cell to a 1-based day of month, the index used by eventFlags,
                // birthdayFlags and specialDayTypes. With the 1st in column 3, cell 3 gives 1 and
                // cell 9 gives 7. Cells before the 1st give 0 or less and are excluded by the
                // monthDay > 0 checks.
                int monthDay = gridIndex + 1 - firstWeekdayIndex;
                boolean hasEvent = eventFlags != null && eventFlags.length > monthDay && monthDay > 0 && eventFlags[monthDay];
                boolean hasBirthday = birthdayFlags != null && birthdayFlags.length > monthDay && monthDay > 0 && birthdayFlags[monthDay];
                // One dot below the lunar text for a schedule entry or a birthday on that day.
                if (hasEvent || hasBirthday) {
                    canvas.drawCircle(circleX[gridIndex], circleY[gridIndex], 2.2f * density, markPaint);
                }

                if (specialDayTypes != null) {
                    if (monthDay > 0 && specialDayTypes.length > monthDay && specialDayTypes[monthDay] == 1) {
                        float rectWidth = getRectWidth(); //每一个日期的宽度
                        float radius = Math.min(rectWidth, lineHeight) * 0.4f - density;
                        RectF square = new RectF();
                        square.left = markX[gridIndex] - 4 * density;
                        square.top = markY[gridIndex] - 13 * density;
                        square.right = square.left + radius + rectPadding * 2;
                        square.bottom = square.top + radius + rectPadding * 2;
                        // Outside the month the mark is grey unless the cell is selected.
                        if (!inMonthFlags[gridIndex] && selectedIndex != gridIndex) {
                            restDayPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                        } else {
                            restDayPaint.setColor(Color.parseColor("#ff8383"));
                        }
                        canvas.drawText("休", markX[gridIndex], markY[gridIndex], restDayPaint);

                    } else if (monthDay > 0 && specialDayTypes[monthDay] == 2) {

                        float rectWidth = getRectWidth(); //每一个日期的宽度
                        float radius = Math.min(rectWidth, lineHeight) * 0.4f - density;
                        RectF square = new RectF();
                        square.left = markX[gridIndex] - 4 * density;
                        square.top = markY[gridIndex] - 13 * density;
                        square.right = square.left + radius + rectPadding * 2;
                        square.bottom = square.top + radius + rectPadding * 2;
                        if (!inMonthFlags[gridIndex] && selectedIndex != gridIndex) {
                            workDayPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                        } else {
                            workDayPaint.setColor(Color.parseColor("#ff8383"));
                        }

                        canvas.drawText("班", markX[gridIndex], markY[gridIndex], workDayPaint);

                    }
                }

                // Weekend cells use their own paints; cells of other months turn grey unless
                // selected.
                if (weekendTag) {
                    if (!inMonthFlags[gridIndex] && selectedIndex != gridIndex) {
                        weekendLunarPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                        weekendSolarPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                    }
                    // For solar days 30 and 31 the lunar text is drawn 1dp further left.
                    if (Integer.parseInt(dayTexts[gridIndex]) >= 30) {
                        canvas.drawText(lunarTexts[gridIndex], lunarX[gridIndex] - 1 * density, lunarY[gridIndex], weekendLunarPaint);
                    } else {
                        canvas.drawText(lunarTexts[gridIndex], lunarX[gridIndex], lunarY[gridIndex], weekendLunarPaint);
                    }
                    canvas.drawText(dayTexts[gridIndex], solarX[gridIndex], solarY[gridIndex], weekendSolarPaint);

                } else {
                    if (!inMonthFlags[gridIndex] && selectedIndex != gridIndex) {
                        solarPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                        lunarPaint.setColor(context.getResources().getColor(R.color.no_this_month));
                    }
                    if (Integer.parseInt(dayTexts[gridIndex]) >= 30) {
                        canvas.drawText(lunarTexts[gridIndex], lunarX[gridIndex] - 1 * density, lunarY[gridIndex], lunarPaint);
                    } else {
                        canvas.drawText(lunarTexts[gridIndex], lunarX[gridIndex], lunarY[gridIndex], lunarPaint);
                    }
                    canvas.drawText(dayTexts[gridIndex], solarX[gridIndex], solarY[gridIndex], solarPaint);

                }
                gridIndex++;

            }
            // Moves to the next row's top; the same step is used in layoutDays and handleTap.
            currentY += marginTop + lineHeight;

        }
    }


    /**
     * Quintic ease-out, f(t) = (t - 1)^5 + 1: t = 0.5 gives about 0.969, so most of the travel
     * happens early. Once less than one pixel of animDistance remains it calls finishAnimation.
     */
    private class EaseOutInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            float value = t * t * t * t * t + 1.0f;
            if ((1 - value) * animDistance < 1.0f) {
                finishAnimation();
            }
            return value;
        }
    }


    /**
     * Turns raw events passed from onTouchEvent into the GestureListener callbacks below.
     */
    private final GestureDetector gestureDetector;

    private void handleDown(MotionEvent e) {

        // Mode 1 leaves the direction open until handleScroll has seen enough movement.
        scrollMode = 1;
        offsetX = 0;
        flinging = false;
        invalidate();
    }

    /**
     * Maps the touch to a cell by stepping down rows and across columns, selects that date and
     * reports it with true. Rows start after the 33dp header and marginTop; columns use gridWidth
     * / 7 from x 0, so x 320 with 150-pixel columns lands in column 2.
     */
    private void handleTap(MotionEvent e) {

        if (tapEnabled && !scrolling) {
            int day = 0;
            int week = 0;
            float x = 0;
            float y = marginTop * 3 / 3;

            float eventY = e.getY() - (int) (33 * density);

            float rectWidth = gridWidth * 1f / 7;
            while (eventY > y + lineHeight) {
                y += marginTop + lineHeight;
                week++;
            }
            float eventX = e.getX();
            while (eventX > x + rectWidth) {
                x += rectWidth;
                day++;
            }
            int index = day + week * 7;
            // Touches below the last row give an index past the grid and are ignored.
            if (index < inMonthFlags.length) {
                selectedIndex = index;
                currentLine = week;
                // Built from gridStart, so tapping a grey cell selects a date of the adjacent
                // month without changing the shown month.
                selectedDate = (Calendar) gridStart.clone();
                selectedDate.add(Calendar.DAY_OF_MONTH, selectedIndex);
                invalidate();
                int dayOfMonth = selectedDate.get(Calendar.DAY_OF_MONTH);
                if (dateChangedListener != null) {
                    // A new Handler on the UI thread posts the callback, so it runs after the
                    // current touch event has been handled.
                    new android.os.Handler()
                            .post(new Runnable() {
                                      @Override
                                      public void run() {
                                          dateChangedListener.onDateChanged(selectedDate, true);

                                      }
                                  }

                            );

                }

            }

        }
    }

    /**
     * Uses the total drag since the last reset to pick a direction and then to follow a horizontal
     * drag. Dragging 40 pixels left gives offsetX 40 and prepares the next month; coming back to
     * -10 flips scrollDirection and prepares the previous month instead.
     */
    private void handleScroll(MotionEvent event1, MotionEvent event2,
                              float distanceX, float distanceY) {
        finishAnimation();

        if (pendingScrollReset) {
            scrollAccumY = 0;
            scrollAccumX = 0;
            pendingScrollReset = false;
        }

        scrollAccumX += distanceX;
        scrollAccumY += distanceY;
        int totalX = (int) scrollAccumX;
        int totalY = (int) scrollAccumY;

        if (scrollMode == 1) {
            int distX = Math.abs(totalX);
            int distY = Math.abs(totalY);
            scrollDirection = 0;
            // Horizontal wins when the horizontal distance is more than a third of the vertical
            // one and exceeds swipeThreshold.
            if (distX * 3 > distY) {
                if (distX > swipeThreshold) {
                    // A true result refuses the swipe; the accumulators then restart on the next
                    // event, so the drag has to exceed the threshold again.
                    if (!canScrollMonth(totalX)) {
                        scrollMode = FLAG_SCROLL_HORIZONTALLY;
                        offsetX = totalX;
                        prepareAdjacentMonth(-offsetX);
                    } else {
                        pendingScrollReset = true;
                    }
                }
            } else if (distY > COLUMN_WIDTH) {
                scrollMode = FLAG_SCROLL_VERTICALLY;
                if (parentCallback != null) {
                    parentCallback.allowParentIntercept();
                }
            }
        } else if ((scrollMode & FLAG_SCROLL_HORIZONTALLY) != 0) {
            offsetX = totalX;
            if (totalX != 0) {
                int curDir = totalX > 0 ? 1 : -1;
                if (scrollDirection == 0) {
                    scrollDirection = curDir;
                } else if (curDir != scrollDirection) {
                    if (!canScrollMonth(offsetX)) {
                        prepareAdjacentMonth(-offsetX);
                        scrollDirection = curDir;
                    } else {
                        // Crossing zero toward a refused month ends horizontal mode and returns
                        // the gesture to undecided.
                        pendingScrollReset = true;
                        offsetX = 0;
                        scrollMode = 1;
                        scrollDirection = 0;
                    }
                }
            }
        }

        if ((scrollMode & FLAG_SCROLL_VERTICALLY) != 0) {
            offsetY = offsetY < 0 ? 0 : ((offsetY > maxOffsetY) ? maxOffsetY : offsetY);
        }
        // Marks the gesture as a drag so that no tap is handled for it.
        scrolling = true;
        invalidate();
    }

    /**
     * Returns CalendarUtils.isYearAtLimit for the month one step in the drag's direction; deltaX /
     * |deltaX| is ±1, so deltaX must not be 0, which both callers ensure.
     */
    private boolean canScrollMonth(int deltaX) {

        Calendar test = (Calendar) monthCalendar.clone();
        test.add(Calendar.MONTH, deltaX / Math.abs(deltaX));
        return CalendarUtils.isYearAtLimit(deltaX, test);
    }

    private void finishAnimation() {


    }


    /**
     * Only a horizontal drag is completed by a fling; its direction follows the sign of offsetX
     * inside startSwipeAnimation, and a vertical drag just resets mode and offset.
     */
    private void handleFling(MotionEvent e1, MotionEvent e2, float velocityX,
                             float velocityY) {


        finishAnimation();
        flinging = true;
        if ((scrollMode & FLAG_SCROLL_HORIZONTALLY) != 0) {
            int dx = (int) e2.getX() - (int) e1.getX();
            boolean leftToRight = dx >= 0 ? false : true;
            startSwipeAnimation(leftToRight, offsetX, viewWidth, velocityX);
        } else if ((scrollMode & FLAG_SCROLL_VERTICALLY) != 0) {

            scrollMode = 0;
            offsetX = 0;

        }
    }


    /**
     * Configures the neighbour view for the previous month when deltaX > 0, otherwise for the next
     * month, and returns true for the next month. The current real month gets today's date and
     * others the 1st; updateDate then moves both to the 1st.
     */
    private boolean prepareAdjacentMonth(int deltaX) {
        MonthView next = (MonthView) viewSwitcher.getNextView();
        next.monthCalendar = (Calendar) monthCalendar.clone();
        boolean direction = false;
        if (deltaX > 0) {
            next.monthCalendar.add(Calendar.MONTH, -1);
            direction = false;
        } else {
            next.monthCalendar.add(Calendar.MONTH, 1);
            direction = true;
        }

        if (CalendarUtils.isSameMonth(Calendar.getInstance(), next.monthCalendar)) {
            next.monthCalendar = Calendar.getInstance();
        } else {
            next.monthCalendar.set(Calendar.DAY_OF_MONTH, 1);
        }

        resetView(next);
        return direction;
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {

        // Touches during a swipe animation are refused so a second swipe cannot start before the
        // flip.
        if (animating) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture measures its drag from this touch.
                pendingScrollReset = true;
                tapEnabled = true;
                gestureDetector.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_UP:
                pendingScrollReset = false;
                gestureDetector.onTouchEvent(event);

                if (!tapEnabled) {
                    tapEnabled = true;
                    offsetX = 0;
                    invalidate();
                } else if (!flinging) {
                    if (scrolling) {
                        scrolling = false;
                        invalidate();
                    }

                    if ((scrollMode & FLAG_SCROLL_HORIZONTALLY) != 0) {
                        // Without a fling a horizontal drag commits only beyond one column: with a
                        // width of 1080, 200 pixels starts the swipe and 100 springs back.
                        if (Math.abs(offsetX) > cellWidth) {
                            startSwipeAnimation(offsetX > 0, offsetX, viewWidth, 0);
                        } else {
                            invalidate();
                            offsetX = 0;
                        }
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:

                gestureDetector.onTouchEvent(event);
                break;

            case MotionEvent.ACTION_CANCEL:
                gestureDetector.onTouchEvent(event);
                scrolling = false;
                break;

            default:
                // Other actions go to the detector first and fall back to the standard View
                // handling when it does not use them.
                return gestureDetector.onTouchEvent(event) ? true : super.onTouchEvent(event);
        }
        return true;
    }

    /**
     * Clears drag state and stops onDraw's first-draw clamp; also run when the view leaves its
     * window.
     */
    public void reset() {
        idle = true;
        needsLayout = false;
        scrolling = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        reset();
        super.onDetachedFromWindow();
    }

    /**
     * Forwards detector callbacks to the handle methods; onSingleTapConfirmed fires only once a
     * double tap is ruled out, so taps are handled with a short delay.
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            handleDown(e);
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            handleTap(e);
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            handleScroll(e1, e2, distanceX, distanceY);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            handleFling(e1, e2, velocityX, velocityY);
            return true;
        }
    }

    /**
     * Order matters: initPaints creates the paints and gridWidth before configure builds the grid,
     * because layoutDays measures text with those paints and uses gridWidth for column widths.
     */
    public void initView(Calendar calendar, int first_day, int height) {
        this.firstDayOfWeek = first_day;
        this.contentHeight = height;
        this.lineHeight = StatusBarHelper.getDayLineHeight(getContext());
        initPaints(getContext());
        configure(getContext(), calendar, null);
    }


    /**
     * 加载每一天的日期 下标和农历数据
     */
    private void loadDayLabels() {
        // Fills dayTexts, lunarTexts and holidayFlags cell by cell from gridStart, advancing solar
        // and lunar counters together instead of converting each date.
        dayTexts = new String[weekCount * 7];
        lunarTexts = new String[weekCount * 7];
        holidayFlags = new boolean[weekCount * 7];
        HolidayRepository repository = new HolidayRepository();

        // 初始化日历数据
        Calendar cal = (Calendar) gridStart.clone();
        // day and weekday follow the solar date of the current cell; cal itself is only moved at
        // month ends and when a lunar date must be looked up.
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int weekday = cal.get(Calendar.DAY_OF_WEEK);

        ChineseZodiacCalculator czc = new ChineseZodiacCalculator(getContext());
        // 初始化农历数据
        int[] termDays = new int[2];
        // Looks up two solar term days for monthCalendar's month, using indices month * 2 and
        // month * 2 + 1.
        termDays[0] = ChineseZodiacCalculator.getSolarTermDay(monthCalendar.get(Calendar.YEAR),
                monthCalendar.get(Calendar.MONTH) * 2);
        termDays[1] = ChineseZodiacCalculator.getSolarTermDay(monthCalendar.get(Calendar.YEAR),
                monthCalendar.get(Calendar.MONTH) * 2 + 1);


        Map<Integer, String> shuJiuDays = czc.getShuJiuMap(
                monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH) + 1);
        Map<Integer, String> fuDays = czc.getFuMap(
                monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH) + 1);

        LunarDate lunar = new LunarDate(cal);
        int lunarDay = lunar.getDay();
        // A leap month counts as month -1, which names no festival, so the festivals of the
        // regular month are not repeated in it.
        int lunarMonth = lunar.isLeap() ? -1 : lunar.getMonth();
        // Length of the lunar month, so the counter knows when to look up the next lunar month.
        int daysInLunarMonth = lunar.isLeap() ? LunarDate
                .leapDays(LunarDate.currentYear())
                : LunarDate.monthDays(LunarDate.currentYear(), lunar
                .getMonth() + 1);


        // 初始日历表格的每个日期
        for (int i = 0; i < weekCount * 7; i++) {

            // 初始化农历表格上的每个日期
            lunarTexts[i] = "";

            dayTexts[i] = String.valueOf(day);

            // 如果是初一
            if (lunarDay == 1) {
                // On the first lunar day the cell shows the full lunar month name, prefixed with 闰
                // for a leap month.
                cal.set(Calendar.DAY_OF_MONTH, day);
                LunarDate ld = new LunarDate(cal);
                lunarTexts[i] = ld.isLeap() ? "闰" + ld.toString()
                        : ld.toString();
            } else {
                lunarTexts[i] = LunarDate.getDayName(lunarDay);
            }

            // Priority for the lunar line: solar term first, then the getShuJiuMap map, then
            // the getFuMap map (both keyed by day of monthCalendar's month, so not for the
            // other months' cells). A lunar holiday found below replaces any of these.
            if (day == termDays[0] || day == termDays[1]) {
                String jieQi = czc.getSolarTermName(cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH) + 1, day);
                // A term name is used only when it is longer than one character; otherwise the
                // lunar day text stays.
                if (jieQi.length() > 1) {
                    lunarTexts[i] = jieQi;
                    holidayFlags[i] = true;
                }
            } else if (cal.get(Calendar.MONTH) == monthCalendar.get(Calendar.MONTH)
                    && shuJiuDays.containsKey(day)) {
                lunarTexts[i] = shuJiuDays.get(day);
                holidayFlags[i] = true;
            } else if (cal.get(Calendar.MONTH) == monthCalendar.get(Calendar.MONTH)
                    && fuDays.containsKey(day)) {
                lunarTexts[i] = fuDays.get(day);
                holidayFlags[i] = true;
            }

            // A lunar festival replaces any term or seasonal label; on January 1 the fixed solar
            // holiday is shown in its place.
            String lunarHoliday = repository.getTraditionalFestival(lunarMonth, lunarDay, daysInLunarMonth);
            if (lunarHoliday.length() > 1) {
                if (cal.get(Calendar.MONTH) + 1 == 1 && day == 1)
                    lunarHoliday = repository.getFixedHoliday(cal.get(Calendar.MONTH), day, weekday);
                lunarTexts[i] = lunarHoliday;
                holidayFlags[i] = true;


            } else {
                // With no lunar festival a fixed solar holiday, looked up by 0-based month, day
                // and weekday, can still replace the label.
                String normalHoliday = repository.getFixedHoliday(cal.get(Calendar.MONTH), day, weekday);

                if (normalHoliday.length() > 1) {

                    lunarTexts[i] = normalHoliday;
                    holidayFlags[i] = true;
                }
            }

            // 处理后一天的日期
            lunarDay++;
            day++;
            weekday++;
            // Solar roll-over: with gridStart on 29 January, after the 31st cal jumps to 1
            // February and day restarts at 1.
            if (day > daysInMonth) {
                cal.add(Calendar.MONTH, 1);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                day = 1;
                daysInMonth = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            }
            // When the lunar counter passes the month length, the lunar date is recomputed from
            // the current solar day instead of being counted on.
            if (lunarDay > daysInLunarMonth) {
                cal.set(Calendar.DAY_OF_MONTH, day);
                LunarDate nextLunarDate = new LunarDate(cal);
                lunarDay = nextLunarDate.getDay();
                lunarMonth = nextLunarDate.isLeap() ? -1 : nextLunarDate.getMonth();
                daysInLunarMonth = nextLunarDate.isLeap() ? LunarDate
                        .leapDays(LunarDate.currentYear())
                        : LunarDate.monthDays(LunarDate.currentYear(), nextLunarDate
                        .getMonth() + 1);
            }
            // Calendar.SATURDAY is 7, so the weekday wraps back to SUNDAY (1).
            if (weekday > Calendar.SATURDAY) {
                weekday = Calendar.SUNDAY;
            }

        }
    }

    /**
     * Computes the drawing positions of every cell once per month so drawDays only reads them;
     * column x starts at horizontalPadding and advances by getRectWidth.
     */
    private void layoutDays() {
        int currentMonth = monthCalendar.get(Calendar.MONTH);
        Calendar cal = (Calendar) gridStart.clone();
        int currentY = marginTop * 3 / 3;
        // 初始化日期和农历的坐标
        solarX = new float[weekCount * 7];
        solarY = new float[weekCount * 7];
        lunarX = new float[weekCount * 7];
        lunarY = new float[weekCount * 7];
        circleX = new float[weekCount * 7];
        circleY = new float[weekCount * 7];

        // 指示每个日期是否为本月
        inMonthFlags = new boolean[weekCount * 7];
        // 标记的坐标
        markX = new float[weekCount * 7];
        markY = new float[weekCount * 7];

        int cellIndex = 0;
        float dw = getRectWidth(); //每一个日期的宽度
        float dRadius = gridWidth / 40f;


        // 开始布局每个日期
        for (int w = 0; w < weekCount; w++) {
            float x = horizontalPadding;
            for (int d = 0; d < 7; d++) {

                // Texts are centered horizontally in their column by subtracting their measured
                // width.
                solarX[cellIndex] = (dw - solarPaint.measureText(dayTexts[cellIndex])) / 2 + x;
                solarY[cellIndex] = currentY + (lineHeight - (solarPaint.descent() + solarPaint.ascent())) * 0.5f - lineHeight / 6.0f + (int) (33 * density);


                lunarX[cellIndex] = (dw - lunarPaint.measureText(lunarTexts[cellIndex])) / 2 + x;
                lunarY[cellIndex] = solarY[cellIndex] + 13 * density;

                circleX[cellIndex] = x + dw / 2;
                // The event dot sits 5dp below the lunar baseline, centered in the column.
                circleY[cellIndex] = lunarY[cellIndex] + 5 * density;


                // Only the month number is compared, so leading and trailing cells of adjacent
                // months are never marked as in the month.
                if (cal.get(Calendar.MONTH) == currentMonth) {
                    inMonthFlags[cellIndex] = true;
                } else {
                    inMonthFlags[cellIndex] = false;
                }


                // The 休/班 mark goes near the top-left corner: 3dp in from the column edge and 9dp
                // below the row top.
                markX[cellIndex] = x + 3 * density;
                markY[cellIndex] = currentY + 9 * density + (int) (33 * density);


                cal.add(Calendar.DAY_OF_MONTH, 1);
                x += getRectWidth();
                cellIndex++;

            }
            // 绘制下一行
            currentY += marginTop + lineHeight;

        }

    }

    /**
     * Pixels of vertical drag needed before handleScroll treats the gesture as vertical.
     */
    private final static int COLUMN_WIDTH = 64;

    public void setOnDateChangedListener(WeekView.OnDateChangeListener listener) {
        this.dateChangedListener = listener;
    }

    /**
     * The calendar is cloned because updateDate changes monthCalendar's day, which must not touch
     * the caller's object.
     */
    public void configure(final Context context, final Calendar calendar, Calendar selected) {
        this.monthCalendar = (Calendar) calendar.clone();
        lineHeight = StatusBarHelper.getDayLineHeight(context);
        updateDate(selected);
    }

    /**
     * Recomputes event and birthday flags for the shown month without rebuilding the grid.
     */
    public void reloadMarks() {
        new DayMarkTask().execute();
    }


    /**
     * DayMarkTask 标记
     */
    class DayMarkTask extends AsyncTask<Void, Void, boolean[]> {
        private Calendar taskMonth;
        private boolean[] taskBirthdayFlags;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            taskMonth = (Calendar) monthCalendar.clone();
        }

        @Override
        protected boolean[] doInBackground(Void... params) {
            Context context = getContext();
            // Without a Context no result is produced; onPostExecute then keeps the existing
            // flags.
            if (context == null) {
                return null;
            }
            if (CalendarUtils.isCurrentMonth(taskMonth)) {
                // Runs on the background thread and keeps the result in the task until
                // onPostExecute. Outside the current month an all-false array of 43 is used.
                taskBirthdayFlags = BirthdayDayMarks.getDayMarks(context, taskMonth, 0);
            } else {
                taskBirthdayFlags = new boolean[43];
            }
            return ScheduleHelper.getMarkedDays(context, taskMonth, 0L);

        }

        @Override
        protected void onPostExecute(boolean[] result) {
            // Marks computed for a month no longer shown are dropped.
            if (CalendarUtils.isSameMonth(taskMonth, monthCalendar)) {
                if (taskBirthdayFlags != null) {
                    birthdayFlags = taskBirthdayFlags;
                }
                if (result != null) {
                    eventFlags = result;
                }
                invalidate();
            }
            super.onPostExecute(result);
        }
    }

    private void getSpecialDays() {
        // Indexed by day of month from 1; index 0 stays 0.
        specialDayTypes = new int[52];
        HolidayRepository repository = new HolidayRepository();

        Calendar cal = (Calendar) monthCalendar.clone();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        // the bound is re-read from the advancing calendar on every pass
        for (int i = 1; i <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {

            // Each day's status comes from HolidayRepository, then cal moves one day forward.
            specialDayTypes[i] = repository.getHolidayStatus(cal);
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
    }


    /**
     * Row of the selection, kept as selectedIndex / 7 by setSelectedDate and handleTap.
     */
    public int getCurrentLine() {
        return currentLine;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    public Calendar getSelected() {
        return selectedDate;
    }

    /**
     * A date in another month first rebuilds the grid around it through configure, which also
     * selects it.
     */
    public void setSelected(Calendar selected) {
        if (!CalendarUtils.isSameMonth(selected, monthCalendar))
            configure(getContext(), selected, selected);
        setSelectedDate(selected);
        invalidate();
    }

    private void setSelectedDate(Calendar selected) {
        selectedDate = (Calendar) selected.clone();
        // Cell index of the selected day. monthCalendar sits on day 1 after updateDate, so this is
        // day - 1 + leadingDays. The 10th with 3 leading days gives cell 12, row 1. A date of the
        // month before or after is shifted by that month's or this month's length; for dates
        // further away setSelected reconfigures first.
        selectedIndex = selectedDate.get(Calendar.DAY_OF_MONTH)
                - monthCalendar.get(Calendar.DAY_OF_MONTH) + leadingDays;
        int monthDiff = (selectedDate.get(Calendar.YEAR) - monthCalendar.get(Calendar.YEAR)) * 12
                + selectedDate.get(Calendar.MONTH) - monthCalendar.get(Calendar.MONTH);
        // Worked cases showing February with leadingDays 3: 30 January gives 30 - 1 + 3 - 31 = 1,
        // the cell left of 31 January; 2 March gives 2 - 1 + 3 + 28 = 32, one cell after 1 March
        // in cell 31.
        if (monthDiff < 0) {
            selectedIndex -= selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH);
        } else if (monthDiff > 0) {
            selectedIndex += monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        currentLine = selectedIndex / 7;
    }

    private void initPaints(Context context) {

        // gridWidth is based on the screen width, not the measured view width.
        int screenWidth = StatusBarHelper.getScreenWidth(context);

        gridWidth = screenWidth - sidePadding;

        selectPaint = new Paint();

        selectPaint.setColor(this.context.getResources().getColor(R.color.main_color));
        selectPaint.setAntiAlias(true);
        solarPaint = new Paint();
        solarPaint.setColor(getResources().getColor(R.color.white));
        solarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.solor_size) * density);

        solarPaint.setAntiAlias(true);
        outlinePaint = new Paint();
        outlinePaint.setStrokeWidth(1 * density);
        outlinePaint.setColor(this.context.getResources().getColor(R.color.main_color));
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        markPaint = new Paint();
        markPaint.setColor(this.context.getResources().getColor(R.color.main_color));
        markPaint.setAntiAlias(true);
        markPaint.setStyle(Paint.Style.FILL);
        weekendSolarPaint = new Paint();
        weekendSolarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.solor_size) * density);
        weekendSolarPaint.setAntiAlias(true);
        weekendSolarPaint.setColor(this.context.getResources().getColor(R.color.week_color));
        weekendLunarPaint = new Paint();
        weekendLunarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_size) * density);
        weekendLunarPaint.setAntiAlias(true);
        weekendLunarPaint.setColor(getResources().getColor(R.color.month_lunar_color));
        lunarPaint = new Paint();
        lunarPaint.setColor(getResources().getColor(R.color.month_lunar_color));
        lunarPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.lunar_size) * density);
        lunarPaint.setAntiAlias(true);

        // The colors set for the 班 and 休 paints here are replaced in drawDays before either label
        // is drawn.
        workDayPaint = new Paint();
        workDayPaint.setFakeBoldText(true);
        workDayPaint.setTextSize((float) (10.67 * density));
        workDayPaint.setColor(Color.parseColor("#ff3535"));
        workDayPaint.setStrokeWidth(0f * density);
        workDayPaint.setStyle(Paint.Style.FILL);

        restDayPaint = new Paint();
        restDayPaint.setFakeBoldText(true);
        restDayPaint.setTextSize((float) (10.67 * density));
        restDayPaint.setColor(Color.parseColor("#14344d"));
        restDayPaint.setStrokeWidth(0f * density);
        restDayPaint.setStyle(Paint.Style.FILL);

    }

    /**
     * Changing the first weekday rebuilds the grid and keeps the selected date; drawDays and the
     * column of the 1st still follow the first_day preference.
     */
    public void setFirstDayType(int type) {
        this.firstDayOfWeek = type;
        updateDate(selectedDate);
    }

    /**
     * Receives allowParentIntercept calls when a drag turns vertical.
     */
    public void setParent(CalendarFlipper parentCallback) {
        this.parentCallback = parentCallback;
    }


}
