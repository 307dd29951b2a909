package com.taltedex.alarmcolck.listener;

/**
 * Told when a task's data changed.
 */
public interface TaskCallback {
    void notifyChanged();
}
