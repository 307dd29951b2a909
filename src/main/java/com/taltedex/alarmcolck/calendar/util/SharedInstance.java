/*
 * Lazily creates one Gson shared by the whole app, using a double-checked lock so that only one
 * instance is normally built.
 */
package com.taltedex.alarmcolck.calendar.util;

/***
 * 单例
 *
 *
 */
public class SharedInstance {

    private static com.google.gson.Gson instance;

    private SharedInstance() {
        instance = new com.google.gson.Gson();
    }

    /***
     * 获取单例
     */
    public static com.google.gson.Gson getInstance() {

        if (instance == null) {
            synchronized (SharedInstance.class) {
                if (instance == null) {
                    // The constructor stores the Gson in the static field as a side effect, and
                    // the SharedInstance object itself is discarded.
                    new SharedInstance();
                }
            }
        }
        return instance;
    }

}
