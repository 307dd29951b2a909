package com.taltedex.alarmcolck.calendar.ringtone;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Preferences guide
 *
 */
public class GuidePreferences {

	private SharedPreferences prefs;

	public GuidePreferences(Context context) {
		this.prefs = context.getSharedPreferences("guide_preference", Context.MODE_PRIVATE);
	}

	/**
	 * Returns true until markGuideShown is called for the key.
	 */
	public boolean shouldShowGuide(String key) {
		return this.prefs.getBoolean(key, true);
	}

	public void markGuideShown(String key) {

		// Stores false, so shouldShowGuide answers false from now on.
		this.prefs.edit().putBoolean(key, false).commit();
	}

}
