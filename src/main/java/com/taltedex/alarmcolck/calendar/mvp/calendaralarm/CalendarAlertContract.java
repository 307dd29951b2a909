/*
 * MVP contract between the alert Activity and its presenter: the view methods are what the
 * presenter can show or finish, and the presenter methods are the lifecycle and button events the
 * Activity passes on.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public interface CalendarAlertContract {

	public interface CalendarAlertView {

		void onReady();

		void showSchedule(String title ,String startDate ,String summary);

		/**
		 * keyguardLocked carries whether the device was locked when the alert opened.
		 */
		void showLayout(boolean isLastAlarm ,boolean keyguardLocked);

		void onLastAlarm();

		void onMoreAlarms();

		void setWallpaper(Drawable wallpaper);

		/**
		 * Called when the queue is empty or start finds no alarm to show.
		 */
		void finishView();

		void showToast(String msg);

		void showIgnoreText(String text);

		void showCount(int size);

		/**
		 * Gets a statistic id and a label from snooze and nextAlarm.
		 */
		void showPlaceholder(String id ,String statString);
	}

	public interface CalendarAlertPresenter {
		void start(Intent intent);

		void destroy();

		void restart(Intent intent);

		void snooze();

		void dismiss();

		void init();

		void showNote();
	}
}
