package com.taltedex.alarmcolck.calendar.view.swipe2refresh;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Pull to refresh in both directions around one scrolling child: a pull down while the child is
 * at its top, or up while it is at its bottom, longer than the threshold reports TOP or BOTTOM to
 * the listener. A spinner shows on that edge while refreshing.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(SwipeDirection direction);
    }

    private SwipeDirection direction = SwipeDirection.BOTH;
    private OnRefreshListener listener;
    private final ProgressBar progress;
    private final int touchSlop;
    private final int threshold;
    private float downY;
    private SwipeDirection pulled;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (64 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP));
    }

    public void setDirection(SwipeDirection direction) {
        this.direction = direction;
    }

    public void setColorSchemeColors(int... colors) {
        progress.setIndeterminateTintList(ColorStateList.valueOf(colors[0]));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        ((LayoutParams) progress.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL
                | (pulled == SwipeDirection.BOTTOM ? Gravity.BOTTOM : Gravity.TOP);
        progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        progress.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            pulled = pullOf(ev.getY() - downY);
        }
        return pulled != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulled == null) {
            pulled = pullOf(dy);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulled != null) {
            if (Math.abs(dy) > threshold && listener != null) {
                listener.onRefresh(pulled);
            }
        }
        return true;
    }

    /** The edge a drag of dy pixels pulls at, or null when the child can still scroll that way. */
    private SwipeDirection pullOf(float dy) {
        View target = getChildAt(0);
        if (dy > touchSlop && direction != SwipeDirection.BOTTOM && !target.canScrollVertically(-1)) {
            return SwipeDirection.TOP;
        }
        if (dy < -touchSlop && direction != SwipeDirection.TOP && !target.canScrollVertically(1)) {
            return SwipeDirection.BOTTOM;
        }
        return null;
    }
}
