/*
 * Runs an in-process backup timer for the next alarm. A start with the set-alarm action and a
 * positive extra_time schedules a Timer that calls onAlarmArrived with the service key at that
 * time. Each new time cancels the previous timer, so only the latest one stays pending. onCreate
 * also registers an inexact repeating wake-up that restarts this service about every 10 seconds.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MixedAlarmService extends Service {


	Timer timer;
	long nextAlarmTime = 0;

	@Override
	public void onCreate() {
		super.onCreate();

		Intent i = new Intent(getApplicationContext(), MixedAlarmService.class);
		PendingIntent operation = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
		long nextTime = System.currentTimeMillis();
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// The interval is 10000 ms, but the system may batch inexact alarms. The restart intent
		// has no action, so onStartCommand schedules nothing for it.
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, nextTime, 10000L, operation);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null && "doudou_alarmcolck_mixed_set_alarm_action".equals(intent.getAction())) {

			long alarmTime = intent.getLongExtra("extra_time", 0);
			// A time of 0, which is sent when no alarm is pending, schedules nothing and leaves
			// any existing timer running.
			if (alarmTime > 0) {

				System.out.println("The mixed alarm service set alarm: " + new Date(alarmTime).toLocaleString());

				if (timer != null) {
					timer.cancel();
				}

				timer = new Timer();
				// A date already in the past makes Timer run the task immediately.
				timer.schedule(new TimerTask() {

					@Override
					public void run() {

						// This runs on the Timer's thread, so the wake lock covers the handler
						// work there.
						AlarmScheduler.acquireWakeLock(MixedAlarmService.this);

						System.out.println("The mixed alarm service alarm arrived: " + new Date().toLocaleString());
						AlarmScheduler scheduler = new AlarmScheduler(MixedAlarmService.this);
						scheduler.onAlarmArrived("key_service_alarm");

						AlarmScheduler.releaseWakeLock();
					}
				}, new Date(alarmTime));
			}
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		System.out.println("The mixed alarm on destroy");
		// Drops the pending in-process alarm. Alarms already registered with AlarmManager are not
		// affected.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}
}
