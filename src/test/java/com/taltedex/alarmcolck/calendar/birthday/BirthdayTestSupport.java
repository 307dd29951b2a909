package com.taltedex.alarmcolck.calendar.birthday;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.calendar.alarm.AlarmStore;
import com.taltedex.alarmcolck.calendar.birthday.dao.BirthdayAlarmDao;
import com.taltedex.alarmcolck.calendar.birthday.dao.BirthdayDbHelper;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.birthday.importer.ContactsBirthdayReader;
import com.taltedex.alarmcolck.calendar.scheduledata.recurrence.AbsScheduleRepeatExpand;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the birthday tests share: a fresh process for each test, and waiting for the loading threads. */
public final class BirthdayTestSupport {

    private BirthdayTestSupport() {
    }

    /**
     * The birthday singletons, the open database and the alarm engine's store keep the context of the first app that asked,
     * and each test is a new app; the running task is the one the system would report.
     */
    public static void freshProcess() throws Exception {
        // the loading threads of the test before end first: a late one would open its own app's database here;
        // 200 ms without one also let a task queued behind another start and end
        for (int i = 0, quiet = 0; i < 1000 && quiet < 20; i++) {
            quiet = calendarThreadRunning() ? 0 : quiet + 1;
            Thread.sleep(10);
        }
        for (Class<?> c : new Class<?>[]{BirthdayAlarmManager.class, BirthdayAlarmDao.class, ContactsBirthdayReader.class,
                BirthdayDbHelper.class, AlarmStore.class}) {
            Field instance = c.getDeclaredField(c == BirthdayDbHelper.class ? "database" : "instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // the workday repeats read the day-off cache once a process
        Field holidays = AbsScheduleRepeatExpand.class.getDeclaredField("holidayStatus");
        holidays.setAccessible(true);
        holidays.set(null, null);
        // the app's task, opened from MainActivity, as ActivityManager reports it to the editors
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        Context app = RuntimeEnvironment.getApplication();
        task.baseActivity = new ComponentName(app, MainActivity.class);
        task.topActivity = task.baseActivity;
        task.numActivities = 2;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
    }

    private static boolean calendarThreadRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread()
                        && frame.getClassName().startsWith("com.taltedex.alarmcolck.calendar.")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Runs the main looper until done holds: the lists load on threads that post back to it. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(done.getAsBoolean());
    }
}
