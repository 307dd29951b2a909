/*
 * Turns birthday fields (year, zero-based month, day and a lunar flag) into ages, display labels,
 * sized spannable text and epoch millis. getAgeOnDate computes every age: getAge runs it against
 * now, and getAgeOnNextBirthday runs it against the date that AlarmTimeCalculator's day count
 * points to. A year of zero or less yields Integer.MIN_VALUE, which the label methods send to
 * their no-age strings. Months are zero-based throughout, so labels add 1 before display. All
 * methods are static and keep no state.
 */
package com.taltedex.alarmcolck.calendar.birthday.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.taltedex.alarmcolck.calendar.birthday.importer.AlarmTimeCalculator;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayReminder;
import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.util.Calendar;
import java.util.List;

public class BirthdayTextHelper {

	// 计算年龄
	public static int getAge(Context context, int year, int month, int day, boolean isLunar) {
		return getAgeOnDate(context, Calendar.getInstance(), year, month, day, isLunar);
	}

	// 计算年龄
	public static int getAgeOnDate(Context context, Calendar c, int year, int month, int day, boolean isLunar) {

		// 计算以前，设置一下c的时分秒，这样一来如果距离下个生日小于1天的话
		// 返回的年龄会和在生日当天看到的结果一样

		if (year <= 0) {
			// Integer.MIN_VALUE marks an unknown birth year. Because it is negative, getAgeLabel
			// turns it into the plain birthday string.
			return Integer.MIN_VALUE;
		}

		// This changes the caller's Calendar. Moving c to 23:59:59 makes a birthday that falls on
		// c's day count as reached, whatever the time is now.
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		Calendar birthday = Calendar.getInstance();

		if (!isLunar) {
			// Only the date fields change, so birthday keeps the current time of day, which is
			// never later than c's 23:59:59 on the same date.
			birthday.set(year, month, day);
			int birth_year = birthday.get(Calendar.YEAR);

			// 在生日到来之前算出来的年龄是比较稳定的
			birthday.set(Calendar.YEAR, c.get(Calendar.YEAR));
			// Example: born 1990, month 5, day 10. On 2024-06-09 the moved birthday 2024-06-10 is
			// after c, so the age is 2024-1990-1 = 33. On 2024-06-10 it is not after c, so the age
			// is 34. A Feb 29 birthday moved into a non-leap year rolls to Mar 1 under the lenient
			// default Calendar.
			if (birthday.after(c)) {
				return c.get(Calendar.YEAR) - birth_year - 1;
			}
			return c.get(Calendar.YEAR) - birth_year;
		}

		// The lunar branch converts c to a lunar date and compares month, then day. If the
		// birthday month is later, or it is the same month with a later day, the birthday has not
		// come yet and the age is one less.
		LunarDate lunarDate = new LunarDate(c);
		if (month == lunarDate.getMonth() && day > lunarDate.getDay()) {
			return lunarDate.getYear() - year - 1;
		}
		if (month > lunarDate.getMonth()) {
			return lunarDate.getYear() - year - 1;
		}
		return lunarDate.getYear() - year;
	}

	public static int getAgeOnNextBirthday(Context context, int year, int month, int day, boolean isLunar) {
		// Packs the arguments into a BirthdayEvent the way AlarmTimeCalculator reads them: year
		// into year, month into month and day into day. ignoreYear is 1 when the year is unknown,
		// and type is "L" or "S" for lunar or solar.
		BirthdayEvent birthdayObj = new BirthdayEvent();
		birthdayObj.setYear(year);
		birthdayObj.setMonth(month);
		birthdayObj.setDay(day);
		birthdayObj.setIgnoreYear(year <= 0 ? 1 : 0);
		birthdayObj.setType(isLunar ? "L" : "S");

		Calendar birthdayDate = Calendar.getInstance();
		AlarmTimeCalculator calculator = new AlarmTimeCalculator(context, birthdayDate, birthdayObj);
		int interval = calculator.getDaysUntilAlarm();

		// The next occurrence is today plus the day count, and the age is evaluated on that date.
		// A birthday that is today or still ahead reports the age about to be reached.
		Calendar nextBirthdayDate = Calendar.getInstance();
		nextBirthdayDate.add(Calendar.DATE, interval);
		return getAgeOnDate(context, nextBirthdayDate, year, month, day, isLunar);
	}

