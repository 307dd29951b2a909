package com.taltedex.alarmcolck.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppStateUtil {

    /**
     * Whether the alarm engine, the app's TimerDetectionService, is running.
     */
    public static boolean isAppAlive(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            String serviceName = context.getPackageName() + ".service.TimerDetectionService";
            for (ActivityManager.RunningServiceInfo info : services) {
                if (serviceName.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
