/*
 * Lazily created singleton that starts SinglePixelActivity from its stored context and later
 * finishes whichever activity last registered through setActivity.
 */
package com.taltedex.alarmcolck.keepappalive.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taltedex.alarmcolck.keepappalive.SinglePixelActivity;

import java.lang.ref.WeakReference;

public class SinglePixelManager {

    private static SinglePixelManager instance;

    /**
     * Comes from the first getInstance call. Contexts passed in later calls are ignored.
     */
    private Context context;
    /**
     * 像素的activity
     */
    private WeakReference<Activity> activityRef;

    private SinglePixelManager(Context context) {
        this.context = context;

    }

    public static SinglePixelManager getInstance(Context context) {
        if (null == instance) {
            instance = new SinglePixelManager(context);
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        // A weak reference lets the registered activity be collected after it is destroyed instead
        // of being held by this singleton.
        activityRef = new WeakReference<>(activity);
    }

    /**
     * 启动像素界面
     */
    public void startPixelActivity() {
        Intent intent = new Intent(context, SinglePixelActivity.class);
        // This flag is needed because the stored context need not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 关闭界面
     */
    public void finishActivity() {
        // Does nothing if no activity was registered or the registered one has already been
        // collected.
        if (null != activityRef) {
            final Activity activity = activityRef.get();
            if (null != activity) {
                activity.finish();
            }
        }
    }
}
