package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Turns the screen on, as TimerFragment does for the timer: a wake lock that causes a wake-up,
 * taken and let go.
 */
public class ScreenWaker {

    private Context context;

    public ScreenWaker(Context context) {
        this.context = context;
    }

    public void wakeUp() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return;
        }
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "alarm:wake");
        wakeLock.acquire();
        wakeLock.release();
    }
}
