/*
 * One settings menu row: three levels of text and a clickable flag.
 */
package com.taltedex.alarmcolck.model;

public class SettingInfo {

    // 一级菜单文字
    public String first;

    // 二级菜单文字
    public String second;

    // 三级菜单文字
    public String third;

    // 可不可以点击
    public boolean enabled;

}
