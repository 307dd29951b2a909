/*
 * Draws a round dial: a track circle with a progress arc that starts at 12 o'clock, a knob
 * drawable at the arc's end, outer ticks, the labels "60" and "15", and a smaller subdial below
 * the centre with its own ticks, labels and hand, plus a main hand from the centre. Paints,
 * colours and pixel sizes are built once in the constructor; onDraw recomputes the radius and main
 * hand length on each pass and then hands the canvas to drawDial. setMinCircleAngle requests a
 * redraw itself; after setProgress or setMaxCircleAngle the caller must invalidate for the change
 * to show.
 */
package com.taltedex.alarmcolck.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.taltedex.rsz.R;

public class ClockView extends View {

	private Paint handPaint;
	private Paint tickPaint;
	private Paint secondHandPaint;
	private Paint trackPaint;
	private Paint progressPaint;
	private Paint dialTickPaint;
	private Paint numberPaint;
	private Paint innerRingPaint;
	private Paint smallTextPaint;

	private float hourTickLength;
	private float minuteTickLength;
	/**
	 * Static, so every instance shares one value and each new instance overwrites it with its own
	 * density-scaled length.
	 */
	private static float tickLength;
	private float strokeWidth;
	private float labelHeight;
	private float labelInset;
	private float tickWidth;
	private float smallLabelInset;
	private float subLabelOffset;
	/**
	 * Both multipliers are read from float dimension resources: secondMultiplier scales the main
	 * hand from the track radius, minuteMultiplier scales the subdial hand from the inner ring
	 * radius.
	 */
	private float secondMultiplier;
	private float minuteMultiplier;

	private float handLength;
	private float secondHandLength;

	private int radius;
	private RectF arcBounds;
	private int progress;
	/**
	 * Progress becomes degrees as progress * 360 / maxProgress in integer arithmetic, so 15 gives
	 * 90 degrees and 7 gives 2520 / 60 = 42.
	 */
	private int maxProgress = 60;
	private int trackColor;
	private int progressColor;
	private int knobRadius;
	private boolean needsArcBounds = true;
	/**
	 * Both angles are degrees clockwise from 12 o'clock, as polarToOffset reads them.
	 */
	private float minCircleAngle;
	private float maxCircleAngle;

	private Drawable knobDrawable;

	public ClockView(Context context) {
		this(context, null);
	}

