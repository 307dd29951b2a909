/*
 * Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat.StatService), which is not
 * served. Analytics only: it logs each event, and the time between a start and its end, nothing
 * more. Only the members the app calls.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class StatService {

    private static final String TAG = "StatService";

    /** Start times of the timed events still open, by event id and label. */
    private static final Map<String, Long> startTimes = new HashMap<String, Long>();

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " (" + label + ")");
    }

    public static void onEventStart(Context context, String eventId, String label) {
        synchronized (startTimes) {
            startTimes.put(eventId + "/" + label, SystemClock.elapsedRealtime());
        }
        Log.i(TAG, "start " + eventId + " (" + label + ")");
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Long start;
        synchronized (startTimes) {
            start = startTimes.remove(eventId + "/" + label);
        }
        // An end without a start is logged without a duration.
        String duration = start != null ? ", " + (SystemClock.elapsedRealtime() - start) + " ms" : "";
        Log.i(TAG, "end " + eventId + " (" + label + ")" + duration);
    }
}