	// 年龄文字绘制
	public static String getAgeLabel(Context context, int age) {
		String ageLabel;
		// Zero gets its own birth string. Negative values, including Integer.MIN_VALUE from an
		// unknown year, fall to the generic birthday string.
		if (age > 0) {
			ageLabel = String.format(context.getString(R.string.birthday_age), age);
		} else if (age == 0) {
			ageLabel = context.getString(R.string.birthday_birth);
		} else {
			ageLabel = context.getString(R.string.birthday_birthday);
		}
		return ageLabel;
	}

	/**
	 * Works like getAgeLabel, except that age zero also gets the generic birthday string.
	 */
	public static String getBirthdayAgeLabel(Context context, int age) {
		String ageLabel;
		if (age > 0) {
			ageLabel = String.format(context.getString(R.string.birthday_age), age);
		} else {
			ageLabel = context.getString(R.string.birthday_birthday);
		}
		return ageLabel;
	}

	// 日期(阳历yyyy.mm.dd或者农历yyyy.mm.dd以及不计年的两种格式)文字绘制
	public static String getDateLabel(Context context, int year, int month, int day, boolean isLunar) {
		String dateLabel;
		// isLunar selects the lunar formats, and year 0 selects the formats that leave the year out.
		// Lunar month and day go through LunarDate text helpers, while solar ones print as
		// numbers; both shift the month to one-based.
		if (isLunar) {
			if (year == 0)
				dateLabel = String.format(context.getString(R.string.birthday_lunar_date_ignore_year),
						LunarDate.getMonthText(month + 1), LunarDate.getDayText(day));
			else
				dateLabel = String.format(context.getString(R.string.birthday_lunar_date), year + "",
						LunarDate.getMonthText(month + 1), LunarDate.getDayText(day));
		} else {
			if (year == 0)
				dateLabel = String.format(context.getString(R.string.birthday_solar_date_ignore_year), (month + 1) + "",
						day + "");
			else
				dateLabel = String.format(context.getString(R.string.birthday_solar_date), year + "", (month + 1) + "",
						day + "");
		}
		return dateLabel;
	}

