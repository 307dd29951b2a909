package com.taltedex.alarmcolck.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.widget.TimerSettingTimeView;
import com.taltedex.rsz.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Memo presets of the timer, added, edited and deleted in MemoryActivity_GHZ, then picked. */
@RunWith(RobolectricTestRunner.class)
public class MemoryActivityTest {

    private MemoryActivity_GHZ memory;
    private SwipeMenuRecyclerView list;

    /** Fills the open time popup (dial positions, name) and confirms it. */
    private void fill(int hourDial, int minutes, int seconds, String name) {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] ids = {R.id.myTimerSettingTimeView, R.id.myTimerSettingTimeView2, R.id.myTimerSettingTimeView3};
        int[] values = {hourDial, minutes, seconds};
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            TimerSettingTimeView dial = popup.findViewById(ids[i]);
            if (values[i] >= 0) {
                dial.setProgress(values[i]);
            }
            dial.draw(canvas);
        }
        ((EditText) popup.findViewById(R.id.timer_popupwindow_memory_editText_ghz)).setText(name);
        popup.findViewById(R.id.timer_Fragment_visibility_btn_sure_ghz).performClick();
        ShadowLooper.idleMainLooper();
    }

    private View row(int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String rowText(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void aPresetAddedEditedAndKeptAfterADeleteFillsTheTimer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showPage(2);
        main.findViewById(R.id.timer_text).performClick();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.timer_memory_btn_ghz).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(MemoryActivity_GHZ.class.getName(), started.getComponent().getClassName());

        memory = Robolectric.buildActivity(MemoryActivity_GHZ.class, started).setup().get();
        list = memory.findViewById(R.id.memoryActivity_swipeMenuRecyclerView_ghz);
        memory.findViewById(R.id.memoryActivity_add_ghz).performClick();
        fill(5, 30, 15, "");
        memory.findViewById(R.id.memoryActivity_add_ghz).performClick();
        fill(0, 1, 0, "泡面");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("02:30:15", rowText(0, R.id.memory_recycleView_item_textTimes));
        assertEquals("未命名", rowText(0, R.id.memory_recycleView_item_memoryName));

        // edit: the popup opens on the row's values; only the seconds and the name change
        row(0).findViewById(R.id.relativeLayout_recycleView).performClick();
        fill(-1, -1, 45, "午睡");
        assertEquals("02:30:45", rowText(0, R.id.memory_recycleView_item_textTimes));
        assertEquals("午睡", rowText(0, R.id.memory_recycleView_item_memoryName));

        // delete the other one from its swipe menu
        list.smoothOpenRightMenu(1, 0);
        View swiped = row(1);
        swiped.computeScroll();
        ViewGroup menu = swiped.findViewById(R.id.swipe_right);
        ((ViewGroup) menu).getChildAt(0).performClick();
        assertEquals(1, list.getAdapter().getItemCount());

        // pick the preset: the timer page takes its time and name
        row(0).findViewById(R.id.memory_recycleview_item_imageChoose_ghz).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("02", text(main, R.id.timer_blank_clock_time1_ghz));
        assertEquals("30", text(main, R.id.timer_blank_clock_time2_ghz));
        assertEquals("45", text(main, R.id.timer_blank_clock_time3_ghz));
        assertEquals("午睡", text(main, R.id.timer_memory_btn_ghz));
    }

    @Test
    public void anEditClosedByATapOutsideLeavesTheNextAddANewPreset() {
        memory = Robolectric.buildActivity(MemoryActivity_GHZ.class).setup().get();
        list = memory.findViewById(R.id.memoryActivity_swipeMenuRecyclerView_ghz);
        memory.findViewById(R.id.memoryActivity_add_ghz).performClick();
        fill(0, 1, 0, "泡面");
        row(0).findViewById(R.id.relativeLayout_recycleView).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // a tap outside it
        memory.findViewById(R.id.memoryActivity_add_ghz).performClick();
        fill(0, 2, 0, "午睡");
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("泡面", rowText(0, R.id.memory_recycleView_item_memoryName));
        assertEquals("午睡", rowText(1, R.id.memory_recycleView_item_memoryName));
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
