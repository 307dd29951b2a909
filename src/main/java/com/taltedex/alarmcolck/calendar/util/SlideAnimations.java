/*
 * Four horizontal slide animations shared process-wide, each moving one view width over 500 ms.
 * computeDelay estimates how long a vertical fling-driven transition should last. Because the
 * animations are static, every caller shares the same objects and their state.
 */
package com.taltedex.alarmcolck.calendar.util;

import android.view.animation.TranslateAnimation;

/***
 * 滑动动画
 *
 *
 */
public class SlideAnimations {

    public static final TranslateAnimation slideInFromRight = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

    public static final TranslateAnimation slideOutLeft = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
            TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

    public static final TranslateAnimation slideInFromLeft = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

    public static final TranslateAnimation slideOutRight = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
            TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f);

    static {
        slideInFromRight.setDuration(500);
        slideOutLeft.setDuration(500);
        slideInFromLeft.setDuration(500);
        slideOutRight.setDuration(500);
    }

    /***
     * 计算时间
     */
    public static long computeDelay(float y, float height, float velocityY) {
        float distance = 0;
        // Distance runs from half the height at the middle to about the full height near the ends,
        // shaped by sineEase. For example, y = 500 and height = 1000 gives sineEase(0.5) = 0, so
        // the distance is 500.
        distance = height / 2.0f + height / 2.0f * sineEase(y / height);
        // Speeds below 2200 are raised to 2200, so slow or zero flings still give a bounded delay.
        final float absVelocity = Math.max(2200, Math.abs(velocityY));

        // Continuing the example with velocity 0: 500 / 2200 × 1000 rounds to 227. Then 227 × 3 /
        // 2 in integer arithmetic gives 340 ms.
        return Math.round(1000 * Math.abs(distance / absVelocity)) * 3 / 2;
    }

    public static float sineEase(float percentage) {
        // The result is 0 at 0.5, negative below it and positive above, and changes gently near
        // the midpoint.
        return (float) Math.sin((float) ((percentage - 0.5f) * 0.4712389167638204));
    }

}
