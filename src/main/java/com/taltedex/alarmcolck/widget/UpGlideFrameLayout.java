/*
 * Frame layout that follows an upward finger drag by shifting its own translationY and snaps back
 * when the drag goes downward. On release it calls UpdateCallback.onUpdate if the upward swipe was
 * fast, more than 1 px per ms, or long, more than 60 dp; otherwise it resets the offset to 0.
 */
package com.taltedex.alarmcolck.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.base.layout.BaseFrameLayout;
import com.taltedex.alarmcolck.listener.UpdateCallback;

public class UpGlideFrameLayout extends BaseFrameLayout {

    /**
     * Raw-screen y of the last point that moved the view; it throttles translation updates.
     */
    private float lastY;
    private float downY;
    private long downTime;
    private float moveThreshold;
    //滑动距离
    private float releaseDistance;

    private UpdateCallback listener;

    public UpGlideFrameLayout(Context context) {
        this(context, null);
    }

    public UpGlideFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpGlideFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //滑动距离要>10dp
        float density = context.getResources().getDisplayMetrics().density;
        moveThreshold = 10.0f*density;
        //上滑距离超过60dp时触发回调
        releaseDistance = 60.f*density;
    }

    /**
     * The listener must be set before the first ACTION_UP that passes a check, because it is
     * called without a null check.
     */
    public void setLockOverListener(UpdateCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw coordinates are used because the view's own translation would shift local
                // coordinates during the drag.
                downY = event.getRawY();
                lastY = downY;
                //速度
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                float dis = downY - event.getRawY();
                // Distance over elapsed milliseconds: 300 px in 200 ms gives 1.5 and fires the
                // callback. Downward releases give a negative distance and never pass this check.
                if((dis/(System.currentTimeMillis()-downTime))>1.0f) {
                    listener.onUpdate();
                }else if (dis > releaseDistance) {
                    listener.onUpdate();
                } else {
                    setTranslationY(0);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getRawY();
                // A negative delta means the finger is above the press point, and the view moves
                // up by exactly that amount.
                float delta = y - downY;
                if (delta < 0) {
                    // The view moves only once the finger has travelled more than 10 dp since the
                    // last applied position.
                    if (Math.abs(y - lastY) > moveThreshold) {
                        lastY = y;
                        setTranslationY(delta);
                    }
                } else {
                    setTranslationY(0);
                }
                break;
        }
        // Returning true for every event keeps MOVE and UP coming to this view.
        return true;
    }
}
