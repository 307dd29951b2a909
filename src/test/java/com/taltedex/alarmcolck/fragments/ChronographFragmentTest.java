package com.taltedex.alarmcolck.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.rsz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The stopwatch on MainActivity's page "timer". */
@RunWith(RobolectricTestRunner.class)
public class ChronographFragmentTest {

    private MainActivity main;

    private View stopwatch() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.showPage(2);
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.fragment_container);
    }

    /** Presses a button, lets the running stopwatch go on, stops it and shows what it counted. */
    private static void press(View page, int button) throws InterruptedException {
        page.findViewById(button).performClick();
        Thread.sleep(150);
        page.findViewById(R.id.chronograph_stop).performClick();
        Thread.sleep(30);
        ShadowLooper.idleMainLooper();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** "MM:SS.CC" in centiseconds. */
    private static long centis(String time) {
        String[] part = time.split("[:.]");
        return Long.parseLong(part[0]) * 6000 + Long.parseLong(part[1]) * 100 + Long.parseLong(part[2]);
    }

    private static String lap(RecyclerView laps, int row, int id) {
        RecyclerView.ViewHolder holder = laps.getAdapter().createViewHolder(laps, laps.getAdapter().getItemViewType(row));
        laps.getAdapter().bindViewHolder(holder, row);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void runsRecordsALapStopsAndResets() throws Exception {
        View page = stopwatch();
        assertEquals("00:00.00", text(page, R.id.chronograph_all_time));

        press(page, R.id.chronograph_start);
        String total = text(page, R.id.chronograph_all_time);
        assertTrue(total, total.matches("\\d\\d:\\d\\d\\.\\d\\d") && centis(total) > 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.chronograph_continue).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.chronograph_reset).getVisibility());

        page.findViewById(R.id.chronograph_continue).performClick();
        press(page, R.id.chronograph_metering);
        RecyclerView laps = page.findViewById(R.id.chronograph_record_list);
        assertEquals(1, laps.getAdapter().getItemCount());
        assertEquals("01", lap(laps, 0, R.id.chronograph_metering_id));
        assertEquals(total, lap(laps, 0, R.id.chronograph_metering_time));

        assertNotEquals(total, text(page, R.id.chronograph_all_time));

        page.findViewById(R.id.chronograph_reset).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, laps.getAdapter().getItemCount());
        assertEquals("00:00.00", text(page, R.id.chronograph_all_time));
        assertEquals("00:00.00", text(page, R.id.chronograph_interval_time));
        assertEquals(View.VISIBLE, page.findViewById(R.id.chronograph_start).getVisibility());
    }

    @Test
    public void eachLapShowsTheTotalAndTheSplitSinceThePreviousLap() throws Exception {
        View page = stopwatch();
        press(page, R.id.chronograph_start);
        page.findViewById(R.id.chronograph_continue).performClick();
        press(page, R.id.chronograph_metering);
        page.findViewById(R.id.chronograph_continue).performClick();
        press(page, R.id.chronograph_metering);

        RecyclerView laps = page.findViewById(R.id.chronograph_record_list);
        assertEquals(2, laps.getAdapter().getItemCount());
        // the newest lap is on top
        assertEquals("02", lap(laps, 0, R.id.chronograph_metering_id));
        assertEquals("01", lap(laps, 1, R.id.chronograph_metering_id));
        long first = centis(lap(laps, 1, R.id.chronograph_metering_time));
        long second = centis(lap(laps, 0, R.id.chronograph_metering_time));
        assertEquals(first, centis(lap(laps, 1, R.id.chronograph_metering_interval)));
        assertEquals(second - first, centis(lap(laps, 0, R.id.chronograph_metering_interval)));
        assertTrue(second > first);
        // the running split counts from the last lap
        long total = centis(text(page, R.id.chronograph_all_time));
        assertEquals(total - second, centis(text(page, R.id.chronograph_interval_time)));
    }
}
