package com.taltedex.alarmcolck;

import android.content.ComponentName;
import android.content.Intent;

import com.taltedex.alarmcolck.service.AlarmManageService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The app as Robolectric runs it (robolectric.properties): App, and a bindService to
 * AlarmManageService gets that service's binder, as the system gives it. Robolectric hands a bound
 * service a null binder unless told which one.
 */
public class TestApp extends App {

    @Override
    public void onCreate() {
        super.onCreate();
        AlarmManageService service = Robolectric.setupService(AlarmManageService.class);
        Intent intent = new Intent(this, AlarmManageService.class);
        Shadows.shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(this, AlarmManageService.class), service.onBind(intent));
    }
}
