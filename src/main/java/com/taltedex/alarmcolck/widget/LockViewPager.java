package com.taltedex.alarmcolck.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pager of the lock screens (themes 2 and 3): a drag that passes the minimum page offset (a
 * fraction of the page width) turns the page when released, however slow.
 */
public class LockViewPager extends ViewPager {

    /** Page-change callbacks of the lock screens. */
    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }

    private float minPageOffset = 0.5f;

    public LockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinPageOffset(float minPageOffset) {
        this.minPageOffset = minPageOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && width > 0) {
            // 拖动超过最小偏移时翻页
            float offset = (getScrollX() - getCurrentItem() * (width + getPageMargin())) / (float) width;
            if (Math.abs(offset) >= minPageOffset) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                setCurrentItem(getCurrentItem() + (offset > 0 ? 1 : -1), true);
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
