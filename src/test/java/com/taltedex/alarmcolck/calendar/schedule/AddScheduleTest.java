package com.taltedex.alarmcolck.calendar.schedule;

import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.answer;
import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.idle;
import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.openForResult;
import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.tap;
import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.tapItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.taltedex.alarmcolck.calendar.AllEdit;
import com.taltedex.alarmcolck.calendar.ScheduleRepeatEdit;
import com.taltedex.alarmcolck.calendar.ScheduleRepeatSelection;
import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleData;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleJson;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmTimeHelper;
import com.taltedex.rsz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The calendar page's add button opens AllEdit on its schedule page; a schedule is saved. */
@RunWith(RobolectricTestRunner.class)
public class AddScheduleTest {

    @Test
    public void savesTitleTimesWeeklyRepeatTwoRemindersDescriptionAndCategory() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ScheduleScreens.runInMainTask(RuntimeEnvironment.getApplication());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AllEdit.class);
        add.putExtra("starttime", tomorrow.getTimeInMillis());
        AllEdit edit = Robolectric.buildActivity(AllEdit.class, add).setup().get();
        View page = null;
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScheduleEditFragment) {
                page = f.getView();
            }
        }

        // end: one hour after the start, as the end picker offers it
        tap(page, R.id.end_time_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();

        tap(page, R.id.repeat_layout);
        ScheduleRepeatActivity repeat = openForResult(edit, ScheduleRepeatActivity.class);
        tapItem((GridView) repeat.findViewById(R.id.gridview), 2);
        tap(repeat, R.id.right_text);
        answer(edit, repeat);

        tap(page, R.id.alarm_layout);
        ScheduleAlarmActivity alarms = openForResult(edit, ScheduleAlarmActivity.class);
        tapItem((GridView) alarms.findViewById(R.id.gridview), 6);
        tap(alarms, R.id.right_text);
        answer(edit, alarms);

        tap(page, R.id.desc_layout);
        ScheduleDescriptionActivity description = openForResult(edit, ScheduleDescriptionActivity.class);
        ((EditText) description.findViewById(R.id.summary_text)).setText("带上周报");
        tap(description, R.id.right_text);
        answer(edit, description);

        tap(page, R.id.category_layout);
        ScheduleCategoryActivity category = openForResult(edit, ScheduleCategoryActivity.class);
        tapItem((GridView) category.findViewById(R.id.gridview), 2);
        tap(category, R.id.title_right_button);
        answer(edit, category);

        // without a title nothing is saved
        tap(edit, R.id.title_right_text);
        assertEquals("日程内容不能为空", ShadowToast.getTextOfLatestToast());
        ScheduleDao dao = new ScheduleDao(edit);
        assertTrue(dao.getAll().isEmpty());

        ((EditText) page.findViewById(R.id.note_edit_text)).setText("周会");
        tap(edit, R.id.title_right_text);

        List<Schedule> saved = dao.getAll();
        assertEquals(1, saved.size());
        Schedule s = saved.get(0);
        assertEquals("周会", s.getTitle());
        Calendar start = Calendar.getInstance();
        start.setTime(s.getStartTime());
        // the next full hour after this time tomorrow (from 23:00, the day after's midnight)
        long afterTomorrow = start.getTimeInMillis() - tomorrow.getTimeInMillis();
        assertTrue(afterTomorrow > 0 && afterTomorrow <= 3600000L);
        assertEquals(0, start.get(Calendar.MINUTE));
        assertEquals(3600, s.getDuration());
        assertEquals(7, s.getRepeatType());
        assertEquals(ScheduleHelper.weekdayCode(start.get(Calendar.DAY_OF_WEEK)), s.getRepeatDay());
        assertEquals("带上周报", s.getDescription());
        assertEquals("工作", s.getExtensionCategory());
        assertEquals(Arrays.asList(10, 1440), new AlarmTimeHelper().collectSortedMinutes(
                new ScheduleHelper().getAlarmRecordsBySchedule(edit, s.getScheduleId())));

        Intent preview = shadowOf(edit).getNextStartedActivity();
        assertEquals(SchedulePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(s.getScheduleId(), preview.getLongExtra("id", 0));
        assertTrue(edit.isFinishing());
        idle();
    }

    @Test
    public void aScheduleSavedAfterTheScreenTurnsKeepsItsReminder() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ScheduleScreens.runInMainTask(RuntimeEnvironment.getApplication());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Intent add = new Intent(RuntimeEnvironment.getApplication(), AllEdit.class);
        add.putExtra("starttime", tomorrow.getTimeInMillis());
        AllEdit edit = Robolectric.buildActivity(AllEdit.class, add).setup().recreate().get();
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScheduleEditFragment) {
                ((EditText) f.getView().findViewById(R.id.note_edit_text)).setText("周会");
            }
        }
        tap(edit, R.id.title_right_text);

        Schedule s = new ScheduleDao(edit).getAll().get(0);
        assertEquals(Arrays.asList(10), new AlarmTimeHelper().collectSortedMinutes(
                new ScheduleHelper().getAlarmRecordsBySchedule(edit, s.getScheduleId())));
        idle();
    }

    @Test
    public void theEditorClosesOnAScheduleThatIsGoneOrUnreadable() {
        ScheduleScreens.runInMainTask(RuntimeEnvironment.getApplication());
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), ScheduleActivity.class);
        gone.putExtra("id", 404L);
        assertTrue(Robolectric.buildActivity(ScheduleActivity.class, gone).setup().get().isFinishing());

        Intent unreadable = new Intent(gone);
        unreadable.putExtra("json", "{\"schedule\":\"null\"}");
        assertTrue(Robolectric.buildActivity(ScheduleActivity.class, unreadable).setup().get().isFinishing());
    }

    @Test
    public void weeklyRepeatSwitchedToMonthlyRepeatsOnTheStartDay() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        ScheduleData weekly = new ScheduleData();
        weekly.setStartTime(start.getTime());
        weekly.setRepeatType(7);
        weekly.setRepeatFrequency(1);
        weekly.setRepeatDay(ScheduleHelper.weekdayCode(start.get(Calendar.DAY_OF_WEEK)));
        Intent custom = new Intent(RuntimeEnvironment.getApplication(), ScheduleRepeatEdit.class);
        custom.putExtra("repeat", ScheduleJson.toJson(weekly));
        custom.putExtra("allday", true);
        custom.putExtra("alarms", new boolean[7]);
        ScheduleRepeatEdit edit = Robolectric.buildActivity(ScheduleRepeatEdit.class, custom).setup().get();

        // the type list opens at once: 每月
        ScheduleRepeatSelection types = openForResult(edit, ScheduleRepeatSelection.class);
        tapItem((ListView) types.findViewById(R.id.setup_list), 2);
        answer(edit, types);
        tap(edit, R.id.title_right_button);

        ScheduleData monthly = ScheduleJson.fromJson(shadowOf(edit).getResultIntent().getStringExtra("repeat"));
        assertEquals(31, monthly.getRepeatType());
        assertEquals(String.valueOf(start.get(Calendar.DAY_OF_MONTH)), monthly.getRepeatMonthDay());
        assertNull(monthly.getRepeatDay());
    }

    @Test
    public void monthlyRepeatOnTheLastDayChosenAgainKeepsTheDayOffered() throws Exception {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, 1);
        start.set(Calendar.DAY_OF_MONTH, start.getActualMaximum(Calendar.DAY_OF_MONTH));
        ScheduleData once = new ScheduleData();
        once.setStartTime(start.getTime());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScheduleRepeatActivity.class);
        intent.putExtra("repeat", ScheduleJson.toJson(once));
        ScheduleRepeatActivity repeat = Robolectric.buildActivity(ScheduleRepeatActivity.class, intent).setup().get();
        GridView cells = repeat.findViewById(R.id.gridview);

        // 每月最后一天重复, then 每月 off, then 每月 again with the day offered
        tapItem(cells, 3);
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        options.getAdapter().getView(1, null, options).findViewById(R.id.layout).performClick();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button);
        tapItem(cells, 3);
        tapItem(cells, 3);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.button);
        tap(repeat, R.id.right_text);

        ScheduleData monthly = ScheduleJson.fromJson(shadowOf(repeat).getResultIntent().getStringExtra("repeat"));
        assertEquals(31, monthly.getRepeatType());
        assertEquals(String.valueOf(start.get(Calendar.DAY_OF_MONTH)), monthly.getRepeatMonthDay());
    }
}
