package com.taltedex.alarmcolck.util;

import android.content.Context;

import com.baidu.mobstat.StatService;

/**
 * Analytics of the clock pages. The callers use several names for the same three things (an
 * event, the start of a timed event or page, its end); each hands the event on to StatService.
 */
public class EventLogger {

    public static void onEvent(Context context, String eventId, String label) {
        StatService.onEvent(context, eventId, label);
    }

    public static void logEvent(Context context, String eventId, String label) {
        onEvent(context, eventId, label);
    }

    public static void onEventBegin(Context context, String eventId, String label) {
        StatService.onEventStart(context, eventId, label);
    }

    public static void logEventBegin(Context context, String eventId, String label) {
        onEventBegin(context, eventId, label);
    }

    public static void onPageStart(Context context, String eventId, String label) {
        onEventBegin(context, eventId, label);
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        StatService.onEventEnd(context, eventId, label);
    }

    public static void logEventEnd(Context context, String eventId, String label) {
        onEventEnd(context, eventId, label);
    }

    public static void onPageEnd(Context context, String eventId, String label) {
        onEventEnd(context, eventId, label);
    }
}
