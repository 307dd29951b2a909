/*
 * Activity that shows the calendar alert dialog. It builds an AlarmPresenter, passes its lifecycle
 * and clicks to it, and carries out the view calls by setting texts, layout and window background.
 * In onCreate, init runs before super.onCreate so the theme it picks is set before the window is
 * built. The views are found before start, because start can call showSchedule, showLayout and the
 * count and ignore setters at once. A new intent reaching the running activity goes to restart,
 * which adds alarms instead of replacing the screen.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.rsz.R;

public class CalendarAlert extends Activity implements View.OnClickListener, CalendarAlertContract.CalendarAlertView {

	private Toast toast;

	CalendarAlertContract.CalendarAlertPresenter presenter;

	ImageView blurBackground, firstClockIcon, secondClockIcon;
	RelativeLayout secondClockLayout, dialogLayout, ignoreLayout, delayLayout;
	TextView noteText, startDateText, summaryText, delayText, ignoreText, countText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The presenter builds its AlarmLoader here but loads nothing until start.
		presenter = new AlarmPresenter(CalendarAlert.this, this);
		presenter.init();
		requestWindowFeature(0);
		// Lets the alert show over the lock screen and turns the screen on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_calendar_alert_layout);
		initViews();
		presenter.start(getIntent());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the wake lock, ringer and keyguard lock that the presenter holds.
		presenter.destroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent first, so getIntent hands restart the new alarm list.
		this.setIntent(intent);
		presenter.restart(getIntent());
	}

	private void initViews() {
		blurBackground = (ImageView) findViewById(R.id.blurBg);

		secondClockLayout = (RelativeLayout) findViewById(R.id.second_clock_layout);
		// The second clock layout is made visible every time, whatever the alarm count.
		secondClockLayout.setVisibility(View.VISIBLE);

		firstClockIcon = (ImageView) findViewById(R.id.first_clock_icon);
		secondClockIcon = (ImageView) findViewById(R.id.second_clock_icon);

		firstClockIcon.setOnClickListener(this);
		secondClockIcon.setOnClickListener(this);

		countText = (TextView) findViewById(R.id.num);

		noteText = (TextView) findViewById(R.id.note);
		noteText.setOnClickListener(this);

		startDateText = (TextView) findViewById(R.id.start_date);
		summaryText = (TextView) findViewById(R.id.summary);

		dialogLayout = (RelativeLayout) findViewById(R.id.dialog_layout);

		delayLayout = (RelativeLayout) findViewById(R.id.delay_layout);
		delayLayout.setOnClickListener(this);

		ignoreLayout = (RelativeLayout) findViewById(R.id.ignore_layout);
		ignoreLayout.setOnClickListener(this);

		delayText = (TextView) findViewById(R.id.delay);
		// The snooze label is fixed here to the presenter's 10 minutes.
		delayText.setText(R.string.tuichishifenzhong);

		ignoreText = (TextView) findViewById(R.id.ignore);
	}

	@Override
	public void onReady() {

	}

	@Override
	public void showSchedule(String title, String startDate, String summary) {
		noteText.setText(title);
		startDateText.setText(startDate);
		summaryText.setText(summary);
	}

	@Override
	public void showLayout(boolean isLastAlarm, boolean keyguardLocked) {
		if (isLastAlarm) {
			delayText.setTextColor(Color.parseColor("#ffffff"));
		} else {
			delayText.setTextColor(Color.parseColor("#ffffff"));
		}

		// keyguardLocked is true when the keyguard was locked at init; the dialog is then centred at
		// 350dp high with 33dp side margins over the blurred background.
		if (keyguardLocked) {
			float density = getResources().getDisplayMetrics().density;
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (350 * density));
			params.leftMargin = (int) (33 * density);
			params.rightMargin = (int) (33 * density);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			dialogLayout.setLayoutParams(params);
			blurBackground.setVisibility(View.VISIBLE);
		} else {
			blurBackground.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLastAlarm() {

	}

	@Override
	public void onMoreAlarms() {

	}

	@Override
	public void showIgnoreText(String text) {
		ignoreText.setText(text);
	}

	@Override
	public void showCount(int size) {
		// Shown after each updateView with the number of alarms still in the queue, the current
		// one included.
		countText.setText("您有" + size + getString(R.string.item_alarm));
	}

	@Override
	public void setWallpaper(Drawable wallpaper) {
		// Called only on a locked device, from init, to show the system wallpaper behind the
		// dialog.
		getWindow().setBackgroundDrawable(wallpaper);
	}

	@Override
	public void showPlaceholder(String id, String statString) {
	}

	// 显示吐司
	@Override
	public void showToast(String msg) {
		// One Toast is reused, so a new message replaces the text already showing instead of
		// queueing another toast.
		if (toast == null) {
			toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

	@Override
	public void finishView() {
		finish();
	}

	@Override
	public void onClick(View view) {
		// Only these three views cause actions; other clicks change nothing.
		switch (view.getId()) {
		case R.id.delay_layout:
			presenter.snooze();
			break;
		case R.id.ignore_layout:
			presenter.dismiss();
			break;
		case R.id.note:
			presenter.showNote();
			break;
		}
	}
}
