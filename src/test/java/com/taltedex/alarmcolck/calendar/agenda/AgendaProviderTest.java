package com.taltedex.alarmcolck.calendar.agenda;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.adapter.ScheduleAdapter;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.rsz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The calendar page's row of a day's schedule. */
@RunWith(RobolectricTestRunner.class)
public class AgendaProviderTest {

    @Test
    public void aCompletedScheduleShowsTheDoneIconBeforeItsDoneText() {
        Context context = RuntimeEnvironment.getApplication();
        Calendar day = Calendar.getInstance();
        day.set(2026, 2, 10, 10, 0, 0);
        Schedule done = new Schedule();
        done.setTitle("交报告");
        done.setStartTime(day.getTime());
        done.setTimezone(TimeZone.getDefault().getID());
        done.setCheckCompleted(true);
        new ScheduleDao(context).addSchedule(done);

        List<AgendaItem> rows = AgendaProvider.loadSchedules(context, day);
        ScheduleAdapter adapter = new ScheduleAdapter(context, day, rows);
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context), adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("交报告", ((TextView) row.itemView.findViewById(R.id.title)).getText().toString());
        TextView from = row.itemView.findViewById(R.id.from_desc_text);
        assertEquals(View.VISIBLE, from.getVisibility());
        assertEquals("  已完成", from.getText().toString());
        ImageSpan[] icon = ((Spanned) from.getText()).getSpans(0, 1, ImageSpan.class);
        assertEquals(1, icon.length);
    }
}
