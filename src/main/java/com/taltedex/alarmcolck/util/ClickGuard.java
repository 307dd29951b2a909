package com.taltedex.alarmcolck.util;

import android.os.SystemClock;

public class ClickGuard {

    /** Clicks closer together than this, in ms, count as one. */
    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * True when the previous accepted click was less than MIN_CLICK_INTERVAL ago; otherwise this
     * click is accepted and false is returned.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
