/*
 * Reports whether a process with exactly the given name appears among the running app processes
 * returned by ActivityManager.
 */
package com.taltedex.alarmcolck.keepappalive.helpers;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessChecker {

    public static boolean isProcessRunning(Context context, String processName) {
        boolean hasProcess = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessList = manager.getRunningAppProcesses();//返回设备上正在运行的应用进程
        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcessList) {
            // Uses exact string equality and stops at the first match, so the result is false when
            // the list has no matching name.
            if (processName.equals(processInfo.processName)) {
                hasProcess = true;
                break;
            }
        }
        return hasProcess;
    }
}
