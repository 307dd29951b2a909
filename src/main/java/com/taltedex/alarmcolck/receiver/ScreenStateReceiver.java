package com.taltedex.alarmcolck.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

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
            startLockTheme(context);
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            SinglePixelManager.getInstance(context).finishActivity();
        } else if ("changeIsAliveValue".equals(action)) {
            // The alert set the flag before it rang and closed any lock screen; with it gone,
            // nothing is locked any more.
            LockScreenActivity.locked = false;
        }
    }

    /**
     * 锁屏主题: with the theme switched on in LockThemeActivity (prefs "lock_theme"), starts the
     * chosen theme's host LockShading{N}Activity. Theme 1 is the default, as lock_1 is.
     */
    private void startLockTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("lock_theme", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("openTheme", false)) {
            return;
        }
        String[] themes = {"", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight"};
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, context.getPackageName() + ".activity.LockShading"
                + themes[prefs.getInt("targetTheme", 1) - 1] + "Activity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
