package com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base;

import android.graphics.Rect;

import java.util.List;

/**
 * The mark under the tab titles; it gets the titles' bounds and follows the pager.
 */
public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<Rect> titleBounds);
}
