package com.taltedex.alarmcolck.calendar.birthday.model;

/**
 * 导入的生日联系人: one birthday read from the contacts or the schedules, before it is imported.
 */
public class BirthdayContact {

    public String name;
    // 性别: 0 男, 1 女, 2 未知 (saved as the event's remindAdvance)
    public int sex;
    // 年份, 0 表示未知
    public int year;
    // 月份, 从0开始
    public int month;
    public int day;
    // 农历生日
    public boolean isLunar;
    // 是否导入
    public boolean selected;
    // 与其他联系人同名
    public boolean isDuplicated;
}
