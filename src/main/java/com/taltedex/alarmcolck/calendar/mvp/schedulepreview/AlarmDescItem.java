/*
 * Pairs two strings fixed at construction, which the preview screen places in one alarm row's left
 * and right text views.
 */
package com.taltedex.alarmcolck.calendar.mvp.schedulepreview;

public class AlarmDescItem {

  private String leftText;
  private String rightText;

  public AlarmDescItem(String leftText, String rightText) {
    this.leftText = leftText;
    this.rightText = rightText;
  }

  public String getLeftText() {
    return leftText;
  }

  public String getRightText() {
    return rightText;
  }
}
