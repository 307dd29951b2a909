package com.taltedex.alarmcolck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.keepappalive.helpers.SinglePixelManager;
import com.taltedex.alarmcolck.service.TimerDetectionService;
import com.taltedex.alarmcolck.widget.HeaderGridView;
import com.taltedex.alarmcolck.widget.LockViewPager;
import com.taltedex.rsz.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

/**
 * A theme chosen and switched on in LockThemeActivity shows on screen-off, through its
 * host, and a swipe unlocks it; with the switch off nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class LockThemeTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void endProcess() throws Exception {
        // SinglePixelManager keeps the first context it is given for the life of the process,
        // which here ends with the test.
        Field instance = SinglePixelManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void chosenThemeShowsOnScreenOffAndSwipeUnlocks() throws Exception {
        // The lock screens animate without end: frames come only as the clock is advanced.
        ShadowChoreographer.setPaused(true);
        // The alarm engine the app starts registers the screen-state receiver.
        ServiceController<TimerDetectionService> engine = Robolectric.buildService(TimerDetectionService.class).create();

        ActivityController<LockThemeActivity> themes = Robolectric.buildActivity(LockThemeActivity.class).setup();
        settle();
        HeaderGridView grid = themes.get().findViewById(R.id.grid_view);
        SwitchCompat themeSwitch = themes.get().findViewById(R.id.theme_switch);
        themeSwitch.performClick();
        SharedPreferences prefs = app.getSharedPreferences("lock_theme", 0);
        assertTrue(prefs.getBoolean("openTheme", false));

        String[] names = {"", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight"};
        for (int theme : new int[]{1, 2, 4, 8}) {
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // Theme N sits after the header row, at grid position N + 1, showing lock_N.
            View item = grid.getAdapter().getView(theme + 1, null, grid);
            ImageView thumbnail = item.findViewById(R.id.lock_theme_view);
            assertEquals(getDrawableId(theme), shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
            grid.performItemClick(item, theme + 1, theme + 1);
            assertEquals(theme, prefs.getInt("targetTheme", 0));
            assertTrue(prefs.getBoolean("lock_" + theme, false));

            Intent hostIntent = screenOffStartsHost();
            assertNotNull("theme " + theme, hostIntent);
            assertEquals(app.getPackageName() + ".activity.LockShading" + names[theme - 1] + "Activity",
                    hostIntent.getComponent().getClassName());

            ActivityController<? extends Activity> host = Robolectric.buildActivity(
                    activityClass(hostIntent), hostIntent).setup();
            ShadowActivity.IntentForResult request = shadowOf(host.get()).getNextStartedActivityForResult();
            // The lock screen is started in the host's task, so its result comes when it closes.
            assertEquals(0, request.intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
            assertEquals(app.getPackageName() + ".activity.LockScreen" + names[theme - 1] + "Activity",
                    request.intent.getComponent().getClassName());
            assertTrue(LockScreenActivity.locked);

            ActivityController<? extends Activity> lock = Robolectric.buildActivity(
                    activityClass(request.intent), request.intent).setup();
            settle();
            View root = ((ViewGroup) lock.get().findViewById(android.R.id.content)).getChildAt(0);
            if (root instanceof LockViewPager) {
                // Back to the unlock page, a third of the page: past the pager's minimum offset.
                drag(root, root.getWidth() / 3f, 0);
            } else {
                drag(root, 0, -root.getHeight() / 2f);
            }
            assertTrue("theme " + theme, lock.get().isFinishing());
            assertFalse(LockScreenActivity.locked);

            shadowOf(host.get()).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            settle();
            assertTrue(host.get().isFinishing());
            assertTrue(shadowOf(main.get()).isTaskMovedToBack());
            lock.pause().stop().destroy();
            host.pause().stop().destroy();
            main.pause().stop().destroy();
        }

        themeSwitch.performClick();
        assertFalse(prefs.getBoolean("openTheme", true));
        assertNull(screenOffStartsHost());
        engine.destroy();
    }

    @Test
    public void closedLockScreensLeaveNoCloseReceiverBehind() {
        for (Class<? extends Activity> screen : Arrays.asList(LockScreenSixActivity.class, LockScreenSevenActivity.class)) {
            Robolectric.buildActivity(screen).setup().pause().stop().destroy();
        }
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("TalteDexToDeleteThis")).isEmpty());
    }

    /** Sends SCREEN_OFF; returns the LockShading host it starts, if any. */
    private Intent screenOffStartsHost() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        Intent host = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent().getClassName().contains(".activity.LockShading")) {
                assertNull(host);
                host = i;
            }
        }
        return host;
    }

    /** Runs what is due over the next frames. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A slow drag by (dx, dy) over a second. */
    private static void drag(View view, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 4f;
        float y = view.getHeight() * 3 / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 100, MotionEvent.ACTION_MOVE,
                    x + dx * step / 10, y + dy * step / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static int getDrawableId(int theme) {
        return new int[]{R.drawable.lock_1, R.drawable.lock_2, R.drawable.lock_3, R.drawable.lock_4,
                R.drawable.lock_5, R.drawable.lock_6, R.drawable.lock_7, R.drawable.lock_8}[theme - 1];
    }
}
