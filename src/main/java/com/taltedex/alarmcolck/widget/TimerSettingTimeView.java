/*
 * Draws a circular timer dial: a progress arc that starts at the top, a fixed dot at the top,
 * extra dots at the right, bottom and left once progress reaches 15, 30 and 45, a time label, and
 * a drawable thumb at the progress angle. A drag that starts on the ring band sets progress from
 * the finger's angle and reports it through ProgressChangeListener. Each redraw also passes the
 * label to the TextCallback method that mode selects. The center and the touch band are set in
 * onSizeChanged, so both drawing and hit testing rely on layout having run.
 */
package com.taltedex.alarmcolck.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.taltedex.rsz.R;

public class TimerSettingTimeView extends View {

	private Paint paint;

	private int cricleColor;
	private int cricleProgressColor;
	private int textColor;
	private float textSize;
	private float roundWidth;
	/**
	 * Denominator for every progress-to-angle conversion in onDraw and updateProgressFromTouch; a
	 * value of zero would make those divisions fail.
	 */
	private int max;
	private int progress;
	private float indicatorWidth;
	private float indicatorHeight;
	private float radius;

	/**
	 * Inner and outer distance from the center that accept an ACTION_DOWN; both are recomputed in
	 * onSizeChanged from radius and the pressed drawable's height.
	 */
	private int minTouchRadius;
	private int maxTouchRadius;

	private int centerX;
	private int centerY;
	/**
	 * Both drawables get bounds centered on the origin, so onDraw only has to translate the canvas
	 * to the thumb point to center them there.
	 */
	private Drawable normalDrawable;
	private Drawable pressedDrawable;

	private boolean pressed = false;
	private int pressedHalfHeight;

	/**
	 * Only 1, 2 and 3 draw a label and dots; any other value still draws the arc and the thumb.
	 */
	private int mode;

	private TextCallback timeCallBack;

	public void setTimeCallBack(TextCallback timeCallBack){
		this.timeCallBack = timeCallBack;
	}

	float density;

	/**
	 * Physical screen size in pixels, used only to pick one of three dot radii: up to 500, 501 to
	 * 749, and 750 or more.
	 */
	private int screenHeight;
	private int screenWidth;

	public TimerSettingTimeView(Context context) {
		this(context,null);
	}

	public TimerSettingTimeView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public TimerSettingTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		density = getContext().getResources().getDisplayMetrics().density;

		paint = new Paint();

		// Any attribute left out of the layout falls back to the default given below, for example
		// a radius of 120 px and a max of 100.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, com.taltedex.rsz.R.styleable.TimerSettingTimeView);

		cricleColor = mTypedArray.getColor(R.styleable.TimerSettingTimeView_circleColor, Color.CYAN);
		cricleProgressColor = mTypedArray.getColor(R.styleable.TimerSettingTimeView_progressColor, Color.GREEN);
		roundWidth = mTypedArray.getDimension(R.styleable.TimerSettingTimeView_roundWidth, 3);
		textColor = mTypedArray.getColor(R.styleable.TimerSettingTimeView_textColor, Color.GREEN);
		textSize = mTypedArray.getDimension(R.styleable.TimerSettingTimeView_textSize, 15);
		max = mTypedArray.getInteger(R.styleable.TimerSettingTimeView_max, 100);
		indicatorWidth = mTypedArray.getDimension(R.styleable.TimerSettingTimeView_indicatorWidth, 3);
		indicatorHeight = mTypedArray.getDimension(R.styleable.TimerSettingTimeView_indicatorHeight, 2);
		radius = mTypedArray.getDimension(R.styleable.TimerSettingTimeView_radius, 120);
		mode = mTypedArray.getInteger(R.styleable.TimerSettingTimeView_mode, 1);

		mTypedArray.recycle();

