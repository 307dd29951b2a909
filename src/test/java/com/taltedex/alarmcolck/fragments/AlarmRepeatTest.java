package com.taltedex.alarmcolck.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.rsz.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The repeat rules of the alarm editor: weekdays stored highest first, or one interval ("7" hours
 * and minutes, "8" days, "9" months) with its length; the two exclude each other, and the labels
 * the editor and the list show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1400dp")
public class AlarmRepeatTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    private MainActivity activity;

    @Test
    public void weekdaysAndIntervalsAreStoredAndShown() throws Exception {
        // a month from early February is 28 days
        JSONObject february = new JSONObject("{globalId:100,year:2026,month:1,day:2,hour:8,minute:0,second:0,"
                + "label:'闹钟',repetition:'9',bellPath:'',shake:true,remind:600000,open:true,alarmBell:'',"
                + "position:0,notRingFlag:false}").put("futureTimeInterval", 28 * DAY);
        org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST",
                Context.MODE_PRIVATE).edit().putString("dou_dou_alarm", new JSONArray().put(february).toString()).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        check(0, "9", "间隔1月");

        repeat(R.id.f5_c, R.id.f6_c); // a new alarm rings every day: Saturday and Sunday off
        check(1, "4,3,2,1,0", "周一至周五");
        repeat(R.id.f0_c, R.id.f1_c, R.id.f2_c, R.id.f3_c, R.id.f4_c);
        check(2, "6,5", "周末");
        repeat(R.id.f0_c, R.id.f1_c, R.id.f2_c, R.id.f3_c, R.id.f4_c, R.id.f5_c, R.id.f6_c);
        check(3, "", "一次闹钟");
        repeat();
        check(4, "6,5,4,3,2,1,0", "每天");

        interval(R.id.seekbar_day_ghz, 2);
        check(5, "8", "间隔2天");
        assertEquals(2 * DAY, interval(5));
        interval(R.id.seekbar_month_ghz, 1);
        check(6, "9", "间隔1月");

        // an interval clears the weekdays, and a weekday clears the interval
        interval(R.id.seekbar_hour_ghz, 2);
        check(7, "7", "间隔2时0分");
        newAlarm();
        clickInDialog(R.id.duration);
        ((SeekBar) dialog().findViewById(R.id.seekbar_hour_ghz)).setProgress(2);
        clickInDialog(R.id.f1_c);
        clickInDialog(R.id.repetition_save);
        save();
        check(8, "1", "周二");

        // the editor opens an interval alarm's dialog at its interval, and keeps it
        for (int position : new int[]{0, 5, 6, 7}) {
            list().findViewHolderForAdapterPosition(position).itemView.performClick();
            String label = ((TextView) activity.findViewById(R.id.alarm_clock_repetition_text)).getText().toString();
            activity.findViewById(R.id.alarm_clock_repetition).performClick();
            clickInDialog(R.id.repetition_save);
            assertEquals(label, ((TextView) activity.findViewById(R.id.alarm_clock_repetition_text)).getText().toString());
            save();
        }
        check(0, "9", "间隔1月");
        check(5, "8", "间隔2天");
        check(6, "9", "间隔1月");
        check(7, "7", "间隔2时0分");
        // the bell of the last stored alarm is its own, not the editor's last pick
        assertEquals("", stored(0).getString("bellPath"));
    }

    /** A new alarm whose repeat dialog gets these weekday boxes clicked. */
    private void repeat(int... boxes) {
        newAlarm();
        for (int box : boxes) {
            clickInDialog(box);
        }
        clickInDialog(R.id.repetition_save);
        save();
    }

    /** A new alarm with one interval bar set. */
    private void interval(int bar, int value) {
        newAlarm();
        clickInDialog(R.id.duration);
        ((SeekBar) dialog().findViewById(bar)).setProgress(value);
        clickInDialog(R.id.repetition_save);
        save();
    }

    private void newAlarm() {
        activity.findViewById(R.id.new_alarm_clock).performClick();
        activity.findViewById(R.id.alarm_clock_repetition).performClick();
    }

    private void save() {
        activity.findViewById(R.id.alarm_clock_return).performClick();
        if (dialog().findViewById(R.id.warning_dialog_negative) != null && dialog().isShowing()) {
            clickInDialog(R.id.warning_dialog_negative);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private void check(int position, String repetition, String label) throws Exception {
        assertEquals(repetition, stored(position).optString("repetition"));
        TextView period = list().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.alarm_period);
        assertEquals(label, period.getText().toString());
    }

    /** The stored interval, in whole seconds as the ring engine reads it. */
    private long interval(int position) throws Exception {
        return stored(position).getLong("futureTimeInterval") / 1000 * 1000;
    }

    private JSONObject stored(int position) throws Exception {
        return new JSONArray(activity.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE)
                .getString("dou_dou_alarm", "[]")).getJSONObject(position);
    }

    private SwipeMenuRecyclerView list() {
        return activity.findViewById(R.id.alarm_recycler_view);
    }

    private Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private void clickInDialog(int id) {
        dialog().findViewById(id).performClick();
    }
}
