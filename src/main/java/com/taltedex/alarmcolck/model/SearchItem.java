package com.taltedex.alarmcolck.model;

/**
 * Holds a music track's content Uri, as text, and its title.
 */
public class SearchItem {
	
	// 音乐的 Uri
	public String uri;

	// 音乐标题
	public String title;

	/**
	 * The code only stores this value.
	 */
	public int count;
	
}
