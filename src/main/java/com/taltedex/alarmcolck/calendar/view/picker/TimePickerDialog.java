/*
 * Shows a dialog at the bottom of the screen with an hour wheel (0–23) and a minute wheel (0–59).
 * The constructor runs initDialog, which sets up the window and buttons and calls setTime to fill
 * the wheels. Confirm dismisses the dialog and then calls the OnTimeSetListener, which reads
 * getHour and getMinute. Cancel only dismisses, leaving the wheels where the user left them.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.taltedex.rsz.R;

public class TimePickerDialog extends Dialog {

	private OnTimeSetListener timeSetListener;

	private WheelView hourWheel;
	private WheelView minuteWheel;

	private int initialHour;
	private int initialMinute;

	public interface OnTimeSetListener {

		void onTimeSet(TimePickerDialog dialog);
	}

	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public TimePickerDialog setOnTimeSetListener(OnTimeSetListener callBack) {

		this.timeSetListener = callBack;
		return this;
	}

	/**
	 * 构造器。
	 * @param context				        context
	 */
	public TimePickerDialog(Context context, int hour, int minute) {
		super(context);

		initDialog(
				hour,
				minute
		);
	}

	/**
	 * 初始化Dialog。
	 */
	private void initDialog(int hour, int minute) {

		this.initialMinute = minute;
		this.initialHour = hour;

		// The feature request must come before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(true);

		this.setContentView(R.layout.picker_time_layout);

		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams param = window.getAttributes();
		param.width = WindowManager.LayoutParams.MATCH_PARENT;
		param.height = WindowManager.LayoutParams.WRAP_CONTENT;
		param.gravity = Gravity.BOTTOM;

		findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				TimePickerDialog.this.dismiss();
			}
		});

		findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The wheels keep their positions after dismiss, so the listener can still read
				// them.
				TimePickerDialog.this.dismiss();
				if (timeSetListener != null) {

					timeSetListener.onTimeSet(TimePickerDialog.this);
				}
			}
		});

		setTime(hour, minute);
	}

	/**
	 * 刷新设置的时间。
	 */
	public void setTime(int hour, int minute) {

		// setTime is public, so callers can reset the wheels. Each call also sets margins on
		// picker_layout: 46dp on the left and right, converted through the display density
		// (density 2 gives 92 px), and 2 px at the top and bottom.
		View view = findViewById(R.id.picker_layout);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		);

		float density = getContext().getResources().getDisplayMetrics().density;

		layoutParams.setMargins(
				(int) (46 * density),
				2,
				(int) (46 * density),
				2
		);

		view.setLayoutParams(layoutParams);

		// 设置时分。
		hourWheel = (WheelView) findViewById(R.id.hour);
		minuteWheel = (WheelView) findViewById(R.id.min);

		hourWheel.setVisibility(View.VISIBLE);
		minuteWheel.setVisibility(View.VISIBLE);

		NumericWheelAdapter numericWheelAdapterHour = new NumericWheelAdapter(0, 23);
		hourWheel.setAdapter(numericWheelAdapterHour);
		hourWheel.setCyclic(true);
		// The index equals the value because both adapters start at 0.
		hourWheel.setCurrentItem(hour);

		NumericWheelAdapter numericWheelAdapterMinute = new NumericWheelAdapter(0, 59);
		minuteWheel.setAdapter(numericWheelAdapterMinute);
		minuteWheel.setCyclic(true);
		minuteWheel.setCurrentItem(minute);
	}

	public int getHour() {

		return hourWheel.getCurrentItem();
	}

	public int getMinute() {

		return minuteWheel.getCurrentItem();
	}

}
