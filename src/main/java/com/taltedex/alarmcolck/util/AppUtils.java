package com.taltedex.alarmcolck.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;

public class AppUtils {

    /** How long requestPermissionsWithDelay waits before it asks, in ms. */
    private static final long PERMISSION_DELAY = 500;

    private static final int PERMISSION_REQUEST_CODE = 1;

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Tells the system whether any alarm is switched on, so the status bar shows or hides its
     * alarm icon.
     */
    public static void sendAlarmChangedBroadcast(Context context, boolean alarmSet) {
        Intent intent = new Intent("android.intent.action.ALARM_CHANGED");
        intent.putExtra("alarmSet", alarmSet);
        context.sendBroadcast(intent);
    }

    /**
     * Opens this app's page in the app store of the device.
     */
    public static void openChannelStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app store on the device: nothing opens.
            e.printStackTrace();
        }
    }

    /**
     * Called off the main thread: waits a moment, then asks for the permissions on the main thread.
     */
    public static void requestPermissionsWithDelay(final Activity activity, final String[] permissions) {
        try {
            Thread.sleep(PERMISSION_DELAY);
        } catch (InterruptedException e) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityCompat.requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
            }
        });
    }
}
