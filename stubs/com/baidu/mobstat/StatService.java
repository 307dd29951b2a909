/*
 * Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat.StatService), which is not
 * served. Analytics only: it logs each event, nothing more. Only the members the app calls.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {

    private static final String TAG = "StatService";

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "event " + eventId + " (" + label + ")");
    }

    public static void onEventStart(Context context, String eventId, String label) {
        Log.i(TAG, "start " + eventId + " (" + label + ")");
    }

    public static void onEventEnd(Context context, String eventId, String label) {
        Log.i(TAG, "end " + eventId + " (" + label + ")");
    }
}
