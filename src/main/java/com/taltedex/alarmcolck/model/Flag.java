/*
 * Pairs an integer value with a flag for whether it is selected.
 */
package com.taltedex.alarmcolck.model;

public class Flag {

    // 值
    public int value;
    // 是否选中
    public boolean selected;

}
