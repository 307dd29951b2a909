/*
 * Mutable pair of package-visible int fields, both starting at zero.
 */
package com.taltedex.alarmcolck.calendar.schedule;

public class PairHolder {

	int first = 0;
	int second = 0;
}
