package com.taltedex.alarmcolck.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.SparseIntArray;

/**
 * The download queue: turns each "DouDouDownloadUrl" broadcast into a start of DownLoadService.
 * new="yes" (a tap on an app) gets a notification id of its own; new="no" (the retry button of a
 * failed download's notification) downloads again under the id it carries, for the same row.
 */
public class DownLoadManagerService extends Service {

    /** First notification id of the downloads; each download also names its APK file by it. */
    private static final int FIRST_NOTIFICATION_ID = 2000;

    private int nextNotificationId = FIRST_NOTIFICATION_ID;
    /** The list row (position) of each download, by notification id. */
    private final SparseIntArray positions = new SparseIntArray();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int notificationId;
            if ("no".equals(intent.getStringExtra("new"))) {
                notificationId = intent.getIntExtra("NOTIFICATION_ID", 0);
            } else {
                notificationId = nextNotificationId++;
                positions.put(notificationId, intent.getIntExtra("position", 10));
            }
            Intent download = new Intent(context, DownLoadService.class);
            download.putExtra("downloadUrl", intent.getStringExtra("downloadUrl"));
            download.putExtra("position", positions.get(notificationId, 10));
            download.putExtra("NOTIFICATION_ID", notificationId);
            startService(download);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        registerReceiver(receiver, new IntentFilter("DouDouDownloadUrl.com.taltedex.alarmcolck"));
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
