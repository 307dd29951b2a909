package com.taltedex.alarmcolck.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.alarmcolck.activity.LockScreenActivity;
import com.taltedex.alarmcolck.keepappalive.helpers.SinglePixelManager;

/**
 * Registered by TimerDetectionService for the screen going off and on, and for
 * "changeIsAliveValue", which the alarm alert sends when it goes.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // 屏幕关闭: the one-pixel window keeps the process in the foreground
            SinglePixelManager.getInstance(context).startPixelActivity();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            SinglePixelManager.getInstance(context).finishActivity();
        } else if ("changeIsAliveValue".equals(action)) {
            // The alert set the flag before it rang and closed any lock screen; with it gone,
            // nothing is locked any more.
            LockScreenActivity.locked = false;
        }
    }
}
