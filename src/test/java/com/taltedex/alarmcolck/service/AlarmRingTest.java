package com.taltedex.alarmcolck.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.activity.AlarmAlertActivityTwo;
import com.taltedex.alarmcolck.activity.LockScreenActivity;
import com.taltedex.alarmcolck.model.WeatherInfo;
import com.taltedex.rsz.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * An alarm saved on the alarms page for this minute rings. The running TimerDetectionService
 * starts AlarmAlertActivityTwo, which rings and vibrates; snooze stores the alarm for later, arms
 * it and posts the countdown notification; dismiss stops the ring.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmRingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anAlarmRingsSnoozesAndIsDismissed() throws Exception {
        waitForMinuteStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.new_alarm_clock).performClick(); // now, every day
        main.findViewById(R.id.alarm_clock_return).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_dialog_negative).performClick();
        JSONObject saved = new JSONArray(app.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE)
                .getString("dou_dou_alarm", "[]")).getJSONObject(0);

        // the ring engine checks the alarms at once and then every minute
        Robolectric.buildService(TimerDetectionService.class).create();
        Intent alert = nextStartedActivity(AlarmAlertActivityTwo.class);
        WeatherInfo alarm = alert.getBundleExtra("alarmMessage").getParcelable("alarmMessage");
        assertEquals(saved.getInt("globalId"), alarm.globalId);
        assertEquals("闹钟", alarm.label);
        assertTrue(LockScreenActivity.locked);

        // the alert rings the alarm sound and vibrates
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RingtoneManager.getDefaultUri(
                RingtoneManager.TYPE_ALARM).toString()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<AlarmAlertActivityTwo> ringing = Robolectric.buildActivity(AlarmAlertActivityTwo.class, alert)
                .setup();
        idle();
        assertEquals("闹钟", ((TextView) ringing.get().findViewById(R.id.tag)).getText().toString());
        assertTrue(AlarmAlertActivityTwo.mediaPlayer.isPlaying());
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        // snooze: ten minutes later, stored for the engine, armed, and counted down in a notification
        long snooze = System.currentTimeMillis() + alarm.remindInterval;
        ringing.get().findViewById(R.id.alarm_alert_later).performClick();
        idle();
        assertTrue(ringing.get().isFinishing());
        assertNull(AlarmAlertActivityTwo.mediaPlayer);
        JSONObject later = new JSONArray(app.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO",
                Context.MODE_PRIVATE).getString("dou_dou_alarm", "[]")).getJSONObject(0);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(snooze);
        assertEquals(alarm.globalId, later.getInt("globalId"));
        assertEquals(at.get(Calendar.HOUR_OF_DAY), later.getInt("hour"));
        assertEquals(at.get(Calendar.MINUTE), later.getInt("minute"));
        assertEquals(alarm.futureTimeInterval, later.getLong("futureTimeInterval"));
        assertEquals(snooze - snooze % 60000, wakeUp(alarm.globalId).getTriggerAtMs());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification countdown = shadowOf(notifications).getNotification(153 + alarm.globalId);
        assertEquals("10分钟", countdownText(countdown));

        // the alert's end leaves nothing locked
        assertFalse(LockScreenActivity.locked);

        // "close" on the notification ends the snooze
        app.sendBroadcast(new Intent("DOU_DOU_BIRD_STOP_REMIND_LATER").putExtra("globalId", alarm.globalId));
        idle();
        assertNull(shadowOf(notifications).getNotification(153 + alarm.globalId));
        assertEquals("[]", app.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_PRIVATE)
                .getString("dou_dou_alarm", null));

        // dismiss: the ring and the vibration stop
        ringing = Robolectric.buildActivity(AlarmAlertActivityTwo.class, alert).setup();
        idle();
        assertTrue(AlarmAlertActivityTwo.mediaPlayer.isPlaying());
        ringing.get().findViewById(R.id.alarm_alert_delete).performClick();
        assertTrue(ringing.get().isFinishing());
        assertNull(AlarmAlertActivityTwo.mediaPlayer);
        assertFalse(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void aSnoozeTappedBeforeTheServiceConnectsIsStillStored() throws Exception {
        waitForMinuteStart();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.new_alarm_clock).performClick();
        main.findViewById(R.id.alarm_clock_return).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warning_dialog_negative).performClick();
        Robolectric.buildService(TimerDetectionService.class).create();
        Intent alert = nextStartedActivity(AlarmAlertActivityTwo.class);
        WeatherInfo alarm = alert.getBundleExtra("alarmMessage").getParcelable("alarmMessage");

        // the alert's binding to AlarmManageService is delivered only once the main looper runs
        AlarmAlertActivityTwo ringing = Robolectric.buildActivity(AlarmAlertActivityTwo.class, alert).create().get();
        ringing.findViewById(R.id.alarm_alert_later).performClick();
        idle();
        assertTrue(ringing.isFinishing());
        JSONObject later = new JSONArray(app.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO",
                Context.MODE_PRIVATE).getString("dou_dou_alarm", "[]")).getJSONObject(0);
        assertEquals(alarm.globalId, later.getInt("globalId"));
    }

    @Test
    public void eachAlarmsWakeUpStandsBesideTheEnginesOwn() throws Exception {
        waitForMinuteStart();
        Robolectric.buildService(TimerDetectionService.class).create(); // its 5-second restart wake-up
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 2; i++) {
            main.findViewById(R.id.new_alarm_clock).performClick();
            main.findViewById(R.id.alarm_clock_return).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.warning_dialog_negative).performClick();
        }
        idle();
        JSONArray saved = new JSONArray(app.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE)
                .getString("dou_dou_alarm", "[]"));
        assertEquals(0, saved.getJSONObject(0).getInt("globalId"));
        int second = saved.getJSONObject(1).getInt("globalId");
        assertEquals(Arrays.asList(-1, 0, second), wakeUps());

        // switched off, the first alarm's wake-up goes and the others stay
        SwipeMenuRecyclerView list = main.findViewById(R.id.alarm_recycler_view);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.alarm_control).performClick();
        idle();
        assertEquals(Arrays.asList(-1, second), wakeUps());

        // the second alarm's wake-up starts the engine, which rings it
        Intent wakeUp = shadowOf(wakeUp(second).operation).getSavedIntent();
        Robolectric.buildService(TimerDetectionService.class, wakeUp).create().startCommand(0, 1);
        WeatherInfo ringing = nextStartedActivity(AlarmAlertActivityTwo.class).getBundleExtra("alarmMessage")
                .getParcelable("alarmMessage");
        assertEquals(second, ringing.globalId);
    }

    /** The request codes of the ring engine's wake-ups in AlarmManager, sorted; -1 for its own repeating one. */
    private List<Integer> wakeUps() {
        List<Integer> codes = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : engineWakeUps()) {
            codes.add(alarm.interval == 5000 ? -1 : shadowOf(alarm.operation).getRequestCode());
        }
        Collections.sort(codes);
        return codes;
    }

    /** The one-off wake-up armed for an alarm id. */
    private ShadowAlarmManager.ScheduledAlarm wakeUp(int id) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : engineWakeUps()) {
            if (alarm.interval == 0 && shadowOf(alarm.operation).getRequestCode() == id) {
                return alarm;
            }
        }
        throw new AssertionError("no wake-up for alarm " + id);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> engineWakeUps() {
        List<ShadowAlarmManager.ScheduledAlarm> engine = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (TimerDetectionService.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                engine.add(alarm);
            }
        }
        return engine;
    }

    private String countdownText(Notification notification) {
        FrameLayout parent = new FrameLayout(app);
        return ((TextView) notification.contentView.apply(app, parent).findViewById(R.id.time)).getText().toString();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The engine starts the alert from its own thread: waits a few seconds for it. */
    private Intent nextStartedActivity(Class<?> activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
            if (intent == null) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError(activity.getSimpleName() + " was not started");
    }

    /** An alarm for this minute must not cross into the next one before the engine looks. */
    private static void waitForMinuteStart() throws InterruptedException {
        while (Calendar.getInstance().get(Calendar.SECOND) > 40) {
            Thread.sleep(1000);
        }
    }
}
