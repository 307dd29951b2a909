/*
 * Lets a wheel read item text by index, the item count and the longest label length.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

	public String getItem(int index);

	public int getItemsCount();

	public int getMaxTextLength();
}
