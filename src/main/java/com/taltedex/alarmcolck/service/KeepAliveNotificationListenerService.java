/*
 * Listens to status bar notifications without acting on them: posted ones are only read and
 * removals are ignored.
 */
package com.taltedex.alarmcolck.service;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * 监听状态栏通知
 */
public class KeepAliveNotificationListenerService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        sbn.getNotification();
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
}
