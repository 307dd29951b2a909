/*
 * Groups a Notification with its custom RemoteViews layout and a long time value.
 */
package com.taltedex.alarmcolck.lunar;

import android.app.Notification;
import android.widget.RemoteViews;

public class NotificationHolder {

	public Notification notification;
	public RemoteViews remoteViews;
	public long time;

}
