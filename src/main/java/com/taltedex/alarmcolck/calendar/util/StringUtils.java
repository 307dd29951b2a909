/*
 * Returns true for null, empty, or whitespace-only strings, which trim down to "".
 */
package com.taltedex.alarmcolck.calendar.util;

public class StringUtils {

    public static boolean isNullOrBlank(String param) {
        if (param == null || param.trim().equals("")) {
            return true;
        }
        return false;
    }
}
