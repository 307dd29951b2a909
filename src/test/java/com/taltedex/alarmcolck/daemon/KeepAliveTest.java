package com.taltedex.alarmcolck.daemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.keepappalive.SinglePixelActivity;
import com.taltedex.alarmcolck.keepappalive.service.AliveJobService;
import com.taltedex.alarmcolck.service.AlarmManageService;
import com.taltedex.alarmcolck.service.JobScheduleService;
import com.taltedex.alarmcolck.service.KeepAliveNotificationListenerService;
import com.taltedex.alarmcolck.service.TimerDetectionService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What keeps the alarm engine (TimerDetectionService) running, from the app's start on.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDaemonKeepsTheEngineRunningFromTheStart() {
        // the app starts the engine and the daemon's work service
        assertEquals(names(TimerDetectionService.class, AlarmWorkService.class), startedServices());

        // the work service starts the engine and the watchdog
        ServiceController<AlarmWorkService> work = Robolectric.buildService(AlarmWorkService.class).create()
                .startCommand(0, 1);
        assertEquals(names(TimerDetectionService.class, WatchDogService.class), startedServices());

        // the watchdog wakes itself every six minutes, and brings the work service back
        Robolectric.buildService(WatchDogService.class).create().startCommand(0, 1);
        assertEquals(names(AlarmWorkService.class), startedServices());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm wakeUp = alarms.getNextScheduledAlarm();
        assertEquals(6 * 60 * 1000, wakeUp.getIntervalMs());
        assertEquals(WatchDogService.class.getName(),
                shadowOf(wakeUp.operation).getSavedIntent().getComponent().getClassName());

        // a wake-up broadcast restarts all three; the cancel broadcast takes the watchdog's wake-up away
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(names(TimerDetectionService.class, AlarmWorkService.class, KeepAliveNotificationListenerService.class),
                startedServices());
        app.sendBroadcast(new Intent("BeiJinTalteDexCancelJobAlarmSub"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, alarms.getScheduledAlarms().size());

        // killed, the work service starts the engine and itself again
        work.destroy();
        assertTrue(startedServices().containsAll(names(TimerDetectionService.class, AlarmWorkService.class)));
    }

    @Test
    public void theJobsBringTheEngineBack() {
        // the alarms page schedules the watchdog job; it restores AlarmManageService when that is not
        // running, and starts the engine and the notification listener
        Robolectric.buildActivity(MainActivity.class).setup();
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(shadowOf(jobs).getPendingJob(1993));
        startedServices();
        Robolectric.buildService(JobScheduleService.class).create().get().onStartJob(null);
        assertEquals(names(AlarmManageService.class, TimerDetectionService.class, KeepAliveNotificationListenerService.class),
                startedServices());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AlarmManageService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        Robolectric.buildService(JobScheduleService.class).create().get().onStartJob(null);
        assertEquals(names(TimerDetectionService.class, KeepAliveNotificationListenerService.class), startedServices());

        // the keep-alive job starts the engine when it is not running
        ServiceController<AliveJobService> alive = Robolectric.buildService(AliveJobService.class).create();
        assertTrue(AliveJobService.isRunning());
        alive.get().onStartJob(null);
        assertEquals(names(TimerDetectionService.class), startedServices());

        // the engine, destroyed, starts itself and the notification listener again
        Robolectric.buildService(TimerDetectionService.class).create().destroy();
        assertTrue(startedServices().containsAll(names(TimerDetectionService.class,
                KeepAliveNotificationListenerService.class)));
    }

    @Test
    public void theScreenGoingOffShowsTheOnePixelWindow() {
        Robolectric.buildService(TimerDetectionService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SinglePixelActivity.class.getName(), started.getComponent().getClassName());
        SinglePixelActivity pixel = Robolectric.buildActivity(SinglePixelActivity.class, started).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pixel.isFinishing());
    }

    /** The services started since the last call, in order. */
    private List<String> startedServices() {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            started.add(intent.getComponent().getClassName());
        }
        return started;
    }

    private static List<String> names(Class<?>... services) {
        List<String> names = new ArrayList<>();
        for (Class<?> service : services) {
            names.add(service.getName());
        }
        return names;
    }
}
