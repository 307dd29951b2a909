/*
 * For any broadcast it is given, calls notifyMissedAlarms and then registerAlarms on the
 * BirthdayAlarmManager singleton, in that order. The intent's action is never checked.
 */
package com.taltedex.alarmcolck.calendar.birthday.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.util.DebugLog;

public class BootReceiver extends BroadcastReceiver {

	private BirthdayAlarmManager scheduler;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.log(">>>BootReceiver.onReceive");
		
		scheduler = BirthdayAlarmManager.getInstance(context);
		scheduler.notifyMissedAlarms();
		scheduler.registerAlarms();
	}
}
