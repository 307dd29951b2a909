/*
 * Sends each broadcast to the right AlarmScheduler call based on its action: the scheduler's own
 * alarm broadcast, boot completion, a time change, the period action and user-present each use a
 * new scheduler. User-present and screen-off also launch MixedAlarmKeepAlive. Any other action
 * only logs its extras. The shared wake lock is held for the whole dispatch.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class MixedAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		System.out.println("The mixed alarm receiver is: " + intent.getAction() + " " + intent.getStringExtra("alarm_type"));

		AlarmScheduler.acquireWakeLock(context);

		if ("doudou_alarmcolck_mixed_alarm_action".equals(intent.getAction())) {

			// 针对alarmManager set
			AlarmScheduler scheduler = new AlarmScheduler(context);
			// The key is the channel's alarm_type, for example "key_window_alarm", so delivery
			// counts are kept separately for each channel.
			scheduler.onAlarmArrived(intent.getStringExtra("alarm_type"));
		}
		else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {

			AlarmScheduler scheduler = new AlarmScheduler(context);
			scheduler.initAlarms();
		}
		else if (Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {

			AlarmScheduler scheduler = new AlarmScheduler(context);
			// After a clock change, each handler is asked to recover rather than expired entries
			// being run.
			scheduler.rescheduleAll();
		}
		else if ("doudou_alarmcolck_mixed_period_alarm_action".equals(intent.getAction())) {

			AlarmScheduler scheduler = new AlarmScheduler(context);
			scheduler.onAlarmArrived("key_period_alarm");
		}
		else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {

			AlarmScheduler scheduler = new AlarmScheduler(context);
			scheduler.onAlarmArrived("key_user_present_alarm");

			Intent keepAlive = new Intent(context, MixedAlarmKeepAlive.class);
			// The same activity is started with the "finish" action on unlock, and with no action
			// on screen off. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
			// receiver's context.
			keepAlive.setAction("finish");
			keepAlive.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(keepAlive);

		}
		else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

			Intent keepAlive = new Intent(context, MixedAlarmKeepAlive.class);
			keepAlive.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(keepAlive);

		}
		else {
			Bundle extras = intent.getExtras();
			if(extras!=null&&extras.keySet()!=null){
				for(String key : extras.keySet()){
					System.out.println("The mixed alarm key is: " + key + " " + extras.get(key));
				}
			}
		}

		// Reached after every branch, which keeps the count balanced with the acquire above.
		AlarmScheduler.releaseWakeLock();
	}

}
