package com.taltedex.alarmcolck.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The A-Z index beside the city list: the letters stacked top to bottom, the current section
 * highlighted. A touch picks the letter under the finger (section 0 = A .. 25 = Z) and reports it
 * through the ValueListener: onSelect when the finger goes down, onChange while it moves.
 */
public class BubbleScroller extends View {

    private static final int SECTIONS = 26;

    private ValueListener scrollerListener;
    private int currentSection;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BubbleScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setScrollerListener(ValueListener listener) {
        scrollerListener = listener;
    }

    public void setCurrentSection(int section) {
        if (section != currentSection && section >= 0 && section < SECTIONS) {
            currentSection = section;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float sectionHeight = (float) getHeight() / SECTIONS;
        for (int i = 0; i < SECTIONS; i++) {
            paint.setColor(i == currentSection ? Color.parseColor("#ECBC55") : Color.WHITE);
            canvas.drawText(String.valueOf((char) ('A' + i)), getWidth() / 2f, sectionHeight * (i + 1) - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = Math.max(0, Math.min(event.getY(), getHeight() - 1));
        float value = getHeight() > 0 ? y / getHeight() : 0;
        int section = Math.min((int) (value * SECTIONS), SECTIONS - 1);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setCurrentSection(section);
                if (scrollerListener != null) {
                    scrollerListener.onSelect(section);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                setCurrentSection(section);
                if (scrollerListener != null) {
                    scrollerListener.onChange(value, section);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
