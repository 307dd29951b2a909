/*
 * A text block that collapses long content to 100 lines, with a clickable bar to expand it again.
 * setContent resets the state and requests a layout. onLayout, once per request, posts
 * ToggleLinesRunnable when the content has more than 100 lines, or hides the bar otherwise. Each
 * click on the bar re-arms onLayout, so the next layout toggles between collapsed and expanded.
 * lineCount is filled by a post after setContent and read by onLayout.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.rsz.R;

public class StretchyTextView extends LinearLayout implements View.OnClickListener {

    private int maxLineCount = 100;
    private int lineCount;
    private TextView contentText;
    private TextView bottomText;
    private ImageView arrowImage;
    private RelativeLayout contentContainer;

    private boolean layoutDone = false;
    /**
     * 2 means expanded or freshly set by setContent, 1 means collapsed to 100 lines, and 0 means
     * short text with no bar. ToggleLinesRunnable flips between 2 and 1.
     */
    private int expandState;
    private ToggleLinesRunnable toggleRunnable;

    public StretchyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_tv_stretchy, this);
        contentText = (TextView) view.findViewById(R.id.tv_stretchy_content);
        bottomText = (TextView) view.findViewById(R.id.tv_stretchy_bottom);
        arrowImage = (ImageView) view.findViewById(R.id.iv_stretchy_bottom);
        contentContainer = (RelativeLayout) view.findViewById(R.id.ll_stretchy_content);

        // Only the bottom bar takes clicks; the text itself does not toggle.
        contentContainer.setOnClickListener(this);

        setBottomTextGravity(Gravity.CENTER_HORIZONTAL);

        toggleRunnable = new ToggleLinesRunnable();
    }

    /**
     * 设置收起、展开状态字体位置
     */
    public void setBottomTextGravity(int gravity) {
        contentContainer.setGravity(gravity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (!layoutDone) {
            // 防止反复调用,进入死循环
            layoutDone = !layoutDone;
            Log.i("test", "当前lines:" + contentText.getLineCount());
            Log.i("test", "实际行数:" + lineCount);

            // Either the posted full line count or the current count can qualify. Once collapsed,
            // the current count is capped at 100, so lineCount decides. Example: 150 lines
            // collapse to 100, and a click expands them back to 150.
            if (lineCount > 100 || contentText.getLineCount() > 100) {
                // Posted rather than run here, so maxLines and visibility change after this layout
                // pass.
                post(toggleRunnable);
            } else {
                expandState = 0;
                contentContainer.setVisibility(View.GONE);
                // 101 is above the 100-line threshold, so text of up to 100 lines shows in full.
                contentText.setMaxLines(101);
            }

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onClick(View v) {
        // Clearing layoutDone lets the next onLayout run the toggle again.
        layoutDone = false;
        requestLayout();
    }

    public void setMaxLineCount(int lineCount) {
        maxLineCount = lineCount;
    }

    public void setContentTextColor(int color) {
        contentText.setTextColor(color);
    }

    public void setContentTextSize(float size) {
        contentText.setTextSize(size);
    }

    public final void setContent(CharSequence text) {
        contentText.setText(text, TextView.BufferType.NORMAL);
        // The line count is read after a post, since a new text is only laid out later; until then
        // lineCount is cleared so the earlier content's value is not used.
        lineCount = 0;
        post(new Runnable() {
            @Override
            public void run() {
                lineCount = contentText.getLineCount();
                Log.i("test", "获取实际行数:" + lineCount);
            }
        });

        // Starting at 2 makes the first toggle collapse the text.
        expandState = 2;
        layoutDone = false;
        requestLayout();

    }

    class ToggleLinesRunnable implements Runnable {

        @Override
        public void run() {
            // From 2: cap at 100 lines, show the bar with the down arrow, and mark the text
            // collapsed.
            if (expandState == 2) {
                contentText.setMaxLines(100);
                contentContainer.setVisibility(View.VISIBLE);
                arrowImage.setBackgroundResource(R.drawable.arrow_down);
                expandState = 1;
            } else if (expandState == 1) {
                Log.i("test", "需要收起");
                contentText.setMaxLines(Integer.MAX_VALUE);
                contentContainer.setVisibility(View.VISIBLE);
                arrowImage.setBackgroundResource(R.drawable.arrow_up);
                expandState = 2;
            }
        }
    }

}
