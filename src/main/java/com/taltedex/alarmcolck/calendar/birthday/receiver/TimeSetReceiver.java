/*
 * For any broadcast it is given, calls rescheduleAll on the BirthdayAlarmManager singleton.
 * Neither the action nor the extras of the intent are read.
 */
package com.taltedex.alarmcolck.calendar.birthday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;

public class TimeSetReceiver extends BroadcastReceiver {

	private BirthdayAlarmManager scheduler;

	@Override
	public void onReceive(Context context, Intent intent) {
		scheduler = BirthdayAlarmManager.getInstance(context);
		scheduler.rescheduleAll();
	}

}
