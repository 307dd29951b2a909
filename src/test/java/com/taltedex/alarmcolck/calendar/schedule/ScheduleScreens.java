package com.taltedex.alarmcolck.calendar.schedule;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.rsz.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Callable;

/** What the schedule tests do on the screens: open, answer, tap and wait. */
class ScheduleScreens {

    /** The task the screens run in, rooted at MainActivity, as ReturnToMainActivity reads it. */
    static void runInMainTask(Context context) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = new ComponentName(context, MainActivity.class);
        task.topActivity = task.baseActivity;
        task.numActivities = 2;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** Opens the screen the caller asked for with startActivityForResult. */
    static <T extends Activity> T openForResult(Activity caller, Class<T> screen) {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        if (!started.intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("started " + started.intent.getComponent());
        }
        lastRequest = started.intent;
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    private static Intent lastRequest;

    /** Hands the finished screen's result back to the caller of the last openForResult. */
    static void answer(Activity caller, Activity screen) {
        shadowOf(caller).receiveResult(lastRequest, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        idle();
    }

    static void tap(Activity activity, int id) {
        tap(activity.getWindow().getDecorView(), id);
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static void tapItem(AdapterView<?> list, int position) {
        View item = list.getAdapter().getView(position, null, list);
        list.performItemClick(item, position, list.getAdapter().getItemId(position));
        idle();
    }

    /** Picks a row of the latest ListDialog, then OK. */
    static void choose(int row) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.list_view);
        list.getAdapter().getView(row, null, list).findViewById(R.id.layout).performClick();
        confirm();
    }

    /** OK on the latest ListDialog, with the row it offers chosen. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on other threads, running the main looper meanwhile. */
    static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }
}
