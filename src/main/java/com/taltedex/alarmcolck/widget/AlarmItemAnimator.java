package com.taltedex.alarmcolck.widget;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * The item animator of the alarm, memo and world-clock lists.
 */
public class AlarmItemAnimator extends DefaultItemAnimator {
}
