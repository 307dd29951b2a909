package com.taltedex.alarmcolck.daemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * 守护服务: started by the work service, it sets a repeating wake-up every
 * DaemonHelper.getIntervalMs() that starts it again, and each start brings the work service back.
 * WakeUpReceiver's "BeiJinTalteDexCancelJobAlarmSub" takes the wake-up away.
 */
public class WatchDogService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!DaemonHelper.enabled) {
            return START_NOT_STICKY;
        }
        // The same PendingIntent each time, so a new start replaces the wake-up rather than adding one.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DaemonHelper.getIntervalMs(),
                DaemonHelper.getIntervalMs(), wakeUpIntent(this));
        // 拉起工作服务
        startService(new Intent(this, DaemonHelper.serviceClass));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static PendingIntent wakeUpIntent(Context context) {
        return PendingIntent.getService(context, 2, new Intent(context, WatchDogService.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 取消定时任务
     */
    public static void cancelJobAlarmSub() {
        if (!DaemonHelper.enabled) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) DaemonHelper.context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(wakeUpIntent(DaemonHelper.context));
    }
}
