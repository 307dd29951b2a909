package com.taltedex.alarmcolck;

import android.content.Intent;
import android.view.ViewGroup;

import com.taltedex.rsz.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the app on one of its pages and follows the screens it opens. */
public class MainPages {

    /** Starts the app and taps the tab of the named page (a name of R.array.main_pages). */
    public static MainActivity open(String name) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        int page = Arrays.asList(activity.getResources().getStringArray(R.array.main_pages)).indexOf(name);
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(page).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Taps the view and returns the intent of the screen it starts, checking its class. */
    public static Intent tap(android.app.Activity activity, int viewId, Class<?> screen) {
        activity.findViewById(viewId).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
