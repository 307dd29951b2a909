/*
 * A ViewPager whose swiping can be switched off. After setScroll(false), it neither intercepts its
 * children's touches nor pages on its own touches.
 */
package com.taltedex.alarmcolck.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollableViewPager extends ViewPager {

    private boolean scrollEnabled = true;

    public ScrollableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableViewPager(Context context) {
        this(context, null);
    }

    /**
     * 设置是否可以滑动
     *
     * @param enabled
     */
    public void setScroll(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning true consumes the touch, so parents do not get it, and the pager stays on its
        // current page.
        return true;
    }
}