		normalDrawable = getResources().getDrawable(R.mipmap.timer_lamp_plate_normal_ghz);
		int halfHeight = normalDrawable.getIntrinsicHeight() / 2;
		int halfWidth = normalDrawable.getIntrinsicWidth() / 2;
		normalDrawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);

		pressedDrawable = getResources().getDrawable(R.mipmap.timer_lamp_plate_pressed_ghz);
		pressedHalfHeight = pressedDrawable.getIntrinsicHeight() / 2;
		int pressedHalfWidth = pressedDrawable.getIntrinsicWidth() / 2;
		pressedDrawable.setBounds(-pressedHalfWidth, -pressedHalfHeight, pressedHalfWidth, pressedHalfHeight);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		Log.e("TAG22", "height: " + screenHeight);
		Log.e("TAG22", "width: " + screenWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		//定时时间显示以及触点弧度移动(在移动外圆环的同时移动圆点)
		paint.setAntiAlias(true);
		if (mode == 1){
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = formatTime(progress);
			// The callback runs on every redraw, not only when progress changes, so it can receive
			// the same text many times.
			if (timeCallBack != null){
				timeCallBack.onAccept(text);
			}
			float textWidth = paint.measureText(text);
			// The text is centered on the view and then shifted by a mode-specific number of dp:
			// 29 left in mode 1, 2 left in mode 2, 28 right in mode 3.
			canvas.drawText(text, centerX - textWidth / 2 - 29*density, centerY + textSize / 2 - 10, paint);
		} else if (mode == 2){
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = formatTime(progress);
			if (timeCallBack != null){
				timeCallBack.onReject(text);
			}
			float textWidth = paint.measureText(text);
			canvas.drawText(text, centerX - textWidth / 2 - 2*density, centerY + textSize / 2 - 10, paint);
		} else if (mode == 3){
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = formatTime(progress);
			if (timeCallBack != null){
				timeCallBack.onNeutral(text);
			}
			float textWidth = paint.measureText(text);
			canvas.drawText(text, centerX - textWidth / 2 + 28*density, centerY + textSize / 2 - 10, paint);
		}
		//绘制外圆环进度
		paint.setStrokeWidth(roundWidth);
		paint.setColor(cricleProgressColor);
		RectF oval = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
		paint.setStyle(Paint.Style.STROKE);
		// The sweep uses integer division, so it snaps to whole degrees: with max 100 and progress
		// 33, 11880 / 100 gives 119 degrees clockwise from the top.
		canvas.drawArc(oval, 270, 360 * progress / this.max, false, paint);

		paint.setStrokeWidth(20);
		paint.setStyle(Paint.Style.FILL);
		//绘制触点
		PointF point = CircleMath.pointAtAngleWithOffset(centerX, centerY, radius, 0, 270);
		switch (mode){
			case 1:
				if (screenWidth <= 500){
					canvas.drawCircle(point.x, point.y, 8, paint);
				}else if (screenWidth > 500 && screenWidth <750){
					canvas.drawCircle(point.x, point.y, 11, paint);
				} else {
					canvas.drawCircle(point.x, point.y, 16, paint);
				}
				//绘制圆点
				if (progress >= 15){
					// 360 wraps to 0 in pointAtAngleWithOffset, which is the rightmost point of
					// the ring.
					PointF point2 = CircleMath.pointAtAngleWithOffset(centerX, centerY, radius, 0, 360);
					if (screenWidth <= 500){
						canvas.drawCircle(point2.x, point2.y, 7, paint);
					}else if (screenWidth > 500 && screenWidth <750){
						canvas.drawCircle(point2.x, point2.y, 11, paint);
					} else {
						canvas.drawCircle(point2.x, point2.y, 16, paint);
					}
				}
				if (progress >= 30){
					PointF point2 = CircleMath.pointAtAngleWithOffset(centerX, centerY, radius, 0, 90);
					if (screenWidth <= 500){
						canvas.drawCircle(point2.x, point2.y, 7, paint);
					}else if (screenWidth > 500 && screenWidth <750){
						canvas.drawCircle(point2.x, point2.y, 11, paint);
					} else {
						canvas.drawCircle(point2.x, point2.y, 16, paint);
					}
				}
				if (progress >= 45){
					PointF point2 = CircleMath.pointAtAngleWithOffset(centerX, centerY, radius, 0, 180);
					if (screenWidth <= 500){
						canvas.drawCircle(point2.x, point2.y, 7, paint);
					}else if (screenWidth > 500 && screenWidth <750){
						canvas.drawCircle(point2.x, point2.y, 11, paint);
					} else {
						canvas.drawCircle(point2.x, point2.y, 16, paint);
					}
				}
				break;
			case 2:
				if (screenWidth <= 500){
					canvas.drawCircle(point.x, point.y, 8, paint);
				}else if (screenWidth > 500 && screenWidth <750){
					canvas.drawCircle(point.x, point.y, 12, paint);
				} else {
					canvas.drawCircle(point.x, point.y, 18, paint);
				}
				//绘制圆点
				if (progress >= 15){
					PointF point2 = CircleMath.pointAtAngleWithOffset(centerX, centerY, radius, 0, 360);
					if (screenWidth <= 500){
						canvas.drawCircle(point2.x, point2.y, 8, paint);
					}else if (screenWidth > 500 && screenWidth <750){
						canvas.drawCircle(point2.x, point2.y, 12, paint);
					} else {
						canvas.drawCircle(point2.x, point2.y, 18, paint);
					}
				}
				if (progress >= 30){
					PointF point2 = CircleMath.pointAtAngleWithOffset(centerX, centerY, radius, 0, 90);
					if (screenWidth <= 500){
						canvas.drawCircle(point2.x, point2.y, 8, paint);
					}else if (screenWidth > 500 && screenWidth <750){
						canvas.drawCircle(point2.x, point2.y, 12, paint);
					} else {
						canvas.drawCircle(point2.x, point2.y, 18, paint);
					}
				}
				if (progress >= 45){
					PointF point2 = CircleMath.pointAtAngleWithOffset(centerX, centerY, radius, 0, 180);
					if (screenWidth <= 500){
						canvas.drawCircle(point2.x, point2.y, 8, paint);
					}else if (screenWidth > 500 && screenWidth <750){
						canvas.drawCircle(point2.x, point2.y, 12, paint);
					} else {
						canvas.drawCircle(point2.x, point2.y, 18, paint);
					}
				}
				break;
			case 3:
				if (screenWidth <= 500){
					canvas.drawCircle(point.x, point.y, 10, paint);
				}else if (screenWidth > 500 && screenWidth <750){
					canvas.drawCircle(point.x, point.y, 14, paint);
				} else {
					canvas.drawCircle(point.x, point.y, 21, paint);
				}
				//绘制圆点
				if (progress >= 15){
					PointF point2 = CircleMath.pointAtAngleWithOffset(centerX, centerY, radius, 0, 360);
					if (screenWidth <= 500){
						canvas.drawCircle(point2.x, point2.y, 10, paint);
					}else if (screenWidth > 500 && screenWidth <750){
						canvas.drawCircle(point2.x, point2.y, 14, paint);
					} else {
						canvas.drawCircle(point2.x, point2.y, 21, paint);
					}
				}
				if (progress >= 30){
					PointF point2 = CircleMath.pointAtAngleWithOffset(centerX, centerY, radius, 0, 90);
					if (screenWidth <= 500){
						canvas.drawCircle(point2.x, point2.y, 10, paint);
					}else if (screenWidth > 500 && screenWidth <750){
						canvas.drawCircle(point2.x, point2.y, 14, paint);
					} else {
						canvas.drawCircle(point2.x, point2.y, 21, paint);
					}
				}
				if (progress >= 45){
					PointF point2 = CircleMath.pointAtAngleWithOffset(centerX, centerY, radius, 0, 180);
					if (screenWidth <= 500){
						canvas.drawCircle(point2.x, point2.y, 10, paint);
					}else if (screenWidth > 500 && screenWidth <750){
						canvas.drawCircle(point2.x, point2.y, 14, paint);
					} else {
						canvas.drawCircle(point2.x, point2.y, 21, paint);
					}
				}
				break;
		}
		//绘制跟随进度移动的触点图标
		PointF pointOnCircle = CircleMath.pointAtAngleWithOffset(centerX, centerY, radius, 360 * progress / this.max, 270);
		// save/restore keeps the translation from affecting later draws on the same canvas.
		canvas.save();
		canvas.translate(pointOnCircle.x, pointOnCircle.y);

		if (pressed) {
			pressedDrawable.draw(canvas);
		} else {
			normalDrawable.draw(canvas);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				// Only a press that lands within the ring band starts a drag. Later moves are
				// followed even if they leave the band, because pressed stays true until
				// ACTION_UP or ACTION_CANCEL.
				if (isTouchOnRing(x, y)) {
					pressed = true;
					updateProgressFromTouch(x, y);
					result = true;
				} else {
					result = super.onTouchEvent(event);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (pressed) {
					updateProgressFromTouch(x, y);
					result = true;
				} else {
					result = super.onTouchEvent(event);
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// Release is reported on every ACTION_UP or ACTION_CANCEL, including ones whose
				// gesture never started on the ring.
				pressed = false;
				invalidate();
				if (changeListener != null) {
					// Listeners get the final value here; during the drag they get
					// onProgressChanged from updateProgressFromTouch.
					changeListener.onProgressReleased(max, progress);
				}
				result = super.onTouchEvent(event);
				break;
			}
			default:
				result = super.onTouchEvent(event);
		}
		return result;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = w / 2;
		centerY = h / 2;


		int min = Math.min(centerX, centerY);
		// Band is radius ± 1.5 × half the pressed drawable's height: radius 120 and a half-height
		// of 20 accept touches from 90 to 150 px from the center.
		minTouchRadius = (int) (radius - pressedHalfHeight * 1.5f);
		maxTouchRadius = (int) (radius + pressedHalfHeight * 1.5f);

		super.onSizeChanged(w, h, oldw, oldh);
	}

	private void updateProgressFromTouch(int x, int y) {
		//求出RIGHT和触点之间夹角的弧度值
		double radian = Math.atan2(y - (getHeight() / 2), x - (getWidth() / 2));
		//将弧度转换成进度
		double rotation = (radian / Math.PI + 2) % 2 + 0.5;
		double progressRotation = (rotation % 2);
		double relativeRotation = (progressRotation * this.max) / 2.0;
		// The cast truncates, so progress stays in [0, max): with max 100 a touch at the left
		// gives 1.5 × 100 / 2 = 75.
		this.progress = (int) relativeRotation;
		if (this.changeListener != null) {
			this.changeListener.onProgressChanged(this.max, this.progress);
		}
		invalidate();
	}

	private boolean isTouchOnRing(int x, int y) {
		//判断touch点到View中心点的距离是否在圆环的触摸范围内
		double touchDistance = touchDistance(x, y);
		// Both ends of the band are inclusive.
		return touchDistance >= minTouchRadius && touchDistance <= maxTouchRadius;
	}

	private double touchDistance(int x, int y) {
		return Math.hypot(x - getWidth() / 2, y - getHeight() / 2);
	}

	private String formatTime(int progress) {
		int number = 0;
		String text = "";
		if (mode == 1) {
			// Mode 1 shows progress × 2 / 5 with integer division, zero-padded to two digits:
			// progress 10 shows "04" and progress 100 shows "40".
			number = progress * 2 / 5;
			text = (number < 10 ? "0" : "") + String.valueOf(number);
		} else {
			// Other modes show the remainder of progress divided by 60 after a colon, zero-padded:
			// progress 75 shows ":15".
			number = progress%60;
			text = ":"+(number < 10 ? "0" : "") + String.valueOf(number);
		}
		return text;
	}

	public synchronized int getMax() {
		return max;
	}

	/**
	 * A new max neither clamps the current progress nor triggers a redraw.
	 */
	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}

		// Values above max are clamped, so for any non-negative input the assignment below always
		// runs.
		if (progress > max) {
			progress = max;
		}

		if (progress <= max) {
			this.progress = progress;
			// postInvalidate lets this setter be called from a thread other than the UI thread.
			postInvalidate();
		}
	}

	/**
	 * These color and width setters do not invalidate; the change shows on the next redraw.
	 */
	public int getCricleColor() {
		return cricleColor;
	}

	public void setCricleColor(int cricleColor) {
		this.cricleColor = cricleColor;
	}

	public int getCricleProgressColor() {
		return cricleProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor) {
		this.cricleProgressColor = cricleProgressColor;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	private ProgressChangeListener changeListener;

	public void setChangeListener(ProgressChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * onProgressChanged fires on each touch update, and onProgressReleased fires on each ACTION_UP
	 * or ACTION_CANCEL.
	 */
	public interface ProgressChangeListener {
		void onProgressChanged(int max, int progress);

		void onProgressReleased(int max, int progress);
	}

	public static class CircleMath {

		/**
		 * clockwise 顺时针
		 */
		public static PointF pointAtAngle(float centerX, float centerY, float radius, float angleInDegrees) {
			// Angles are in degrees, clockwise from the rightmost point, in screen coordinates
			// where y grows downward, so 90 is the bottom and 270 is the top.
			float x = centerX;
			float y = centerY;

			float radian = (float) (angleInDegrees * Math.PI / 180);
			// Each quadrant is handled with its own reference angle, and the exact axis angles
			// skip trigonometry. Any angle of 270 or more falls into the last branch: at 45
			// degrees with radius 100 the point is about 70.7 px right of and 70.7 px below the
			// center.
			if (angleInDegrees < 90) {
				// 0 ~ 90
				x += (float) Math.cos(radian) * radius;
				y += (float) Math.sin(radian) * radius;
			} else if (angleInDegrees == 90) {
				// 90
				y += radius;
			} else if (angleInDegrees > 90 && angleInDegrees < 180){
				// 90 ~ 180
				float tempAngle = (float) ((180 - angleInDegrees) * Math.PI / 180);
				x -= (float) Math.cos(tempAngle) * radius;
				y += (float) Math.sin(tempAngle) * radius;
			} else if (angleInDegrees == 180){
				// 180
				x -= radius;
			} else if (angleInDegrees > 180 && angleInDegrees < 270) {
				// 180 ~ 270
				float tempAngle = (float) ((angleInDegrees - 180) * Math.PI / 180);
				x -= (float) Math.cos(tempAngle) * radius;
				y -= (float) Math.sin(tempAngle) * radius;
			} else if (angleInDegrees == 270) {
				// 270
				y -= radius;
			} else {
				// 270 ~ 360
				float tempAngle = (float) ((360 - angleInDegrees) * Math.PI / 180);
				x += (float) Math.cos(tempAngle) * radius;
				y -= (float) Math.sin(tempAngle) * radius;
			}

			return new PointF(x, y);
		}

		public static PointF pointAtAngleWithOffset(float centerX, float centerY, float radius, float baseAngle, float relativeAngle) {
			// Java's % keeps the sign, so a negative sum stays negative and is handled by the
			// first branch of pointAtAngle.
			float angle = (baseAngle + relativeAngle) % 360;
			return pointAtAngle(centerX, centerY, radius, angle);
		}
	}
}
