/*
 * Lazily created singleton that schedules AliveJobService as a periodic job through JobScheduler.
 * The context passed to the first getInstance call is kept, and contexts passed later are ignored.
 * scheduleJob does nothing before Lollipop or while AliveJobService reports that it is running.
 */
package com.taltedex.alarmcolck.keepappalive.helpers;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.taltedex.alarmcolck.keepappalive.service.AliveJobService;

public class AliveJobScheduler {

    private static AliveJobScheduler instance;

    private JobScheduler jobScheduler; //安排任务的系统服务
    /**
     * Static, but set only in the constructor, so it always holds the first caller's context.
     */
    private static Context appContext;

    private AliveJobScheduler(Context context) {
        appContext = context;
        jobScheduler = (JobScheduler) context
                .getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    public static final AliveJobScheduler getInstance(Context context) {
        if (null == instance) {
            instance = new AliveJobScheduler(context);
        }
        return instance;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void scheduleJob() {
        if (!AliveJobService.isRunning() && !isPreLollipop()) {
            // Job id 1 is fixed, so scheduling again replaces any pending job with that id instead
            // of adding another.
            JobInfo.Builder builder = new JobInfo.Builder(1,
                    new ComponentName(appContext, AliveJobService.class)); //指定哪个JobService执行操作
            // The period is given in milliseconds, here 2 seconds. The system may stretch periods
            // that fall below its own minimum.
            builder.setPeriodic(2000);
            builder.setPersisted(true);//设置设备重启时，是否重新执行任务
            // The job runs only while the device is charging.
            builder.setRequiresCharging(true);//当插入充电器，执行该任务
            JobInfo jobInfo = builder.build();
            //向系统安排指定的任务
            jobScheduler.schedule(jobInfo);
        }
    }

    private boolean isPreLollipop() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
