package com.taltedex.alarmcolck.calendar.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar colour of the calendar screens, and the screen and calendar sizes their views
 * lay themselves out by. Sizes are in pixels.
 */
public class StatusBarHelper {

    /** Height of one row of day numbers (the solar day over its lunar text), in dp. */
    private static final int DAY_LINE_HEIGHT = 44;

    /** Height of one week of the month grid, the row plus the gap above it, in dp. */
    private static final int WEEK_HEIGHT = 50;

    /** Height of the strip of weekday names over the grid, in dp. */
    private static final int WEEK_DATE_HEIGHT = 33;

    /** Screen size the main frame last reported, 0 until it has. */
    private static int savedWidth;
    private static int savedHeight;

    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    public static void saveScreenSize(Context context, int width, int height) {
        savedWidth = width;
        savedHeight = height;
    }

    public static int getScreenWidth(Context context) {
        return savedWidth > 0 ? savedWidth : context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return savedHeight > 0 ? savedHeight : context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : dp(context, 25);
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDayLineHeight(Context context) {
        return dp(context, DAY_LINE_HEIGHT);
    }

    /** The month grid: six weeks, the most a month spans. */
    public static int getCalendarHeight(Context context) {
        return 6 * dp(context, WEEK_HEIGHT);
    }

    /** One week of the grid, the collapsed calendar. */
    public static int getWeekViewHeight(Context context) {
        return dp(context, WEEK_HEIGHT);
    }

    public static int getWeekDateHeight(Context context) {
        return dp(context, WEEK_DATE_HEIGHT);
    }

    /** The bar left at the top, under the weekday names, when the calendar is collapsed: one week. */
    public static int getWeekBarHeight(Context context) {
        return getWeekViewHeight(context);
    }

    /**
     * Schedules are kept on this device only: there is no account or server to sync them with.
     */
    public static boolean isSyncEnabled(Context context) {
        return false;
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * getDensity(context) + 0.5f);
    }
}
