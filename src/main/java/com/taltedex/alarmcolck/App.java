package com.taltedex.alarmcolck;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import com.taltedex.alarmcolck.daemon.AlarmWorkService;
import com.taltedex.alarmcolck.daemon.DaemonHelper;
import com.taltedex.alarmcolck.keepappalive.helpers.AliveJobScheduler;
import com.taltedex.alarmcolck.service.TimerDetectionService;

/**
 * The application: starts what the app runs from the start.
 */
public class App extends Application {

    /** Read by calendar/util/DebugLog: true in a debuggable build. */
    public static boolean debuggable;

    @Override
    public void onCreate() {
        super.onCreate();
        debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The alarm ring engine, and the keep-alive parts that bring it back when it is killed.
        startService(new Intent(this, TimerDetectionService.class));
        DaemonHelper.init(this, AlarmWorkService.class, null);
        startService(new Intent(this, AlarmWorkService.class));
        AliveJobScheduler.getInstance(this).scheduleJob();
    }
}
