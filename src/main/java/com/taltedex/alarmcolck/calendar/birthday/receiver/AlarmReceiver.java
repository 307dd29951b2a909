/*
 * Handles the birthday alarm broadcasts. For a matching action it reads the event id, reminder id
 * and scheduled time from the extras, then loads both records through the BirthdayAlarmManager
 * singleton. When the alarm is not late and birthday alarms are enabled in BirthdaySettings, it
 * posts a notification and opens AlarmActivity. Whether or not it notifies, a found event and
 * reminder go to setAlarmNextTime, and registerAlarms runs for every matching action.
 */
package com.taltedex.alarmcolck.calendar.birthday.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.taltedex.alarmcolck.calendar.birthday.activity.AlarmActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayReminder;
import com.taltedex.alarmcolck.calendar.birthday.settings.BirthdaySettings;
import com.taltedex.alarmcolck.calendar.birthday.importer.AlarmTimeCalculator;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.birthday.util.BirthdayTextHelper;
import com.taltedex.alarmcolck.calendar.util.DebugLog;
import com.taltedex.rsz.R;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver {

	/**
	 * Set at the start of each onReceive and read later by showNotification, together with
	 * birthdayId.
	 */
	private Context context;
	private BirthdayAlarmManager scheduler;

	/**
	 * Both ids come from the intent extras, and a missing key reads as 0. A 0 in either id skips
	 * everything except registerAlarms.
	 */
	private long birthdayId;
	private long alarmId;

	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		scheduler = BirthdayAlarmManager.getInstance(context);

		String action = intent.getAction();

		// Three action strings share one path; any other action does nothing at all.
		if (action.equals("com.taltedex.alarmcolck.action.birthday.nextalarm")
				|| action.equals("birthdayalarm")
				|| action.equals("com.taltedex.alarmcolck.action.birthday.missedalarm")) {

			Bundle data = intent.getExtras();
			if (data != null) {
				birthdayId = data.getLong("birthdayId");
				alarmId = data.getLong("alarmId");

				long now = System.currentTimeMillis();
				long alarmTime = data.getLong("alarmTime");

				boolean missedAlarm = false;
				// An alarm more than one minute late counts as missed. With now at 10:00:00, an
				// alarmTime of 09:58:30 is missed and 09:59:30 is not. A missing alarmTime reads
				// as 0, so it is always missed.
				if (alarmTime < (now - 1 * 60 * 1000)) {
					missedAlarm = true;
				}

				if (birthdayId != 0 && alarmId != 0) {
					BirthdayEvent event = scheduler.getBirthdayById(birthdayId);
					BirthdayReminder reminder = scheduler.getAlarmById(alarmId);
					if (event != null && reminder != null) {
						BirthdaySettings settings = new BirthdaySettings(context);
						// A missed or disabled alarm shows nothing, but the reminder is still
						// advanced below.
						if (!missedAlarm && settings.isBirthdayAlarmEnabled()) {
							String name = event.getName();
							// Event type "L", in either letter case, selects lunar handling for
							// both the age and the date label.
							boolean isLunar = event.getType().equalsIgnoreCase("L");
							Calendar today = Calendar.getInstance();
							AlarmTimeCalculator alarmTimeCalculator = new AlarmTimeCalculator(context, today, event);
							int daysUntilAlarm = alarmTimeCalculator.getDaysUntilAlarm();
							int age;
							// On the day itself (0 days left) the age comes from getAge; on an
							// advance reminder it comes from getAgeOnNextBirthday.
							if (daysUntilAlarm == 0 ) {
								age = BirthdayTextHelper.getAge(context,event.getYear(), event.getMonth(),event.getDay(), isLunar);
							} else {
								age = BirthdayTextHelper.getAgeOnNextBirthday(context,event.getYear(), event.getMonth(),event.getDay(), isLunar);
							}
							
							String displayDate = BirthdayTextHelper.getDateLabel(context, event.getYear(), event.getMonth(),event.getDay(), isLunar);
							boolean isBirthday = true;
							// Any nonzero isMemorial marks the event as a memorial rather than a
							// birthday.
							if(event.getIsMemorial() != 0) {
								isBirthday = false;
							}
							
							showNotification(name, age, daysUntilAlarm,
									isLunar, displayDate, isBirthday);
						}
						// Runs whenever both records exist, even when no notification was shown,
						// so a missed alarm is still moved on.
						scheduler.setAlarmNextTime(event, reminder);
					}
				}
			}
			// Sits outside the extras check, so it also runs when the intent has no extras or
			// either id is 0.
			scheduler.registerAlarms();
		}
	}

	/**
	 * Posts a status bar notification for the event and opens the alarm screen.
	 * 
	 * @param leftDay days left until the event, 0 when it is today
	 */
	private synchronized void showNotification(String name, int age,
			int leftDay, boolean isLunar, String dateStr, boolean isBirthday) {
		DebugLog.log(">>>AlarmReceiver.showNotification");
		DebugLog.log(">>>AlarmReceiver.showNotification - name:" + name);
		DebugLog.log(">>>AlarmReceiver.showNotification - birthdayId:"
				+ birthdayId);

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intent = new Intent();

		if (isBirthday) {
			intent.setClass(context, EditBirthdayActivity.class);
		} else {
			intent.setClass(context, EditMemorialActivity.class);
		}

		intent.putExtra("id", birthdayId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		// The event id cast to int is the request code. FLAG_UPDATE_CURRENT puts this intent's
		// extras into an existing PendingIntent with the same code, and FLAG_ONE_SHOT lets it be
		// sent only once.
		PendingIntent detailsIntent = PendingIntent.getActivity(context,
				(int) birthdayId, intent,
				PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

		int resId;
		if (isBirthday) {
			// Zero days left picks the "is now" text and any other count the "is coming" text. The
			// chosen string is appended directly after the name with no separator.
			resId = leftDay == 0 ? R.string.birthday_is_now: R.string.birthday_is_coming;
		} else {
			resId =  leftDay == 0 ? R.string.memorial_is_now: R.string.memorial_is_coming;
		}

		String description = name + context.getString(resId);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		if (isBirthday) {
			builder.setTicker(context.getString(R.string.birthday_alarm));
		} else {
			builder.setTicker(context.getString(R.string.memorial_alarm));
		}
		
		builder.setContentTitle(description)
				.setSmallIcon(R.mipmap.logo)
				.setContentText(dateStr).setContentIntent(detailsIntent).setDefaults(Notification.DEFAULT_SOUND);
		

		Notification notification = builder.build();
		// Plain assignment replaces any flags the builder set with auto-cancel alone, so tapping
		// the notification dismisses it.
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		// Because the event id is also the notification id, a later alarm for the same event
		// replaces its earlier notification.
		nm.notify((int) birthdayId, notification);

		// Besides posting the notification, the alarm screen opens at once, getting the same id,
		// name, days left, age and kind as extras.
		Intent activityIntent = new Intent(context, AlarmActivity.class);
		activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		activityIntent.putExtra("id", birthdayId);
		activityIntent.putExtra("name", name);
		activityIntent.putExtra("leftDay", leftDay);
		activityIntent.putExtra("age", age);
		activityIntent.putExtra("isBirthday", isBirthday);
		context.startActivity(activityIntent);
	}
}
