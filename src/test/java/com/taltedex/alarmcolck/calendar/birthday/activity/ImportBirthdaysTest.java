package com.taltedex.alarmcolck.calendar.birthday.activity;

import static com.taltedex.alarmcolck.calendar.birthday.BirthdayTestSupport.freshProcess;
import static com.taltedex.alarmcolck.calendar.birthday.BirthdayTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.AllEdit;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.util.BirthdayTextHelper;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleRepeatActivity;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Birthdays come in from the contacts (duplicates shown first) or from the schedules, and join
 * the birthday list.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportBirthdaysTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The contacts provider's data table, as ContactsContract names its columns. */
    public static class Contacts extends ContentProvider {
        static SQLiteDatabase data;

        @Override
        public boolean onCreate() {
            data = SQLiteDatabase.create(null);
            data.execSQL("create table data (_id integer primary key, raw_contact_id integer, mimetype text, data1 text, data2 text)");
            return true;
        }

        static void add(int contact, String name, String birthday) {
            ContentValues row = new ContentValues();
            row.put("raw_contact_id", contact);
            row.put("mimetype", "vnd.android.cursor.item/name");
            row.put("data1", name);
            data.insert("data", null, row);
            row.put("mimetype", "vnd.android.cursor.item/contact_event");
            row.put("data1", birthday);
            row.put("data2", "3");
            data.insert("data", null, row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return data.query("data", projection, selection, args, null, null, order);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() throws Exception {
        freshProcess();
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
    }

    @Test
    public void importsContactsBirthdaysOnceAfterShowingTheDuplicates() throws Exception {
        Contacts.add(1, "钱七", "1990-05-11");
        Contacts.add(2, "钱七", "1990-05-11");
        Contacts.add(3, "孙八", "--08-20");
        Contacts.add(4, "赵六", "1988-07-07");
        // 赵六 came in with an earlier import
        BirthdayEvent earlier = new BirthdayEvent();
        earlier.setName("赵六");
        earlier.setYear(1988);
        earlier.setMonth(6);
        earlier.setDay(7);
        BirthdayAlarmManager.getInstance(app).addBirthday(earlier);

        // the type screen: contacts or schedules
        ImportTypeActivity type = Robolectric.buildActivity(ImportTypeActivity.class).setup().get();
        ListView types = type.findViewById(R.id.list);
        assertEquals(app.getString(R.string.birthday_import_from_phone_book), rowText(types, 0, R.id.text));
        assertEquals(app.getString(R.string.birthday_import_from_365_schedule), rowText(types, 1, R.id.text));
        types.performItemClick(types.getAdapter().getView(0, null, types), 0, 0);
        idleUntil(type::isFinishing);

        // the two 钱七 are listed to be told apart or left out
        ImportRepeatActivity repeat = Robolectric.buildActivity(ImportRepeatActivity.class,
                shadowOf(type).getNextStartedActivity()).setup().get();
        ListView duplicates = repeat.findViewById(R.id.repeat_contact);
        assertEquals(2, duplicates.getAdapter().getCount());
        assertEquals("钱七", ((TextView) duplicates.getAdapter().getView(1, null, duplicates).findViewById(R.id.name)).getText().toString());
        assertEquals(String.format(app.getString(R.string.birthday_repeat_help), 2),
                ((TextView) repeat.findViewById(R.id.repeat_help)).getText().toString());
        repeat.findViewById(R.id.submission).performClick();
        idleUntil(repeat::isFinishing);

        // new ones saved once, 赵六 not again; 孙八 without a year
        List<String> names = new ArrayList<>();
        for (BirthdayEvent b : BirthdayAlarmManager.getInstance(app).getAllBirthdays()) {
            names.add(b.getName());
            if (b.getName().equals("孙八")) {
                assertEquals(0, b.getYear());
                assertEquals(1, b.getIgnoreYear());
                assertEquals(7, b.getMonth());
                assertEquals(20, b.getDay());
            }
        }
        Collections.sort(names);
        assertEquals("[孙八, 赵六, 钱七]", names.toString());

        // and the birthday list opens with them
        Intent next = shadowOf(repeat).getNextStartedActivity();
        assertEquals(BirthdayActivity.class.getName(), next.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(BirthdayActivity.class, next).setup().get();
        ListView rows = list.findViewById(R.id.list);
        idleUntil(() -> rows.getAdapter().getCount() == 3);
        assertEquals(View.GONE, list.findViewById(R.id.no_birth_layout).getVisibility());
    }

    @Test
    public void importsTheBirthdaysOfTheSchedules() throws Exception {
        // 外公生日 saved in the schedule editor as 农历每年, three weeks or so ahead, out of a leap month
        int ahead = 20;
        while (lunarIn(ahead).isLeapMonth() || lunarIn(ahead + 1).isLeapMonth()) {
            ahead++;
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, ahead);
        AllEdit edit = Robolectric.buildActivity(AllEdit.class, new Intent(app, AllEdit.class)
                .putExtra("starttime", day.getTimeInMillis())).setup().get();
        edit.findViewById(R.id.repeat_layout).performClick();
        Intent repeatIntent = shadowOf(edit).getNextStartedActivityForResult().intent;
        ScheduleRepeatActivity repeat = Robolectric.buildActivity(ScheduleRepeatActivity.class, repeatIntent).setup().get();
        GridView repeats = repeat.findViewById(R.id.gridview);
        repeats.performItemClick(repeats.getAdapter().getView(7, null, repeats), 7, 7);
        repeat.findViewById(R.id.right_text).performClick();
        shadowOf(edit).receiveResult(repeatIntent, shadowOf(repeat).getResultCode(), shadowOf(repeat).getResultIntent());
        ((EditText) edit.findViewById(R.id.note_edit_text)).setText("外公生日");
        edit.findViewById(R.id.title_right_text).performClick();
        // the day the editor saved: the next hour on that day, or the day after from 23:00
        ScheduleDao schedules = new ScheduleDao(app);
        day.setTime(schedules.getAll().get(0).getStartTime());
        LunarDate lunar = new LunarDate(day);

        Calendar start = Calendar.getInstance();
        start.set(1950, 2, 3, 9, 0, 0);
        Schedule yearly = new Schedule();
        yearly.setTitle("外婆生日");
        yearly.setStartTime(start.getTime());
        yearly.setRepeatType(365);
        schedules.insert(yearly);
        Schedule meeting = new Schedule();
        meeting.setTitle("同学聚会");
        meeting.setStartTime(start.getTime());
        schedules.insert(meeting);

        ImportTypeActivity type = Robolectric.buildActivity(ImportTypeActivity.class).setup().get();
        ListView types = type.findViewById(R.id.list);
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        Intent filterIntent = shadowOf(type).getNextStartedActivity();
        assertEquals(ImportFilterActivity.class.getName(), filterIntent.getComponent().getClassName());

        // yearly schedules (on), lunar monthly ones with a reminder (on), titles with 生日: turned on
        ImportFilterActivity filter = Robolectric.buildActivity(ImportFilterActivity.class, filterIntent).setup().get();
        filter.findViewById(R.id.have_birthday).performClick();
        filter.findViewById(R.id.filter).performClick();
        idleUntil(filter::isFinishing);

        List<BirthdayEvent> saved = BirthdayAlarmManager.getInstance(app).getAllBirthdays();
        assertEquals(2, saved.size());
        for (BirthdayEvent b : saved) {
            assertEquals(0, b.getYear());
            if (b.getName().equals("外婆")) {
                assertEquals(2, b.getMonth());
                assertEquals(3, b.getDay());
                assertEquals("S", b.getType());
            } else {
                assertEquals("外公", b.getName());
                assertEquals(lunar.getMonth(), b.getMonth());
                assertEquals(lunar.getDay(), b.getDay());
                assertEquals("L", b.getType());
            }
        }

        // the list shows 外公 on his lunar day, with the days until the schedule's day
        Intent next = shadowOf(filter).getNextStartedActivity();
        assertEquals(BirthdayActivity.class.getName(), next.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(BirthdayActivity.class, next).setup().get();
        ListView rows = list.findViewById(R.id.list);
        idleUntil(() -> rows.getAdapter().getCount() == 2);
        int row = rowText(rows, 0, R.id.name).equals("外公") ? 0 : 1;
        assertEquals(BirthdayTextHelper.getDateLabel(app, 0, lunar.getMonth(), lunar.getDay(), true),
                rowText(rows, row, R.id.birth));
        assertEquals(String.valueOf(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.of(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DATE)))), rowText(rows, row, R.id.left_days));
    }

    private static LunarDate lunarIn(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new LunarDate(c);
    }

    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
