/*
 * Reads whether birthday alarms are enabled from the private "birthday_preference"
 * SharedPreferences; when the "birthday_alarm" key is absent, alarms count as enabled.
 */
package com.taltedex.alarmcolck.calendar.birthday.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 生日设置
 */
public class BirthdaySettings {

    private SharedPreferences preferences;

    public BirthdaySettings(Context context) {

        preferences = context.getSharedPreferences(
                "birthday_preference", Context.MODE_PRIVATE);
    }

    public boolean isBirthdayAlarmEnabled() {
        return preferences.getBoolean("birthday_alarm", true);
    }

}
