package com.taltedex.alarmcolck.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.activity.WakeUpTimerActivity;
import com.taltedex.alarmcolck.widget.TimerSettingTimeView;
import com.taltedex.rsz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The countdown timer on MainActivity's page "timer", and its end screens. */
@RunWith(RobolectricTestRunner.class)
public class TimerFragmentTest {

    /** ClickGuard remembers the last click across tests, so each test runs a day after the one before. */
    private static int days;

    private static final Uri ALARM = Uri.parse("content://media/internal/audio/media/11");

    private MainActivity main;

    @Before
    public void defaultAlarmSound() {
        ShadowSystemClock.advanceBy(Duration.ofDays(++days));
        Context context = RuntimeEnvironment.getApplication();
        Settings.System.putString(context.getContentResolver(), Settings.System.ALARM_ALERT, ALARM.toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, ALARM), new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private View timer() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showPage(2);
        main.findViewById(R.id.timer_text).performClick();
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.timer_start_ghz).getRootView();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Sets the three dials of the time popup and lets them draw, as the screen does. */
    static void dial(View popup, int hours, int minutes, int seconds) {
        int[] ids = {R.id.myTimerSettingTimeView, R.id.myTimerSettingTimeView2, R.id.myTimerSettingTimeView3};
        int[] values = {hours, minutes, seconds};
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            TimerSettingTimeView view = popup.findViewById(ids[i]);
            view.setProgress(values[i]);
            view.draw(canvas);
        }
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Sets the timer through its time popup and starts it. */
    private static void start(View page, int seconds) {
        page.findViewById(R.id.timer_time_but_ghz).performClick();
        View setting = popup().getContentView();
        dial(setting, 0, 0, seconds);
        setting.findViewById(R.id.timer_Fragment_visibility_btn_sure_ghz).performClick();
        assertEquals("00", text(page, R.id.timer_blank_clock_time1_ghz));
        assertEquals("0" + seconds, text(page, R.id.timer_blank_clock_time3_ghz));
        page.findViewById(R.id.timer_start_ghz).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.timer_linearLayout_visibility).getVisibility());
    }

    /** Waits the timer out (it counts on the wall clock) and handles its ticks. */
    private static void waitOut(int seconds) throws InterruptedException {
        Thread.sleep(seconds * 1000L + 1000);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void threeSecondsEndInThePopupWithTheSoundWhileTheAppIsInFront() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        View page = timer();
        start(page, 3);
        waitOut(3);

        PopupWindow end = popup();
        assertTrue(end.isShowing());
        View iKnow = end.getContentView().findViewById(R.id.timer_Iknow_ghz);
        assertTrue(iKnow != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("00", text(page, R.id.timer_blank_clock_time3_ghz));
        assertEquals(View.VISIBLE, page.findViewById(R.id.timer_start_ghz).getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(1, players.size());
        assertTrue(players.get(0).isReallyPlaying());
        assertFalse(keyguardEnabled());

        iKnow.performClick();
        assertFalse(end.isShowing());
        assertTrue(keyguardEnabled());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void inTheBackgroundItEndsOnWakeUpTimerActivity() throws Exception {
        Intent started = endInTheBackground(timer());
        assertEquals(WakeUpTimerActivity.class.getName(), started.getComponent().getClassName());
        // the timer's own keyguard lock is handed over to the wake-up screen
        assertTrue(keyguardEnabled());
        assertTrue(started.getBooleanExtra("vibratorFlage", false));

        WakeUpTimerActivity wake = Robolectric.buildActivity(WakeUpTimerActivity.class, started).setup().get();
        Vibrator vibrator = (Vibrator) wake.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        wake.findViewById(R.id.timer_Iknow_ghz).performClick();
        assertTrue(shadowOf(vibrator).isCancelled());
        assertTrue(wake.isFinishing());
    }

    @Test
    public void backOnWakeUpTimerActivityStopsItsVibrationAndSound() throws Exception {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ActivityController<WakeUpTimerActivity> wake = Robolectric.buildActivity(WakeUpTimerActivity.class,
                endInTheBackground(timer())).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(players.get(players.size() - 1).isReallyPlaying());
        wake.get().onBackPressed();
        assertTrue(wake.get().isFinishing());
        wake.pause().stop().destroy();
        assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());
        assertEquals(ShadowMediaPlayer.State.END, players.get(players.size() - 1).getState());
    }

    private boolean keyguardEnabled() {
        KeyguardManager keyguard = (KeyguardManager) main.getSystemService(Context.KEYGUARD_SERVICE);
        return ((ShadowKeyguardManager.ShadowKeyguardLock) Shadow.extract(keyguard.newKeyguardLock("probe"))).isEnabled();
    }

    /** Runs a one-second countdown with vibration on while the app is in the background; gives what it started. */
    private Intent endInTheBackground(View page) throws Exception {
        page.findViewById(R.id.timer_vibration_btn_ghz).performClick();
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo(
                main.getPackageName(), android.os.Process.myPid(), null);
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(app));
        start(page, 1);
        waitOut(1);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void iKnowClosesTheEndEvenWhenItsSoundCouldNotBePlayed() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), ALARM),
                new IOException("unreadable"));
        // players fail on calls their state forbids, as on a device
        ShadowMediaPlayer.setCreateListener((player, shadow) ->
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        View page = timer();
        page.findViewById(R.id.timer_vibration_btn_ghz).performClick();
        assertEquals("震动开", text(page, R.id.timer_vibration_btn_ghz));
        start(page, 1);
        waitOut(1);

        PopupWindow end = popup();
        assertTrue(end.isShowing());
        end.getContentView().findViewById(R.id.timer_Iknow_ghz).performClick();
        assertFalse(end.isShowing());
        assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isCancelled());
    }

    @Test
    public void afterAStopWhilePausedTheNextCountdownPausesAgain() throws Exception {
        View page = timer();
        start(page, 2);
        waitOut(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        page.findViewById(R.id.timer_pause_ghz).performClick();
        assertEquals("继续", text(page, R.id.timer_pause_ghz));
        page.findViewById(R.id.timer_stop_ghz).performClick();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        start(page, 2);
        waitOut(0);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));

        page.findViewById(R.id.timer_pause_ghz).performClick();
        assertEquals("继续", text(page, R.id.timer_pause_ghz));
        waitOut(2);
        assertFalse(popup().isShowing());
        assertEquals(View.VISIBLE, page.findViewById(R.id.timer_linearLayout_visibility).getVisibility());
    }

    @Test
    public void timeTextIsTwoDigitsEachOfHoursMinutesSecondsThenTheirValues() {
        TimerFragment fragment = new TimerFragment();
        assertEquals("000000&0!0@0", fragment.formatTime(0));
        assertEquals("000059&0!0@59", fragment.formatTime(59));
        assertEquals("000100&0!1@0", fragment.formatTime(60));
        assertEquals("013015&1!30@15", fragment.formatTime(5415));
        assertEquals("235959&23!59@59", fragment.formatTime(86399));
    }
}
