package com.taltedex.alarmcolck.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.model.WeatherInfo;
import com.taltedex.rsz.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * When TimerDetectionService rings a stored alarm: in its stored minute (once), on each listed
 * weekday, every day, or every whole interval ("7"/"8"/"9") after its start; snoozed alarms in
 * their minute. Every alarm due in the same minute rings.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmDueTimeTest {

    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theAlarmsDueThisMinuteRing() throws Exception {
        while (Calendar.getInstance().get(Calendar.SECOND) > 45) {
            Thread.sleep(1000); // all in one minute
        }
        long now = thisMinute();
        JSONArray alarms = new JSONArray();
        alarms.put(alarm(0, "", now, 0, true, false));
        alarms.put(alarm(1, "", now - DAY, 0, true, false));
        alarms.put(alarm(2, "", now + MINUTE, 0, true, false));
        alarms.put(alarm(3, "6,5,4,3,2,1,0", now - 3 * DAY, 0, true, false));
        alarms.put(alarm(4, "6,5,4,3,2,1,0", now - 3 * DAY + MINUTE, 0, true, false));
        alarms.put(alarm(5, "" + digit(now), now - 14 * DAY, 0, true, false));
        // stored on an earlier listed weekday: Monday and Wednesday, saved on a Monday, ring on Wednesday
        alarms.put(alarm(6, digit(now) + "," + digit(now - 2 * DAY), now - 9 * DAY, 0, true, false));
        alarms.put(alarm(7, digit(now + 3 * DAY) + "," + digit(now), now - 4 * DAY, 0, true, false));
        alarms.put(alarm(8, digit(now + DAY) + "," + digit(now - DAY), now - 8 * DAY, 0, true, false));
        alarms.put(alarm(9, "" + digit(now), now - 7 * DAY, 0, true, true));
        alarms.put(alarm(10, "7", now - 180 * MINUTE, 90 * MINUTE + 10, true, false));
        alarms.put(alarm(11, "7", now - 100 * MINUTE, 90 * MINUTE + 10, true, false));
        alarms.put(alarm(12, "8", now - 4 * DAY, 2 * DAY + 10, true, false));
        alarms.put(alarm(13, "8", now - 3 * DAY, 2 * DAY + 10, true, false));
        alarms.put(alarm(14, "9", now - 60 * DAY, 30 * DAY + 10, true, false));
        alarms.put(alarm(15, "7", now + 90 * MINUTE, 90 * MINUTE + 10, true, false));
        alarms.put(alarm(16, "", now, 0, false, false));
        JSONArray snoozed = new JSONArray();
        snoozed.put(alarm(20, "", now, 0, true, false));
        snoozed.put(alarm(21, "", now + 10 * MINUTE, 0, true, false));
        snoozed.put(alarm(22, "", now - 10 * MINUTE, 0, true, false));
        snoozed.put(alarm(23, "", now, 0, false, false));
        store("DOU_DOU_BIRD_KEY_ALARM_LIST", alarms);
        store("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", snoozed);

        Robolectric.buildService(TimerDetectionService.class).create();
        // the engine's first check ends by rewriting the snoozed list
        for (int i = 0; i < 100 && read("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO").length() == 4; i++) {
            Thread.sleep(50);
        }
        List<Integer> rang = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            WeatherInfo alarm = intent.getBundleExtra("alarmMessage").getParcelable("alarmMessage");
            rang.add(alarm.globalId);
        }
        Collections.sort(rang);
        assertEquals(Arrays.asList(0, 3, 5, 6, 7, 10, 12, 14, 20), rang);

        // the snoozed list keeps what is still to come; a skipped alarm only loses its skip
        JSONArray left = read("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO");
        assertEquals(1, left.length());
        assertEquals(21, left.getJSONObject(0).getInt("globalId"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(read("DOU_DOU_BIRD_KEY_ALARM_LIST").getJSONObject(9).getBoolean("notRingFlag"));
    }

    @Test
    public void theSnoozeCountdownShowsTheTimeLeft() throws Exception {
        Robolectric.buildService(TimerDetectionService.class).create();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long[] left = {2 * MINUTE + 500, 2 * MINUTE + 30000, 45900, 5900};
        String[] shown = {"2分钟", "3分钟", "00:45", "00:05"};
        for (int id = 0; id < left.length; id++) {
            app.sendBroadcast(new Intent("RemindMeLater").putExtra("globalId", id)
                    .putExtra("alarmTime", System.currentTimeMillis() + left[id]));
            shadowOf(Looper.getMainLooper()).idle();
            Notification notification = shadowOf(notifications).getNotification(153 + id);
            TextView time = notification.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.time);
            assertEquals(shown[id], time.getText().toString());
        }
    }

    private JSONObject alarm(int id, String repetition, long start, long interval, boolean open, boolean skip)
            throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        return new JSONObject().put("globalId", id).put("year", calendar.get(Calendar.YEAR))
                .put("month", calendar.get(Calendar.MONTH)).put("day", calendar.get(Calendar.DAY_OF_MONTH))
                .put("hour", calendar.get(Calendar.HOUR_OF_DAY)).put("minute", calendar.get(Calendar.MINUTE))
                .put("second", 0).put("label", "闹钟").put("repetition", repetition).put("bellPath", "")
                .put("shake", true).put("remind", 600000).put("open", open).put("alarmBell", "")
                .put("position", 0).put("notRingFlag", skip).put("futureTimeInterval", interval);
    }

    private void store(String name, JSONArray alarms) {
        app.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("dou_dou_alarm", alarms.toString())
                .commit();
    }

    private JSONArray read(String name) throws Exception {
        return new JSONArray(app.getSharedPreferences(name, Context.MODE_PRIVATE).getString("dou_dou_alarm", "[]"));
    }

    /** The stored weekday digit, 0 = Monday .. 6 = Sunday. */
    private static int digit(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    private static long thisMinute() {
        long now = System.currentTimeMillis();
        return now - now % MINUTE;
    }
}
