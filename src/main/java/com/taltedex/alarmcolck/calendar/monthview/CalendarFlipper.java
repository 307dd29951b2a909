/*
 * Shows the month grid as two MonthView pages inside a FlipLayout. To change month it fills the
 * hidden page with the target date and swaps it in, with an optional slide. After each flip the
 * two pages trade roles, so settings that must survive navigation are pushed to both pages. It
 * also gives CalendarScrollView the row geometry it uses for its week threshold. On touch-down it
 * asks that scroll parent to stop intercepting, so the pages get the gesture first.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.rsz.R;

import java.util.Calendar;

public class CalendarFlipper extends RelativeLayout {

    private float density;

    /**
     * Each pair moves only along x, in fractions of the view's own width. The next-month pair
     * brings the new page in from the right while the old page leaves to the left. The
     * previous-month pair mirrors that.
     */
    TranslateAnimation slideInNext = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
    TranslateAnimation slideOutNext = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
    TranslateAnimation slideInPrev = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
    TranslateAnimation slideOutPrev = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);

    private FlipLayout flipper;
    /**
     * Both start as the calendar height plus 33dp, the same height CalendarScrollView gives its
     * week header row.
     */
    private int expandedHeight;
    private int maxHeight;
    private int touchSlop;

    private int firstDayType;

    public CalendarFlipper(Context context) {
        super(context);
        initialize(context);
    }

    @SuppressLint("NewApi")
    private void initialize(Context context) {
        setId(12);
        setBackgroundColor(Color.parseColor("#ffffff"));
        density = getContext().getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // firstDayType and the heights must be set before createFlipper. createPage hands
        // firstDayType to each new MonthView, and the flipper's layout height is expandedHeight.
        firstDayType = readFirstDayType(context);
        // Initial calculation
        maxHeight = expandedHeight = StatusBarHelper.getCalendarHeight(context) + (int) (33 * density);
        createFlipper(context);
    }

    private void createFlipper(Context context) {
        // flipper must be assigned before createPage runs, because each MonthView receives it in
        // its constructor. After both addPage calls, the second page is the current one.
        flipper = new FlipLayout(context);
        flipper.addPage(createPage());
        flipper.addPage(createPage());
        flipper.getCurrentView().requestFocus();
        flipper.setBackgroundColor(Color.TRANSPARENT);
        LayoutParams flpparams = new LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, expandedHeight);
        addView(flipper, flpparams);
        setBackgroundResource(R.drawable.shape_corner_down);
    }

    /**
     * Set on both pages because a flip turns the next page into the current one. Setting only one
     * page would lose the listener after a month change.
     */
    public void setOnDateChangedListener(WeekView.OnDateChangeListener listener) {
        ((MonthView) flipper.getCurrentView()).setOnDateChangedListener(listener);
        ((MonthView) flipper.getNextView()).setOnDateChangedListener(listener);
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public MonthView getCurrentView() {
        return (MonthView) flipper.getCurrentView();
    }

    public MonthView getNextView() {
        return (MonthView) flipper.getNextView();
    }

    public int getMinHeight() {
        return ((MonthView) flipper.getCurrentView()).getLineHeight();
    }

    //获取每一行的高度
    public int getLineHeight() {
        return ((MonthView) flipper.getCurrentView()).getLineHeight();
    }

    public Calendar getSelectedDate() {
        return ((MonthView) flipper.getCurrentView()).getSelected();
    }

    // 2 表示周一开始，1 表示周日开始
    private int readFirstDayType(Context context) {
        // Only a stored zero, or no stored value, gives 2; any other number gives 1.
        // CalendarScrollView reads the same key to order its weekday labels, which keeps the
        // header and the grid in step.
        SharedPreferences configPrefs = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        int firstDay = 0;
        firstDay = configPrefs.getInt("first_day", 0);
        if (firstDay == 0) {
            return 2;
        }
        return 1;
    }

    /**
     * Both pages are updated so the hidden one is already right when it is flipped in.
     */
    public void setFirstDayType(int firstDayType) {
        this.firstDayType = firstDayType;
        ((MonthView) flipper.getCurrentView()).setFirstDayType(firstDayType);
        ((MonthView) flipper.getNextView()).setFirstDayType(firstDayType);
    }

    public int getFirstDayType() {
        return this.firstDayType;
    }

    /**
     * Only the visible page gets the selection. The hidden page gets its date through configure in
     * showNext or showPrevious.
     */
    public void setSelectedDate(Calendar selectedDate) {
        ((MonthView) flipper.getCurrentView()).setSelected(selectedDate);
    }

    private CalendarScrollView scrollParent;

    /**
     * Always returns false, so this view never takes a gesture from its pages. ACTION_DOWN is used
     * only to stop CalendarScrollView from intercepting the rest of that gesture, until
     * allowParentIntercept is called.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                // 请求父级不拦截
                if (scrollParent != null) {
                    scrollParent.requestDisallowInterceptTouchEvent(true);
                }

                break;
            }
        }
        return false;
    }

    // Appearance & State
    public View createPage() {
        // Every page starts on the current date. showNext and showPrevious reconfigure the hidden
        // page before it is displayed.
        final MonthView monthView = new MonthView(getContext(), flipper);
        monthView.setParent(this);
        monthView.initView(Calendar.getInstance(), firstDayType, StatusBarHelper.getCalendarHeight(getContext()));

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        monthView.setLayoutParams(params);
        return monthView;
    }

    //显示下一页
    public void showNext(Calendar cal, boolean animate) {
        // The hidden page is configured to cal before the flip, so it already shows the target
        // month when it becomes visible.
        getNextView().configure(getContext(), cal, cal);
        if (animate) {
            slideInNext.setDuration(500);
            slideOutNext.setDuration(500);
            flipper.setInAnimation(slideInNext);
            flipper.setOutAnimation(slideOutNext);
            flipper.showNextAnimated();
        } else {
            flipper.showNextImmediately();
        }
    }

    //显示前一页
    public void showPrevious(Calendar cal, boolean animate) {
        // With two pages, going back one month is the same index step as going forward. Only the
        // animations differ: the new page enters from the left and the old page leaves to the
        // right.
        getNextView().configure(getContext(), cal, cal);
        if (animate) {
            slideInPrev.setDuration(500);
            slideOutPrev.setDuration(500);
            flipper.setInAnimation(slideInPrev);
            flipper.setOutAnimation(slideOutPrev);
            flipper.showNextAnimated();
        } else {
            flipper.showNextImmediately();
        }
    }

    /**
     * Scroll offset at which the selected row reaches the top. Example: line height 100, top
     * margin 10 and page height 660 give extra = 10 - (110 - 100) = 0. With the selected row at
     * index 2 the result is 2 * (100 + 10) + 0 = 220.
     */
    public int getWeekThresHold() {
        MonthView view = (MonthView) flipper.getCurrentView();
        int extra = view.getMarginTop() - (view.getHeight() / 6 - getLineHeight());
        return view.getCurrentLine() * (getLineHeight() + view.getMarginTop()) + extra;
    }

    /**
     * 设置父类的拦截
     */
    public void setParent(CalendarScrollView parent) {
        this.scrollParent = parent;
    }

    /**
     * setParent must have been called first, since scrollParent is used without a null check here.
     */
    public void allowParentIntercept() {
        scrollParent.requestDisallowInterceptTouchEvent(false);
    }

    public void resetPages() {
        ((MonthView) flipper.getCurrentView()).reset();
        ((MonthView) flipper.getNextView()).reset();
        // the calendar reloads after a schedule or birthday was saved: the shown month's marks too
        ((MonthView) flipper.getCurrentView()).reloadMarks();
    }

}
