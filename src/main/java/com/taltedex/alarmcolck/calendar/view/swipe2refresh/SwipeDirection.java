package com.taltedex.alarmcolck.calendar.view.swipe2refresh;

/**
 * Which pulls a SwipeRefreshLayout answers: down at the top of its list, up at the bottom, or both.
 */
public enum SwipeDirection {
    TOP, BOTTOM, BOTH
}
