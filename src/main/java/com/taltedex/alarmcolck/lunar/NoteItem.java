package com.taltedex.alarmcolck.lunar;

/**
 * Orders notes only by the pinned flag. Pinned notes compare greater, so an ascending sort puts
 * them after unpinned notes.
 */
public class NoteItem implements Comparable {

	// 便签标题
	public String title;
	// 便签内容
	public String content;
	// 标记便签是否固定
	public boolean pinned;
	// 时间
	public String time;
	// 标记
	public String key;

	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException if the argument is not a NoteItem.
		return compareByPriority((NoteItem) another);
	}

	/**
	 * Returns 1 if only this note is pinned and -1 if only the other is. Returns 0 if both or
	 * neither are pinned, so time and title never affect the order.
	 */
	public int compareByPriority(NoteItem another) {
		// -1 - less priority than another
		// 1 - more priority than another
		// 0 - same priority
		if(this.pinned && !another.pinned) {
			return 1;
		}
		if(!this.pinned && another.pinned) {
			return -1;
		}
		return 0;
	}
}
