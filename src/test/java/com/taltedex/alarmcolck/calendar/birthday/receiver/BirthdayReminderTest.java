package com.taltedex.alarmcolck.calendar.birthday.receiver;

import static com.taltedex.alarmcolck.calendar.birthday.BirthdayTestSupport.freshProcess;
import static com.taltedex.alarmcolck.calendar.birthday.BirthdayTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.alarm.AlarmStore;
import com.taltedex.alarmcolck.calendar.alarm.MixedAlarmReceiver;
import com.taltedex.alarmcolck.calendar.birthday.activity.AlarmActivity;
import com.taltedex.alarmcolck.calendar.birthday.dao.BirthdayAlarmDao;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayReminder;
import com.taltedex.alarmcolck.calendar.birthday.reminder.BirthdayAlarmScheduler;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A reminder posts its notification and shows the pop-up; a boot arms the reminders again; on
 * the 1st at 09:00 a notification counts the month's birthdays.
 */
@RunWith(RobolectricTestRunner.class)
public class BirthdayReminderTest {

    private static final String NEXT = "com.taltedex.alarmcolck.action.birthday.nextalarm";
    private static final String MISSED = "com.taltedex.alarmcolck.action.birthday.missedalarm";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @Test
    public void remindsAtItsTimeAndAgainAfterABoot() {
        BirthdayAlarmManager manager = BirthdayAlarmManager.getInstance(app);
        // two birthdays in 3 days, each reminded a day before; 王五 also on the day
        BirthdayEvent wang = birthday("王五", 20, 24 * 60, 0);
        BirthdayEvent zhao = birthday("赵六", 24, 24 * 60);
        manager.addBirthday(wang);
        manager.addBirthday(zhao);

        // both day-before reminders are armed for 09:00 (the default reminder time) in two days
        List<ShadowAlarmManager.ScheduledAlarm> armed = birthdayAlarms(NEXT);
        assertEquals(2, armed.size());
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, 2);
        at.set(Calendar.HOUR_OF_DAY, 9);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        assertEquals(at.getTimeInMillis(), armed.get(0).triggerAtTime);
        assertEquals(at.getTimeInMillis(), armed.get(1).triggerAtTime);

