package com.taltedex.alarmcolck.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures at full content height, so all rows show when placed in a scrolling
 * parent.
 */
public class GroupGridView extends GridView {

	public GroupGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupGridView(Context context) {
		super(context);
	}

	public GroupGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting right by 2 keeps the size within the MeasureSpec size bits; AT_MOST with that
		// size lets the grid take its full height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
