package com.taltedex.alarmcolck.calendar.schedule;

import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.await;
import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.choose;
import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.idle;
import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.openForResult;
import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.model.DayItem;
import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.rsz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * The tools page's schedule list shows a weekly schedule's days; its detail shows reminders
 * and repeat, marks one day done, edits it, and deletes one day, the days after, then all.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleListTest {

    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");

    private String dayAfter(Calendar start, int weeks) {
        Calendar c = (Calendar) start.clone();
        c.add(Calendar.DAY_OF_MONTH, 7 * weeks);
        return day.format(c.getTime());
    }

    /** The days the schedule occurs on in the list's first 90-day page. */
    private List<String> days(ScheduleDao dao) {
        Calendar from = Calendar.getInstance();
        Calendar to = (Calendar) from.clone();
        to.add(Calendar.DAY_OF_MONTH, 89);
        List<String> days = new ArrayList<>();
        for (Schedule s : dao.getInRangeWithRepeats(from.getTime(), to.getTime())) {
            days.add(day.format(s.getStartTime()));
        }
        return days.subList(0, Math.min(3, days.size()));
    }

    private SchedulePreviewActivity detail(long id, Calendar start, int weeks) {
        Calendar occurrence = (Calendar) start.clone();
        occurrence.add(Calendar.DAY_OF_MONTH, 7 * weeks);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SchedulePreviewActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("REPEAT_START_TIME", occurrence.getTimeInMillis());
        intent.putExtra("EXTRA_CLICK_TIME", occurrence.getTimeInMillis());
        return Robolectric.buildActivity(SchedulePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void listsDaysShowsDetailMarksDoneEditsAndDeletes() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ScheduleScreens.runInMainTask(RuntimeEnvironment.getApplication());
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        start.set(Calendar.HOUR_OF_DAY, 9);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        Schedule weekly = new Schedule();
        weekly.setTitle("周会");
        weekly.setStartTime(start.getTime());
        weekly.setDuration(3600);
        weekly.setTimezone(TimeZone.getDefault().getID());
        weekly.setRepeatType(7);
        weekly.setRepeatFrequency(1);
        weekly.setRepeatDay(ScheduleHelper.weekdayCode(start.get(Calendar.DAY_OF_WEEK)));
        ScheduleDao dao = new ScheduleDao(RuntimeEnvironment.getApplication());
        long id = dao.addSchedule(weekly);
        weekly.setScheduleId(id);
        new ScheduleHelper().insertAlarms(RuntimeEnvironment.getApplication(), Arrays.asList(10, 1440), weekly);

        // the list: one day group per week, the schedule under each
        ScheduleList list = Robolectric.buildActivity(ScheduleList.class).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() > 0);
        ScheduleAdapter adapter = (ScheduleAdapter) rows.getAdapter();
        assertEquals(dayAfter(start, 0), day.format(((DayItem) adapter.getItem(0)).date.getTime()));
        assertEquals(dayAfter(start, 1), day.format(((DayItem) adapter.getItem(2)).date.getTime()));
        assertEquals(dayAfter(start, 2), day.format(((DayItem) adapter.getItem(4)).date.getTime()));

        // tapping the second week's row opens its detail
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 3000);
        rows.findViewHolderForAdapterPosition(3).itemView.performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(SchedulePreviewActivity.class.getName(), opened.getComponent().getClassName());
        SchedulePreviewActivity preview = Robolectric.buildActivity(SchedulePreviewActivity.class, opened)
                .setup().get();
        TextView repeat = preview.findViewById(R.id.lay_repeat).findViewById(R.id.title_text);
        assertEquals(ScheduleHelper.getRepeatText(preview, weekly, false), repeat.getText().toString());
        assertTrue(repeat.getText().toString().startsWith("每周"));
        LinearLayout reminders = preview.findViewById(R.id.alarm_desc_layout);
        assertEquals(2, reminders.getChildCount());
        SimpleDateFormat minute = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar before = (Calendar) start.clone();
        before.add(Calendar.MINUTE, -10);
        assertEquals("10分钟前提醒:", ((TextView) reminders.getChildAt(0).findViewById(R.id.left_text)).getText());
        assertEquals(minute.format(before.getTime()),
                ((TextView) reminders.getChildAt(0).findViewById(R.id.right_text)).getText());
        before.add(Calendar.MINUTE, 10 - 1440);
        assertEquals("1天前提醒:", ((TextView) reminders.getChildAt(1).findViewById(R.id.left_text)).getText());
        assertEquals(minute.format(before.getTime()),
                ((TextView) reminders.getChildAt(1).findViewById(R.id.right_text)).getText());

        // mark this day done: the first choice, 仅标记完成此条, is offered chosen
        tap(preview, R.id.v_complete);
        ScheduleScreens.confirm();
        ImageView box = preview.findViewById(R.id.v_complete).findViewById(R.id.icon_image);
        assertEquals(R.drawable.box_check, shadowOf(box.getDrawable()).getCreatedFromResId());
        Calendar weekTwo = (Calendar) start.clone();
        weekTwo.add(Calendar.DAY_OF_MONTH, 7);
        assertTrue(dao.findById(id).isDoneDate(weekTwo.getTime()));

        // edit: a new title
        tap(preview, R.id.title_right_button2);
        ScheduleActivity editor = openForResult(preview, ScheduleActivity.class);
        ((EditText) editor.findViewById(R.id.note_edit_text)).setText("周例会");
        tap(editor, R.id.title_right_text);
        assertEquals("周例会", dao.findById(id).getTitle());

        // delete this day
        tap(preview, R.id.tv_delete);
        choose(0);
        assertTrue(preview.isFinishing());
        assertEquals(Arrays.asList(dayAfter(start, 0), dayAfter(start, 2), dayAfter(start, 3)), days(dao));

        // delete the third week and those after it
        SchedulePreviewActivity third = detail(id, start, 2);
        tap(third, R.id.tv_delete);
        choose(1);
        assertEquals(Arrays.asList(dayAfter(start, 0)), days(dao));

        // delete all from the first day
        SchedulePreviewActivity first = detail(id, start, 0);
        tap(first, R.id.tv_delete);
        choose(0);
        assertTrue(days(dao).isEmpty());
        idle();
    }
}
