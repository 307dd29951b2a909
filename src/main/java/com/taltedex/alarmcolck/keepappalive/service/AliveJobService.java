package com.taltedex.alarmcolck.keepappalive.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import com.taltedex.alarmcolck.util.AppStateUtil;

/**
 * The job AliveJobScheduler schedules (id 1): each run starts the alarm engine again when it is
 * not running.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AliveJobService extends JobService {

    private static boolean running;

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        if (!AppStateUtil.isAppAlive(this)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, getPackageName() + ".service.TimerDetectionService"));
            startService(intent);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }
}
