/*
 * Runs the main calendar screen: a month pager inside a CalendarScrollView, a one-week strip shown
 * when the page scrolls past the month, and a title bar with month text, a today button and an
 * all-schedules button. The views are built in initWeekViews after a short background delay, and
 * the real sizes are applied once the first non-empty layout arrives. The selectedDate field is
 * the shared state. Week taps, month taps, the today button and the date picker each replace it,
 * refresh the title text and push the date to the other views. selectDate handles month mode, used
 * while the scroll view is at its top, and switchToDate handles week mode.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.model.ChineseZodiacCalculator;
import com.taltedex.alarmcolck.calendar.monthview.CalendarFlipper;
import com.taltedex.alarmcolck.calendar.monthview.CalendarScrollView;
import com.taltedex.alarmcolck.calendar.monthview.FlipLayout;
import com.taltedex.alarmcolck.calendar.monthview.InfoContainer;
import com.taltedex.alarmcolck.calendar.monthview.MainFrame;
import com.taltedex.alarmcolck.calendar.monthview.WeekView;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleList;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.SlideAnimations;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.view.BaseCalendarFragment;
import com.taltedex.alarmcolck.calendar.view.picker.DatePickerDialog;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日历主界面
 *
 */
public class MainCalendarFragment extends BaseCalendarFragment {

    private MainFrame mainFrame;
    private FlipLayout weekFlipper;
    private SwipeContainer swipeContainer;
    /**
     * Height of the week strip and its container: the week bar height plus 4 dp, set in
     * initWeekViews.
     */
    private int weekHeaderHeight;
    /**
     * Month pager found inside weekScrollView; like the other views built in initWeekViews, it is
     * null until that method has run.
     */
    private CalendarFlipper weekPager;
    View rootView;
    private CalendarScrollView weekScrollView;


