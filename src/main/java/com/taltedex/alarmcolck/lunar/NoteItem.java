package com.taltedex.alarmcolck.lunar;

/**
 * A recommended app. Orders items only by the installed flag. Installed items compare greater, so
 * an ascending sort puts them after the ones not installed.
 */
public class NoteItem implements Comparable {

	// 图标地址
	public String iconUrl;
	// 应用名称
	public String name;
	// 标记应用是否已安装
	public boolean installed;
	// APK 下载地址
	public String apkUrl;
	// 包名
	public String packageName;

	@Override
	public int compareTo(Object another) {
		// Throws ClassCastException if the argument is not a NoteItem.
		return compareByPriority((NoteItem) another);
	}

	/**
	 * Returns 1 if only this app is installed and -1 if only the other is. Returns 0 if both or
	 * neither are installed, so the other fields never affect the order.
	 */
	public int compareByPriority(NoteItem another) {
		// -1 - less priority than another
		// 1 - more priority than another
		// 0 - same priority
		if(this.installed && !another.installed) {
			return 1;
		}
		if(!this.installed && another.installed) {
			return -1;
		}
		return 0;
	}
}
