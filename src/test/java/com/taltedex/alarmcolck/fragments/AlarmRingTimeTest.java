package com.taltedex.alarmcolck.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.service.AlarmManageService;
import com.taltedex.rsz.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * The next ring of each kind of stored alarm, as the alarms page shows it (the row's countdown and
 * the editor's days/hours/minutes) and as AlarmManageService arms it from the list it is started
 * with.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class AlarmRingTimeTest {

    private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private final JSONArray stored = new JSONArray();
    /** globalId to the expected next ring, -1 for none */
    private final Map<Integer, Long> expected = new HashMap<>();
    private final long now = thisMinute();

    @Test
    public void eachKindOfAlarmRingsNextAtItsTime() throws Exception {
        alarm(0, "", now + 2 * HOUR, 0, true, false, now + 2 * HOUR);
        alarm(1, "", now - HOUR - 2 * DAY, 0, true, false, -1);
        alarm(2, "6,5,4,3,2,1,0", now + HOUR - 3 * DAY, 0, true, false, now + HOUR);
        alarm(3, "6,5,4,3,2,1,0", now - HOUR - 3 * DAY, 0, true, false, now + 23 * HOUR);
        alarm(4, "" + digit(now + 2 * DAY), now - 10 * DAY, 0, true, false, now + 2 * DAY);
        alarm(5, "" + digit(now - HOUR), now - HOUR - 7 * DAY, 0, true, false, now - HOUR + 7 * DAY);
        alarm(6, digit(now + 30 * MINUTE + 4 * DAY) + "," + digit(now + 30 * MINUTE + DAY),
                now + 30 * MINUTE - 14 * DAY, 0, true, false, now + 30 * MINUTE + DAY);
        alarm(7, "" + digit(now + 30 * MINUTE), now + 30 * MINUTE, 0, true, false, now + 30 * MINUTE);
        alarm(8, "7", now - 100 * MINUTE, 90 * MINUTE, true, false, now + 80 * MINUTE);
        alarm(9, "8", now - 3 * DAY + HOUR, 2 * DAY, true, false, now + DAY + HOUR);
        alarm(10, "9", now - 45 * DAY, 30 * DAY, true, false, now + 15 * DAY);
        alarm(11, "7", now + 20 * MINUTE, 90 * MINUTE, true, false, now + 20 * MINUTE);
        alarm(12, "", now + 2 * HOUR, 0, false, false, -1);
        alarm(13, "" + digit(now + 30 * MINUTE), now + 30 * MINUTE, 0, true, true, now + 30 * MINUTE);
        RuntimeEnvironment.getApplication().getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE)
                .edit().putString("dou_dou_alarm", stored.toString()).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        SwipeMenuRecyclerView list = activity.findViewById(R.id.alarm_recycler_view);

        // the rows' countdowns; switched off, skipped once and past one-off alarms show none
        for (int id = 0; id < stored.length(); id++) {
            View row = list.findViewHolderForAdapterPosition(id).itemView;
            String countdown = ((TextView) row.findViewById(R.id.alarm_timeKeeping)).getText().toString();
            if (id == 1 || id == 12 || id == 13) {
                assertEquals("alarm " + id, "", countdown);
            } else {
                assertCountdown(id, expected.get(id), countdown);
            }
        }

        // the editor's days, hours and minutes to the next ring
        for (int id : new int[]{2, 3, 4, 5, 6, 7, 8, 9, 10, 11}) {
            list.findViewHolderForAdapterPosition(id).itemView.performClick();
            long minutes = (expected.get(id) - thisMinute()) / MINUTE;
            assertEquals("alarm " + id, (minutes / 60 / 24) + " " + (minutes / 60 % 24) + " " + (minutes % 60),
                    text(activity, R.id.hint_day_ghz) + " " + text(activity, R.id.hint_hour_ghz) + " "
                            + text(activity, R.id.hint_minute_ghz));
            activity.findViewById(R.id.alarm_clock_delete).performClick();
        }

        // AlarmManageService, started by the page with the list, arms each open alarm's next ring
        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!AlarmManageService.class.getName().equals(start.getComponent().getClassName()));
        Robolectric.buildService(AlarmManageService.class, start).create().startCommand(0, 1);
        Map<Integer, Long> armed = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(
                Context.ALARM_SERVICE)).getScheduledAlarms()) {
            armed.put(shadowOf(alarm.operation).getRequestCode(), alarm.getTriggerAtMs());
        }
        for (int id = 0; id < stored.length(); id++) {
            assertEquals("alarm " + id, expected.get(id), armed.containsKey(id) ? armed.get(id) : Long.valueOf(-1));
        }

        // a one-off alarm stored days ago, saved again in the editor, rings next at its time of day
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.alarm_clock_return).performClick();
        JSONObject edited = new JSONArray(activity.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST",
                Context.MODE_PRIVATE).getString("dou_dou_alarm", "[]")).getJSONObject(1);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(now - HOUR + DAY);
        assertEquals(next.get(Calendar.DAY_OF_MONTH), edited.getInt("day"));
        assertEquals(next.get(Calendar.HOUR_OF_DAY), edited.getInt("hour"));
    }

    private void alarm(int id, String repetition, long start, long interval, boolean open, boolean skip, long next)
            throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        JSONObject o = new JSONObject();
        o.put("globalId", id);
        o.put("year", calendar.get(Calendar.YEAR));
        o.put("month", calendar.get(Calendar.MONTH));
        o.put("day", calendar.get(Calendar.DAY_OF_MONTH));
        o.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
        o.put("minute", calendar.get(Calendar.MINUTE));
        o.put("second", 0);
        o.put("label", "闹钟");
        o.put("repetition", repetition);
        o.put("bellPath", "");
        o.put("shake", true);
        o.put("remind", 600000);
        o.put("open", open);
        o.put("alarmBell", "");
        o.put("position", 0);
        o.put("notRingFlag", skip);
        o.put("futureTimeInterval", interval);
        stored.put(o);
        expected.put(id, next);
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

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertCountdown(int id, long ring, String shown) {
        String[] parts = shown.split(":");
        assertEquals("alarm " + id + ": " + shown, 3, parts.length);
        long seconds = Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
        long left = (ring - System.currentTimeMillis()) / 1000;
        assertTrue("alarm " + id + ": " + shown + " for " + left + " s", Math.abs(seconds - left) <= 3);
    }
}
