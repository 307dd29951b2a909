/*
 * Callbacks that AlarmScheduler runs on handler instances it creates by reflection from a stored
 * class name.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.Context;

public interface AlarmHandler {

	void handleAlarmWithExtra(Context context, String extra);

	void handleAlarm(Context context);

	void recoverAlarm(Context context);
}
