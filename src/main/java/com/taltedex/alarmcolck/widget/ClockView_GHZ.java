/*
 * Draws a stopwatch face: an outer ring with a progress arc that starts at 12 o'clock, a knob at
 * the arc's end, eight ticks, a smaller dial below the centre, and two hands. setProgress,
 * setMaxCircleAngle and setMinCircleAngle store a value and call invalidate, and onDraw turns the
 * stored values into angles on each pass. onDraw works out the radius and hand lengths from the
 * current size every time. The arc rectangle is rebuilt only on the first draw after onSizeChanged
 * sets rectPending. The constructors set up every paint, size and the knob drawable once, through
 * initPaints.
 */
package com.taltedex.alarmcolck.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.taltedex.rsz.R;

public class ClockView_GHZ extends View {


    /**
     * 秒表盘外圈画笔
     */
    private Paint ringPaint;
    /**
     * Strokes the progress arc over the ring at the same width as ringPaint, so the arc covers the
     * track exactly.
     */
    private Paint progressPaint;
    /**
     * 秒针画笔
     */
    private Paint handPaint;
    /**
     * Strokes the small dial's circle.
     */
    private Paint innerRingPaint;
    /**
     * Draws the small dial's ticks; onDraw sets its stroke width to minorTickWidth before use.
     */
    private Paint minorTickPaint;
    private Paint innerTextPaint;
    /**
     * 分针画笔
     */
    private Paint secondHandPaint;
    /**
     * Draws the eight ticks around the outer ring.
     */
    private Paint tickPaint;
    private Paint labelPaint;
    /**
     * 秒表盘外圈颜色
     */
    private int trackColor;
    /**
     * 秒表进度翠绿颜色
     */
    private int progressColor;
    /**
     * 秒表圆线宽度
     */
    private float strokeWidth;
    /**
     * 秒表盘半径
     */
    private int radius;
    /**
     * 大圆最大角度
     */
    private float maxCircleAngle;
    /**
     * 小圆最大角度
     */
    private float minCircleAngle;
    /**
     * 外圆最大长度
     */
    private float maxHandLength;
    /**
     * 小圆最大长度
     */
    private float minHandLength;

    /**
     * Fraction of the small dial's radius used as the small hand's length, read from a dimen
     * resource.
     */
    private float minuteScale;

    private Drawable knobDrawable;

    /**
     * Larger half-side of the knob drawable; onDraw subtracts it from the radius so the knob on
     * the ring stays inside the view.
     */
    private int knobRadius;
    /**
     * Static, so every instance shares one value and each initPaints call overwrites it with 10dp
     * in pixels.
     */
    static private float tickLength;

    private float labelSpace;

    private float labelOffsetY;

    private float minorTickWidth;

    private float majorTickLength;

    private float minorTickLength;

    private float innerLabelOffset;

    private float labelRadiusOffset;

    /**
     * Fraction of the ring radius used as the long hand's length, read from a dimen resource.
     */
    private float secondScale;

    /**
     * Progress value that maps to a full 360° sweep, so 15 gives 90°.
     */
    private int progressMax = 60;
    /**
     * 秒表初始进度
     */
    private int progress;
    private RectF arcRect;
    /**
     * Set by onSizeChanged and cleared once onDraw has rebuilt arcRect for the new size.
     */
    private boolean rectPending = true;

    public ClockView_GHZ(Context context) {
        this(context, null);
    }

