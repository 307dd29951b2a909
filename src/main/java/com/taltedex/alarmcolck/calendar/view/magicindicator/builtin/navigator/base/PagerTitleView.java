package com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base;

/**
 * A tab title: told when its page is selected or left, and how far a swipe has moved off or onto
 * it.
 */
public interface PagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