        // the time comes for 王五: a notification, and the pop-up with the name and the days left
        fire(alarmOf(armed, wang));
        Notification posted = notification(wang.getId());
        assertEquals("王五" + app.getString(R.string.birthday_is_coming),
                posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(AlarmActivity.class.getName(), popup.getComponent().getClassName());
        ActivityController<AlarmActivity> alert = Robolectric.buildActivity(AlarmActivity.class, popup).setup();
        assertEquals("王五", text(R.id.name));
        assertEquals("03", text(R.id.num));

        // 赵六's comes while it shows: the pop-up takes it in
        fire(alarmOf(armed, zhao));
        notification(zhao.getId());
        alert.newIntent(shadowOf(app).getNextStartedActivity());
        assertEquals("赵六", text(R.id.name));

        // each delivered reminder moved on to next year's birthday
        for (BirthdayEvent b : new BirthdayEvent[]{wang, zhao}) {
            BirthdayReminder dayBefore = reminder(b, 24 * 60);
            assertTrue(dayBefore.getRemindDate().getTime() > at.getTimeInMillis() + 360L * 86400000L);
        }

        // a reboot forgets the alarms, and 王五's day-of reminder passed while the phone was off
        AlarmManager alarmManager = app.getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : birthdayAlarms(NEXT)) {
            alarmManager.cancel(alarm.operation);
        }
        BirthdayReminder dayOf = reminder(wang, 0);
        ContentValues past = new ContentValues();
        past.put("next_alarm", System.currentTimeMillis() - 3600000L);
        BirthdayAlarmDao.getInstance(app).update(dayOf.getId(), past);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        // the missed one comes again in seconds, the upcoming ones are armed again
        assertEquals(2, birthdayAlarms(NEXT).size());
        List<ShadowAlarmManager.ScheduledAlarm> missed = birthdayAlarms(MISSED);
        assertEquals(1, missed.size());
        app.getSystemService(NotificationManager.class).cancelAll();
        fire(missed.get(0));
        notification(wang.getId());
        assertTrue(reminder(wang, 0).getRemindDate().getTime() > System.currentTimeMillis());
    }

    @Test
    public void bringsBackEachMissedReminderOfOnePerson() {
        // both of 王五's reminders passed while the phone was off
        BirthdayEvent wang = birthday("王五", 20, 24 * 60, 0);
        BirthdayAlarmManager.getInstance(app).addBirthday(wang);
        ContentValues past = new ContentValues();
        past.put("next_alarm", System.currentTimeMillis() - 3600000L);
        BirthdayAlarmDao.getInstance(app).update(reminder(wang, 0).getId(), past);
        BirthdayAlarmDao.getInstance(app).update(reminder(wang, 24 * 60).getId(), past);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        // each comes again in seconds and is delivered
        List<ShadowAlarmManager.ScheduledAlarm> missed = birthdayAlarms(MISSED);
        assertEquals(2, missed.size());
        fire(missed.get(0));
        fire(missed.get(1));
        assertTrue(reminder(wang, 0).getRemindDate().getTime() > System.currentTimeMillis());
        assertTrue(reminder(wang, 24 * 60).getRemindDate().getTime() > System.currentTimeMillis());
    }

    @Test
    public void countsThisMonthsBirthdaysAtNineOnTheFirst() throws Exception {
        BirthdayAlarmManager manager = BirthdayAlarmManager.getInstance(app);
        // this month: the 1st, the last day, a lunar birthday on the 15th and a 生日 schedule on the 20th
        Calendar day = CalendarUtils.getFirstDayOfMonth();
        manager.addBirthday(born("一号", "S", day.get(Calendar.YEAR) - 30, day.get(Calendar.MONTH), 1));
        day = CalendarUtils.getLastDayOfMonth();
        manager.addBirthday(born("月底", "S", day.get(Calendar.YEAR) - 30, day.get(Calendar.MONTH), day.get(Calendar.DATE)));
        day.set(Calendar.DATE, 15);
        LunarDate lunar = new LunarDate(day);
        manager.addBirthday(born("农历", "L", LunarDate.getYear() - 30, lunar.getMonth(), lunar.getDay()));
        Schedule schedule = new Schedule();
        schedule.setTitle("外婆生日");
        day.set(Calendar.DATE, 20);
        schedule.setStartTime(day.getTime());
        schedule.setExtensionCategory("生日");
        new ScheduleDao(app).insert(schedule);
        // next month's 1st is not counted
        day = CalendarUtils.getFirstDayOfNextMonth();
        manager.addBirthday(born("下月", "S", day.get(Calendar.YEAR) - 30, day.get(Calendar.MONTH), 1));

        // after a save the editors hand the monthly count to the calendar's alarm engine: 09:00 on the 1st
        new BirthdayAlarmScheduler().checkReminder(app);
        Calendar nine = Calendar.getInstance();
        if (nine.get(Calendar.DATE) != 1 || nine.get(Calendar.HOUR_OF_DAY) > 8) {
            nine = CalendarUtils.getFirstDayOfNextMonth();
        }
        nine.set(Calendar.HOUR_OF_DAY, 9);
        nine.set(Calendar.MINUTE, 0);
        nine.set(Calendar.SECOND, 0);
        nine.set(Calendar.MILLISECOND, 0);
        long at = nine.getTimeInMillis();
        String handler = BirthdayAlarmScheduler.class.getCanonicalName();
        idleUntil(() -> engineAlarm(handler) == at);

        // the clock reaches it and the engine's system alarm goes off
        AlarmStore.getInstance(app).saveAlarm(System.currentTimeMillis() - 1000, "", handler);
        app.sendBroadcast(new Intent("doudou_alarmcolck_mixed_alarm_action").setClass(app, MixedAlarmReceiver.class));
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        idleUntil(() -> shadowOf(notifications).getNotification(R.id.birth_push_notify_id) != null);
        Notification count = shadowOf(notifications).getNotification(R.id.birth_push_notify_id);
        View content = count.contentView.apply(app, new FrameLayout(app));
        assertEquals("本月您有4位伙伴过生日，记得给TA祝福", ((TextView) content.findViewById(R.id.content)).getText().toString());

        // and the next one waits for the 1st of the month after
        Calendar following = CalendarUtils.getFirstDayOfNextMonth();
        following.set(Calendar.HOUR_OF_DAY, 9);
        idleUntil(() -> engineAlarm(handler) == following.getTimeInMillis());
    }

    /** The time the alarm engine keeps for the handler, 0 while it keeps none. */
    private long engineAlarm(String handler) {
        try (Cursor alarm = app.getContentResolver().query(Uri.parse("content://com.taltedex.alarmcolck.mixed.alarm.database"),
                null, "modified = ?", new String[]{handler}, null)) {
            return alarm.moveToFirst() ? alarm.getLong(alarm.getColumnIndexOrThrow("created")) : 0;
        }
    }

    private static BirthdayEvent born(String name, String type, int year, int month, int day) {
        BirthdayEvent birthday = new BirthdayEvent();
        birthday.setName(name);
        birthday.setType(type);
        birthday.setYear(year);
        birthday.setMonth(month);
        birthday.setDay(day);
        return birthday;
    }

    /** Born years ago, on the day three days from now, with reminders the given minutes before. */
    private static BirthdayEvent birthday(String name, int yearsAgo, int... minutesBefore) {
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DATE, 3);
        born.add(Calendar.YEAR, -yearsAgo);
        BirthdayEvent birthday = new BirthdayEvent();
        birthday.setName(name);
        birthday.setType("S");
        birthday.setYear(born.get(Calendar.YEAR));
        birthday.setMonth(born.get(Calendar.MONTH));
        birthday.setDay(born.get(Calendar.DATE));
        for (int minutes : minutesBefore) {
            BirthdayReminder reminder = new BirthdayReminder();
            reminder.setSequence(minutes);
            birthday.getReminders().add(reminder);
        }
        return birthday;
    }

    private BirthdayReminder reminder(BirthdayEvent birthday, long minutesBefore) {
        for (BirthdayReminder reminder : BirthdayAlarmManager.getInstance(app).getBirthdayById(birthday.getId()).getReminders()) {
            if (reminder.getSequence() == minutesBefore) {
                return reminder;
            }
        }
        throw new AssertionError("no reminder " + minutesBefore);
    }

    private List<ShadowAlarmManager.ScheduledAlarm> birthdayAlarms(String action) {
        List<ShadowAlarmManager.ScheduledAlarm> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (action.equals(intent.getAction())) {
                alarms.add(alarm);
            }
        }
        return alarms;
    }

    private static ShadowAlarmManager.ScheduledAlarm alarmOf(List<ShadowAlarmManager.ScheduledAlarm> alarms, BirthdayEvent birthday) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            if (shadowOf(alarm.operation).getSavedIntent().getLongExtra("birthdayId", 0) == birthday.getId()) {
                return alarm;
            }
        }
        throw new AssertionError("no alarm for " + birthday.getName());
    }

    /** What AlarmManager does at the alarm's time. */
    private static void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        try {
            alarm.operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        ShadowLooper.idleMainLooper();
    }

    private Notification notification(long birthdayId) {
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification((int) birthdayId);
        assertTrue(notification != null);
        return notification;
    }

    private static String text(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }
}
