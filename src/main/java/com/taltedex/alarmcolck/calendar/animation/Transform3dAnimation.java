/*
 * Emulates view property animation (translation, scale, rotation about X/Y/Z, alpha) by attaching
 * a zero-length, fill-after Animation to a view and rebuilding its transformation matrix on every
 * frame. getInstance keeps one instance per view in a weak map and reuses it only while it is
 * still the view's current animation. The translation setters, including setX and setY, first
 * record the transformed bounds and then change the value. They then invalidate the union of the
 * old and new bounds in the parent, so both the vacated area and the new area are redrawn.
 * applyMatrix builds rotation about the pivot, then scale, then translation, and both
 * calculateBounds and applyTransformation use it.
 */
package com.taltedex.alarmcolck.calendar.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * 此类提供3D动画的功能
 *
 */
public final class Transform3dAnimation extends Animation {

    // 系统版本低于 Android 3.0（API 11）
    public static final boolean isLegacySdk = Integer.valueOf(android.os.Build.VERSION.SDK).intValue() < android.os.Build.VERSION_CODES.HONEYCOMB;


    // 绑定已经创建的动画
    private static final WeakHashMap<View, Transform3dAnimation> viewAnimations = new WeakHashMap<View, Transform3dAnimation>();


    // 获取视图对应的动画实例，不存在或已不是视图当前的动画时新建
    public static Transform3dAnimation getInstance(final View view) {
        Transform3dAnimation animation = viewAnimations.get(view);
        // If the view has been given a different animation since, the cached instance no longer
        // affects drawing, so a new one is created, attached and cached.
        if (animation == null || animation != view.getAnimation()) {
            animation = new Transform3dAnimation(view);
            viewAnimations.put(view, animation);
        }
        return animation;
    }


    // 变量
    private final Camera camera = new Camera();
    /**
     * Weak, so the animation does not keep a detached view alive; every method does nothing once
     * the view is collected.
     */
    private final WeakReference<View> viewRef;
    private float pivotX;
    private float pivotY;
    /**
     * While false, applyMatrix uses the centre of the view as the pivot for rotation and scale.
     */
    private boolean pivotSet;
    private float alpha = 1;
    private float translationX;
    private float translationY;
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    /**
     * Bounds from before the latest change, in parent coordinates, unioned with the new bounds at
     * invalidation.
     */
    private final RectF oldBounds = new RectF();
    private final RectF newBounds = new RectF();
    /**
     * Scratch matrix for calculateBounds, reset before each use.
     */
    private final Matrix transformMatrix = new Matrix();


    // 构造器
    private Transform3dAnimation(final View view) {
        // Zero duration plus fill-after makes the transformation apply immediately and stay
        // applied after the animation ends.
        setDuration(0);
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }


    /**
     * X轴的移动
     */
    public void setTranslationX(final float translationX) {
        // Skipping equal values avoids recomputing bounds and invalidating the parent for nothing.
        if (this.translationX != translationX) {
            // Old bounds must be captured before the field changes; otherwise the area the view
            // leaves would not be redrawn.
            updateOldBounds();
            this.translationX = translationX;
            invalidateParent();
        }
    }


    /**
     * Y轴的移动
     */
    public void setTranslationY(final float translationY) {
        if (this.translationY != translationY) {
            updateOldBounds();
            this.translationY = translationY;
            invalidateParent();
        }
    }


    /**
     * X轴的位置
     */
    public void setX(final float x) {
        final View view = viewRef.get();
        if (view != null) {
            // x is in parent coordinates, so the translation is the offset from the layout
            // position; e.g. left 100 and x 150 give translationX 50.
            setTranslationX(x - view.getLeft());
        }
    }


    /**
     * Y轴的位置
     */
    public void setY(final float y) {
        final View view = viewRef.get();
        if (view != null) {
            setTranslationY(y - view.getTop());
        }
    }


    private void updateOldBounds() {
        final View view = viewRef.get();
        if (view != null) {
            calculateBounds(oldBounds, view);
        }
    }


    /**
     * Updates the dirty bounds of the parent view to invalidate the animated
     * view. This also is called when the state of the animation changes.
     */
    private void invalidateParent() {
        final View view = viewRef.get();
        if (view != null && view.getParent() != null) {
            final RectF bounds = this.newBounds;
            calculateBounds(bounds, view);
            bounds.union(oldBounds);
            final View parent = (View) view.getParent();
            // Floor and ceil widen fractional edges outward, so partly covered pixels are also
            // redrawn.
            parent.invalidate((int) Math.floor(bounds.left),
                    (int) Math.floor(bounds.top), (int) Math.ceil(bounds.right) ,
                    (int) Math.ceil(bounds.bottom));
        }
    }


    private void calculateBounds(final RectF outRect, final View view) {
        // Maps the view's local rectangle through the current transform, then shifts it by the
        // layout position into parent coordinates.
        outRect.set(0, 0, view.getWidth(), view.getHeight());
        final Matrix m = this.transformMatrix;
        m.reset();
        applyMatrix(m, view);
        m.mapRect(outRect);
        outRect.offset(view.getLeft(), view.getTop());
        // Ensures left <= right and top <= bottom before the rectangle is unioned and rounded.
        if (outRect.right < outRect.left) {
            final float f = outRect.right;
            outRect.right = outRect.left;
            outRect.left = f;
        }
        if (outRect.bottom < outRect.top) {
            final float f = outRect.top;
            outRect.top = outRect.bottom;
            outRect.bottom = f;
        }
    }


    private void applyMatrix(final Matrix matrix, final View view) {
        final float w = view.getWidth();
        final float h = view.getHeight();
        final float pX = pivotSet ? pivotX : w / 2;
        final float pY = pivotSet ? pivotY : h / 2;
        final float rX = rotationX;
        final float rY = rotationY;
        final float rZ = rotationZ;
        if (rX != 0 || rY != 0 || rZ != 0) {
            final Camera camera = this.camera;
            // save and restore stop the rotations from piling up on the shared Camera across
            // calls; the pre/post translations move the pivot to the origin for the rotation and
            // back afterwards.
            camera.save();
            camera.rotateX(rX);
            camera.rotateY(rY);
            camera.rotateZ(-rZ);
            camera.getMatrix(matrix);
            camera.restore();
            matrix.preTranslate(-pX, -pY);
            matrix.postTranslate(pX, pY);
        }

        final float sX = scaleX;
        final float sY = scaleY;
        if ((sX != 1.0f) || (sY != 1.0f)) {
            matrix.postScale(sX, sY);
            // postScale scales about the origin, so this shift puts the pivot back in place: w
            // 100, pivot 50, scale 2 gives -(0.5)*(200-100) = -50, and the pivot point goes from
            // 100 back to 50.
            final float sPX = -(pX / w) * ((w * sX) - w);
            final float sPY = -(pY / h) * ((h * sY) - h);
            matrix.postTranslate(sPX, sPY);
        }
        matrix.postTranslate(translationX, translationY);
    }


    /**
     * interpolatedTime is ignored; the current property values are applied on each frame whatever
     * the progress.
     */
    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
        final View view = viewRef.get();
        if (view != null) {
            transformation.setAlpha(alpha);
            final Matrix matrix = transformation.getMatrix();
            applyMatrix(matrix, view);
        }
    }

}
