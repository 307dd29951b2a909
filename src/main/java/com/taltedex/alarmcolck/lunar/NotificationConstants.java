/*
 * Holds two mutable static strings shared across the process, both starting as null.
 */
package com.taltedex.alarmcolck.lunar;

public class NotificationConstants {

	public static String first = null;

	public static String second = null;

}
