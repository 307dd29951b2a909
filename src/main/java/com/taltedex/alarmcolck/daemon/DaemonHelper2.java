package com.taltedex.alarmcolck.daemon;

import android.app.Activity;

/**
 * Back on the main screen: the task goes to the background instead of finishing, so the app
 * keeps running.
 */
public final class DaemonHelper2 {

    public static void handleBackPressed(Activity activity) {
        activity.moveTaskToBack(true);
    }
}
