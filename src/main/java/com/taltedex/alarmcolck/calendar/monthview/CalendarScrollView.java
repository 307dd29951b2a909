/*
 * Vertical scroller that stacks the month grid, a shadow strip and the agenda list, with a weekday
 * header drawn over the top. It rests at one of two offsets: expanded at 0, or collapsed at
 * getScrollRange(). Scroll events feed the listener and a flag set by comparing the offset with
 * CalendarFlipper.getWeekThresHold(). A touch released outside a swallowed gesture is snapped by
 * settleAfterTouch, using fling speed or drag distance. Otherwise the first scroll event starts an
 * idle checker, which calls settleScroll once scrolling has been quiet for over 100ms.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.rsz.R;

import java.util.Calendar;

public class CalendarScrollView extends ScrollView {

    FragmentManager fragmentManager;

    InfoContainer infoContainer;
    LinearLayout calendarContainer;

    private int height;
    private int width;

    private int screenHeight;
    private int topOffset;
    // 信息区域的高度
    private int infoHeight;

    float density;
    FrameLayout extraPadding;

    private int snapThreshold;
    private int flingVelocityThreshold;
    private int maxFlingVelocity;

    private float downY;

    /**
     * idleDelay is the polling interval of idleChecker. lastScrollTime holds the time of the
     * latest scroll event, or -1 while no idle check is pending.
     */
    private long idleDelay = 100;
    private long lastScrollTime = -1;
    private Runnable idleChecker = new Runnable() {

        @Override
        public void run() {
            // Example: scroll events at 0, 50 and 90ms. The check at 100ms sees 10ms of quiet and
            // re-posts itself; the check at 200ms sees 110ms and settles. Resetting lastScrollTime
            // to -1 lets the next scroll event start a fresh check.
            long now = System.currentTimeMillis();
            long lastTouch = now - lastScrollTime;
            if (lastTouch > 100L) {
                lastScrollTime = -1;
                settleScroll();
            } else {
                postDelayed(this, idleDelay);
            }
        }
    };

    private ScrollListener scrollListener;
    private ScrollListener oneShotListener = null;

    /**
     * True while the offset is at or past the flipper's week threshold and not zero. It is only
     * updated while a scrollListener is set.
     */
    boolean weekThresholdReached = false;

    /**
     * Set when a touch starts while the content sits between 0 and the scroll range. Every event
     * of that gesture is then swallowed until ACTION_UP or ACTION_CANCEL.
     */
    private boolean consumingTouch = false;

    private boolean isBlock = false;

    public CalendarScrollView(Context context, FragmentManager fragmentManager) {
        super(context);
        setId(0x00000F30);
        this.fragmentManager = fragmentManager;
        initLayout(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    private void initLayout(Context context) {

        density = getContext().getResources().getDisplayMetrics().density;

        ViewCompat.setOverScrollMode(this, View.OVER_SCROLL_NEVER);

        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
        setSmoothScrollingEnabled(true);

        // 填充视图以填充ScrollView
        setFillViewport(true);

        // These two values define getScrollRange(): calendar height minus status bar height.
        topOffset = StatusBarHelper.getStatusBarHeight(context);
        screenHeight = StatusBarHelper.getCalendarHeight(context);

        // Week header container
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        addWeekHeader(context, content);

        calendarContainer = new LinearLayout(context);
        calendarContainer.setFocusable(true);
        calendarContainer.setFocusableInTouchMode(true);
        calendarContainer.setOrientation(LinearLayout.VERTICAL);
        calendarContainer.removeAllViews();

        calendarFlipper = new CalendarFlipper(context);
        calendarFlipper.setPadding((int) (density * 3), 0, (int) (density * 3), 0);
        LinearLayout.LayoutParams flipparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        flipparams.setMargins((int) (5 * density), -(int) (1 * density), (int) (5 * density), 0);
        calendarContainer.addView(calendarFlipper, flipparams);

        calendarContainer.setGravity(Gravity.CENTER);
        calendarContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);

        // add shadow
        addBottomShadow(context, calendarContainer);

        // Information container
        addInfoContainer(context, calendarContainer);

        // Both children are placed at the top-left of the RelativeLayout. The week header, added
        // second, is therefore drawn over the top of the calendar container rather than above it.
        RelativeLayout relview = new RelativeLayout(context);
        relview.addView(calendarContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        relview.addView(content, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        removeAllViews();
        addView(relview, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ViewConfiguration vc = ViewConfiguration.get(context);
        density = context.getResources().getDisplayMetrics().density;
        snapThreshold = (int) (25 * density);
        // Speeds are in pixels per second. At density 2, a release faster than 800px/s counts as a
        // fling in settleAfterTouch.
        flingVelocityThreshold = (int) (400 * density);
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }

    // 添加日期列表
    private void addInfoContainer(Context context, final ViewGroup contentContainer) {
        infoContainer = new InfoContainer(context);
        contentContainer.addView(infoContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public InfoContainer getInfoContainer() {
        return infoContainer;
    }

    // 添加周头信息
    private void addWeekHeader(Context context, ViewGroup contentContainer) {
        // Add label views for days of the week
        LinearLayout dateLabels = new LinearLayout(context);
        dateLabels.setOrientation(LinearLayout.HORIZONTAL);
        // The header row is 33dp high. CalendarFlipper adds the same amount to its height, and
        // setInfoHeight subtracts it.
        LinearLayout.LayoutParams dateParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (33 * density));
        dateParam.gravity = Gravity.CENTER;
        dateParam.setMargins((int) (5 * density), 0, (int) (5 * density), -(int) (1 * density));

        dateLabels.setLayoutParams(dateParam);
        dateLabels.setPadding((int) (5 * density), (int) (10 * density), (int) (5 * density), (int) (6 * density));

        // The label order must match the MonthView columns, which take the same preference through
        // CalendarFlipper.
        String[] labels = new String[]{};
        if (readFirstDayType(context) == 2) {
            labels = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        } else {
            labels = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        }

        for (int i = 0; i < labels.length; i++) {
            TextView label = new TextView(context);
            label.setIncludeFontPadding(false);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Every label has the same weight, so the seven labels share the row width equally.
            param.weight = .1f;
            label.setTextSize(15);
            label.setText(labels[i]);
            label.setTextColor(getResources().getColor(R.color.white));
            label.setLayoutParams(param);
            label.setGravity(Gravity.CENTER);
            dateLabels.addView(label);
        }
        contentContainer.addView(dateLabels);

        RelativeLayout lineView = new RelativeLayout(context);
        lineView.setBackgroundColor(Color.parseColor("#0e324c"));
        contentContainer.addView(lineView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) (1 * density)));

    }

    // 获取当前周的开始day：2 表示周一开始，1 表示周日开始
    private int readFirstDayType(Context context) {
        // Only a stored zero, or no stored value, gives 2; any other stored number gives 1.
        SharedPreferences configPrefs = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        int firstDay = 0;
        firstDay = configPrefs.getInt("first_day", 0);
        if (firstDay == 0) {
            return 2;
        }
        return 1;
    }

    // 底部阴影显示
    private void addBottomShadow(Context context, final ViewGroup contentContainer) {
        int bottomLineHeight = (int) (1 * getContext().getResources().getDisplayMetrics().density);
        // extraPadding is a 1dp spacer below the grid that setExtraPadding shows or removes.
        extraPadding = new FrameLayout(context);
        extraPadding.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, bottomLineHeight));
        LinearLayout shadowLayout = new LinearLayout(context);
        shadowLayout.setGravity(Gravity.BOTTOM);
        FrameLayout line = new FrameLayout(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        line.setBackgroundResource(R.drawable.shape_corner_down);
        shadowLayout.addView(line);
        // Height is 10.5dp minus the 1dp line, so the shadow fills the getShadowHeight() space above
        // it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getShadowHeight() - bottomLineHeight);
        int margin = (int) (3 * density);
        params.setMargins(margin, 0, margin, 10);
        shadowLayout.setLayoutParams(params);
        contentContainer.addView(shadowLayout);

    }

    @Override
    public boolean fullScroll(int direction) {
        if (!isAtTop() && direction == FOCUS_UP) {
        }
        return fullScrollInternal(direction);
    }

    private boolean fullScrollInternal(int direction) {
        return super.fullScroll(direction);
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
    }

    private CalendarFlipper calendarFlipper;

    // 滚动的幅度
    public int getScrollRange() {
        // Example: a calendar height of 1200px and a 50px status bar give a range of 1150px.
        return screenHeight - topOffset;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int scrollRange = getScrollRange();
        if (scrollListener != null) {
            scrollListener.onScrolled(l, t, oldl, oldt);
            // The t != 0 test keeps the flag false whenever the view is back at the top, even if
            // the threshold is zero or less.
            if (t >= calendarFlipper.getWeekThresHold() && t != 0) {
                scrollListener.onWeekThresholdChanged(true);
                weekThresholdReached = true;
            } else {
                weekThresholdReached = false;
                scrollListener.onWeekThresholdChanged(false);
            }
        }

        if (t >= scrollRange) {
            if (oneShotListener != null) {
                oneShotListener.onScrolled(l, t, oldl, oldt);
                oneShotListener = null;
            }
        }

        // No need to run if the handler isn't idling.
        if (lastScrollTime == -1) {
            onScrollStart();
            postDelayed(idleChecker, idleDelay);
        }
        // Every scroll event refreshes the timestamp that idleChecker measures quiet time from.
        lastScrollTime = System.currentTimeMillis();

    }

    private void onScrollStart() {
    }

    private void settleScroll() {
        // Snap band: at density 2 with a 50px bar, cp is 210px. An offset in (0,210] snaps to the
        // top, and an offset in (210, range) snaps to the full range.
        int cp = StatusBarHelper.getStatusBarHeight(getContext()) + (int) (80 * density);

        if (getScrollY() > cp && getScrollY() < getScrollRange()) {
            // 上移
            smoothScrollTo(0, getScrollRange());
        } else if (getScrollY() > 0 && getScrollY() <= cp) {
            // 下移
            smoothScrollTo(0, 0);
        }
    }

    @Override
    protected void onOverScrolled(int l, int t, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(l, t, clampedX, clampedY);
        // Ensures a tracker exists, because requestDisallowInterceptTouchEvent(true) may have
        // recycled it.
        obtainVelocityTracker();
        if (scrollListener != null) {
            scrollListener.onOverScrolled(l, t, clampedX, clampedY);
        }
    }

    // 判断控件滑动
    private VelocityTracker velocityTracker;

    /**
     * Gives each new gesture an empty tracker, reusing the existing object when there is one.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    // 获取速率
    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    // 回收速率追踪器
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        obtainVelocityTracker();
        velocityTracker.addMovement(event);

        // Between the snap points the view is normally in the middle of a smooth scroll. Returning
        // without calling super keeps ScrollView from seeing this ACTION_DOWN, so the snap
        // animation keeps running instead of being caught by the finger.
        if (event.getAction() == MotionEvent.ACTION_DOWN && getScrollY() > 0 && getScrollY() < getScrollRange()) {
            consumingTouch = true;
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (!consumingTouch) {
                settleAfterTouch(event.getY());
            }
            consumingTouch = false;
        } else if (consumingTouch) {
            return true;
        }

        return super.onTouchEvent(event);
    }

    // 调整
    private void settleAfterTouch(float downY) {
        // Picks a side only when released between the two ends. A fast release moving up (negative
        // speed) collapses to the range; a fast release moving down expands to 0. A slow release
        // compares drag distance with a seventh of screenHeight. With 1400px the limit is 200px:
        // 150px down collapses, 250px down expands, 250px up collapses, and 150px up or no
        // movement expands.
        if (getScrollY() > 0 && getScrollY() < getScrollRange()) {
            // Pixels per second, capped at the system's maximum fling speed.
            velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int yVelocity = (int) velocityTracker.getYVelocity();

            boolean collapse = true;
            if (Math.abs(yVelocity) > flingVelocityThreshold) {
                collapse = yVelocity < 0;
            } else {
                float threshold = screenHeight / 7f;
                float displacement = downY - this.downY;
                if (displacement > 0) {
                    collapse = !(Math.abs(displacement) > threshold);
                } else {
                    collapse = Math.abs(displacement) > threshold;
                }
            }

            velocityTracker.clear();

            final boolean finalToBottom = collapse;
            // Posted to the next animation frame, so it runs after super.onTouchEvent has handled
            // the same ACTION_UP.
            ViewCompat.postOnAnimation(this, new Runnable() {

                @Override
                public void run() {
                    if (finalToBottom) {
                        smoothScrollTo(0, getScrollRange());
                    } else {
                        smoothScrollTo(0, 0);
                    }
                }

            });
        } else {
            velocityTracker.clear();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here because interception runs first for every gesture, including ones
                // a child later takes. settleAfterTouch measures the drag from this point.
                downY = event.getY();
                resetVelocityTracker();
                velocityTracker.addMovement(event);
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // The flipper passes true on each ACTION_DOWN, which drops the tracker. onTouchEvent or
        // onOverScrolled obtains a new one when needed.
        if (disallowIntercept) {
            recycleVelocityTracker();
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setInfoHeight(int infoHeight) {
        // Stored without the 33dp week header height.
        this.infoHeight = infoHeight - (int) (33 * density);
    }

    public boolean isAtTop() {
        return getScrollY() <= 0;
    }

    public static interface ScrollListener {

        void onScrolled(int l, int t, int oldl, int oldt);

        void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

        void onWeekThresholdChanged(boolean thresholdReached);
    }

    /**
     * 滚动监听事件
     */
    public void setOnScrollChangedListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    // 设置日期
    public void setDate(Calendar cal) {
        // 设置日期数据源
        infoContainer.setDate(cal);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * 10.5dp converted to pixels and truncated; addBottomShadow sizes the shadow strip from it.
     */
    public int getShadowHeight() {
        return (int) (10.5 * density);
    }

    public int getInfoHeight() {
        return infoHeight;
    }

    /**
     * 底部显示填空的阴影布局
     */
    public void setExtraPadding(boolean hide) {
        // true shows the 1dp spacer. false sets it GONE, so it also takes no space in the layout.
        if (hide) {
            extraPadding.setVisibility(View.VISIBLE);
        } else {
            extraPadding.setVisibility(View.GONE);
        }
    }

}
