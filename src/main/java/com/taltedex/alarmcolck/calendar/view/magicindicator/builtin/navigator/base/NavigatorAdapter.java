package com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base;

import android.content.Context;

/**
 * Gives a CommonNavigator its tabs: how many, the title view of each, and the indicator.
 */
public abstract class NavigatorAdapter {

    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
