/*
 * Static checks for birthday and memorial input; each shows a short toast when it fails and
 * returns false, otherwise true. The name checks reject null, blank and over-50-character names.
 * The date checks reject non-positive days and dates after today, and the duplicate check asks
 * BirthdayAlarmManager whether an equal event already exists.
 */
package com.taltedex.alarmcolck.calendar.birthday.importer;

import android.content.Context;
import android.widget.Toast;

import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.rsz.R;

import java.util.Calendar;

public class BirthdayValidator {

	public static boolean validateName(Context context, String name) {
		// Whitespace-only names count as empty; a name of exactly 50 characters is still accepted.
		if(name == null || name.trim().equals("")) {
			Toast.makeText(context, R.string.birthday_input_name, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(name.length() > 50) {
			Toast.makeText(context, R.string.birthday_max_name_lengh, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	public static boolean validateMemorialName(Context context, String name) {
		if(name == null || name.trim().equals("")) {
			Toast.makeText(context, R.string.memorial_name_hint, Toast.LENGTH_SHORT).show();
			return false;
		}
		if(name.length() > 50) {
			Toast.makeText(context, R.string.memorial_max_name_lengh, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	public static boolean validateDate(Context context, int year, int month, int day, boolean lunar, boolean unknownYear) {
		boolean valid = true;
		// Set to 23:59:59 so a birth date of today still counts as not in the future.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 23);
		today.set(Calendar.MINUTE, 59);
		today.set(Calendar.SECOND, 59);
		// A non-positive day fails with the future-birthday toast too; with an unknown year any
		// positive day passes, since there is no full date to compare.
		if(day > 0) {
			if(!lunar) {
				if(!unknownYear) {
					Calendar c = Calendar.getInstance();
					// month is 0-based, as Calendar expects.
					c.set(year, month, day, 0, 0, 0);
					valid = c.before(today);
				}
			} else {
				if(!unknownYear) {
					// The lunar month goes to the converter 1-based and the solar month comes back
					// 1-based, so one is subtracted again: lunar year 2000, month index 0, day 1
					// is passed as (2000, 1, 1).
					int[] sol = LunarConverter.lunarToSolar(year, month + 1, day);
					Calendar c = Calendar.getInstance();
					c.set(sol[0], sol[1] - 1, sol[2], 0, 0, 0);
					valid = c.before(today);
				}
			}
		} else {
			valid = false;
		}
		if(!valid) {
			Toast.makeText(context, R.string.birthday_future_birthday_not_allowed, Toast.LENGTH_SHORT).show();
		}
		return valid;
	}
	
	public static boolean validateDay(Context context, int year, int month, int day) {
		boolean valid = false;
		// Only the day is checked; zero or a negative day means none was chosen.
		if (day <= 0) {
			Toast.makeText(context, R.string.birthday_select_birthday3, Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
	
	public static boolean validateNotDuplicate(Context context, BirthdayEvent birthdayEvent) {
		boolean valid = false;
		BirthdayAlarmManager m = BirthdayAlarmManager.getInstance(context);
		// Here birthdayExists returning true means the event already exists, so it counts as a
		// duplicate.
		if(m.birthdayExists(birthdayEvent)) {
			Toast.makeText(context, R.string.birthday_duplicated_birthday, Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}
}
