package com.taltedex.alarmcolck.daemon;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * 唤醒广播接收者
 */

public class WakeUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or any other action falls through to restarting the services.
        if (intent != null && "BeiJinTalteDexCancelJobAlarmSub".equals(intent.getAction())) {
            // 取消定时任务
            WatchDogService.cancelJobAlarmSub();
        } else {//判断是否启用服务
            // Nothing starts before DaemonHelper.init has run; serviceClass is only read behind
            // this check.
            if (DaemonHelper.enabled) {
                // One try covers all three starts, so a failure skips the starts after it. Names
                // are built from the package name and must match declared services.
                try {
                    //启动任务
                    Intent serviceIntent = new Intent();
                    serviceIntent.setComponent(new ComponentName(context, context.getPackageName() + ".service.TimerDetectionService"));
                    context.startService(serviceIntent);
                    Intent workServiceIntent = new Intent();
                    workServiceIntent.setComponent(new ComponentName(context.getPackageName(), DaemonHelper.serviceClass.getName()));
                    context.startService(workServiceIntent);
                    Intent keepAliveNotificationServiceIntent = new Intent();
                    keepAliveNotificationServiceIntent.setComponent(new ComponentName(context, context.getPackageName() + ".service.KeepAliveNotificationListenerService"));
                    context.startService(keepAliveNotificationServiceIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * 唤醒广播接收者
     */
    public static class WakeUpAutoStartReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Same restart as WakeUpReceiver but with no action check: every broadcast received
            // here restarts the services.
            if (DaemonHelper.enabled) {
                try {
                    //启动任务
                    Intent serviceIntent = new Intent();
                    serviceIntent.setComponent(new ComponentName(context, context.getPackageName() + ".service.TimerDetectionService"));
                    context.startService(serviceIntent);
                    Intent workServiceIntent = new Intent();
                    workServiceIntent.setComponent(new ComponentName(context.getPackageName(), DaemonHelper.serviceClass.getName()));
                    context.startService(workServiceIntent);
                    Intent keepAliveNotificationServiceIntent = new Intent();
                    keepAliveNotificationServiceIntent.setComponent(new ComponentName(context, context.getPackageName() + ".service.KeepAliveNotificationListenerService"));
                    context.startService(keepAliveNotificationServiceIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