	// 今天生日的文字绘制
	public static SpannableStringBuilder getTodayBirthdayText(Context context, int age) {
		SpannableStringBuilder b = new SpannableStringBuilder();

		// Text size is 22 dp converted to pixels by screen density, so density 2.0 gives a 44 px
		// AbsoluteSizeSpan over the whole text.
		float density = context.getResources().getDisplayMetrics().density;

		if (age > 0) {
			b.append(String.format(context.getString(R.string.birthday_today_birthday_with_age), age));
			b.setSpan(new AbsoluteSizeSpan((int) (density * 22.0f)), 0, b.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			b.append(context.getString(R.string.birthday_today_birthday));
			b.setSpan(new AbsoluteSizeSpan((int) (density * 22.0f)), 0, b.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return b;
	}

	public static SpannableStringBuilder getAnniversaryText(Context context, int year, int beginDay) {
		SpannableStringBuilder b = new SpannableStringBuilder();

		float density = context.getResources().getDisplayMetrics().density;

		// Both branches build the same text: "距", the year, a space, the anniversary string, then
		// getRelativeDayText for beginDay. The appended builder brings its own size span, which
		// sits inside the outer span.
		if (year > 0) {
			b.append("距" + year + " ");
			b.append(context.getString(R.string.anniversary_text));
			b.append(getRelativeDayText(context, beginDay));
			b.setSpan(new AbsoluteSizeSpan((int) (density * 22.0f)), 0, b.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			b.append("距" + year + " ");
			b.append(context.getString(R.string.anniversary_text));
			b.append(getRelativeDayText(context, beginDay));
			b.setSpan(new AbsoluteSizeSpan((int) (density * 22.0f)), 0, b.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return b;
	}

	public static SpannableStringBuilder getRelativeDayText(Context context, int diff) {
		SpannableStringBuilder b = new SpannableStringBuilder();

		float density = context.getResources().getDisplayMetrics().density;

		// 今天？明天？一定天数后？
		if (diff == 0) {
			b.append(context.getString(R.string.birthday_today));
			b.setSpan(new AbsoluteSizeSpan((int) (density * 22.0f)), 0, b.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else if (diff == 1) {
			b.append(context.getString(R.string.birthday_tomorrow));
			b.setSpan(new AbsoluteSizeSpan((int) (density * 22.0f)), 0, b.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			// Any diff other than 0 or 1, negatives included, prints as a number followed by the
			// days-after string.
			b.append(diff + "");
			b.append(context.getString(R.string.birthday_days_after));
			b.setSpan(new AbsoluteSizeSpan((int) (density * 22.0f)), 0, b.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return b;
	}

	// 距离今天x天距离的月
	public static String getMonthDayLabel(Context context, int dayDistance) {
		// Calendar.add rolls the month and year over as needed. MONTH is zero-based, so 1 is added
		// for display.
		Calendar c = Calendar.getInstance();
		// 距离今天x天
		c.add(Calendar.DATE, dayDistance);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DATE);

		return String.format(context.getString(R.string.birthday_date), month, day);
	}

	public static String getWeekdayName(Context context, int dayDistance) {
		Calendar c = Calendar.getInstance();
		// 距离今天x天
		c.add(Calendar.DATE, dayDistance);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday) and is used directly as the index. The
		// birthday_week array therefore needs eight entries, with index 0 unused.
		int week = c.get(Calendar.DAY_OF_WEEK);
		String[] week_array = context.getResources().getStringArray(R.array.birthday_week);
		return week_array[week];
	}

	public static long getBirthdayMillis(Context context, int birth_year, int birth_month, int birth_day) {
		// realign the year on 2000 for birthdays without a year
		if (birth_year == 0) {
			// 2000 is a leap year, so a yearless Feb 29 still resolves to Feb 29. The result is
			// 09:00:00.000 local time on that date.
			birth_year = 2000;
		}
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, birth_year);
		c.set(Calendar.MONTH, birth_month);
		c.set(Calendar.DATE, birth_day);
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 00);
		c.set(Calendar.MILLISECOND, 00);
		return c.getTimeInMillis();
	}

	public static long getLunarBirthdayMillis(Context context, int birth_year, int birth_month, int birth_day) {
		// realign the year on 2001 for birthdays without a year
		if (birth_year == 0) {
			// Yearless lunar birthdays anchor on 2001. For day 30 the loop steps back one year at
			// a time until that lunar month (one-based, hence +1) has 30 days, so the conversion
			// gets a real date.
			birth_year = 2001;
			// 农历三十：往前找到该月有30天的年份
			if (birth_day == 30) {
				for (int i = LunarDate.getMonthDays(birth_year, birth_month + 1); i != 30; i = LunarDate
						.getMonthDays(birth_year, birth_month + 1)) {
					birth_year--;
				}
			}
		}
		// lunarToSolar returns year, one-based month and day, so the month is shifted back before
		// it is set. The time is fixed at 09:00:00.000.
		int[] l = LunarConverter.lunarToSolar(birth_year, birth_month + 1, birth_day);
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, l[0]);
		c.set(Calendar.MONTH, l[1] - 1);
		c.set(Calendar.DATE, l[2]);
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 00);
		c.set(Calendar.SECOND, 00);
		c.set(Calendar.MILLISECOND, 00);
		return c.getTimeInMillis();
	}

	/**
	 * 是否有以天计的提醒
	 */
	public static boolean hasDayAlarm(BirthdayEvent r) {
		List<BirthdayReminder> reminders = r.getReminders();
		if (reminders != null) {
			for (int i = 0; i < reminders.size(); i++) {
				BirthdayReminder reminder = reminders.get(i);
				// Sequence is read as minutes before the event: 1440 is one day, 4320 is three
				// days, 10080 is a week and 0 is the day itself. A null reminder list returns
				// false.
				long seq = reminder.getSequence();

				// 一天前、三天前、一周前、当天
				// 这几个算为天
				if (seq == 60 * 24 || seq == 60 * 24 * 3 || seq == 60 * 24 * 7 || seq == 0)
					return true;
			}
		}
		return false;
	}
}
