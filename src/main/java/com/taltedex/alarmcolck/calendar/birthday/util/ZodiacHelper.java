/*
 * Maps a birth month and day to one of twelve Western sign indexes and string resources.
 * getZodiacIndex compares the birthday against date ranges placed in the current year. Chinese
 * zodiac indexing is delegated to ChineseZodiacCalculator, and that index is then mapped to an
 * animal name resource. Both name methods return a default resource for any index outside 0 to 11.
 */
package com.taltedex.alarmcolck.calendar.birthday.util;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.model.ChineseZodiacCalculator;
import com.taltedex.rsz.R;

import java.util.Calendar;

public class ZodiacHelper {

	/**
	 * Calculate a zodiac sign based on the birth month and day
	 */
	public static int getZodiacIndex(int birthMonth, int birthDay) {
		Calendar currentDate = Calendar.getInstance();
		int year = currentDate.get(Calendar.YEAR);
		// Each row is {start month, start day}, {end month, end day}. The row position is the
		// index returned here and matched by getZodiacNameRes.
		int[][][] dates = { // Since this doesn't care about the year, assuming the year isn't relevant
		{ { 12, 22 }, { 1, 19 } }, // ♑ Capricorn
				{ { 1, 20 }, { 2, 18 } }, // ♒ Aquarius
				{ { 2, 19 }, { 3, 20 } }, // ♓ Pisces
				{ { 3, 21 }, { 4, 19 } }, // ♈ Aries
				{ { 4, 20 }, { 5, 20 } }, // ♉ Taurus
				{ { 5, 21 }, { 6, 21 } }, // ♊ Gemini
				{ { 6, 22 }, { 7, 22 } }, // ♋ Cancer
				{ { 7, 23 }, { 8, 22 } }, // ♌ Leo
				{ { 8, 23 }, { 9, 22 } }, // ♍ Virgo
				{ { 9, 23 }, { 10, 23 } }, // ♎ Libra
				{ { 10, 24 }, { 11, 22 } }, // ♏ Scorpio
				{ { 11, 23 }, { 12, 21 } }, // ♐ Sagittarius
		};

		Calendar start = (Calendar) currentDate.clone();
		Calendar end = (Calendar) currentDate.clone();
		Calendar birthday = (Calendar) currentDate.clone();
		// The birthday is set at midnight in the current year. Each range runs from its start day
		// at 00:00:00 to its end day at 23:59:59, so both boundary days match.
		birthday.set(year, birthMonth, birthDay, 0, 0, 0);

		for (int i = 0; i < dates.length; i++) {
			int s_month = dates[i][0][0], s_days = dates[i][0][1];
			int e_month = dates[i][1][0], e_days = dates[i][1][1];

			// Table month values are passed to Calendar.set as they stand, just as birthMonth is,
			// so both go through the same month numbering.
			start.set(year, s_month, s_days, 0, 0, 0);
			end.set(year, e_month, e_days, 23, 59, 59);

			// The first row whose range contains the birthday wins. When no row matches, the loop
			// ends and index 0 is returned.
			if (birthday.compareTo(start) >= 0 && birthday.compareTo(end) <= 0) {
				return i;
			}
		}

		return 0;
	}

	/**
	 * Return a zodiac sign resource id
	 */
	public static int getZodiacNameRes(int birthMonth, int birthDay) {
		int zodiacName = R.string.birthday_horoscope_default;
		switch (getZodiacIndex(birthMonth, birthDay)) {
		case 0:
			zodiacName = R.string.birthday_capricorn;
			break;
		case 1:
			zodiacName = R.string.birthday_aquarius;
			break;
		case 2:
			zodiacName = R.string.birthday_pisces;
			break;
		case 3:
			zodiacName = R.string.birthday_aries;
			break;
		case 4:
			zodiacName = R.string.birthday_taurus;
			break;
		case 5:
			zodiacName = R.string.birthday_gemini;
			break;
		case 6:
			zodiacName = R.string.birthday_cancer;
			break;
		case 7:
			zodiacName = R.string.birthday_leo;
			break;
		case 8:
			zodiacName = R.string.birthday_virgo;
			break;
		case 9:
			zodiacName = R.string.birthday_libra;
			break;
		case 10:
			zodiacName = R.string.birthday_scorpio;
			break;
		case 11:
			zodiacName = R.string.birthday_sagittarius;
			break;
		default:
			break;
		}
		return zodiacName;
	}

	/**
	 * Calculate a chinese zodiac sign based on the birth date
	 */
	public static int getChineseZodiacIndex(Context context, int birthYear, int birthMonth, int birthDay) {
		return new ChineseZodiacCalculator(context).getZodiacIndex(birthYear, birthMonth, birthDay);
	}

	/**
	 * Return a chinese zodiac sign resource id
	 */
	public static int getChineseZodiacNameRes(Context context, int birthYear, int birthMonth, int birthDay) {
		// The index comes from ChineseZodiacCalculator. Values 0 to 11 map to the twelve animals
		// in order, starting with the mouse; anything else keeps the default resource.
		int zodiacName = R.string.birthday_chinese_horoscope_default;
		switch (getChineseZodiacIndex(context, birthYear, birthMonth, birthDay)) {
		case 0:
			zodiacName = R.string.birthday_mouse;
			break;
		case 1:
			zodiacName = R.string.birthday_cow;
			break;
		case 2:
			zodiacName = R.string.birthday_tiger;
			break;
		case 3:
			zodiacName = R.string.birthday_rabbit;
			break;
		case 4:
			zodiacName = R.string.birthday_dragon;
			break;
		case 5:
			zodiacName = R.string.birthday_snake;
			break;
		case 6:
			zodiacName = R.string.birthday_horse;
			break;
		case 7:
			zodiacName = R.string.birthday_sheep;
			break;
		case 8:
			zodiacName = R.string.birthday_monkey;
			break;
		case 9:
			zodiacName = R.string.birthday_cock;
			break;
		case 10:
			zodiacName = R.string.birthday_dog;
			break;
		case 11:
			zodiacName = R.string.birthday_pig;
			break;
		default:
			break;
		}
		return zodiacName;
	}
}