    public ClockView_GHZ(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockView_GHZ(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All constructors chain here, so the paints, sizes and knob exist before any draw.
        initPaints(context);
    }

    /**
     * 设置最大角度
     *
     * @param maxCircleAngle
     */
    public void setMaxCircleAngle(float maxCircleAngle) {
        // Degrees clockwise from 12 o'clock for the long hand, which starts at the view's centre.
        this.maxCircleAngle = maxCircleAngle;
        invalidate();
    }

    /**
     * 设置小圆中的角度
     *
     * @param minCircleAngle
     */
    public void setMinCircleAngle(float minCircleAngle) {
        // Degrees clockwise from 12 o'clock for the hand on the small dial.
        this.minCircleAngle = minCircleAngle;
        invalidate();
    }

    public void setProgress(int progress) {
        // Not clamped: the sweep is progress * 360 / progressMax, so 30 gives 180° and values
        // above 60 give sweeps over 360°.
        this.progress = progress;
        invalidate();
    }

    private void initPaints(Context context) {
        ringPaint = new Paint();
        trackColor = 0xaa3d5471;
        // 翠绿色
        progressColor = 0xff2dd7aa;
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, context.getResources().getDisplayMetrics());
        ringPaint.setColor(trackColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setAntiAlias(true);

        knobDrawable = ContextCompat.getDrawable(context, R.drawable.btn_lamp_plate_down);
        int halfHeight = knobDrawable.getIntrinsicHeight() / 2;
        int halfWidth = knobDrawable.getIntrinsicWidth() / 2;
        // Bounds centred on the origin, so drawing after a translate to a point centres the knob
        // on that point.
        knobDrawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        knobRadius = Math.max(halfHeight, halfWidth);

        tickPaint = new Paint();
        tickPaint.setColor(Color.WHITE);
        tickPaint.setAntiAlias(true);

        int tickStrokeWidth = 2;
        tickPaint.setStrokeWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        tickStrokeWidth, context.getResources().getDisplayMetrics()
                )
        );
        labelPaint = new Paint();
        labelPaint.setColor(0xff2dd8aa);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                        context.getResources().getDisplayMetrics()
                )
        );
        labelSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
                context.getResources().getDisplayMetrics());
        labelOffsetY = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                context.getResources().getDisplayMetrics());
        labelPaint.setFakeBoldText(true);


        handPaint = new Paint();
        handPaint.setAntiAlias(true);
        handPaint.setStrokeWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources().getDisplayMetrics()));
        handPaint.setColor(Color.WHITE);

        innerRingPaint = new Paint();
        innerRingPaint.setStyle(Paint.Style.STROKE);
        innerRingPaint.setColor(0xaa062036);
        //画笔粗细是秒钟的一半
        innerRingPaint.setStrokeWidth((int) Math.ceil(strokeWidth / 2));
        innerRingPaint.setAntiAlias(true);

        minorTickPaint = new Paint();
        minorTickPaint.setColor(0xffffffff);
        minorTickPaint.setAntiAlias(true);
        minorTickWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        majorTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                4, context.getResources().getDisplayMetrics());
        minorTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2, context.getResources().getDisplayMetrics());

        innerTextPaint = new Paint();
        innerTextPaint.setTextAlign(Paint.Align.CENTER);
        innerTextPaint.setColor(0xffffffff);
        innerTextPaint.setTextSize(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
                        context.getResources().getDisplayMetrics()
                )
        );
        innerLabelOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                11, context.getResources().getDisplayMetrics());
        labelRadiusOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                3, context.getResources().getDisplayMetrics());
        innerTextPaint.setFakeBoldText(true);

        secondHandPaint = new Paint();
        secondHandPaint.setColor(Color.WHITE);
        secondHandPaint.setStrokeWidth(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context
                        .getResources().getDisplayMetrics()));
        secondHandPaint.setAntiAlias(true);
        tickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context
                .getResources().getDisplayMetrics());

        // One TypedValue serves both reads; secondScale is taken out before the second getValue
        // overwrites it, and getFloat needs both dimen entries to be float-typed.
        TypedValue value = new TypedValue();
        context.getResources().getValue(R.dimen.multi_second, value, true);
        secondScale = value.getFloat();
        context.getResources().getValue(R.dimen.multi_minute, value, true);
        minuteScale = value.getFloat();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureSize(widthMeasureSpec);
        int heightSize = measureSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Makes the next onDraw rebuild arcRect for the new width and height.
        rectPending = true;
    }

    private int measureSize(int measureSpec) {
        // Raw pixels, not dp.
        int defaultSize = 300;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.AT_MOST:
                // E.g. wrap_content inside a 1080px parent gives min(300, 1080) = 300.
                size = Math.min(defaultSize, size);
                break;
            case MeasureSpec.EXACTLY:
                break;
            default:
                // UNSPECIFIED falls back to the 300px default.
                size = defaultSize;
                break;
        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int offsetX = getWidth() / 2;
        int offsetY = getHeight() / 2;

        // Half the shorter side minus half the stroke and the knob radius keeps the ring and knob
        // inside the view; e.g. a 300px square, a 6px stroke and a 20px knob radius give 150 - 3 -
        // 20 = 127.
        radius = (int) (Math.min(offsetX, offsetY) - strokeWidth / 2 - knobRadius);
        maxHandLength = radius * secondScale;

        canvas.drawCircle(offsetX, offsetY, radius, ringPaint);

        // The arc bounds are computed on the first draw after each size change, so the rectangle
        // follows the same radius as the ring circle.
        if (rectPending) {
            arcRect = new RectF(offsetX - radius, offsetY - radius, offsetX
                    + radius, offsetY + radius);
            // Clears the flag, so later draws reuse the rectangle until the next size change.
            rectPending = !rectPending;
        }
        // Start angle 270 is 12 o'clock and the sweep runs clockwise; integer math makes progress
        // 1 sweep 360 / 60 = 6°.
        canvas.drawArc(arcRect, 270, progress * 360 / progressMax, false,
                progressPaint);

        // The same sweep and start angle put the knob on the arc's leading end.
        PointF point = pointOnArc(offsetX, offsetY, radius, progress * 360 / progressMax, 270);

        canvas.save();
        canvas.translate(point.x, point.y);
        knobDrawable.draw(canvas);
        canvas.restore();

        // Each tick starts knobRadius below the ring's top, and the canvas turns about the centre
        // between ticks.
        int tempTickLength = Math.abs(offsetY - radius + knobRadius);
        for (int i = 0; i < 8; ++i) {
            canvas.drawLine(offsetX, tempTickLength, offsetX, tickLength + tempTickLength, tickPaint);
            // Eight 45° turns add up to 360°, so the canvas ends in its original orientation
            // without a restore.
            canvas.rotate(45, offsetX, offsetY);
        }

        canvas.translate(offsetX, offsetY);

        // Labels sit inside the ring, clear of the knob, the tick length and labelSpace.
        float optTickLength = radius - tickLength - knobRadius - labelSpace;
        canvas.drawText("60", 0, -optTickLength, labelPaint);
        canvas.drawText("15", optTickLength + 6, labelOffsetY, labelPaint);

        // The save covers the small dial's translation and rotations; restore returns to the frame
        // centred on the view for the long hand.
        canvas.save();

        optTickLength += labelSpace;
        // Moves the origin down by half the distance to the top label, which becomes the small
        // dial's centre.
        canvas.translate(0, optTickLength * 0.5f);
        float innerRingPaintRadius = optTickLength * 0.5f - strokeWidth / 2 - labelOffsetY;
        minHandLength = minuteScale * innerRingPaintRadius;
        canvas.drawCircle(0, 0, innerRingPaintRadius, innerRingPaint);

        // Ticks start half a ring stroke inside the small circle.
        float startY = innerRingPaintRadius - strokeWidth / 2;
        minorTickPaint.setStrokeWidth(minorTickWidth);
        // A major tick at 12 o'clock, then minor ticks at 15°, 30° and 45°.
        canvas.drawLine(0, -startY, 0, -startY + majorTickLength, minorTickPaint);
        for (int i = 0; i < 3; ++i) {
            canvas.rotate(15, 0, 0);
            canvas.drawLine(0, -startY, 0, -startY + minorTickLength,
                    minorTickPaint);
        }
        // Brings the rotation to 60°, where the next major tick goes.
        canvas.rotate(15, 0, 0);
        for (int i = 0; i < 5; ++i) {
            canvas.drawLine(0, -startY, 0, -startY + majorTickLength,
                    minorTickPaint);
            // Major ticks at 60° through 300°; the turns total 45 + 15 + 300 = 360°, so the labels
            // and small hand below use the unrotated frame.
            canvas.rotate(60, 0, 0);
        }
        innerRingPaintRadius = startY - innerLabelOffset;
        canvas.drawText("24", 0, -innerRingPaintRadius, innerTextPaint);
        canvas.drawText("4", (float) ((labelRadiusOffset + innerRingPaintRadius) * Math.cos(2 * Math.PI / 15)),
                -innerRingPaintRadius * 0.5f, innerTextPaint);

        // The small hand pivots on the small dial's centre and is stroked with secondHandPaint.
        float[] minHand = handVector(minCircleAngle, minHandLength);
        canvas.drawLine(0, 0, minHand[0], minHand[1], secondHandPaint);
        canvas.restore();

        // After restore the origin is the view's centre again, so the long hand starts there.
        float[] maxHand = handVector(maxCircleAngle, maxHandLength);
        canvas.drawLine(0, 0, maxHand[0], maxHand[1], handPaint);
    }

    /**
     * Returns the point at sweepAngle + startAngle degrees, measured clockwise from 3 o'clock with
     * y growing downward. Each quadrant branch works out to (cx + cos a·r, cy + sin a·r), and
     * exact multiples of 90 are set directly. E.g. sweep 90 plus start 270 wraps to 0 and gives
     * (cx + r, cy).
     */
    private PointF pointOnArc(float cx, float cy, float radius, float sweepAngle, float startAngle) {
        float pointX;
        float pointY;
        float angle = (sweepAngle + startAngle) % 360;
        float radian = (float) (Math.PI * angle / 180);
        if (angle < 90) {
            pointX = cx + (float) Math.cos(radian) * radius;
            pointY = cy + (float) Math.sin(radian) * radius;
        } else if (angle == 90) {
            pointX = cx;
            pointY = cy + radius;
        } else if (angle < 180) {
            float radian1 = (float) ((180 - angle) * Math.PI / 180);
            pointX = cx - (float) Math.cos(radian1) * radius;
            pointY = cy + (float) Math.sin(radian1) * radius;
        } else if (angle == 180) {
            pointX = cx - radius;
            pointY = cy;
        } else if (angle < 270) {
            float radian1 = (float) ((angle - 180) * Math.PI / 180);
            pointX = cx - (float) Math.cos(radian1) * radius;
            pointY = cy - (float) Math.sin(radian1) * radius;
        } else if (angle == 270) {
            pointX = cx;
            pointY = cy - radius;
        } else {
            float radian1 = (float) ((360 - angle) * Math.PI / 180);
            pointX = cx + (float) Math.cos(radian1) * radius;
            pointY = cy - (float) Math.sin(radian1) * radius;
        }
        return new PointF(pointX, pointY);
    }

    /**
     * Turns a hand angle in degrees clockwise from 12 o'clock into x and y offsets from the pivot,
     * with y pointing down; every branch equals (sin a·r, -cos a·r). E.g. 90° gives (r, about 0)
     * and 180° gives (about 0, r). Above 360° no branch runs and both offsets stay 0.
     */
    private float[] handVector(float degreeAngle, float radius) {
        float[] vector = new float[2];
        if (degreeAngle <= 90) {
            vector[0] = (float) Math.sin(degreeAngle * Math.PI / 180) * radius;
            vector[1] = -(float) Math.cos(degreeAngle * Math.PI / 180) * radius;
        } else if (degreeAngle <= 180) {
            vector[0] = (float) Math.cos((degreeAngle - 90) * Math.PI / 180) * radius;
            vector[1] = (float) Math.sin((degreeAngle - 90) * Math.PI / 180) * radius;
        } else if (degreeAngle <= 270) {
            vector[0] = -(float) Math.sin((degreeAngle - 180) * Math.PI / 180) * radius;
            vector[1] = (float) Math.cos((degreeAngle - 180) * Math.PI / 180) * radius;
        } else if (degreeAngle <= 360) {
            vector[0] = -(float) Math.cos((degreeAngle - 270) * Math.PI / 180) * radius;
            vector[1] = -(float) Math.sin((degreeAngle - 270) * Math.PI / 180) * radius;
        }
        return vector;
    }
}
