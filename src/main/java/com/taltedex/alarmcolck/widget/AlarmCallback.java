package com.taltedex.alarmcolck.widget;

/**
 * The widget an activity is given through BaseActivity.setWidget; the code holds it but calls
 * nothing on it.
 */
public interface AlarmCallback {
}
