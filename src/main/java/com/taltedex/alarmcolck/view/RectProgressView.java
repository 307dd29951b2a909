/*
 * Draws a progress indicator. A centred rounded square has a circular hole cut out of it, and
 * inside the hole a pie wedge shows the progress not yet made. onMeasure works out the square, the
 * hole and the wedge bounds from the view size, and onDraw uses them. setProgress stores a
 * fraction between 0 and 1 and triggers a redraw. At progress 1 the sweep is zero, so the wedge
 * disappears.
 */
package com.taltedex.alarmcolck.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taltedex.rsz.R;

public class RectProgressView extends View {

    /**
     * Radius of the transparent hole, 40% of the square's side.
     */
    private float radius; // 内圆半径
    private float centerX; // 圆心x坐标
    private float centerY; // 圆心y坐标
    /**
     * Degrees already progressed, equal to progress * 360. It is recomputed in onDraw because
     * setProgress only stores progress.
     */
    private float sweepAngle;
    /**
     * The largest centred square that fits the view. It is empty until onMeasure sees a positive
     * size.
     */
    private RectF rect; // 边框
    /**
     * Bounds of the wedge, whose radius is 30% of the square's side. This leaves a ring between
     * the wedge and the hole's edge.
     */
    private RectF arcRect;

    private Paint paint;

    private float progress; // 进度


    private PorterDuffXfermode xfermode;

    public RectProgressView(Context context) {
        this(context, null);
    }

    public RectProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RectProgressView);

        progress = typedArray.getFloat(R.styleable.RectProgressView_progress, 0f);
        // The wedge color comes from the XML attribute, with a fixed ARGB default when the
        // attribute is absent. One paint is used for both the square and the wedge.
        int color = typedArray.getColor(R.styleable.RectProgressView_wedgeColor, 0xee888888);

        typedArray.recycle();

        sweepAngle = progress * 360;

        rect = new RectF();
        arcRect = new RectF();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Example for a 200x100 view: excess is 100, the square is (50,0)-(150,100), the hole
        // radius is 40, the wedge radius is 30, the centre is (100,50) and arcRect is
        // (70,20)-(130,80).
        if (width > 0 && height > 0) {

            float wedgeRadius;
            if (width > height) {
                int excess = width - height;
                rect.set(excess / 2.0f, 0, (width + height) / 2.0f, height);
                radius = height * 0.4f;
                wedgeRadius = height * 0.3f;


            } else {
                int excess = height - width;
                rect.set(0, excess / 2.0f, width, (width + height) / 2.0f);
                radius = width * 0.4f;
                wedgeRadius = width * 0.3f;
            }

            centerX = width / 2.0f;
            centerY = height / 2.0f;
            arcRect.set(centerX - wedgeRadius, centerY - wedgeRadius, centerX + wedgeRadius, centerY + wedgeRadius);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (rect != null && !rect.isEmpty()) {

            // The shapes are drawn into an offscreen layer limited to the square. The XOR circle
            // then clears pixels only in this layer, not in whatever lies behind the view.
            canvas.saveLayer(rect, null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

            canvas.drawRoundRect(rect, getHeight() / 8f, getHeight() / 8f, paint);

            paint.setXfermode(xfermode);

            // With XOR, the parts of the circle that overlap the square become transparent, which
            // punches the hole.
            canvas.drawCircle(centerX, centerY, radius, paint);

            // The xfermode is cleared so that the wedge drawn after restore paints normally.
            paint.setXfermode(null);

            canvas.restore();


            sweepAngle = progress * 360;
            // The wedge starts where progress ends and runs clockwise back to 12 o'clock. At
            // progress 0.25 the sweep is 90, the start is 0° (3 o'clock) and 270° is filled.
            canvas.drawArc(arcRect, -90 + sweepAngle, 360 - sweepAngle, true, paint);

        }


    }

    /**
     * The value is not clamped. The sweep is derived from it on the next draw.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
