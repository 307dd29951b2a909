/*
 * Keeps static tables of view ids for a seven-column widget row, one array per kind of view. The
 * same index in every array points to views in the same numbered position. init has an empty body.
 */
package com.taltedex.alarmcolck.calendar.widget;

import android.content.Context;

import com.taltedex.rsz.R;

public class WidgetViewIds {

	/**
	 * Each array lists its seven ids in numbered order, so index 0 holds the view ending in 1 and
	 * index 6 holds the view ending in 7.
	 */
	private static int[] holidayTextIds = {R.id.holiday_text1,
			R.id.holiday_text2, R.id.holiday_text3, R.id.holiday_text4,
			R.id.holiday_text5, R.id.holiday_text6, R.id.holiday_text7};

	private static int[] weekTextIds = {R.id.week_text1, R.id.week_text2,
			R.id.week_text3, R.id.week_text4, R.id.week_text5, R.id.week_text6,
			R.id.week_text7};
	private static int[] solarTextIds = {R.id.solar_text1, R.id.solar_text2,
			R.id.solar_text3, R.id.solar_text4, R.id.solar_text5,
			R.id.solar_text6, R.id.solar_text7};
	private static int[] lunarTextIds = {R.id.lunar_text1, R.id.lunar_text2,
			R.id.lunar_text3, R.id.lunar_text4, R.id.lunar_text5,
			R.id.lunar_text6, R.id.lunar_text7};
	private static int[] markIds = {R.id.mark1, R.id.mark2, R.id.mark3,
			R.id.mark4, R.id.mark5, R.id.mark6, R.id.mark7};

	public static void init(Context context) {
	}

}
