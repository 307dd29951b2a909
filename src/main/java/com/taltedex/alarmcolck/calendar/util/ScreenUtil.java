/*
 * Caches the display metrics of the first Activity passed to getInstance in static fields; later
 * calls ignore their argument. The static getters read those fields and return 0 until getInstance
 * has run.
 */
package com.taltedex.alarmcolck.calendar.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;

public class ScreenUtil {

    private static Display display;
    private static DisplayMetrics metrics;
    private static ScreenUtil instance;

    private ScreenUtil(Activity activity) {
        display = activity.getWindowManager().getDefaultDisplay();
        metrics = new DisplayMetrics();
        // getMetrics copies the values at this moment, so later size changes, such as rotation,
        // are not picked up.
        display.getMetrics(metrics);
    }

    public static ScreenUtil getInstance(Activity activity) {
        // 采用单例模式，防止重复实例化
        if (instance == null) {
            synchronized (ScreenUtil.class) {
                if (instance == null) {
                    instance = new ScreenUtil(activity);
                }
            }
        }
        return instance;
    }

    public static float getScreenWidth() {
        return metrics != null ? metrics.widthPixels : 0;
    }

    public static float getScreenDensity() {
        return metrics != null ? metrics.density : 0;
    }

}
