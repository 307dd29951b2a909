/*
 * A GridLayoutManager that sizes the RecyclerView to fit all its items and never scrolls
 * vertically. onMeasure measures each item in turn through measureChild, which writes the item's
 * size plus margins and decoration insets into the shared measuredSize array. Items are grouped
 * into lines of spanCount, summed along a line and maxed across it, and the lines are then
 * stacked. The total is clamped by the parent's specs and set as the measured size.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class GridAutofitLayoutManager extends GridLayoutManager {

    /**
     * Scratch pair {width, height} filled by measureChild and read right after each call. It is
     * overwritten for every item.
     */
    private int[] measuredSize = new int[2];

    public GridAutofitLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler,
                  RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int width = 0;
        int height = 0;
        int spanCount = getSpanCount();
        int itemCount = getItemCount();
        int lineWidth = 0;
        int lineHeight = 0;
        int i;
        // Example, vertical, spanCount 3, four items each 100 wide and 40, 60, 50, 30 high: line
        // one is 300 by 60, and line two (item 3, the last) is 100 by 30. The result is a width of
        // 300 and a height of 90.
        for (i = 0; i < itemCount; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            // The first item of each line (i % spanCount == 0) starts a fresh line instead of
            // adding to the previous one.
            if (i % spanCount == 0) {
                lineWidth = measuredSize[0];
                lineHeight = measuredSize[1];
            } else {
                if (getOrientation() == LinearLayoutManager.VERTICAL) {
                    lineWidth += measuredSize[0];
                    lineHeight = Math.max(lineHeight, measuredSize[1]);
                } else {
                    lineWidth = Math.max(lineWidth, measuredSize[0]);
                    lineHeight += measuredSize[1];
                }
            }
            // A line is closed at its last span or at the last item, so a short final line still
            // counts.
            if (i % spanCount == (spanCount - 1) || i == (itemCount - 1)) {
                if (getOrientation() == LinearLayoutManager.VERTICAL) {
                    width = Math.max(width, lineWidth);
                    height += lineHeight;
                } else {
                    width += lineWidth;
                    height = Math.max(height, lineHeight);
                }
            }
        }
        switch (widthMode) {
            // EXACTLY has no break and falls into AT_MOST, where min(widthSize, widthSize) leaves
            // widthSize. The height switch below behaves the same way. With no items, both sizes
            // stay 0 unless the mode is EXACTLY.
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
                width = Math.min(widthSize, width);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            default:
                width = widthSize;
        }
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
                height = Math.min(heightSize, height);
                break;
            case View.MeasureSpec.UNSPECIFIED:
                break;
            default:
                height = heightSize;
        }
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        // The view is handed back through recycleView once its size is read, so measuring does not
        // hold on to it.
        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // getChildMeasureSpec combines the parent spec, minus the padding, with the child's
            // layout width or height.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingRight() + getPaddingLeft(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingBottom() + getPaddingTop(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            Rect decorInsets = new Rect();
            calculateItemDecorationsForChild(view, decorInsets);
            measuredDimension[0] += decorInsets.left;
            measuredDimension[0] += decorInsets.right;
            measuredDimension[1] += decorInsets.top;
            measuredDimension[1] += decorInsets.bottom;
            recycler.recycleView(view);
        }
    }
}
