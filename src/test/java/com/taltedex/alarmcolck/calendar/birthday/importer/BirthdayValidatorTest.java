package com.taltedex.alarmcolck.calendar.birthday.importer;

import static com.taltedex.alarmcolck.calendar.birthday.BirthdayTestSupport.freshProcess;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.rsz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** What the editors and the import accept: names, dates and duplicates. */
@RunWith(RobolectricTestRunner.class)
public class BirthdayValidatorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        freshProcess();
    }

    private void assertToast(int text) {
        assertEquals(context.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nameIsNeededAndAtMostFiftyCharacters() {
        assertFalse(BirthdayValidator.validateName(context, "  "));
        assertToast(R.string.birthday_input_name);
        assertFalse(BirthdayValidator.validateName(context, new String(new char[51]).replace('\0', '名')));
        assertToast(R.string.birthday_max_name_lengh);
        assertTrue(BirthdayValidator.validateName(context, new String(new char[50]).replace('\0', '名')));
        assertFalse(BirthdayValidator.validateMemorialName(context, ""));
        assertToast(R.string.memorial_name_hint);
    }

    @Test
    public void dateMayNotLieAfterTodayUnlessItsYearIsUnknown() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        int y = tomorrow.get(Calendar.YEAR), m = tomorrow.get(Calendar.MONTH), d = tomorrow.get(Calendar.DATE);
        assertFalse(BirthdayValidator.validateDate(context, y, m, d, false, false));
        assertToast(R.string.birthday_future_birthday_not_allowed);
        assertTrue(BirthdayValidator.validateDate(context, y, m, d, false, true));
        assertTrue(BirthdayValidator.validateDate(context, y - 1, m, d, false, false));
        // a lunar date is compared as its solar day: 正月初一 of next year is still to come
        assertFalse(BirthdayValidator.validateDate(context, y + 1, 0, 1, true, false));
        assertTrue(BirthdayValidator.validateDate(context, y - 1, 0, 1, true, false));
        assertFalse(BirthdayValidator.validateDate(context, y, m, 0, false, true));
        assertFalse(BirthdayValidator.validateDay(context, 0, m, 0));
        assertToast(R.string.birthday_select_birthday3);
    }

    @Test
    public void aSecondBirthdayOfTheSameNameDateAndCalendarIsADuplicate() {
        BirthdayEvent saved = birthday("张三", 1990, 4, 11, "S");
        assertTrue(BirthdayValidator.validateNotDuplicate(context, saved));
        BirthdayAlarmManager.getInstance(context).addBirthday(saved);
        assertFalse(BirthdayValidator.validateNotDuplicate(context, birthday("张三", 1990, 4, 11, "S")));
        assertToast(R.string.birthday_duplicated_birthday);
        assertTrue(BirthdayValidator.validateNotDuplicate(context, birthday("张三", 1990, 4, 11, "L")));
        assertTrue(BirthdayValidator.validateNotDuplicate(context, birthday("张三", 1990, 4, 12, "S")));
    }

    private static BirthdayEvent birthday(String name, int year, int month, int day, String type) {
        BirthdayEvent birthday = new BirthdayEvent();
        birthday.setName(name);
        birthday.setYear(year);
        birthday.setMonth(month);
        birthday.setDay(day);
        birthday.setType(type);
        return birthday;
    }
}