	public ClockView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints(context);
	}

	public void setMaxCircleAngle(float f) {
		this.maxCircleAngle = f;
	}

	public void setMinCircleAngle(float f) {
		minCircleAngle = f;
		invalidate();
	}

	public void setProgress(int i) {
		this.progress = i;
	}

	private void initPaints(Context context) {

		trackPaint = new Paint();
		trackColor = 0xAA3D5471;
		progressColor = 0xFF2DD7AA;
		strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				context.getResources().getDisplayMetrics());
		trackPaint.setColor(trackColor);
		trackPaint.setStyle(Paint.Style.STROKE);
		trackPaint.setStrokeWidth(strokeWidth);
		trackPaint.setAntiAlias(true);

		progressPaint = new Paint();
		progressPaint.setStrokeWidth(strokeWidth);
		progressPaint.setColor(progressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setAntiAlias(true);

		knobDrawable = ContextCompat.getDrawable(context, R.drawable.btn_lamp_plate_down);
		int halfH = knobDrawable.getIntrinsicHeight() / 2;
		int halfW = knobDrawable.getIntrinsicWidth() / 2;
		// Bounds are centred on the origin so that translating the canvas to a point draws the
		// knob centred there; a 40x30 drawable gets (-20, -15, 20, 15) and knobRadius 20.
		knobDrawable.setBounds(-halfW, -halfH, halfW, halfH);
		// The larger half-size is later subtracted from the radius so the knob stays inside the
		// view.
		knobRadius = Math.max(halfH, halfW);

		dialTickPaint = new Paint();
		dialTickPaint.setColor(0xFFFFFFFF);
		dialTickPaint.setAntiAlias(true);
		dialTickPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				context.getResources().getDisplayMetrics()));

		numberPaint = new Paint();
		numberPaint.setColor(0xFF2DD8AA);
		numberPaint.setTextAlign(Paint.Align.CENTER);
		numberPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				context.getResources().getDisplayMetrics()));
		labelHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		labelInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
		numberPaint.setFakeBoldText(true);

		handPaint = new Paint();
		handPaint.setAntiAlias(true);
		handPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				context.getResources().getDisplayMetrics()));
		handPaint.setColor(0xFFFFFFFF);

		innerRingPaint = new Paint();
		innerRingPaint.setStyle(Paint.Style.STROKE);
		innerRingPaint.setColor(0xAA062036);
		// Half the track stroke rounded up, e.g. 3dp at density 2 is 6px, giving 3px.
		innerRingPaint.setStrokeWidth((int) Math.ceil(strokeWidth / 2));
		innerRingPaint.setAntiAlias(true);

		tickPaint = new Paint();
		tickPaint.setColor(0xFFFFFFFF);
		tickPaint.setAntiAlias(true);
		tickWidth = TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
		hourTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				context.getResources().getDisplayMetrics());
		minuteTickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				context.getResources().getDisplayMetrics());

		smallTextPaint = new Paint();
		smallTextPaint.setTextAlign(Paint.Align.CENTER);
		smallTextPaint.setColor(0xFFFFFFFF);
		smallTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7,
				context.getResources().getDisplayMetrics()));
		subLabelOffset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11, context.getResources().getDisplayMetrics());
		smallLabelInset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
				context.getResources().getDisplayMetrics());
		smallTextPaint.setFakeBoldText(true);

		secondHandPaint = new Paint();
		secondHandPaint.setColor(0xFFFFFFFF);
		secondHandPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
				context.getResources().getDisplayMetrics()));
		secondHandPaint.setAntiAlias(true);

		tickLength = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
				context.getResources().getDisplayMetrics());

		// One TypedValue is reused for both reads; getFloat only gives a sensible result if these
		// resources are float-typed.
		TypedValue typedval = new TypedValue();
		context.getResources().getValue(R.dimen.multi_second, typedval, true);
		secondMultiplier = typedval.getFloat();

		context.getResources().getValue(R.dimen.multi_minute, typedval, true);
		minuteMultiplier = typedval.getFloat();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width and height follow the same rule, so with unconstrained specs the view is 300x300.
		setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		needsArcBounds = true;
	}

	/**
	 * EXACTLY returns the given size, AT_MOST caps the 300px default at the limit (AT_MOST 250
	 * gives 250), and any other mode returns 300.
	 */
	private int measureSize(int measureSpec) {
		int result = 0;

		// Decode the measurement specifications.
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int desiredHeight = 300;

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// Respect AT_MOST value if that was what is called for by
			// measureSpec
			result = Math.min(desiredHeight, specSize);
		} else {
			result = desiredHeight;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		int centerH = getWidth() / 2;
		int centerV = getHeight() / 2;
		// E.g. a 600x800 view with a 6px stroke and knobRadius 20: min(300, 400) - 3 - 20 = 277.
		radius = (int) (Math.min(centerH, centerV) - (strokeWidth / 2) - knobRadius);
		handLength = radius * secondMultiplier;
		canvas.drawCircle(centerH, centerV, radius, trackPaint);

		// Arc bounds are rebuilt on the first draw after each size change, so the progress arc
		// follows the current size.
		if (needsArcBounds) {
			arcBounds = new RectF(centerH - radius, centerV - radius, centerH + radius, centerV + radius);
			// Flips the flag to false until the next onSizeChanged sets it again.
			needsArcBounds = !needsArcBounds;
		}

		// The sweep starts at 270 degrees (12 o'clock) and runs clockwise; maxProgress of zero
		// would throw here.
		canvas.drawArc(arcBounds, 270.0f, progress * 360 / maxProgress, false, progressPaint);

		// Uses the same sweep and start as the arc so the knob sits on the arc's end; save and
		// restore undo the translation.
		PointF point = pointOnCircle(centerH, centerV, radius, progress * 360 / maxProgress, 270.0F);
		canvas.save();
		canvas.translate(point.x, point.y);
		knobDrawable.draw(canvas);
		canvas.restore();

		// drawDial leaves the canvas translated, which is why nothing is drawn after it.
		drawDial(canvas, centerH, centerV);

	}

	private void drawDial(Canvas canvas, int centerH, int centerV) {

		// 绘制最外面的时间轴的刻度
		int yAxes = Math.abs(centerV - radius + knobRadius);
		for (int i = 0; i < 8; i++) {
			canvas.drawLine(centerH, yAxes, centerH, yAxes + tickLength, dialTickPaint);
			canvas.rotate(45.0f, centerH, centerV);
		}

		// From here on, coordinates are relative to the dial centre.
		canvas.translate(centerH, centerV);

		// Distance from the centre to the labels, inside the outer ticks and the knob margin.
		float yPos = radius - tickLength - knobRadius - labelHeight;

		// 绘制时间轴的文字, 60, 15
		canvas.drawText("60", 0, -yPos, numberPaint);
		// "15" sits to the right at 3 o'clock, 6px further out, with labelInset lowering its
		// baseline.
		canvas.drawText("15", 6.0f + yPos, labelInset, numberPaint);

		// Saved so the subdial's shift and rotations don't carry over to the main hand.
		canvas.save();

		// The subdial centre lies halfway between the dial centre and the label ring, straight
		// below.
		canvas.translate(0.0f, (yPos + labelHeight) * 0.5f);

		float innerRadius = (yPos + labelHeight) * 0.5f - (strokeWidth / 2) - labelInset;

		// 二级表盘指针的长度
		secondHandLength = minuteMultiplier * innerRadius;

		canvas.drawCircle(0f, 0f, innerRadius, innerRingPaint);

		// Shrinks by half the ring stroke so ticks start at the ring's inner edge.
		innerRadius -= strokeWidth / 2;
		tickPaint.setStrokeWidth(tickWidth);

		// 绘制二级表盘的刻度
		canvas.drawLine(0, -innerRadius, 0, -innerRadius + hourTickLength, tickPaint);
		for (int k = 0; k < 4; k++) {
			canvas.rotate(12.0f, 0.0f, 0.0f);
			canvas.drawLine(0, -innerRadius, 0, -innerRadius + minuteTickLength, tickPaint);
		}

		canvas.rotate(12.0f, 0.0f, 0.0f);

		for (int k = 0; k < 5; k++) {
			canvas.drawLine(0, -innerRadius, 0, -innerRadius + hourTickLength, tickPaint);
			canvas.rotate(60.0f, 0.0f, 0.0f);
		}

		// Labels sit subLabelOffset inside the ticks.
		float valX = innerRadius - subLabelOffset;

		// 第二个表盘的文字, 30
		canvas.drawText("30", 0.0f, -valX, smallTextPaint);
		// 第二个表盘的文字, 5
		canvas.drawText("5", (float) ((valX + smallLabelInset) * Math.cos(Math.PI / 6.0)),
				-valX * 0.5f, smallTextPaint);

		// The subdial hand is drawn from the subdial centre, before restore.
		float[] subHandEnd = polarToOffset(minCircleAngle, secondHandLength);
		canvas.drawLine(0f, 0f, subHandEnd[0], subHandEnd[1], secondHandPaint);

		canvas.restore();

		// After restore the origin is the dial centre again.
		float[] handEnd = polarToOffset(maxCircleAngle, handLength);

		// 绘制指针
		canvas.drawLine(0f, 0f, handEnd[0], handEnd[1], handPaint);
	}

	/**
	 * Returns the point at fromAngle + units degrees, measured clockwise from 3 o'clock with y
	 * pointing down; each quadrant branch is equivalent to x + cos, y + sin. With fromAngle 270,
	 * units 0 gives the top point and units 90 gives (x + radius, y).
	 */
	private PointF pointOnCircle(float x, float y, float radius, float units, float fromAngle) {

		float angle, resultX, resultY;

		angle = (fromAngle + units) % 360.0F;

		float radians = (float) (Math.PI * angle / 180.0);

		// 0~90
		if (angle < 90.0F) {
			resultX = x + (float) Math.cos(radians) * radius;
			resultY = y + (float) Math.sin(radians) * radius;

		}
		// 90
		else if (angle == 90.0F) {
			resultX = x;
			resultY = y + radius;
		}
		// 90~180
		else if (angle < 180.0F) {
			radians = (float) ((180.0F - angle) * Math.PI / 180.0);
			resultX = x - (float) Math.cos(radians) * radius;
			resultY = y + (float) Math.sin(radians) * radius;
		}
		// 180
		else if (angle == 180.0F) {
			resultX = x - radius;
			resultY = y;
		}
		// 180~270
		else if (angle < 270.0F) {
			radians = (float) ((angle - 180.0F) * Math.PI / 180.0);
			resultX = x - (float) Math.cos(radians) * radius;
			resultY = y - (float) Math.sin(radians) * radius;
		}
		// 270
		else if (angle == 270.0F) {
			resultX = x;
			resultY = y - radius;
		}
		// 270~360
		else {
			radians = (float) ((360.0F - angle) * Math.PI / 180.0);
			resultX = x + (float) Math.cos(radians) * radius;
			resultY = y - (float) Math.sin(radians) * radius;
		}

		return new PointF(resultX, resultY);

	}

	/**
	 * Converts an angle in degrees clockwise from 12 o'clock into an (x, y) offset with y pointing
	 * down: 90 gives (length, 0) and 180 gives (0, length). Angles above 360 match no branch and
	 * return (0, 0), so the hand collapses to a point.
	 */
	private float[] polarToOffset(float angle, float length) {

		float[] an = new float[2];

		if (angle <= 90) {

			double x = (float) Math.sin(Math.PI * angle / 180) * length;
			double y = -(float) Math.cos(Math.PI * angle / 180) * length;

			an[0] = (float) x;
			an[1] = (float) y;

		} else if (angle <= 180) {

			angle = angle - 90;

			double x = (float) Math.cos(Math.PI * angle / 180) * length;
			double y = (float) Math.sin(Math.PI * angle / 180) * length;

			an[0] = (float) x;
			an[1] = (float) y;
		} else if (angle <= 270) {

			angle = angle - 180;

			double x = -(float) Math.sin(Math.PI * angle / 180) * length;
			double y = (float) Math.cos(Math.PI * angle / 180) * length;

			an[0] = (float) x;
			an[1] = (float) y;
		} else if (angle <= 360) {

			angle = angle - 270;

			double x = -(float) Math.cos(Math.PI * angle / 180) * length;
			double y = -(float) Math.sin(Math.PI * angle / 180) * length;

			an[0] = (float) x;
			an[1] = (float) y;
		}

		return an;
	}

}
