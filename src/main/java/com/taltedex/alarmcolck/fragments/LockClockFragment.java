/*
 * Shows a clock face with hour, minute and second hands, a digital time line and a date line, plus
 * three wheels that keep turning. While the fragment is started, a java.util.Timer fires every
 * second on its own thread, reads the current Calendar into the fields, and posts message 0 to the
 * handler. The handler then applies those fields to the views on the handler's thread.
 * onCreateView must run before onStart, because the tick and the animations use the views it looks
 * up.
 */
package com.taltedex.alarmcolck.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

import com.taltedex.rsz.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class LockClockFragment extends android.support.v4.app.Fragment {

	private View wheelLarge;
	private View wheelMiddle;
	private View wheelSmall;

	private View hourHand;
	private View minuteHand;
	private View secondHand;

	private TextView timeTextView;
	private TextView dateTextView;

	private Timer timer;

	/**
	 * These five values are written by the timer thread and read by the handler callback once
	 * message 0 arrives.
	 */
	private int hour;
	private int minute;
	private int second;

	private String timeText;
	private String dateText;

	/**
	 * With no Looper argument, the Handler delivers to the looper of the thread that builds the
	 * fragment.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			// 更新时间
			case 0:
				// Each second is 6 degrees (360 / 60), so second 15 points at 90 degrees.
				secondHand.setRotation(second * 6.0f);
				// The minute hand also creeps 0.1 degrees per second, so 30 min 30 s gives 180 + 3
				// = 183 degrees.
				minuteHand.setRotation(minute * 6.0f + second / 10.0f);
				// The hour hand is 30 degrees per hour plus 0.5 per minute, so 3:30 gives 90 + 15
				// = 105 degrees.
				hourHand.setRotation(hour * 30.0f + minute / 2.0f);
				timeTextView.setText(timeText);
				dateTextView.setText(dateText);

				break;
			}
			return true;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_lock_pager_main_two, container, false);

		wheelLarge = rootView.findViewById(R.id.wheel_large);
		wheelMiddle = rootView.findViewById(R.id.wheel_middle);
		wheelSmall = rootView.findViewById(R.id.wheel_small);
		hourHand = rootView.findViewById(R.id.lock_two_hour);
		minuteHand = rootView.findViewById(R.id.lock_two_minute);
		secondHand = rootView.findViewById(R.id.lock_two_second);
		timeTextView = (TextView) rootView.findViewById(R.id.lock_two_time_top_text);
		dateTextView = (TextView) rootView.findViewById(R.id.lock_two_time_bottom_text);
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		timer = new Timer();
		// Delay 0 draws the first tick at once, and then the task repeats at a fixed 1000 ms rate.
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				Calendar c = Calendar.getInstance();
				// Calendar.HOUR is the 12-hour value (0 to 11), which suits the dial, while
				// formatTime uses HOUR_OF_DAY for the 24-hour text.
				hour = c.get(Calendar.HOUR);
				minute = c.get(Calendar.MINUTE);
				second = c.get(Calendar.SECOND);
				timeText = formatTime(c);
				dateText = formatDate(c);
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
		startAnimations();
	}

	/**
	 * Each wheel spins a full turn about its own centre (pivot 0.5, 0.5) at a constant speed,
	 * restarting forever: the small wheel every 6 s, the middle every 12 s and the large every 18
	 * s.
	 */
	private void startAnimations() {
		RotateAnimation wheel1 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		wheel1.setInterpolator(new LinearInterpolator());
		wheel1.setDuration(6000);
		wheel1.setRepeatCount(Animation.INFINITE);
		wheel1.setRepeatMode(Animation.RESTART);
		wheelSmall.startAnimation(wheel1);

		RotateAnimation wheel2 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		wheel2.setInterpolator(new LinearInterpolator());
		wheel2.setDuration(12000);
		wheel2.setRepeatCount(Animation.INFINITE);
		wheel2.setRepeatMode(Animation.RESTART);
		wheelMiddle.startAnimation(wheel2);

		RotateAnimation wheel3 = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		wheel3.setInterpolator(new LinearInterpolator());
		wheel3.setDuration(18000);
		wheel3.setRepeatCount(Animation.INFINITE);
		wheel3.setRepeatMode(Animation.RESTART);
		wheelLarge.startAnimation(wheel3);
	}

	@Override
	public void onStop() {
		super.onStop();
		// A cancelled Timer cannot be reused, so onStart builds a new one each time.
		timer.cancel();
		timer = null;
		wheelSmall.clearAnimation();
		wheelMiddle.clearAnimation();
		wheelLarge.clearAnimation();
	}

	/**
	 * Pads the hour and the minute to two digits, so 9:05 becomes "09:05" and 14:30 stays "14:30".
	 */
	private String formatTime(Calendar cal) {
		return (cal.get(Calendar.HOUR_OF_DAY) < 10 ? "0" + cal.get(Calendar.HOUR_OF_DAY) : cal.get(Calendar.HOUR_OF_DAY)) + ":" + (cal.get(Calendar.MINUTE) < 10 ? "0" + cal.get(Calendar.MINUTE) : cal.get(Calendar.MINUTE));
	}

	private String formatDate(Calendar cal) {
		String weekDayText = "";
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			weekDayText = "星期天";
			break;
		case Calendar.MONDAY:
			weekDayText = "星期一";
			break;
		case Calendar.TUESDAY:
			weekDayText = "星期二";
			break;
		case Calendar.WEDNESDAY:
			weekDayText = "星期三";
			break;
		case Calendar.THURSDAY:
			weekDayText = "星期四";
			break;
		case Calendar.FRIDAY:
			weekDayText = "星期五";
			break;
		case Calendar.SATURDAY:
			weekDayText = "星期六";
			break;
		}
		// Calendar.MONTH counts from 0, hence the +1; for example, March 5 gives "3月5日" followed
		// by two spaces and the weekday.
		return (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DAY_OF_MONTH) + "日  " + weekDayText;
	}
}
