package com.taltedex.alarmcolck.calendar.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

/**
 * Finds the screen a list row belongs to, so the row can start a screen for a result there.
 */
public class AdapterItemListener {

    /**
     * The Activity whose window holds the view: its context, unwrapped from any wrappers; null for
     * a view made with another context.
     */
    public static Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
