package com.taltedex.alarmcolck.calendar.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The ongoing week-calendar notification (周日历): today's date with its lunar day, and the days
 * of this week from Monday. AlarmService posts it again on every refresh, replacing the last one.
 */
public class WeekCalendarNotification {

	public static void init(Context context) {
		Calendar day = Calendar.getInstance();
		String title = new SimpleDateFormat("yyyy年MM月dd日").format(day.getTime()) + " "
				+ DateTextUtil.weekdayName(day.get(Calendar.DAY_OF_WEEK)) + " 农历"
				+ new LunarDate(day).getMonthDayName();
		day.setFirstDayOfWeek(Calendar.MONDAY);
		day.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		StringBuilder week = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			week.append(DateTextUtil.weekdayName(day.get(Calendar.DAY_OF_WEEK)).substring(1))
					.append(day.get(Calendar.DAY_OF_MONTH)).append(i < 6 ? "  " : "");
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		Intent intent = new Intent(context, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.schedule_edit_item_time).setContentTitle(title)
				.setContentText(week.toString()).setContentIntent(contentIntent).setOngoing(true);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.notify(R.id.notify_week_calendar_id, builder.build());
	}
}
