package com.taltedex.alarmcolck;

import android.app.Application;
import android.content.pm.ApplicationInfo;

/**
 * The application: starts what the app runs from the start.
 */
public class App extends Application {

    /** Read by calendar/util/DebugLog: true in a debuggable build. */
    public static boolean debuggable;

    @Override
    public void onCreate() {
        super.onCreate();
        debuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
