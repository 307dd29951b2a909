package com.taltedex.alarmcolck.daemon;

import android.content.Intent;
import android.os.IBinder;

import com.taltedex.alarmcolck.service.TimerDetectionService;

/**
 * The work service the daemon keeps alive (DaemonHelper.init in App): its work is to keep the
 * alarm ring engine running. The daemon restarts the engine and this service when it is killed.
 */
public class AlarmWorkService extends AbsWorkService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, TimerDetectionService.class));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }

    @Override
    public void onServiceKilled(Intent intent) {
    }
}
