/*
 * Downloads APK files over HTTP in a started service and shows each download as a custom
 * notification. The notification carries a progress bar, a retry button on failure and an install
 * button on success. onStartCommand queues each URL on a single-thread executor, so downloads run
 * one at a time, and the shared fields (URL, notification id, position, file, views) describe the
 * current task. Progress, completion and failure are also broadcast with the caller's position. A
 * receiver registered in onCreate handles the install, dismiss and retry broadcasts. activeCount
 * rises once per shown notification and falls on dismiss, install click or retry click, and
 * onDestroy restarts the service while it is above zero.
 */
package com.taltedex.alarmcolck.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.RemoteViews;

import com.taltedex.rsz.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownLoadService extends Service {

    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    private File apkFile;
    /**
     * Id of the current download's notification; it also names the APK file, so one id always
     * writes to the same file.
     */
    private int notificationId;
    private String downloadUrl;
    private String sizeText;
    /**
     * Caller-supplied index echoed in progress, completion and failure broadcasts; it is 10 when
     * the start intent has none.
     */
    private int position;
    /**
     * Incremented before each PendingIntent is made, so each one gets its own request code and
     * FLAG_UPDATE_CURRENT does not overwrite the extras of a PendingIntent held by an earlier
     * notification.
     */
    public int requestCode = 3538;

    /*静默下载完成，下载任务为0时结束service*/
    /*下载成功，失败，点击取消，会减少活动任务*/
    private int activeCount = 0;

    private DownloadReceiver receiver;

    /**
     * One worker thread, so queued downloads run in order and never overlap on the shared fields.
     */
    private final ExecutorService downloadExecutor = Executors.newSingleThreadExecutor();

    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The filter in registerDownloadReceiver admits only the three actions tested in this
            // method.
            if (action.equals("DouDouDownloadComplete.com.taltedex.alarmcolck")) {
                //下载完成，执行安装任务
                String stopService = intent.getStringExtra("stopService");
                // "true" comes from the install button set up in showComplete, "false" from the
                // automatic broadcast after a download, and "over" from showFailure. Only the
                // button click cancels the notification and lowers activeCount, and both "true"
                // and "false" go on to install.
                if ("true".equals(stopService)) {
                    //取消通知栏
                    notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));

                    activeCount--;
                } else if ("over".equals(stopService)) {
                    //“over”时不执行后续安装apk操作
                    return;
                }
                //进行安装
                File newFile = new File(intent.getStringExtra("downLoadPath"));
                // The installer gets only files under one of the two apk directories; a path from
                // any other sender is ignored.
                if (!isInApkDir(newFile)) {
                    return;
                }
                Intent installIntent = new Intent();
                installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                installIntent.setAction(Intent.ACTION_VIEW);
                installIntent.addCategory(Intent.CATEGORY_DEFAULT);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The file is exposed through the FileProvider authority (package name plus
                // ".fileprovider") with read permission granted, because the installer cannot read
                // app-private storage directly.
                installIntent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", newFile), "application/vnd.android.package-archive");
                context.startActivity(installIntent);

            } else if (action.equals("CancelDouDouDownloadFail.com.taltedex.alarmcolck")) {
                // Sent as the notification's delete intent when the user dismisses it.
                activeCount--;
            } else if (action.equals("DouDouDownloadUrl.com.taltedex.alarmcolck")) {
                String isNew = intent.getStringExtra("new");
                // Sent by the retry button from showFailure, which always puts "no"; this cancels
                // the failed notification and lowers the count.
                if (isNew.equals("no")) {
                    //取消通知栏
                    notificationManager.cancel(intent.getIntExtra("NOTIFICATION_ID", 0));
                    activeCount--;
                }
            }
        }
    }

    /**
     * Resolves the file and each base directory to canonical paths, so ".." segments and symlinks
     * cannot escape. The base path plus a separator must be a prefix, so a sibling such as apk2
     * does not match. The external base is skipped when unavailable, and an IOException yields
     * false.
     */
    private boolean isInApkDir(File file) {
        try {
            String filePath = file.getCanonicalPath();
            File externalDir = getExternalFilesDir(null);
            File[] baseDirs = {externalDir == null ? null : new File(externalDir, "apk"), new File(getFilesDir(), "apk")};
            for (File baseDir : baseDirs) {
                if (baseDir != null && filePath.startsWith(baseDir.getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        registerDownloadReceiver();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }


    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        // A null intent means the system restarted the sticky service after killing it; the old
        // downloads are gone, so their notifications are cleared.
        if (intent != null) {
            try {
                final String url = intent.getStringExtra("downloadUrl");

                if (url != null) {
                    final int pos = intent.getIntExtra("position", 10);
                    final int id = intent.getIntExtra("NOTIFICATION_ID", 0);
                    // Values are read on the calling thread and copied into the shared fields only
                    // when the task runs, so a later start does not overwrite a download still in
                    // progress.
                    downloadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            downloadUrl = url;
                            position = pos;
                            notificationId = id;
                            startDownload();
                        }
                    });
                } else {
                    // A start without a URL, such as the restart from onDestroy, queues nothing
                    // and returns the default start mode.
                    return super.onStartCommand(intent, flags, startId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 清除Service创建的通知
            notificationManager.cancelAll();
        }
        return Service.START_STICKY;
    }


    private void registerDownloadReceiver() {
        receiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("DouDouDownloadComplete.com.taltedex.alarmcolck");//用于下载完成后点击安装，下载失败时为"over"
        intentFilter.addAction("CancelDouDouDownloadFail.com.taltedex.alarmcolck");
        intentFilter.addAction("DouDouDownloadUrl.com.taltedex.alarmcolck");//用于点击重试
        registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // While downloads are still counted the service starts itself again; that intent has no
        // URL, so it only revives the service.
        if (activeCount <= 0) {
            // 清除Service创建的通知
            notificationManager.cancelAll();
        } else {
            Intent startDownloadIntent = new Intent(this, DownLoadService.class);
            startService(startDownloadIntent);
        }
        // Already queued downloads still run; no new ones are accepted.
        downloadExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Runs on the executor thread; the inner Runnable is called with run() directly, so the whole
     * download happens synchronously in this call.
     */
    private void startDownload() {

        new Runnable() {
            @Override
            public void run() {

                HttpURLConnection conn = null;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {

                    //获取可用存储路径
                    String path = "";
                    // External app storage when mounted, otherwise internal files; isInApkDir
                    // accepts both.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        path = DownLoadService.this.getExternalFilesDir(null) + "/apk";
                    } else {
                        path = DownLoadService.this.getFilesDir() + "/apk";
                    }

                    File filePath = new File(path);
                    if (!filePath.exists() || !filePath.isDirectory()) {
                        //如果目录不存在创建目录
                        filePath.mkdirs();
                    }

                    // For notificationId 7 the file is "7app.apk"; an existing file is reused and
                    // truncated by the stream opened below.
                    apkFile = new File(filePath, notificationId + "app" + ".apk");

                    try {
                        if (!apkFile.exists()) {
                            apkFile.createNewFile();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Creates remoteViews and notification and raises activeCount; every later
                    // step reuses both.
                    showNotification(DownLoadService.this);

                    URL url = new URL(downloadUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    // 10 s to connect and 70 s for each blocking read.
                    conn.setConnectTimeout(10 * 1000);
                    conn.setReadTimeout(70 * 1000);
                    conn.setDoInput(true);

                    remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_ing_doudou)+"...");

                    // -1 when the server sends no length; formatSize then gives "-1b" and
                    // updateProgress shows 0%.
                    int length = conn.getContentLength();
                    sizeText = formatSize(length);

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        is = conn.getInputStream();
                        fileOutputStream = new FileOutputStream(apkFile, false);
                        byte[] buffer = new byte[1024 * 90];
                        int len;
                        int total = 0;
                        int downcount = 0;
                        while ((len = is.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, len);
                            total += len;
                            // downcount starts at 0, so the first read updates; it is then reset
                            // to 1 and incremented to 2, so later updates come when it reaches 50,
                            // once every 49 reads of up to 90 KB.
                            if (downcount % 50 == 0) {
                                updateProgress(length, total);
                                downcount = 1;
                            }
                            downcount++;

                        }

                        // Closed before showComplete so the APK is fully written when the install
                        // broadcast goes out.
                        conn.disconnect();
                        fileOutputStream.flush();
                        is.close();
                        fileOutputStream.close();
                        // 更新进度条
                        showComplete();
                        // 发送下载完成广播，打开文件
                        Intent localIntent = new Intent("DouDouDownloadComplete.com.taltedex.alarmcolck");
                        // With stopService "false" the receiver opens the installer at once, and
                        // the notification stays until its install button is used.
                        localIntent.putExtra("downLoadPath", apkFile.toString());
                        localIntent.putExtra("stopService", "false");
                        localIntent.putExtra("position", position);
                        sendBroadcast(localIntent);
                    } else {
                        // Any non-200 status takes the same failure path as an I/O error.
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                } catch (Exception e) {
                    closeQuietly(is);
                    closeQuietly(fileOutputStream);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    showFailure();
                    e.printStackTrace();
                }
            }
        }.run();

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Close errors are only logged so cleanup can continue.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void showNotification(Context context) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.logo);
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.download_notification);
        remoteViews.setProgressBar(R.id.pb, 100, 0, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_ing) + "...");
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_ing));
        remoteViews.setImageViewResource(R.id.iv,R.mipmap.logo);

        builder.setContent(remoteViews);
        builder.setTicker(getString(R.string.download_start) + "...");

        Intent cancelIntent = new Intent("CancelDouDouDownloadFail.com.taltedex.alarmcolck");
        ++requestCode;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Dismissing the notification fires the cancel broadcast, which lowers activeCount in the
        // receiver.
        builder.setDeleteIntent(pendingIntent);

        notification = builder.build();
        // Assignment replaces every flag the builder set, including auto-cancel, so clear-all does
        // not remove a running download.
        notification.flags = Notification.FLAG_NO_CLEAR;
        // 显示
        notificationManager.notify(notificationId, notification);

        activeCount++;
    }


    public void updateProgress(int count, int total) {

        remoteViews.setTextViewText(R.id.tv_size, formatSize(total) + "/" + sizeText);
        // Percent of bytes received, e.g. 460800 of 921600 gives 50; an unknown or zero length
        // shows 0.
        int currentProgress = count > 0 ? Math.round(((float) total / (float) count) * 100) : 0;
        remoteViews.setTextViewText(R.id.tv_progress, currentProgress + "%");
        remoteViews.setProgressBar(R.id.pb, 100, currentProgress, false);
        // Lets the caller's list show the same percent for this position.
        Intent intent = new Intent("DOU_DOU_BIRD_DOWNLOADING_DYNAMIC");
        intent.putExtra("position", position);
        intent.putExtra("result", currentProgress);
        sendBroadcast(intent);
        // Re-posting the same notification pushes the changed remoteViews to the status bar.
        notificationManager.notify(notificationId, notification);
    }

    /**
     * Binary units: 1572864 gives "1.5M", 2048 gives "2k", 500 gives "500b".
     */
    private String formatSize(int size) {
        String fileSize;
        if (size >= 1024 * 1024) {
            fileSize = toMegabytes(size) + "M";
        } else if (size >= 1024) {
            fileSize = toKilobytes(size) + "k";
        } else {
            fileSize = size + "b";
        }
        return fileSize;
    }

    private float toMegabytes(int len) {
        // Rounded to two decimals through text; trailing zeros drop when the float is printed, so
        // 1.50 becomes 1.5.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return Float.valueOf(decimalFormat.format(len / (1024.0 * 1024)));
    }

    private int toKilobytes(int len) {
        // Integer division runs before rounding, so the result is truncated: 1535 gives 1.
        return Math.round(len / 1024);
    }


    /**
     * Turns the button into a retry action carrying the URL and notification id, and tells
     * listeners the download failed; the "over" broadcast makes the receiver skip installing.
     */
    private void showFailure() {

        remoteViews.setViewVisibility(R.id.bt,View.VISIBLE);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_retry));
        ++requestCode;
        Intent retryIntent = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
        retryIntent.putExtra("downloadUrl", downloadUrl);
        retryIntent.putExtra("new", "no");
        retryIntent.putExtra("NOTIFICATION_ID", notificationId);

        PendingIntent retryPendingIntent = PendingIntent.getBroadcast(this, requestCode, retryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.bt, retryPendingIntent);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_fail));

        // Replaces FLAG_NO_CLEAR so the failed notification can be dismissed and closes when
        // tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);

        Intent intent = new Intent("DouDouDownloadComplete.com.taltedex.alarmcolck");
        intent.putExtra("stopService", "over");
        sendBroadcast(intent);
        Intent localIntent = new Intent("DOU_DOU_BIRD_DOWNLOADED_FAIL");
        localIntent.putExtra("position", position);
        sendBroadcast(localIntent);
    }

    /**
     * Points the button at an install broadcast with stopService "true"; a click cancels this
     * notification, lowers activeCount and opens the installer.
     */
    private void showComplete() {

        Intent installIntent = new Intent("DouDouDownloadComplete.com.taltedex.alarmcolck");
        installIntent.putExtra("NOTIFICATION_ID", notificationId);
        installIntent.putExtra("stopService", "true");
        installIntent.putExtra("downLoadPath", apkFile.toString());

        ++requestCode;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, requestCode, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.bt, pendingIntent);
        remoteViews.setTextViewText(R.id.bt, getString(R.string.download_install));

        remoteViews.setTextViewText(R.id.tv_name, getString(R.string.download_complete_doudou));
        // Shows the full size on both sides, since the loop may stop updating before the last
        // bytes arrive.
        remoteViews.setTextViewText(R.id.tv_size, sizeText + "/" + sizeText);
        remoteViews.setTextViewText(R.id.tv_progress, "100%");
        remoteViews.setProgressBar(R.id.pb, 100, 100, false);
        remoteViews.setTextViewText(R.id.tv_message, getString(R.string.download_complete));

        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, notification);

    }


}
