package com.taltedex.alarmcolck.model;

/**
 * Holds a search keyword and its category.
 */
public class SearchItem {
	
	// 搜索名字
	public String keyword;

	// 类型
	public String category;

	/**
	 * The code only stores this value.
	 */
	public int count;
	
}
