package com.taltedex.alarmcolck.fragments;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.taltedex.alarmcolck.listener.UpdateCallback;

/**
 * 底部"上滑解锁"拖拽视图
 */

public class UpGlideFrameLayout extends FrameLayout {

    // 按下時的y坐標
    private float downY;
    private float lastY;
    // 按下時間
    private long downTime;

    private float moveThreshold;

    private float releaseDistance;

    private UpdateCallback lockOverListener;

    public UpGlideFrameLayout(Context context) {
        this(context, null);
    }

    public UpGlideFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpGlideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;

        // Thresholds are in dp. At density 3, steps under 30 px are ignored and a slow release
        // needs 180 px.
        moveThreshold = 10 * density;
        releaseDistance = 60 * density;
    }

    /**
     * Must be set before the first release, because ACTION_UP calls it without a null check.
     */
    public void setLockOverListener(UpdateCallback listener) {
        lockOverListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                lastY = downY;
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                // dY is positive for an upward swipe. Example: 300 px in 200 ms gives 1.5 px/ms,
                // which unlocks whatever the distance. A zero duration gives infinity for any
                // upward move.
                float curY = event.getRawY();
                // 移動距離
                float dY = downY - curY;

                // 速度(px/ms)
                float speed = dY / (System.currentTimeMillis() - downTime);
                // 上滑的速度較快
                if (speed > 1) {
                    lockOverListener.onUpdate();
                } else {
                    // 移動達到閾值
                    if (dY > releaseDistance) {
                        lockOverListener.onUpdate();
                    }
                    // 復位
                    else {
                        setTranslationY(0);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                // A negative value means above the press point. The view follows only upward drags
                // and snaps back on downward ones.
                float distanceY = rawY - downY;
                // 往上滑动
                if (distanceY < 0) {
                    // 移動達到設定的閾值(避免頻繁更新界面)
                    if (Math.abs(rawY - lastY) > moveThreshold) {
                        // lastY moves only when a step passes moveThreshold, so small jitter does
                        // not update the translation.
                        lastY = rawY;
                        setTranslationY(distanceY);
                    }
                } else {
                    setTranslationY(0);
                }
                break;
        }

        // Always consumes the event so MOVE and UP keep arriving after DOWN.
        return true;
    }
}
