/*
 * Shows one child at a time by switching visibility. showChild picks an index, wrapping past
 * either end, makes that child visible and the rest invisible, and plays any in and out animations
 * set beforehand. With the two pages CalendarFlipper adds, each next step alternates between index
 * 0 and 1. getNextView names the page that will be shown next.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 一个可以切换子View的布局
 */
public class FlipLayout extends FrameLayout {

    int currentIndex = 0;
    private Animation inAnimation = null;
    private Animation outAnimation = null;

    public FlipLayout(Context context) {
        super(context);
    }

    public View getCurrentView() {
        return getChildAt(currentIndex);
    }

    public View getNextView() {
        // Assumes exactly two children and returns whichever one is not current.
        return getChildAt(currentIndex == 0 ? 1 : 0);
    }

    /**
     * 显示下一个
     */
    public void showNextImmediately() {
        showChild(currentIndex + 1, false, null);
    }

    public void showNextAnimated() {
        showChild(currentIndex + 1, true, null);
    }

    /**
     * 显示子View
     */
    public void showChild(int nextIndex, boolean animated, Runnable callback) {
        // Out-of-range indexes wrap: past the end becomes 0, and below zero becomes the last
        // child. With two children, 2 becomes 0.
        currentIndex = nextIndex;
        if (nextIndex >= getChildCount()) {
            currentIndex = 0;
        } else if (nextIndex < 0) {
            currentIndex = getChildCount() - 1;
        }
        // Focus is checked before the switch because hiding the focused child drops it. If a child
        // had focus, focus moves forward into the layout again afterwards.
        boolean flag = getFocusedChild() != null;
        applyVisibility(currentIndex, animated, callback);
        if (flag) {
            requestFocus(View.FOCUS_FORWARD);
        }
    }

    public Animation getInAnimation() {
        return inAnimation;
    }

    public void setInAnimation(Animation inAnimation) {
        this.inAnimation = inAnimation;
    }

    public Animation getOutAnimation() {
        return outAnimation;
    }

    public void setOutAnimation(Animation outAnimation) {
        this.outAnimation = outAnimation;
    }

    private void applyVisibility(int index, boolean animated, final Runnable callback) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (i == index) {
                // The callback runs only when the in animation ends. With animated false or no in
                // animation set, it is never called.
                if (animated && inAnimation != null) {
                    inAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (callback != null) {
                                callback.run();
                            }
                        }
                    });
                    child.startAnimation(inAnimation);
                }
                child.setVisibility(View.VISIBLE);
            } else {
                // Only a previously visible child plays the out animation before being set
                // INVISIBLE. A ViewGroup keeps drawing a child while it carries an animation, so
                // the slide-out stays on screen. A hidden child still holding the in animation
                // from an earlier switch has it cleared.
                if (animated && outAnimation != null && child.getVisibility() == View.VISIBLE) {
                    child.startAnimation(outAnimation);
                } else if (child.getAnimation() == inAnimation) {
                    child.clearAnimation();
                }
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 添加View
     */
    public void addPage(View page) {
        addView(page);
        if (getChildCount() == 1) {
            page.setVisibility(View.VISIBLE);
        } else {
            page.setVisibility(View.INVISIBLE);
        }
        // Every added page becomes the current one, so after two calls currentIndex is 1.
        showChild(getChildCount() - 1, false, null);
    }

    public void showNextWithCallback(Runnable callback) {
        showChild(currentIndex + 1, true, callback);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setCatch(boolean flag) {
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

}
