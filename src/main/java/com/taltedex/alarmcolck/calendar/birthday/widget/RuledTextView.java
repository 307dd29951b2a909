/*
 * A text view that rules a line under each text line, keeps ruling at line-height steps down to
 * the view's bottom, then draws the text over the rules.
 */
package com.taltedex.alarmcolck.calendar.birthday.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RuledTextView extends AppCompatTextView {
	private Rect lineBounds;
	private Paint linePaint;
	public static int lineMargin = 8;

	public RuledTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lineBounds = new Rect();
		linePaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int start = 0;
		int lineCount = getLineCount();
		Rect localRect = this.lineBounds;
		Paint localPaint = this.linePaint;
		int i = 0;
		while (i < lineCount) {
			getLineBounds(i, localRect);
			// Each rule sits one pixel above its line's bottom, so line bottoms of 40 and 80 give
			// rules at 39 and 79.
			start = localRect.bottom - 1;
			canvas.drawLine(localRect.left, start, localRect.right,start, localPaint);
			++i;
		}
		// With a line height of 40 and a view height of 200, the extra rules then fall at 119, 159
		// and 199.
		start += getLineHeight();
		int height = getHeight();
		// keep ruling the empty area below the last text line
		while (start <= height) {
			canvas.drawLine(localRect.left, start, localRect.right, start, localPaint);
			start += getLineHeight();
		}
		super.onDraw(canvas);
	}
}
