/*
 * Callback for a value changing at a position and for a position being selected.
 */
package com.taltedex.alarmcolck.widget;

public interface ValueListener {

	void onChange(float value, int position);

	void onSelect(int position);

}
