package com.taltedex.alarmcolck.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;
import com.taltedex.rsz.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.DefaultItemTouchHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity's alarms page: add, edit, switch, reorder and delete alarms.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockFragmentTest {

    private MainActivity activity;

    @Test
    public void addEditSwitchReorderAndDeleteAlarms() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Monday and Wednesday at 07:30, labelled, snoozing two minutes
        newAlarm(7, 30);
        click(R.id.alarm_clock_label);
        ((EditText) dialog().findViewById(R.id.label_edit)).setText("起床");
        clickInDialog(R.id.label_positive);
        click(R.id.alarm_clock_repetition);
        for (int day : new int[]{R.id.f1_c, R.id.f3_c, R.id.f4_c, R.id.f5_c, R.id.f6_c}) {
            clickInDialog(day); // a new alarm rings every day: all but Monday and Wednesday off
        }
        clickInDialog(R.id.repetition_save);
        click(R.id.alarm_clock_remind);
        clickInDialog(R.id.r1);
        clickInDialog(R.id.remind_positive);
        save();
        clickInDialog(R.id.warning_dialog_positive);

        // every 1 h 30 min from 22:15 on
        newAlarm(22, 15);
        click(R.id.alarm_clock_repetition);
        clickInDialog(R.id.duration);
        ((android.widget.SeekBar) dialog().findViewById(R.id.seekbar_hour_ghz)).setProgress(1);
        ((android.widget.SeekBar) dialog().findViewById(R.id.seekbar_minute_ghz)).setProgress(30);
        clickInDialog(R.id.repetition_save);
        save();
        clickInDialog(R.id.warning_dialog_negative);

        JSONArray store = store();
        assertEquals(2, store.length());
        JSONObject weekly = store.getJSONObject(0);
        assertEquals("起床", weekly.getString("label"));
        assertEquals(7, weekly.getInt("hour"));
        assertEquals(30, weekly.getInt("minute"));
        assertEquals("2,0", weekly.getString("repetition"));
        assertEquals(120000, weekly.getInt("remind"));
        assertTrue(weekly.getBoolean("open"));
        JSONObject interval = store.getJSONObject(1);
        assertEquals("7", interval.getString("repetition"));
        assertEquals(5400000, interval.getLong("futureTimeInterval") / 1000 * 1000);
        assertEquals(weekly.getInt("globalId") + 6, interval.getInt("globalId"));

        // the list: time, label, repeat, and the live countdown to the next ring
        settle(2000);
        long weeklyRing = nextWeekly(7, 30, Calendar.MONDAY, Calendar.WEDNESDAY);
        assertEquals("07:30", rowText(0, R.id.alarm_time));
        assertEquals("起床", rowText(0, R.id.alarm_label));
        assertEquals("周一 三", rowText(0, R.id.alarm_period));
        assertCountdown(weeklyRing, rowText(0, R.id.alarm_timeKeeping));
        assertEquals("22:15", rowText(1, R.id.alarm_time));
        assertEquals("间隔1时30分", rowText(1, R.id.alarm_period));

        // both are armed: AlarmManager wakes the ring engine at the next ring
        long intervalRing = nextInterval(22, 15, 5400000L);
        assertEquals(list(weeklyRing, intervalRing), armed());

        // editing changes the snooze of the first alarm
        row(0).performClick();
        click(R.id.alarm_clock_remind);
        clickInDialog(R.id.r3);
        clickInDialog(R.id.remind_positive);
        save();
        assertEquals(600000, store().getJSONObject(0).getInt("remind"));
        assertEquals(2, store().length());

        // the switch turns it off and disarms it
        row(0).findViewById(R.id.alarm_control).performClick();
        assertFalse(store().getJSONObject(0).getBoolean("open"));
        assertEquals(list(intervalRing), armed());

        // drag: the interval alarm moves to the top, and the order is stored
        SwipeMenuRecyclerView list = activity.findViewById(R.id.alarm_recycler_view);
        DefaultItemTouchHelper touchHelper = (DefaultItemTouchHelper) list.getItemDecorationAt(0);
        touchHelper.getOnItemMoveListener().onItemMove(list.findViewHolderForAdapterPosition(0),
                list.findViewHolderForAdapterPosition(1));
        settle(100);
        assertEquals("7", store().getJSONObject(0).getString("repetition"));
        assertEquals("22:15", rowText(0, R.id.alarm_time));

        // swipe and "删除": the interval alarm goes, from the store and from AlarmManager
        list.smoothOpenRightMenu(0);
        settle(1000);
        row(0).computeScroll();
        TextView delete = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) row(0)
                .findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right)).getChildAt(0)).getChildAt(0);
        assertEquals("删除", delete.getText().toString());
        ((View) delete.getParent()).performClick();
        settle(100);
        assertEquals(1, store().length());
        assertEquals("2,0", store().getJSONObject(0).getString("repetition"));
        assertEquals(new ArrayList<Long>(), armed());

        // Back closes the editor, then sends the app to the background, where it keeps running
        click(R.id.new_alarm_clock);
        activity.onBackPressed();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.new_alarm_clock_scroll_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alarm_clock_fragment).getVisibility());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, store().length());
    }

    @Test
    public void theAlarmOpenInTheEditorIsSavedWhenTheListReloadsMeanwhile() throws Exception {
        JSONArray alarms = new JSONArray();
        for (int i = 0; i < 2; i++) {
            alarms.put(new JSONObject("{year:2026,month:1,day:2,minute:0,second:0,label:'闹钟',"
                    + "repetition:'6,5,4,3,2,1,0',bellPath:'',shake:true,remind:600000,open:true,alarmBell:'',"
                    + "position:0,notRingFlag:false,futureTimeInterval:0}").put("globalId", 100 + 6 * i).put("hour", 7 + i));
        }
        RuntimeEnvironment.getApplication().getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE)
                .edit().putString("dou_dou_alarm", alarms.toString()).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(100);

        row(0).performClick();
        click(R.id.alarm_clock_label);
        ((EditText) dialog().findViewById(R.id.label_edit)).setText("上班");
        clickInDialog(R.id.label_positive);
        // the ring engine skips the 08:00 alarm once and tells the list to reload
        activity.sendBroadcast(new Intent("BroadcastAction").putExtra("globalId", 106));
        settle(100);
        save();

        JSONArray store = store();
        assertEquals(2, store.length());
        assertEquals(100, store.getJSONObject(0).getInt("globalId"));
        assertEquals("上班", store.getJSONObject(0).getString("label"));
        assertEquals(7, store.getJSONObject(0).getInt("hour"));
        assertEquals(106, store.getJSONObject(1).getInt("globalId"));
        assertEquals("闹钟", store.getJSONObject(1).getString("label"));
    }

    private void newAlarm(int hour, int minute) {
        click(R.id.new_alarm_clock);
        ((WheelView) activity.findViewById(R.id.hour)).setCurrentItem(hour);
        ((WheelView) activity.findViewById(R.id.min)).setCurrentItem(minute);
    }

    private void save() {
        click(R.id.alarm_clock_return);
        settle(100);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
    }

    private void settle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private View row(int position) {
        SwipeMenuRecyclerView list = activity.findViewById(R.id.alarm_recycler_view);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder.itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private JSONArray store() throws Exception {
        return new JSONArray(activity.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE)
                .getString("dou_dou_alarm", "[]"));
    }

    /** The trigger times AlarmManager holds, in order. */
    private List<Long> armed() {
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        List<Long> times = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager.getScheduledAlarms()) {
            times.add(alarm.getTriggerAtMs());
        }
        java.util.Collections.sort(times);
        return times;
    }

    private static List<Long> list(Long... times) {
        List<Long> sorted = new ArrayList<>(java.util.Arrays.asList(times));
        java.util.Collections.sort(sorted);
        return sorted;
    }

    /** The next time of day on one of the weekdays, from this minute on. */
    private static long nextWeekly(int hour, int minute, int... weekdays) {
        Calendar ring = at(hour, minute);
        while (true) {
            for (int weekday : weekdays) {
                if (ring.get(Calendar.DAY_OF_WEEK) == weekday && ring.getTimeInMillis() >= thisMinute()) {
                    return ring.getTimeInMillis();
                }
            }
            ring.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** Today's time of day plus whole intervals, from this minute on. */
    private static long nextInterval(int hour, int minute, long interval) {
        long ring = at(hour, minute).getTimeInMillis();
        while (ring < thisMinute()) {
            ring += interval;
        }
        return ring;
    }

    private static Calendar at(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private static long thisMinute() {
        long now = System.currentTimeMillis();
        return now - now % 60000;
    }

    /** "HH:MM:SS" to the ring, within a few seconds of the real time left. */
    private static void assertCountdown(long ring, String shown) {
        String[] parts = shown.split(":");
        long seconds = Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
        long left = (ring - System.currentTimeMillis()) / 1000;
        assertTrue(shown + " for " + left + " s", Math.abs(seconds - left) <= 3);
    }
}
