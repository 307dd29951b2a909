package com.taltedex.alarmcolck.calendar.schedule;

import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.await;
import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.idle;
import static com.taltedex.alarmcolck.calendar.schedule.ScheduleScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.AllEdit;
import com.taltedex.alarmcolck.calendar.CalendarSetupAlarmRings;
import com.taltedex.alarmcolck.calendar.ScheduleAlertSetup;
import com.taltedex.alarmcolck.calendar.alarm.AlarmStore;
import com.taltedex.alarmcolck.calendar.alarm.MixedAlarmReceiver;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmScheduler;
import com.taltedex.alarmcolck.calendar.mvp.calendaralarm.CalendarAlert;
import com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm.ScheduleMissedAlarm;
import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleTimeInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;
import com.taltedex.rsz.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A saved schedule's reminder is armed; when its time comes the alert shows it, snoozes and
 * dismisses; a reminder hours late goes to the missed list; the all-day time re-arms all-day
 * schedules; the chosen ring plays.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleReminderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private ScheduleDao dao;
    private ScheduleHelper helper;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
        ScheduleScreens.runInMainTask(app);
        dao = new ScheduleDao(app);
        helper = new ScheduleHelper();
    }

    /** The system alarm the mixed alarm engine holds, or null. */
    private ShadowAlarmManager.ScheduledAlarm armed() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(MixedAlarmReceiver.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /**
     * The clock cannot move, so the reminder's time is brought to now: the record is due since
     * {@code lateMillis}, the occurrence starts at {@code start}, and the engine's entry is due.
     * Then the armed system alarm goes off.
     */
    private Intent fire(Schedule s, long lateMillis, Date start) throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = armed();
        s.setStartTime(start);
        dao.update(s);
        ScheduleTimeInfo record = helper.getAlarmRecordsBySchedule(app, s.getScheduleId()).get(0);
        record.setNextAlarm(new Date(System.currentTimeMillis() - lateMillis));
        record.setScheduleTime(start);
        helper.updateAlarmRecord(app, record);
        AlarmStore.getInstance(app).saveAlarm(System.currentTimeMillis() - 1000,
                String.valueOf(record.getId()), AlarmScheduler.class.getCanonicalName());
        alarm.operation.send();
        idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** The start of the clock's minute ten minutes from now. */
    private static long tenMinutesOn() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.MINUTE, 10);
        return c.getTimeInMillis();
    }

    /** The alert counts the clock's minutes: waits out a minute's last seconds, so it doesn't turn meanwhile. */
    private static void awayFromTheMinuteEnd() throws InterruptedException {
        long intoMinute = System.currentTimeMillis() % 60000;
        if (intoMinute > 45000) {
            Thread.sleep(60000 - intoMinute);
        }
    }

    @Test
    public void armsAlertsSnoozesAndDismisses() throws Exception {
        // the alert ring: a device ring chosen on the ring screen
        File ring = new File(folder.newFolder("audio"), "Ring.ogg");
        ring.createNewFile();
        new File(ring.getParentFile(), "SpringRing.ogg").createNewFile();
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ring.getPath()), info);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(ring)), info);
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        ActivityController<CalendarSetupAlarmRings> rings = Robolectric.buildActivity(CalendarSetupAlarmRings.class);
        Field dir = CalendarSetupAlarmRings.class.getDeclaredField("ringDir");
        dir.setAccessible(true);
        dir.set(rings.get(), ring.getParent());
        rings.setup();
        ListView ringList = rings.get().findViewById(R.id.listView);
        assertEquals(3, ringList.getAdapter().getCount());
        ScheduleScreens.tapItem(ringList, 1);
        assertEquals(ring.getPath(), new AlarmPreferences(app).getAlertRingPath());

        // a schedule saved with its default 10-minute reminder arms the alarm 10 minutes before
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Intent add = new Intent(app, AllEdit.class).putExtra("starttime", tomorrow.getTimeInMillis());
        AllEdit edit = Robolectric.buildActivity(AllEdit.class, add).setup().get();
        for (Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScheduleEditFragment) {
                ((EditText) f.getView().findViewById(R.id.note_edit_text)).setText("项目评审");
            }
        }
        tap(edit, R.id.title_right_text);
        Schedule s = dao.getAll().get(0);
        assertEquals(s.getStartTime().getTime() - 10 * 60000L, armed().triggerAtTime);

        // ten minutes before the start the alarm goes off: the alert shows the schedule
        awayFromTheMinuteEnd();
        Date start = new Date(System.currentTimeMillis() + 10 * 60000L);
        Intent alertIntent = fire(s, 1000, start);
        assertEquals(CalendarAlert.class.getName(), alertIntent.getComponent().getClassName());
        CalendarAlert alert = Robolectric.buildActivity(CalendarAlert.class, alertIntent).setup().get();
        assertEquals("项目评审", ((TextView) alert.findViewById(R.id.note)).getText().toString());
        assertEquals("10分钟后开始", ((TextView) alert.findViewById(R.id.summary)).getText().toString());
        ShadowMediaPlayer played = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(ring)), played.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, played.getState());

        // snooze: armed again 10 minutes on, and the alert closes
        await(() -> helper.getPendingAlarmRecords(app).isEmpty());
        long before = tenMinutesOn();
        tap(alert, R.id.delay_layout);
        long after = tenMinutesOn();
        assertEquals("10分钟后再次提醒", ShadowToast.getTextOfLatestToast());
        long snoozed = armed().triggerAtTime;
        assertTrue(snoozed == before || snoozed == after);
        assertTrue(alert.isFinishing());

        // the snoozed reminder comes: dismiss closes the alert
        CalendarAlert again = Robolectric.buildActivity(CalendarAlert.class, fire(s, 1000, start)).setup().get();
        tap(again, R.id.ignore_layout);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aReminderComingDuringTheAlertDoesNotCutItsRingShort() throws Exception {
        File ring = new File(folder.newFolder("audio"), "Ring.ogg");
        ring.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(ring)),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        new AlarmPreferences(app).setAlertRingPath(ring.getPath());
        List<Schedule> schedules = new ArrayList<>();
        for (String title : new String[]{"项目评审", "周会"}) {
            Schedule s = new Schedule();
            s.setTitle(title);
            s.setStartTime(new Date(System.currentTimeMillis() + 86400000L));
            s.setTimezone(TimeZone.getDefault().getID());
            s.setScheduleId(dao.addSchedule(s));
            helper.insertAlarms(app, Arrays.asList(10), s);
            schedules.add(s);
        }
        idle();

        // the first reminder rings for 10 s; 4 s on the second one comes and rings anew
        awayFromTheMinuteEnd();
        Date start = new Date(System.currentTimeMillis() + 10 * 60000L);
        ActivityController<CalendarAlert> alert = Robolectric
                .buildActivity(CalendarAlert.class, fire(schedules.get(0), 1000, start)).setup();
        await(() -> helper.getPendingAlarmRecords(app).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        alert.newIntent(fire(schedules.get(1), 1000, start));
        ShadowMediaPlayer ringing = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, ringing.getState());

        // the first one's 10 s are over: the second still rings
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(ShadowMediaPlayer.State.STARTED, ringing.getState());
    }

    @Test
    public void aRepeatingScheduleAlertShowsTheDateOfItsOccurrence() throws Exception {
        // a daily schedule begun last week, reminded two days ahead
        awayFromTheMinuteEnd();
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 2);
        Calendar first = (Calendar) next.clone();
        first.add(Calendar.DAY_OF_MONTH, -7);
        Schedule s = new Schedule();
        s.setTitle("晨跑");
        s.setStartTime(first.getTime());
        s.setTimezone(TimeZone.getDefault().getID());
        s.setRepeatType(1);
        s.setRepeatFrequency(1);
        s.setScheduleId(dao.addSchedule(s));
        helper.insertAlarms(app, Arrays.asList(2 * 1440), s);
        idle();

        // the reminder of the occurrence two days on goes off
        ShadowAlarmManager.ScheduledAlarm alarm = armed();
        ScheduleTimeInfo record = helper.getAlarmRecordsBySchedule(app, s.getScheduleId()).get(0);
        record.setNextAlarm(new Date(System.currentTimeMillis() - 1000));
        record.setScheduleTime(next.getTime());
        helper.updateAlarmRecord(app, record);
        AlarmStore.getInstance(app).saveAlarm(System.currentTimeMillis() - 1000,
                String.valueOf(record.getId()), AlarmScheduler.class.getCanonicalName());
        alarm.operation.send();
        idle();
        CalendarAlert alert = Robolectric.buildActivity(CalendarAlert.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        String day = next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-"
                + next.get(Calendar.DAY_OF_MONTH) + " " + new SimpleDateFormat("HH:mm").format(next.getTime());
        assertEquals(app.getString(R.string.time) + day,
                ((TextView) alert.findViewById(R.id.start_date)).getText().toString());
    }

    @Test
    public void aReminderHoursLateGoesToTheMissedList() throws Exception {
        Schedule s = new Schedule();
        s.setTitle("交房租");
        s.setStartTime(new Date(System.currentTimeMillis() + 86400000L));
        s.setTimezone(TimeZone.getDefault().getID());
        s.setScheduleId(dao.addSchedule(s));
        helper.insertAlarms(app, Arrays.asList(10), s);
        idle();

        Intent missed = fire(s, 3 * 3600000L, new Date(System.currentTimeMillis() - 3 * 3600000L + 600000L));
        assertEquals(ScheduleMissedAlarm.class.getName(), missed.getComponent().getClassName());
        ScheduleMissedAlarm list = Robolectric.buildActivity(ScheduleMissedAlarm.class, missed).setup().get();
        final RecyclerView rows = list.findViewById(R.id.recycler_view);
        await(() -> rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        TextView title = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.title);
        assertEquals("交房租", title.getText().toString());
    }

    @Test
    public void theAllDayReminderTimeReArmsAllDaySchedules() throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        Schedule s = new Schedule();
        s.setTitle("体检");
        s.setAllDayEvent(true);
        s.setStartTime(day.getTime());
        s.setTimezone(TimeZone.getDefault().getID());
        s.setScheduleId(dao.addSchedule(s));
        helper.insertAlarms(app, Arrays.asList(0), s);
        idle();
        assertEquals(day.getTimeInMillis(), armed().triggerAtTime);

        ScheduleAlertSetup setup = Robolectric.buildActivity(ScheduleAlertSetup.class).setup().get();
        tap(setup, R.id.top_layout);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.hour)).setCurrentItem(7);
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.min)).setCurrentItem(30);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        tap(setup, R.id.title_right_button);
        await(setup::isFinishing);

        day.set(Calendar.HOUR_OF_DAY, 7);
        day.set(Calendar.MINUTE, 30);
        assertEquals(7 * 3600 + 30 * 60, new AlarmPreferences(app).getDefaultTime());
        assertEquals(day.getTimeInMillis(), armed().triggerAtTime);
    }
}
