/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at run time.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class CustomLinearLayoutManager extends LinearLayoutManager {

    private boolean canScroll = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }


    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        // Scrolls only when canScroll (initially true) is set and the base manager, by its
        // orientation, allows vertical scrolling.
        return canScroll && super.canScrollVertically();
    }
}
