package com.taltedex.alarmcolck.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Helper that TimerDetectionService binds on old systems: it goes foreground with the ring
 * engine's notification id and leaves it again, taking the notification with it.
 */
public class AssistService extends Service {

    private final IBinder binder = new AssistBinder();

    public class AssistBinder extends Binder {
        public AssistService getService() {
            return AssistService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
