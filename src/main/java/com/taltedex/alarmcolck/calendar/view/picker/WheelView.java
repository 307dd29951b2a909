package com.taltedex.alarmcolck.calendar.view.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of the adapter's items. The current item sits in the middle band, in the value
 * colour and followed by the label; a drag or a fling turns the wheel, which then settles on the
 * item nearest the middle. A cyclic wheel runs on from the last item to the first. The changing
 * listeners hear every change of the current item, while the wheel turns as well.
 */
public class WheelView extends View {

	/** Items in view; the middle one is the current item. */
	private static final int VISIBLE_ITEMS = 5;

	private static final int SETTLE_DURATION = 300;

	private static final int ITEM_COLOR = 0xff999999;
	/** Value colours for setValueTextColor: 0 normal, 1 locked. */
	private static final int VALUE_COLOR = 0xff333333;
	private static final int LOCKED_VALUE_COLOR = 0xffcccccc;
	private static final int LINE_COLOR = 0xffdddddd;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private boolean scrollEnabled = true;
	private String label;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** How far, in pixels, the items are moved down from their places; under one item height. */
	private int scrollOffset;
	private Scroller scroller;
	private int lastScrollerY;
	/** The scroller runs a fling (settled after it ends) rather than the settling itself. */
	private boolean flinging;
	private GestureDetector gestureDetector;

	private Paint itemPaint;
	private Paint valuePaint;
	private Paint linePaint;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setTextSize(textSize);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint.setColor(ITEM_COLOR);
		valuePaint = new Paint(itemPaint);
		valuePaint.setColor(VALUE_COLOR);
		linePaint = new Paint();
		linePaint.setColor(LINE_COLOR);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);

		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scroller.forceFinished(true);
				flinging = false;
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				moveItems((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				flinging = true;
				startScroller(0);
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
	}

	/**
	 * A current item past the end of the new adapter moves to its last item.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		if (currentItem >= getItemsCount()) {
			currentItem = Math.max(getItemsCount() - 1, 0);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		requestLayout();
		invalidate();
	}

	/** A wheel that can't scroll ignores touches. */
	public void setIsScroll(boolean scrollEnabled) {
		this.scrollEnabled = scrollEnabled;
	}

	/** 0 draws the current item in the normal value colour, 1 in the locked one. */
	public void setValueTextColor(int type) {
		valuePaint.setColor(type == 1 ? LOCKED_VALUE_COLOR : VALUE_COLOR);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index out of range wraps round on a cyclic wheel and is ignored on another. Animated, the
	 * wheel turns to the item (the current item follows as it passes) when it has been laid out.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		if (index == currentItem) {
			return;
		}
		if (animated && getItemHeight() > 0) {
			flinging = false;
			startScroller(0);
			scroller.startScroll(0, 0, 0, (currentItem - index) * getItemHeight() - scrollOffset, SETTLE_DURATION);
			invalidate();
		} else {
			scroller.forceFinished(true);
			scrollOffset = 0;
			changeCurrentItem(index);
			invalidate();
		}
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		currentItem = index;
		if (old != index) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, index);
			}
		}
	}

	private int getItemsCount() {
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	private int getItemHeight() {
		return getHeight() / VISIBLE_ITEMS;
	}

	/**
	 * Moves the items by delta pixels (down when positive): each whole item height passed makes
	 * the one before (or after) current. A wheel that is not cyclic stops at its ends, half an item
	 * past them at most.
	 */
	private void moveItems(int delta) {
		int height = getItemHeight();
		int count = getItemsCount();
		if (height == 0 || count == 0) {
			return;
		}
		scrollOffset += delta;
		int steps = scrollOffset / height;
		int item = currentItem - steps;
		if (cyclic) {
			item = (item % count + count) % count;
		} else if (item < 0) {
			steps = currentItem;
			item = 0;
		} else if (item >= count) {
			steps = currentItem - (count - 1);
			item = count - 1;
		}
		scrollOffset -= steps * height;
		if (!cyclic && item == 0) {
			scrollOffset = Math.min(scrollOffset, height / 2);
		}
		if (!cyclic && item == count - 1) {
			scrollOffset = Math.max(scrollOffset, -height / 2);
		}
		changeCurrentItem(item);
		invalidate();
	}

	/** Turns the wheel onto the item nearest the middle. */
	private void settle() {
		int height = getItemHeight();
		if (height == 0 || scrollOffset == 0) {
			return;
		}
		int steps = Math.round((float) scrollOffset / height);
		int item = currentItem - steps;
		if (!cyclic && (item < 0 || item >= getItemsCount())) {
			steps = 0;
		}
		startScroller(0);
		scroller.startScroll(0, 0, 0, steps * height - scrollOffset, SETTLE_DURATION);
		invalidate();
	}

	private void startScroller(int y) {
		scroller.forceFinished(true);
		lastScrollerY = y;
	}

	@Override
	public void computeScroll() {
		if (!scroller.computeScrollOffset()) {
			return;
		}
		int y = scroller.getCurrY();
		moveItems(y - lastScrollerY);
		lastScrollerY = y;
		if (scroller.isFinished()) {
			if (flinging) {
				flinging = false;
				settle();
			}
		} else {
			postInvalidateOnAnimation();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!scrollEnabled || getItemsCount() == 0) {
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !flinging) {
			settle();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float charWidth = valuePaint.measureText("国");
		int length = adapter != null ? Math.max(adapter.getMaxTextLength(), 2) : 2;
		float width = length * charWidth + (label != null ? valuePaint.measureText(label) + charWidth / 2 : 0);
		int desiredWidth = (int) width + getPaddingLeft() + getPaddingRight() + (int) charWidth;
		int desiredHeight = (int) (VISIBLE_ITEMS * 2.2f * valuePaint.getTextSize()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int height = getItemHeight();
		int count = getItemsCount();
		if (height == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - height / 2f, getWidth(), centerY - height / 2f, linePaint);
		canvas.drawLine(0, centerY + height / 2f, getWidth(), centerY + height / 2f, linePaint);
		if (count == 0) {
			return;
		}

		// One item more on each side than fits, for the ones half in view while the wheel turns.
		int reach = VISIBLE_ITEMS / 2 + 1;
		for (int i = -reach; i <= reach; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = (index % count + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * height + scrollOffset;
			Paint paint = Math.abs(i * height + scrollOffset) < height / 2f ? valuePaint : itemPaint;
			canvas.drawText(text, centerX, y - (paint.descent() + paint.ascent()) / 2, paint);
		}

		if (label != null && label.length() > 0) {
			String value = adapter.getItem(currentItem);
			float x = centerX + (value != null ? valuePaint.measureText(value) / 2 : 0) + valuePaint.measureText(" ");
			valuePaint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(label, x, centerY - (valuePaint.descent() + valuePaint.ascent()) / 2, valuePaint);
			valuePaint.setTextAlign(Paint.Align.CENTER);
		}
	}
}
