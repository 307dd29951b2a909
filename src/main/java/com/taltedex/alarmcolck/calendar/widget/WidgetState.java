/*
 * Holds static widget status strings shared across the process; init takes a context but does
 * nothing with it.
 */
package com.taltedex.alarmcolck.calendar.widget;

import android.content.Context;

public class WidgetState {

	public static String statusText = "";
	public static String enabledFlag = "false";

	private static String cachedKey = "";

	public static void init(Context context) {
	}

}