    LinearLayout weekDateLayout;
    int scrollRange;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context and density are cached before any view is built, because createWeekView,
        // buildWeekHeader and the dp-to-pixel conversions below read them.
        context = getActivity();
        density = getResources().getDisplayMetrics().density;
    }


    public void refreshDateText() {

        // The pattern uses M rather than MM, so single-digit months get no leading zero.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年M月");

        monthText.setText(dateFormat.format(selectedDate.getTime()));


        new ChineseZodiacCalculator(getContext());
        int year=selectedDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based; adding 1 passes a month from 1 to 12, so 0 becomes 1.
        int month=selectedDate.get(Calendar.MONTH)+1;
        int dayOfMonth = selectedDate.get(Calendar.DAY_OF_MONTH);

        String cycle = ChineseZodiacCalculator.getLunarYearGanZhi(year,month,dayOfMonth);

        String animal= ChineseZodiacCalculator.getZodiac(year,month,dayOfMonth) + getString(R.string.nian);


        LunarDate lunar = new LunarDate(selectedDate);

        // Joins the cycle text, the animal text with its year suffix string, and the lunar
        // month-day text into one line.
        String lunarTextString = cycle + animal + lunar.getMonthDayText();

        lunarText.setText(lunarTextString);

        lunarText.setVisibility(View.GONE);

        updateTodayButton();
    }

    private void syncWeekSelection() {
        weekPager.setSelectedDate(selectedDate);
    }

    public void notifyDateChanged() {
        weekScrollView.setDate(selectedDate);
    }


    LinearLayout backCalendarButton;
    private ImageView backTodayButton;
    private ImageView allScheduleButton;

    private TextView monthText;
    private TextView lunarText;

    Context context;
    float density;

    /**
     * A Calendar day constant, MONDAY or SUNDAY, read from preferences at the start of
     * initWeekViews; every week-start loop walks back until it reaches this day.
     */
    int firstDayOfWeek;
    /**
     * Each listener stores a clone of the date it receives, so later changes to the caller's
     * Calendar do not move the selection.
     */
    private Calendar selectedDate = Calendar.getInstance();

    boolean datePickerEnabled = true;



    LinearLayout weeksLayout;

    /**
     * Finds the title views, attaches their click listeners, refreshes the title text and rebuilds
     * the weekday header. It runs from initWeekViews and again each time the fragment is unhidden,
     * so every step has to be safe to repeat.
     */
    private void bindViews() {
        // back_calendar
        backCalendarButton = (LinearLayout) rootView
                .findViewById(R.id.back_calendar);

        backTodayButton = (ImageView) rootView.findViewById(R.id.back_today);
        allScheduleButton = (ImageView) rootView.findViewById(R.id.all_schedule_list);

        backTodayButton.setOnClickListener(todayClickListener);
        allScheduleButton.setOnClickListener(allScheduleClickListener);


        monthText = (TextView) rootView.findViewById(R.id.month);

        lunarText = (TextView) rootView.findViewById(R.id.lunar_text);

        // refreshDateText ends in updateTodayButton, which uses backTodayButton, so this call must
        // stay after that view is found above.
        refreshDateText();

        monthText.setOnClickListener(monthClickListener);

        lunarText.setOnClickListener(monthClickListener);


        // buildWeekHeader clears the header first, so repeated binds do not stack extra labels.
        buildWeekHeader(firstDayOfWeek);

    }


    /**
     * Handles taps in the week strip. The month pager is moved to the same date, and the
     * requiresMonthChange flag is ignored here.
     */
    WeekView.OnDateChangeListener weekDateChangeListener = new WeekView.OnDateChangeListener() {

        @Override
        public void onDateChanged(Calendar date, boolean requiresMonthChange) {
            selectedDate = (Calendar) date.clone();
            refreshDateText();
            syncWeekSelection();
            notifyDateChanged();
        }
    };


    /**
     * Builds one page of the week strip. It walks back day by day from selectedDate to
     * firstDayOfWeek to find the first day of the week: with Monday first and a Thursday selected,
     * it steps back three days. firstDayOfWeek must already hold a day constant from 1 to 7. With
     * its default of 0 the loop would never end, which is why initWeekViews sets it before
     * creating pages.
     */
    public View createWeekView() {

        WeekView weekView = new WeekView(context, weekFlipper,
                StatusBarHelper.getWeekViewHeight(context));
        weekView.setBackgroundColor(Color.TRANSPARENT);

        Calendar cal = (Calendar) selectedDate.clone();
        Calendar weekStart = (Calendar) cal.clone();
        while (weekStart.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
            weekStart.add(Calendar.DAY_OF_YEAR, -1);
        }
        weekView.setDates(weekStart, cal);
        weekView.setOnDateChange(weekDateChangeListener);
        return weekView;
    }

    // a stored value of 0 means the week starts on Monday
    private int getFirstDayOfWeek(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("first_day", Context.MODE_PRIVATE);
        int fday = sharedPreferences.getInt("first_day", 0);
        // A missing key reads as 0 and so gives Monday; any stored value other than 0 gives
        // Sunday.
        return fday == 0 ? Calendar.MONDAY : Calendar.SUNDAY;
    }

    /**
     * Rebuilds the seven weekday labels in the same order as the week pages: Monday first gives 一
     * through 日, and any other first day puts 日 first.
     */
    private void buildWeekHeader(int firstDay) {

        weeksLayout = (LinearLayout) rootView.findViewById(R.id.weeks);

        weeksLayout.removeAllViews();

        String[] days;
        if (firstDay == Calendar.MONDAY) {
            days = new String[]{"一", "二", "三", "四", "五", "六", "日"};
        } else {
            days = new String[]{"日", "一", "二", "三", "四", "五", "六"};
        }

        for (String day : days) {
            TextView dayText = new TextView(context);
            dayText.setIncludeFontPadding(false);
            LinearLayout.LayoutParams dayParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every label gets the same weight, so the seven share the row equally.
            dayParams.weight = 0.1f;
            dayText.setTextSize(15);
            dayText.setText(day);
            dayText.setTextColor(Color.parseColor("#ffffff"));

            dayText.setLayoutParams(dayParams);
            dayText.setGravity(Gravity.CENTER);
            weeksLayout.addView(dayText);
        }

    }


    FrameLayout bottomLayout;
    private LinearLayout titleLayout;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Views are bound again when the fragment is shown again, which also refreshes the date
        // text.
        if (!hidden) {
            bindViews();
        }
    }

    /**
     * Frame around the week strip that watches gestures without consuming them. A fast enough,
     * long enough downward fling scrolls weekScrollView back to its top.
     */
    class SwipeContainer extends FrameLayout {
        private GestureDetectorCompat gestureDetector;
        private float minSwipeDistance;
        private float minFlingVelocity;

        public SwipeContainer(Context context) {
            super(context);
            initGesture(context);
        }

        @Override
        public void setBackgroundColor(int color) {
            super.setBackgroundColor(color);
        }

        @Override
        @Deprecated
        public void setBackgroundDrawable(Drawable background) {
            super.setBackgroundDrawable(background);
        }

        private void initGesture(Context context) {
            gestureDetector = new GestureDetectorCompat(context,
                    new SwipeGestureListener());
            ViewConfiguration vc = ViewConfiguration.get(context);
            float density = context.getResources().getDisplayMetrics().density;
            // The framework's minimum fling velocity is scaled by density, and the minimum swipe
            // is 50 dp, which is 100 px at density 2.
            minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity()
                    * density;
            minSwipeDistance = 50 * density;
        }

        class SwipeGestureListener extends
                GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {

                // Only downward flings count: velocityY must be positive and above the minimum,
                // and the finger must have moved more than minSwipeDistance down. For example, a
                // 120 px drag passes the 100 px minimum at density 2.
                if (velocityY > 0) {
                    if (velocityY > minFlingVelocity
                            && (e2.getY() - e1.getY()) > minSwipeDistance) {
                        weekScrollView.smoothScrollTo(0, 0);
                    }

                }
                // Returning true changes nothing, because dispatchTouchEvent drops the detector's
                // result.
                return true;
            }
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // feed the gesture detector before the normal dispatch
            gestureDetector.onTouchEvent(event);
            // The event is always passed on, so the week pages still get taps and drags after the
            // detector has seen them.
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * Handles date changes from the month pager. A change into another month, with
     * requiresMonthChange set and the scroll view at its top, goes through selectDate so the pager
     * flips pages. Otherwise the date is stored and the week strip follows through syncDayView.
     */
    WeekView.OnDateChangeListener monthDateChangeListener = new WeekView.OnDateChangeListener() {

        @Override
        public void onDateChanged(Calendar date, boolean requiresMonthChange) {

            if (weekScrollView.isAtTop() && requiresMonthChange
                    && date.get(Calendar.MONTH) != selectedDate.get(Calendar.MONTH)) {
                selectDate(date, true);
            } else {
                selectedDate = (Calendar) date.clone();
                refreshDateText();
                syncDayView();
                notifyDateChanged();
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Pixel distance between the scroll position and the scroll range, in either direction. It is
     * written in onScrolled and read by the posted runnable, so the frame uses the latest value.
     */
    int scrollOffset = 0;

    private CalendarScrollView.ScrollListener scrollListener = new CalendarScrollView.ScrollListener() {

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                    boolean clampedY) {
        }

        @Override
        public void onScrolled(int l, int t, int oldl, int oldt) {
            // With a scroll range of 600 px, t = 560 gives 40 and t = 650 gives 50, so the offset
            // is never negative.
            if (t >= weekScrollView.getScrollRange()) {
                scrollOffset = t - weekScrollView.getScrollRange();
            } else {
                scrollOffset = weekScrollView.getScrollRange() - t;
            }

            // On the next animation frame, an offset no larger than the week-date height shows the
            // week-date layout scrolled by that offset, so it slides in near the threshold; a
            // larger offset hides it.
            ViewCompat.postOnAnimation(weekDateLayout, new Runnable() {

                @Override
                public void run() {
                    if (scrollOffset <= StatusBarHelper.getWeekDateHeight(getActivity())) {
                        weekDateLayout.setVisibility(View.VISIBLE);
                        weekDateLayout.scrollTo(0, scrollOffset);
                    } else {
                        weekDateLayout.setVisibility(View.GONE);
                    }
                }

            });

            // Up to 33 dp past the scroll range, the today button follows the same-day rule;
            // further down it is hidden.
            if (t <= weekScrollView.getScrollRange()
                    + (int) (33 * density)) {
                updateTodayButton();

            } else {
                backTodayButton.setVisibility(View.INVISIBLE);

            }

        }

        @Override
        public void onWeekThresholdChanged(boolean weekVisible) {
            // The week strip and the weekday header are always shown or hidden together.
            if (weekVisible) {
                swipeContainer.setVisibility(View.VISIBLE);
                weeksLayout.setVisibility(View.VISIBLE);
            } else {
                weeksLayout.setVisibility(View.GONE);
                swipeContainer.setVisibility(View.GONE);
            }
        }

    };


    /**
     * Keeps the current week page in line with selectedDate. If that page already shows the date,
     * only the selection moves; otherwise the same page is refilled with the week that holds the
     * date, with no flip or animation.
     */
    private void syncDayView() {
        WeekView weekView = (WeekView) weekFlipper.getCurrentView();
        if (weekView.isInCurrentWeek(selectedDate)) {
            weekView.setSelected(selectedDate);
        } else {
            Calendar cal = (Calendar) selectedDate.clone();
            while (cal.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
                cal.add(Calendar.DAY_OF_YEAR, -1);
            }
            weekView.setDates(cal, selectedDate);
        }
    }

    private void updateTodayButton() {
        if (CalendarUtils.isSameDay(selectedDate, Calendar.getInstance())) {
            // INVISIBLE rather than GONE keeps the button's space, so the title layout does not
            // shift.
            backTodayButton.setVisibility(View.INVISIBLE);
        } else {
            backTodayButton.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener todayClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A scroll view at its top is in month mode, so the month pager is flipped; otherwise
            // the week strip switches, with notification and animation.
            if (weekScrollView.isAtTop()) {
                selectDate(Calendar.getInstance(), true);
            } else {
                switchToDate(Calendar.getInstance(), true, true);
            }

        }
    };


    View.OnClickListener allScheduleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            StatService.onEvent(getContext(), "点击全部列表", "点击全部列表");
            Intent allScheduleIntent = new Intent(getContext(), ScheduleList.class);
            allScheduleIntent.putExtra("birthdayList", true);
            startActivity(allScheduleIntent);
            // overridePendingTransition must follow startActivity directly to replace the default
            // transition.
            getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }
    };

    View.OnClickListener monthClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (datePickerEnabled) {
                DatePickerDialog dialog = new DatePickerDialog(context, true, selectedDate.get(Calendar.YEAR),
                        selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));

                dialog.setOnConfirmListener(new DatePickerDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(DatePickerDialog dialog) {
                        // The confirmed date is split between month mode and week mode the same
                        // way as in the today button.
                        if (weekScrollView.isAtTop()) {
                            selectDate(dialog.getDate(), true);
                        } else {
                            switchToDate(dialog.getDate(), true, true);
                        }
                    }
                });

                dialog.show();

            }
        }
    };


    /**
     * Waits for the first layout in which the title and the main frame both have non-zero heights,
     * stores the measured sizes, then unregisters itself so the work runs only once.
     */
    private void setupLayoutListener() {
        titleLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Early layout passes can report zero heights; returning leaves the listener
                // registered until real sizes arrive.
                if (titleLayout.getHeight() == 0 || mainFrame.getHeight() == 0) {
                    return;
                }
                titleHeight = titleLayout.getHeight();
                contentWidth = mainFrame.getWidth();
                screenHeight = mainFrame.getHeight();
                // removeOnGlobalLayoutListener exists only from API 16 (Jelly Bean); older
                // versions need the deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    titleLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    titleLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // infoHeight is the frame height below the title: a 1800 px frame with a 150 px
                // title gives 1650 px.
                infoHeight = screenHeight - titleHeight;

                // Posted so the sizes are applied after the current layout callback returns, not
                // during it.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The week bar and the value from getShadowHeight are subtracted from the
                        // info height.
                        weekScrollView.setInfoHeight(infoHeight - StatusBarHelper.getWeekBarHeight(context) - weekScrollView.getShadowHeight());
                        // the agenda at least that tall, so the page scrolls its whole range to the week strip
                        weekScrollView.getInfoContainer().setRecyclerViewMinHeight(infoHeight - StatusBarHelper.getWeekBarHeight(context) - weekScrollView.getShadowHeight());
                        // EXACTLY specs fix the scroll view at the content width and infoHeight
                        // before requestLayout lays it out again.
                        weekScrollView.measure(
                                View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(infoHeight, View.MeasureSpec.EXACTLY)
                        );
                        weekScrollView.requestLayout();
                    }
                });
            }
        });

    }


    public void refreshViews() {

        // The month pages are reset first, then both week pages reload, so the hidden page is up
        // to date when it is flipped in.
        weekPager.resetPages();
        ((WeekView) weekFlipper.getCurrentView()).reloadSpecialDays();
        ((WeekView) weekFlipper.getNextView()).reloadSpecialDays();
    }

    public void refreshAll() {
        InfoContainer infoContainer = weekScrollView.getInfoContainer();
        // The info container can be null, so it is checked before refresh is called.
        if (infoContainer != null) {
            infoContainer.refresh(2);
        }
        refreshViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.my_list_layout, container, false);

        mainFrame = (MainFrame) rootView.findViewById(R.id.main_frame);

        bottomLayout = (FrameLayout) mainFrame.findViewById(R.id.bottom_layout);

        // The week views are built in onPostExecute, which runs on the main thread, after a
        // background sleep of about 100 ms. Until then weekScrollView, weekPager, weekFlipper,
        // swipeContainer and the title views are null, so the listeners and refresh methods depend
        // on that step having finished. Each call to onCreateView starts a new task.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {//第一个执行方法
                super.onPreExecute();

            }

            @Override
            protected void onPostExecute(Void aVoid) {//这个函数在doInBackground调用完成后被调用
                initWeekViews();
                super.onPostExecute(aVoid);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
        // rootView is returned at once, before initWeekViews fills it.
        return rootView;
    }

    private void initWeekViews() {
        // Read first because createWeekView, buildWeekHeader and the pager's first-day type all
        // depend on it.
        firstDayOfWeek = getFirstDayOfWeek(context);

        titleLayout = (LinearLayout) rootView.findViewById(R.id.title_layout);
        weekDateLayout = (LinearLayout) rootView.findViewById(R.id.week_date_layout);
        FrameLayout weekLayout = (FrameLayout) rootView.findViewById(R.id.week_layout);

        weekScrollView = new CalendarScrollView(context, getFragmentManager());
        weekScrollView.setOnScrollChangedListener(scrollListener);

        // bottomLayout and weekLayout are cleared before views are added, so a second run leaves
        // no old views behind.
        bottomLayout.removeAllViews();
        bottomLayout.addView(weekScrollView);

        weekFlipper = new FlipLayout(context);
        // Two pages let switchToDate fill the hidden page with another week and flip to it; both
        // start on selectedDate's week.
        weekFlipper.addPage(createWeekView());
        weekFlipper.addPage(createWeekView());

        //设置滑动图层
        weekHeaderHeight = StatusBarHelper.getWeekBarHeight(context) + (int) (4 * density);
        // The flipper and its container share weekHeaderHeight; the container also gets 5 dp side
        // margins.
        FrameLayout.LayoutParams flipperParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, weekHeaderHeight);

        swipeContainer = new SwipeContainer(context);

        swipeContainer.removeAllViews();
        swipeContainer.addView(weekFlipper, flipperParams);
        // Starts INVISIBLE; onWeekThresholdChanged later switches it between VISIBLE and GONE as
        // the page scrolls.
        swipeContainer.setVisibility(View.INVISIBLE);
        swipeContainer.setBackgroundResource(R.drawable.shape_corner_week_down);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, weekHeaderHeight);
        layoutParams.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
        weekLayout.removeAllViews();
        weekLayout.addView(swipeContainer, layoutParams);

        // the month pager inside the scroll view carries view id 12
        weekPager = (CalendarFlipper) weekScrollView.findViewById(12);
        weekPager.setParent(weekScrollView);
        weekPager.setFirstDayType(firstDayOfWeek);
        weekPager.setOnDateChangedListener(monthDateChangeListener);

        // These are estimated sizes; setupLayoutListener replaces them with measured ones after
        // the first real layout.
        updateSizes(mainFrame);

        scrollRange = weekScrollView.getScrollRange();

        bindViews();

        setupLayoutListener();
        SharedPreferences preferences = context.getSharedPreferences("last_state", Context.MODE_PRIVATE);
        boolean isMonth = preferences.getBoolean("month", true);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Moves the month pager to date. current is the pager's selected day, or date itself when date
     * is today. If current is in selectedDate's month, only the selection moves. Otherwise the
     * pager flips back when selectedDate is after current and forward in any other case. The title
     * text, the week strip and the scroll view then follow the new date.
     */
    private void selectDate(Calendar date, boolean allowAnimate) {
        Calendar current = weekPager.getCurrentView().getSelected();
        Calendar today = Calendar.getInstance();
        // For today, current becomes today, so the month check compares today's month with
        // selectedDate's.
        if (CalendarUtils.isSameDay(date, today)) {
            current = (Calendar) date.clone();
        }
        if (CalendarUtils.isSameMonth(current, selectedDate)) {
            selectedDate = (Calendar) date.clone();
            syncWeekSelection();
        } else {
            if (selectedDate.after(current)) {
                weekPager.showPrevious(date, allowAnimate);
            } else {
                weekPager.showNext(date, allowAnimate);
            }
            selectedDate = (Calendar) date.clone();
        }
        refreshDateText();
        syncDayView();
        notifyDateChanged();
    }

    /**
     * Moves the week strip to date. If the current page already shows that week, only the
     * selection changes. Otherwise the hidden page is filled with date's week and shown, sliding
     * in from the right when date is after the page's old selection and from the left otherwise.
     */
    private void switchToDate(Calendar date, final boolean notify, boolean animate) {
        WeekView currentWeekView = (WeekView) weekFlipper.getCurrentView();
        WeekView nextWeekView = (WeekView) weekFlipper.getNextView();
        // Read before the pages change so that the slide direction is judged against the old
        // selection.
        Calendar previousSelectedDate = currentWeekView.getSelectedDate();
        selectedDate = (Calendar) date.clone();
        refreshDateText();
        syncWeekSelection();
        if (currentWeekView.isInCurrentWeek(date)) {
            currentWeekView.setSelected(date);
            if (notify) {
                notifyDateChanged();
            }
        } else {
            Calendar weekStart = (Calendar) date.clone();
            while (weekStart.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
                weekStart.add(Calendar.DAY_OF_YEAR, -1);
            }
            nextWeekView.setDates(weekStart, date);
            if (animate) {
                if (date.after(previousSelectedDate)) {
                    weekFlipper.setInAnimation(SlideAnimations.slideInFromRight);
                    weekFlipper.setOutAnimation(SlideAnimations.slideOutLeft);
                } else {
                    weekFlipper.setInAnimation(SlideAnimations.slideInFromLeft);
                    weekFlipper.setOutAnimation(SlideAnimations.slideOutRight);
                }
                // With animation, notifyDateChanged waits until the flip has finished, and runs
                // only when notify is true.
                weekFlipper.showNextWithCallback(new Runnable() {
                    @Override
                    public void run() {
                        if (notify) {
                            notifyDateChanged();
                        }
                    }
                });
            } else {
                // no animation, refresh immediately
                weekFlipper.showNextImmediately();
                notifyDateChanged();
            }
        }
    }


    /**
     * Pixel sizes: estimated in updateSizes, then replaced in setupLayoutListener with measured
     * values.
     */
    private int contentWidth;
    private int infoHeight;

    /**
     * Estimates the content width and screen height before the layout has been measured.
     */
    private void updateSizes(ViewGroup lView) {
        // Screen width minus 50 dp: 1080 px at density 3 gives 1080 − 150 = 930 px.
        contentWidth = StatusBarHelper.getScreenWidth(context) - (int) (50 * density);
        // The status bar height is taken off so the estimate covers only the area below it.
        screenHeight = StatusBarHelper.getScreenHeight(context) - StatusBarHelper.getStatusBarHeight(context);
    }

    private int titleHeight;
    private int screenHeight;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
