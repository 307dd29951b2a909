/*
 * Callback with a single no-argument hook, onUpdate, for update notifications.
 */
package com.taltedex.alarmcolck.listener;

public interface UpdateCallback {

    void onUpdate();
}
