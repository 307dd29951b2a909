package com.taltedex.alarmcolck.model;

/**
 * Holds the region name, the parent region's name and the region code.
 */
public class AreaInfo {

    // 区域名字
    public String name;
    // 上一级的名字
    public String parent;
    // 区域代码
    public String code;

}
