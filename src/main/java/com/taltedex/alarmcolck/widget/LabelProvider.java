/*
 * Contract for a list of labels read by position, each paired with an int value.
 */
package com.taltedex.alarmcolck.widget;

/**
 * 
 * 标签提供器
 */
public interface LabelProvider {
    
    /**
     * 获取Labels集合的长度
     */
    int getCount();

	/**
	 * 获得指定位置的标签
	 */
	String getLabel(int position);
	
	int getValueAt(int position);

}
