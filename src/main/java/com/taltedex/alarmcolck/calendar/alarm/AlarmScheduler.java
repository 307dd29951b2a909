/*
 * Keeps at most one pending alarm per handler class and makes sure it fires. setServiceAlarm
 * stores the entry, onAlarmArrived takes out every entry that is due and runs its AlarmHandler,
 * and refreshAlarms arms the earliest future entry. refreshAlarms arms it through several
 * AlarmManager channels and also starts AlarmService with the time. Several triggers can fire for
 * the same time, but the first one removes the due entries, so later triggers find nothing to run.
 * AlarmStrategy records how often alarms are armed and which key delivered them. A static,
 * reference-counted wake lock is shared within the process.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.taltedex.alarmcolck.calendar.services.AlarmService;
import com.taltedex.rsz.R;

import java.util.Date;
import java.util.List;

public class AlarmScheduler {

	Context context;
	AlarmStore store;
	AlarmStrategy strategy;

	public AlarmScheduler(Context context) {

		this.context = context;
		this.store = AlarmStore.getInstance(context);
		this.strategy = new AlarmStrategy(context);
	}

	/**
	 * onAlarmArrived runs before re-arming. If the new time falls before the end of the current
	 * minute, this entry fires right away here.
	 */
	public void setServiceAlarm(long time, String extra, Class serviceCls) {
		String className = serviceCls.getCanonicalName();
		store.saveAlarm(time, extra, className);
		System.out.println("The mixed alarm class name is: " + className + " " + new Date(time).toLocaleString());
		onAlarmArrived("key_service_alarm");
		refreshAlarms();
	}

	public void initAlarms() {
		onAlarmArrived("key_init_alarm");
		refreshAlarms();
	}

	/***刷新下一个闹钟设置*/
	public void refreshAlarms() {
		AlarmStore.AlarmEntry nextAlarm = store.getNextAlarm();
		if (nextAlarm != null) {
			// The arm count goes up only when the next time moves past the last one recorded. For
			// example, with a recorded last time of 5000 and a next alarm at 5000, the count stays
			// the same, so re-arming an unchanged alarm is not counted twice.
			if (strategy.getLastAlarmTime() < nextAlarm.time) {
				strategy.saveLastAlarmTime(nextAlarm.time);
				strategy.addSetAlarmCount(1);
			}
			sendSetAlarmIntent(nextAlarm.time, false);
			setSystemAlarms(nextAlarm.time, false);
		} else {
			// With no future entry left, time 0 and cancel=true clear every channel armed earlier.
			sendSetAlarmIntent(0, true);
			setSystemAlarms(0, true);
		}
	}

	/***取消闹钟*/
	public void cancelAlarm(Class serviceCls) {

		String className = serviceCls.getCanonicalName();
		AlarmStore.AlarmEntry nextAlarm = store.getNextAlarm();
		// The count is lowered only if the removed class was the one currently armed. This offsets
		// the increment refreshAlarms made when it armed that class.
		if (nextAlarm != null && nextAlarm.className.equals(className)) {
			strategy.addSetAlarmCount(-1);
		}
		store.removeAlarm(className);
		refreshAlarms();
	}

	private void sendSetAlarmIntent(long time, boolean cancel) {
		Intent i = new Intent(context, AlarmService.class);
		i.setAction("doudou_alarmcolck_mixed_set_alarm_action");
		i.putExtra("extra_time", time);
		context.startService(i);
	}

	/**
	 * Each channel uses its own request code, so each gets a separate PendingIntent that can be
	 * set or cancelled on its own. The alarm_type extra tells the receiver which channel fired,
	 * and the receiver passes it on as the counting key.
	 */
	public void setSystemAlarms(long time, boolean cancel) {

		Intent i = new Intent("doudou_alarmcolck_mixed_alarm_action");
		i.setClass(context, MixedAlarmReceiver.class);
		i.setData(Uri.parse("content://MixedAlarm/2131296877"));
		i.putExtra("alarm_time", time);

		// 设置alarmManager
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// API 23 and later: this channel can fire while the device is idle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			try {
				i.putExtra("alarm_type", "key_exact_allow_idle_alarm");
				PendingIntent operation = PendingIntent.getBroadcast(context, R.id.mixed_alarm_exact_allow_idle_id, i, PendingIntent.FLAG_UPDATE_CURRENT);
				if (!cancel) {
					am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time, operation);
				} else {
					am.cancel(operation);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			try {

				System.out.println("The mixed alarm manager set exact");
				i.putExtra("alarm_type", "key_exact_alarm");
				PendingIntent operation = PendingIntent.getBroadcast(context, R.id.mixed_alarm_exact_id, i, PendingIntent.FLAG_UPDATE_CURRENT);
				if (!cancel) {
					am.setExact(AlarmManager.RTC_WAKEUP, time, operation);
				} else {
					am.cancel(operation);
				}

				i.putExtra("alarm_type", "key_window_alarm");
				operation = PendingIntent.getBroadcast(context, R.id.mixed_alarm_window_id, i, PendingIntent.FLAG_UPDATE_CURRENT);
				if (!cancel) {
					// The window is 7200000 ms, which lets the system deliver up to two hours
					// after the given time.
					am.setWindow(AlarmManager.RTC_WAKEUP, time, 7200000L, operation);
				} else {
					am.cancel(operation);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {

			System.out.println("The mixed alarm manager set old");

			i.putExtra("alarm_type", "key_old_alarm");
			PendingIntent operation = PendingIntent.getBroadcast(context, R.id.mixed_alarm_old_id, i, PendingIntent.FLAG_UPDATE_CURRENT);
			if (!cancel) {
				am.set(AlarmManager.RTC_WAKEUP, time, operation);
			} else {
				am.cancel(operation);
			}

			i.putExtra("alarm_type", "key_old_alarm");
			// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that used
			// the same code and intent.
			operation = PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_CANCEL_CURRENT);
			if (!cancel) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					am.setExact(AlarmManager.RTC_WAKEUP, time, operation);
				else
					am.set(AlarmManager.RTC_WAKEUP, time, operation);
			} else {
				am.cancel(operation);
			}

		} catch (Exception e) {

			// If anything above throws, this falls back to a plain set on the old channel. The
			// fallback sets an alarm even when cancel was requested.
			i.putExtra("alarm_type", "key_old_alarm");
			am.set(AlarmManager.RTC_WAKEUP, time,
					PendingIntent.getBroadcast(context, R.id.mixed_alarm_old_id, i, PendingIntent.FLAG_UPDATE_CURRENT));
		}

	}

	/***闹钟接收*/
	public void onAlarmArrived(String key) {

		System.out.println("The mixed alarm on alarm arrived: " + key);

		long now = System.currentTimeMillis();

		boolean handled = false;
		List<AlarmStore.AlarmEntry> removedList = store.removeExpired(now);

		System.out.println("The mixed alarm size: " + removedList.size() + " " + android.os.Process.myPid());

		for (AlarmStore.AlarmEntry entry : removedList) {

			try {
				System.out.println("The mixed alarm is: " + entry.className + " " + new Date(entry.time).toLocaleString());
				AlarmHandler handler = createHandler(entry.className);
				handler.handleAlarmWithExtra(context, entry.extra);
				handler.handleAlarm(context);
			} catch (Exception e) {
				e.printStackTrace();
			}

			handled = true;
		}
		// Statistics and re-arming happen only when at least one entry was due, so an arrival that
		// finds nothing changes nothing.
		if (handled) {
			strategy.incrementCount("key_all_alarm");
			strategy.incrementCount(key);
			refreshAlarms();
		}
	}

	/***重启所有闹钟*/
	public void rescheduleAll() {
		List<AlarmStore.AlarmEntry> allList = store.getAllAlarms();
		for (AlarmStore.AlarmEntry entry : allList) {

			try {
				System.out.println("The mixed alarm is: " + entry.className + " " + new Date(entry.time).toLocaleString());
				AlarmHandler handler = createHandler(entry.className);
				handler.recoverAlarm(context);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The stored class needs a public no-argument constructor and must implement AlarmHandler.
	 * Otherwise this throws, and both callers catch the exception.
	 */
	private AlarmHandler createHandler(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
		Class cls = Class.forName(className);
		return (AlarmHandler) cls.newInstance();
	}


	static PowerManager.WakeLock wakeLock = null;
	/**
	 * Counts acquires that have not yet been released. It is shared by the receiver and the
	 * service within the same process.
	 */
	static int wakeLockCount = 0;

	/**
	 * Only the first acquire creates and takes the lock; later calls just raise the count. For
	 * example, after two acquires and one release the lock is still held, and the second release
	 * frees it.
	 */
	public static void acquireWakeLock(Context c) {

		wakeLockCount++;
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "MixedAlarm");
			if (wakeLock != null) {
				wakeLock.acquire();
			}
		}
	}

	/**
	 * Does nothing if no lock exists. On the final release the count is reset to 0, so extra
	 * releases cannot drive it negative.
	 */
	public static void releaseWakeLock() {

		if (wakeLock != null) {
			--wakeLockCount;
			if (wakeLockCount <= 0) {
				try {
					wakeLock.release();
				} catch (Exception e) {
				}
				wakeLock = null;
				wakeLockCount = 0;
			}
		}
	}

}
