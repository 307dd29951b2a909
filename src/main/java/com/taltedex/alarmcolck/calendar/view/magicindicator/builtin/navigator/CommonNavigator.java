package com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base.IPagerIndicator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base.NavigatorAdapter;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base.PagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * The tab strip's content: a row of title views from the adapter (sharing the width equally in
 * adjust mode, else each at its own width) over the adapter's indicator. It tells each title when
 * its page is selected or deselected, and while the pager scrolls, how far the pages it moves
 * between are left or entered (with skim-over, also the pages a jump passes).
 */
public class CommonNavigator extends FrameLayout {

    private NavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean skimOver;
    private int leftPadding;
    private int rightPadding;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private int currentIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private float lastOffsetSum;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(NavigatorAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        titleContainer = new LinearLayout(getContext());
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        for (int i = 0; i < adapter.getCount(); i++) {
            PagerTitleView title = adapter.getTitleView(getContext(), i);
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        adjustMode ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, adjustMode ? 1 : 0));
            }
        }
        onPageSelected(currentIndex);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null || indicator == null) {
            return;
        }
        List<Rect> titleBounds = new ArrayList<>();
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            View title = titleContainer.getChildAt(i);
            int x = titleContainer.getLeft() + title.getLeft();
            titleBounds.add(new Rect(x, title.getTop(), x + title.getWidth(), title.getBottom()));
        }
        indicator.onPositionDataProvide(titleBounds);
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            indicator.onPageScrolled(currentIndex, 0f, 0);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titleCount();
        float offsetSum = position + positionOffset;
        boolean leftToRight = offsetSum >= lastOffsetSum;
        lastOffsetSum = offsetSum;
        if (positionOffset > 0 && position + 1 < count
                && (skimOver || position == currentIndex || position + 1 == currentIndex)) {
            title(position).onLeave(position, count, positionOffset, leftToRight);
            title(position + 1).onEnter(position + 1, count, positionOffset, leftToRight);
        }
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        int count = titleCount();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                title(i).onSelected(i, count);
            } else {
                title(i).onDeselected(i, count);
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    private int titleCount() {
        return titleContainer == null ? 0 : titleContainer.getChildCount();
    }

    private PagerTitleView title(int index) {
        return (PagerTitleView) titleContainer.getChildAt(index);
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }
}
