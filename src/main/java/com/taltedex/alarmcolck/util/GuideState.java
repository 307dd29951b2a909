package com.taltedex.alarmcolck.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the one-time guide of the settings page is still to be shown.
 */
public class GuideState {

    private SharedPreferences prefs;

    public GuideState(Context context) {
        prefs = context.getSharedPreferences("guide_state", Context.MODE_PRIVATE);
    }

    public boolean isShowGuide() {
        return prefs.getBoolean("show_guide", true);
    }

    public void setShowGuide(boolean showGuide) {
        prefs.edit().putBoolean("show_guide", showGuide).apply();
    }
}
