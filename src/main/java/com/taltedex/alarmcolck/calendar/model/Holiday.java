/*
 * Mutable holiday model: an integer type that defaults to 0, a title, a description and a
 * selection flag, each with a getter and a setter.
 */
package com.taltedex.alarmcolck.calendar.model;

/**
 * 假期
 */
public class Holiday {

    // 类型
    public int type = 0;

    // 标题
    public String title;

    // 描述
    public String description;

    // 是否被选中
    private boolean selected;

    // 获取类型
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    // 设置标题
    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
