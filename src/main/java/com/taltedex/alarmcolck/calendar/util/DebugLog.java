/*
 * Prints a message to standard output with a fixed prefix, only while App.debuggable is set.
 */
package com.taltedex.alarmcolck.calendar.util;

import com.taltedex.alarmcolck.App;

public class DebugLog {

    public static void log(String text) {

        if (App.debuggable) {

            System.out.println("doudou: " + text);
        }
    }
}
