/*
 * Gives year counts and texts for memorial events, following the same rules as the birthday
 * helpers. Elapsed years are counted on a given date with the same solar and lunar comparison. The
 * next occurrence is found through AlarmTimeCalculator, and date labels take zero-based months.
 * Unlike the birthday text, the today text carries no size span, and the anniversary text is empty
 * when the year is not positive.
 */
package com.taltedex.alarmcolck.calendar.birthday.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.taltedex.alarmcolck.calendar.birthday.importer.AlarmTimeCalculator;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.util.Calendar;

public class MemorialTextHelper {

	// 计算年数
	public static int getMemorialAge(Context context, int year, int month, int day, boolean isLunar) {
		return getMemorialAgeOnDate(context, Calendar.getInstance(), year, month, day, isLunar);
	}

	// 计算年数
	public static int getMemorialAgeOnDate(Context context, Calendar c, int year, int month, int day, boolean isLunar) {

		// 计算以前，设置一下c的时分秒，这样一来如果距离下个纪念日小于1天的话
		// 返回的年数会和在纪念日当天看到的结果一样

		if (year <= 0) {
			// An unknown start year returns Integer.MIN_VALUE, which the label methods treat as
			// having no count.
			return Integer.MIN_VALUE;
		}

		// The caller's Calendar is moved to 23:59:59, so an anniversary on c's day already counts
		// as reached.
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		c.set(Calendar.SECOND, 59);
		Calendar birthday = Calendar.getInstance();

		if (!isLunar) {
			birthday.set(year, month, day);
			int birth_year = birthday.get(Calendar.YEAR);

			// 在纪念日到来之前算出来的年数是比较稳定的
			birthday.set(Calendar.YEAR, c.get(Calendar.YEAR));
			// Example: start 2010, month 2, day 5. On 2024-03-04 the moved date is after c and the
			// count is 13; on 2024-03-05 it is 14.
			if (birthday.after(c)) {
				return c.get(Calendar.YEAR) - birth_year - 1;
			}
			return c.get(Calendar.YEAR) - birth_year;
		}

		LunarDate lunarDate = new LunarDate(c);
		// Lunar dates compare month, then day, against c converted to lunar. A later month, or the
		// same month with a later day, means the anniversary is still ahead, so one year is taken
		// off.
		if (month == lunarDate.getMonth() && day > lunarDate.getDay()) {
			return LunarDate.getYear() - year - 1;
		}
		if (month > lunarDate.getMonth()) {
			return LunarDate.getYear() - year - 1;
		}
		return LunarDate.getYear() - year;
	}

	public static int getMemorialAgeOnNextBirthday(Context context, int year, int month, int day, boolean isLunar) {
		// The field mapping matches BirthdayTextHelper: year, month and day into the fields of
		// those names, ignoreYear 1 for an unknown year, and type "L" or "S".
		BirthdayEvent birthdayObj = new BirthdayEvent();
		birthdayObj.setYear(year);
		birthdayObj.setMonth(month);
		birthdayObj.setDay(day);
		birthdayObj.setIgnoreYear(year <= 0 ? 1 : 0);
		birthdayObj.setType(isLunar ? "L" : "S");

		Calendar birthdayDate = Calendar.getInstance();
		AlarmTimeCalculator calculator = new AlarmTimeCalculator(context, birthdayDate, birthdayObj);
		int interval = calculator.getDaysUntilAlarm();

		// Counting on the next occurrence gives the number of years that date will complete.
		Calendar nextBirthdayDate = Calendar.getInstance();
		nextBirthdayDate.add(Calendar.DATE, interval);
		return getMemorialAgeOnDate(context, nextBirthdayDate, year, month, day, isLunar);
	}

	// 年数文字绘制
	public static String getMemorialAgeLabel(Context context, int age) {
		String ageLabel;
		// Zero and negative counts, Integer.MIN_VALUE included, get the plain memorial string.
		// getMemorialLabel returns the same results.
		if (age > 0) {
			ageLabel = String.format(context.getString(R.string.memorial_age), age);
		} else {
			ageLabel = context.getString(R.string.memorial_text);
		}
		return ageLabel;
	}

	public static String getMemorialLabel(Context context, int age) {
		String ageLabel;
		if (age > 0) {
			ageLabel = String.format(context.getString(R.string.memorial_age), age);
		} else {
			ageLabel = context.getString(R.string.memorial_text);
		}
		return ageLabel;
	}

	// 日期(阳历yyyy.mm.dd或者农历yyyy.mm.dd以及不计年的两种格式)文字绘制
	public static String getMemorialDateLabel(Context context, int year, int month, int day, boolean isLunar) {
		String dateLabel;
		// isLunar picks the lunar formats and year 0 picks the yearless ones. Months are shifted to
		// one-based for display.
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

	// 今天纪念日的文字绘制
	public static SpannableStringBuilder getTodayMemorialText(Context context, int age) {
		SpannableStringBuilder b = new SpannableStringBuilder();
		if (age > 0) {
			b.append(String.format(context.getString(R.string.anniversary_today_anniversary_with_age), age));
		} else {
			b.append(context.getString(R.string.memorial_today_memorial));
		}
		return b;
	}

	public static SpannableStringBuilder getMemorialAnniversaryText(Context context, int year, int beginDay) {
		SpannableStringBuilder b = new SpannableStringBuilder();

		// Nothing is appended for a year of zero or less, so the caller gets an empty builder.
		// Otherwise the text is "距", the year, the anniversary string, "还有" and the relative day
		// text. The string concatenation turns the relative-day builder into plain text, so its
		// size span does not carry over.
		if (year > 0) {
			b.append("距" + year);
			b.append(context.getString(R.string.anniversary_text));
			b.append("还有" + getRelativeDayText(context, beginDay));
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
			// Any diff other than 0 or 1 prints as a number followed by the days-after string. The
			// span is 22 dp converted by screen density.
			b.append(diff + "");
			b.append(context.getString(R.string.birthday_days_after));
			b.setSpan(new AbsoluteSizeSpan((int) (density * 22.0f)), 0, b.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return b;
	}

}
