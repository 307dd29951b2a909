/*
 * A LinearLayoutManager that measures the RecyclerView so it wraps its items. onMeasure measures
 * each item through measureChild into the childSize buffer. It sums sizes along the orientation
 * and takes the cross size from the first item only, and the parent's specs then decide which
 * totals stand.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class LinearAutofitLayoutManager extends LinearLayoutManager {
	private final int[] tempSize = new int[2];
	private int defaultLimit = 100;
	/**
	 * Scratch pair {width, height} written by measureChild and read right after each call.
	 */
	private int[] childSize = new int[2];

	public LinearAutofitLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
	}

	public LinearAutofitLayoutManager(Context context) {
		super(context);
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
		int itemCount = getItemCount();

		for (int i = 0; i < itemCount; i++) {
			try {
				measureChild(recycler, i, widthSpec,
						View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
			} catch (IndexOutOfBoundsException e) {
				e.printStackTrace();
				continue;
			}

			// Example, horizontal with items 80x40 and 60x50: the width is 140 and the height is
			// 40, taken from item 0 alone. If item 0 is skipped, the cross size stays 0.
			if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
				width += childSize[0];
				height = i == 0 ? childSize[1] : height;
			} else {
				height += childSize[1];
				width = i == 0 ? childSize[0] : width;
			}


		}

		// Height is replaced by the spec size only under EXACTLY. AT_MOST and UNSPECIFIED keep the
		// summed height, even when it exceeds the bound.
		switch (heightMode) {
			case View.MeasureSpec.EXACTLY:
				height = heightSize;
				break;

			case View.MeasureSpec.UNSPECIFIED:
			default:
				break;
		}

		// Width is replaced only under EXACTLY; otherwise the computed content width stands.
		setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width, height);
	}


	private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
							  int heightSpec, int[] measuredDimension) {
		View view = recycler.getViewForPosition(position);
		if (view != null) {
			RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
			int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
					getPaddingBottom() + getPaddingTop(), p.height);
			// The parent's width spec goes to the child as is, with no padding or layout params
			// applied; only the height spec is derived. Margins are added below, but decoration
			// insets are not.
			view.measure(widthSpec, childHeightSpec);

			measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
			measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
			recycler.recycleView(view);
		}
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		super.onLayoutChildren(recycler, state);
	}
}
