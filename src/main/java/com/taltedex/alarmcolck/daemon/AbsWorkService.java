package com.taltedex.alarmcolck.daemon;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

/**
 * 工作的服务
 */
public abstract class AbsWorkService extends Service {

    // 是否尚未执行首次启动逻辑
    protected boolean firstStart = true;

    /**
     * 子类实现实际的服务绑定
     */
    public abstract IBinder onBind(Intent intent, Void v);

    /**
     * 服务被杀死时回调
     */
    public abstract void onServiceKilled(Intent intent);

    /**
     * Runs the one-time setup only on the first start or bind; later calls just return
     * START_STICKY. A failed startService is logged and the rest still runs.
     */
    protected int startWork(Intent intent, int flags, int startId) {
        if (firstStart) {
            // 启动守护服务
            try {
                startService(new Intent(getApplication(), WatchDogService.class));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 更改状态
            firstStart = false;

            // Foreground mode is requested only up to API 24; newer devices skip both this and the
            // helper service.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
                // 将服务置为前台模式, 以免轻易被关闭
                startForeground(1, new android.app.Notification());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // 拉起前台service
                    try {
                        // The helper service uses the same notification id 1, then stops itself.
                        startService(new Intent(getApplication(), WorkNotificationService.class));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Enabling the watchdog keeps the process running.
            getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), WatchDogService.class.getName()),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        }

        // With START_STICKY the system may recreate the service and pass a null intent, so
        // startWork must accept null.
        return START_STICKY;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return startWork(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // 进入工作状态
        startWork(intent, 0, 0);
        // Binding also runs the setup, with flags and startId 0. The Void argument can only be
        // null; it gives the subclass method a signature different from Service.onBind.
        return onBind(intent, null);
    }

    /**
     * 前台服务通知
     */
    public static class WorkNotificationService extends Service {


        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // 将服务置为前台模式, 以免轻易被关闭
            startForeground(1, new Notification());
            // 结束自身, 通知将消失
            stopSelf();

            return Service.START_STICKY;
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    /**
     * 唤醒服务
     */
    protected void restartServices(Intent intent) {
        // 在进程杀死时, 回调
        onServiceKilled(intent);
        // 判断是否启用服务
        if (DaemonHelper.enabled) {
            // Does nothing until DaemonHelper.init has set enabled. Both starts share one try, so
            // if the first throws the second is skipped.
            try {
                //启动任务
                Intent serviceIntent = new Intent();
                // The target class must live at exactly <package>.service.TimerDetectionService.
                serviceIntent.setComponent(new ComponentName(this.getApplicationContext(), this.getApplicationContext().getPackageName() + ".service.TimerDetectionService"));
                DaemonHelper.context.startService(serviceIntent);
                Intent workServiceIntent = new Intent();
                workServiceIntent.setComponent(new ComponentName(getPackageName(), DaemonHelper.serviceClass.getName()));
                DaemonHelper.context.startService(workServiceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                Intent serviceIntent = new Intent();
                serviceIntent.setComponent(new ComponentName(this.getApplicationContext(), this.getApplicationContext().getPackageName() + ".service.TimerDetectionService"));
                DaemonHelper.context.startService(serviceIntent);
                Intent workServiceIntent = new Intent();
                workServiceIntent.setComponent(new ComponentName(getPackageName(), DaemonHelper.serviceClass.getName()));
                DaemonHelper.context.startService(workServiceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onTaskRemoved(final Intent rootIntent) {
        restartServices(rootIntent);
    }

    /**
     * Passes a null intent, so onServiceKilled implementations must accept null.
     */
    @Override
    public void onDestroy() {
        restartServices(null);
    }


}
