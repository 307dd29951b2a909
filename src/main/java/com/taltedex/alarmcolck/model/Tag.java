/*
 * Holds a single tag's text label as one public string field.
 */
package com.taltedex.alarmcolck.model;

public class Tag {

    // 标签
    public String text;

}
