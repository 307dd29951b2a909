package com.taltedex.alarmcolck.model;

/**
 * Name/value string pair with a checked flag.
 */
public class Item {
	
	// 名字
	public String first;
	// 值
	public String second;
	// 是否选中
	public boolean checked;
	
}
