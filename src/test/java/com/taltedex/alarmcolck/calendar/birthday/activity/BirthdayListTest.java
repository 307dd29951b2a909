package com.taltedex.alarmcolck.calendar.birthday.activity;

import static com.taltedex.alarmcolck.calendar.birthday.BirthdayTestSupport.freshProcess;
import static com.taltedex.alarmcolck.calendar.birthday.BirthdayTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayReminder;
import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.alarmcolck.calendar.view.picker.DateWheelDialog;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** Birthdays and memorials are saved, listed with days left and age, edited, and several deleted. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayListTest {

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    @Test
    public void savesListsEditsAndDeletesBirthdaysAndMemorials() throws Exception {
        // the tools page opens the list with isBirthday
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class,
                new Intent().putExtra("isBirthday", true)).setup().get();
        ListView rows = list.findViewById(R.id.list);
        idleUntil(() -> list.findViewById(R.id.no_birth_layout).getVisibility() == View.VISIBLE);

        // a solar birthday in 10 days, born 28 years ago (a leap year if today's is), reminded on the day
        Calendar solar = Calendar.getInstance();
        solar.add(Calendar.DATE, 10);
        solar.add(Calendar.YEAR, -28);
        list.findViewById(R.id.create_birthday).performClick();
        Activity editor = open(EditBirthdayActivity.class, list);
        ((EditText) editor.findViewById(R.id.name)).setText("张三");
        pickDate(editor, false, solar);
        editor.findViewById(R.id.right_button).performClick();
        idleUntil(() -> rows.getAdapter().getCount() == 1);

        // a lunar birthday in about 20 days, born 40 lunar years ago, also reminded a day before
        int ahead = 20;
        LunarDate next = lunarIn(ahead);
        while (next.isLeapMonth() || next.getDay() == 30) {
            next = lunarIn(++ahead);
        }
        int[] born = LunarConverter.lunarToSolar(LunarDate.getYear() - 40, next.getMonth() + 1, next.getDay());
        Calendar lunar = Calendar.getInstance();
        lunar.set(born[0], born[1] - 1, born[2]);
        list.findViewById(R.id.create_birthday).performClick();
        editor = open(EditBirthdayActivity.class, list);
        ((EditText) editor.findViewById(R.id.name)).setText("李四");
        pickDate(editor, true, lunar);
        editor.findViewById(R.id.birthday_before_one_day).performClick();
        editor.findViewById(R.id.right_button).performClick();
        idleUntil(() -> rows.getAdapter().getCount() == 2);

        assertRow(rows, 0, "张三", "10", "28岁");
        assertRow(rows, 1, "李四", String.valueOf(ahead), "40岁");
        for (BirthdayEvent saved : BirthdayAlarmManager.getInstance(list).getAllBirthdays()) {
            if (saved.getName().equals("李四")) {
                assertEquals("L", saved.getType());
                List<Long> before = new ArrayList<>();
                for (BirthdayReminder reminder : saved.getReminders()) {
                    before.add(reminder.getSequence());
                }
                Collections.sort(before);
                assertEquals("[0, 1440]", before.toString());
            }
        }

        // edit: a tap on the first row opens it by id
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        editor = open(EditBirthdayActivity.class, list);
        EditText name = editor.findViewById(R.id.name);
        assertEquals("张三", name.getText().toString());
        name.setText("张三丰");
        editor.findViewById(R.id.right_button).performClick();
        idleUntil(() -> "张三丰".equals(text(rows.getAdapter().getView(0, null, rows), R.id.name)));

        // a memorial day in 5 days, 12 years ago, on the memorial list
        BirthdayActivity memorials = Robolectric.buildActivity(BirthdayActivity.class,
                new Intent().putExtra("isBirthday", false)).setup().get();
        ListView memorialRows = memorials.findViewById(R.id.list);
        idleUntil(() -> memorials.findViewById(R.id.no_birth_layout).getVisibility() == View.VISIBLE);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 5);
        day.add(Calendar.YEAR, -12);
        memorials.findViewById(R.id.create_birthday).performClick();
        editor = open(EditMemorialActivity.class, memorials);
        ((EditText) editor.findViewById(R.id.mem_name)).setText("结婚纪念日");
        pickDate(editor, false, day);
        editor.findViewById(R.id.right_button).performClick();
        idleUntil(() -> memorialRows.getAdapter().getCount() == 1);
        assertRow(memorialRows, 0, "结婚纪念日", "5", "12周年");
        long since = ChronoUnit.DAYS.between(LocalDate.of(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DATE)), LocalDate.now());
        assertEquals("已经有" + since + "天", text(memorialRows.getAdapter().getView(0, null, memorialRows), R.id.other));
        assertEquals(2, rows.getAdapter().getCount());

        // delete several: the menu's delete, select all, 删除, confirm
        list.findViewById(R.id.right_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_birthday).performClick();
        Intent deleteIntent = shadowOf(list).getNextStartedActivityForResult().intent;
        DeleteBirthdayActivity delete = Robolectric.buildActivity(DeleteBirthdayActivity.class, deleteIntent).setup().get();
        ListView deleteRows = delete.findViewById(R.id.delete_list);
        idleUntil(() -> deleteRows.getAdapter() != null && deleteRows.getAdapter().getCount() == 2);
        delete.findViewById(R.id.select_all).performClick();
        delete.findViewById(R.id.right_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        idleUntil(delete::isFinishing);
        assertEquals(3, shadowOf(delete).getResultCode());
        shadowOf(list).receiveResult(deleteIntent, 3, null);
        idleUntil(() -> rows.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.no_birth_layout).getVisibility());
        assertEquals(1, memorialRows.getAdapter().getCount());
    }

    @Test
    public void keepsTheLunarMonthOfABirthdayWithoutYear() throws Exception {
        BirthdayActivity list = Robolectric.buildActivity(BirthdayActivity.class,
                new Intent().putExtra("isBirthday", true)).setup().get();
        ListView rows = list.findViewById(R.id.list);
        idleUntil(() -> list.findViewById(R.id.no_birth_layout).getVisibility() == View.VISIBLE);
        list.findViewById(R.id.create_birthday).performClick();
        Activity editor = open(EditBirthdayActivity.class, list);
        ((EditText) editor.findViewById(R.id.name)).setText("王五");

        // 八月初四 without a year, on the lunar wheels; in 2025 the 8th month comes after a leap 6th
        editor.findViewById(R.id.birthday_header_right).performClick();
        DateWheelDialog picker = (DateWheelDialog) ShadowDialog.getLatestDialog();
        if (!picker.isYearHidden()) {
            picker.findViewById(R.id.year_select_layout).performClick();
        }
        if (picker.isLunar()) {
            picker.findViewById(R.id.lunar_select_layout).performClick();
        }
        picker.setDate(2025, Calendar.SEPTEMBER, 25);
        WheelView month = picker.findViewById(R.id.month);
        assertEquals("八月", month.getAdapter().getItem(month.getCurrentItem()));
        picker.findViewById(R.id.positive_button).performClick();
        editor.findViewById(R.id.right_button).performClick();
        idleUntil(() -> rows.getAdapter().getCount() == 1);

        BirthdayEvent saved = BirthdayAlarmManager.getInstance(list).getAllBirthdays().get(0);
        assertEquals("L", saved.getType());
        assertEquals(7, saved.getMonth());
        assertEquals(4, saved.getDay());
    }

    private static LunarDate lunarIn(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        return new LunarDate(c);
    }

    /** The editor the list started, as the system starts it. */
    private static <T extends Activity> T open(Class<T> editorClass, Activity list) {
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(editorClass.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(editorClass, intent).setup().get();
    }

    /** Sets the date on the editor's wheels: the year shown, solar or lunar wheels, then 确定. */
    private static void pickDate(Activity editor, boolean lunar, Calendar solarDate) {
        editor.findViewById(R.id.birthday_header_right).performClick();
        DateWheelDialog picker = (DateWheelDialog) ShadowDialog.getLatestDialog();
        if (picker.isYearHidden()) {
            picker.findViewById(R.id.year_select_layout).performClick();
        }
        // isLunar() is true while the wheels show the solar calendar
        if (lunar == picker.isLunar()) {
            picker.findViewById(R.id.lunar_select_layout).performClick();
        }
        picker.setDate(solarDate.get(Calendar.YEAR), solarDate.get(Calendar.MONTH), solarDate.get(Calendar.DATE));
        picker.findViewById(R.id.positive_button).performClick();
    }

    private static void assertRow(ListView rows, int position, String name, String daysLeft, String age) {
        View row = rows.getAdapter().getView(position, null, rows);
        assertEquals(name, text(row, R.id.name));
        assertEquals(daysLeft, text(row, R.id.left_days));
        assertEquals(View.VISIBLE, row.findViewById(R.id.day_after).getVisibility());
        assertEquals(age, text(row, R.id.age_text));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
