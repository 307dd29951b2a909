/*
 * Full-screen alarm screen that wakes and unlocks the display and vibrates when the intent asks
 * for it. It plays either the default alarm ringtone or a saved sound, with a six-second volume
 * fade-in. The MediaPlayer and Vibrator are fields shared by onCreate, the fade-in timer and
 * stopRing. stopRing releases the player and sets it to null, so later timer ticks and the second
 * call from onDestroy skip it. Tapping the button stops sound and vibration and finishes the
 * screen, and onDestroy re-enables the keyguard that onCreate disabled.
 */
package com.taltedex.alarmcolck.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.taltedex.rsz.R;

public class WakeUpTimerActivity extends Activity {
	private MediaPlayer mediaPlayer;
	private Vibrator vibrator;
	private KeyguardManager.KeyguardLock keyguardLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Turn the screen on, keep it on, and show this window over the lock screen, so the alarm
        // appears on a sleeping, locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = km.newKeyguardLock("");
		// The keyguard lock is re-enabled when this screen is destroyed.
		keyguardLock.disableKeyguard();
		setContentView(R.layout.timer_popupwindow_iknow_time_ghz);
		setStatusBarTint();

		Button btn_timer_iknow = (Button) findViewById(R.id.timer_Iknow_ghz);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		boolean vibrate = getIntent().getBooleanExtra("vibratorFlage", false);
		if (vibrate) {
			// The pattern alternates wait and vibrate times in ms: wait 1 s, vibrate 1 s, wait 1
			// s, vibrate 2 s. Repeat index 0 loops it until cancel is called.
			long[] pattern = { 1000, 1000, 1000, 2000 };
			vibrator.vibrate(pattern, 0);
		}

		SharedPreferences sharedFile = getSharedPreferences("VOIVE_GHZ",
				MODE_PRIVATE);
		// The default literal means no custom sound was saved, which selects the system alarm
		// ringtone; any other stored string is parsed as the sound URI.
		String fileUrl = sharedFile.getString("fileUrl", "dudu");
		if (fileUrl.equals("dudu")) {
			// MediaPlayer.create returns null when it cannot prepare the source, which is why the
			// later uses check for null.
			mediaPlayer = MediaPlayer.create(this,
					RingtoneManager.getActualDefaultRingtoneUri(this,
							RingtoneManager.TYPE_ALARM));
			startAlarmFadeIn();
		} else {
			Uri alarmSounds = Uri.parse(fileUrl);
			mediaPlayer = MediaPlayer.create(this, alarmSounds);
			startAlarmFadeIn();
		}

		btn_timer_iknow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				stopRing();
				finish();
			}
		});
	}

	/**
	 * Can run twice, from the button and then from onDestroy. The null check skips an already
	 * released player, and cancel stops the repeating vibration pattern.
	 */
	private void stopRing() {
		try {
			if (mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		vibrator.cancel();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopRing();
		keyguardLock.reenableKeyguard();
	}

	/*
	 * 开启闹钟0-1,6秒的渐变播放
	 */
	private void startAlarmFadeIn() {
		// Ticks about every 600 ms over 6 s, with volume set to 1 minus remaining/6000. For
		// example, 5400 ms left gives 0.1 and 600 ms left gives 0.9, and onFinish sets full
		// volume. start is called on each tick, so playback begins at the first one.
		new CountDownTimer(6000, 600) {

			@Override
			public void onTick(long millisUntilFinished) {
				float alarmVolume = 1 - (millisUntilFinished * 1.0f) / 6000;
				try {
					if (mediaPlayer != null) {
						mediaPlayer.setVolume(alarmVolume, alarmVolume);
						mediaPlayer.start();

					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFinish() {
				try {
					if (mediaPlayer != null) {
						mediaPlayer.setVolume(1, 1);
						mediaPlayer.start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * 设置状态栏
	 */
	private void setStatusBarTint() {
		// Lollipop and later color the status bar directly. KitKat instead makes the bar
		// translucent and adds a colored view of the bar's height to the content frame, and older
		// versions are left unchanged.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setStatusBarColor(0xff173750);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
				&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
			int statusBarHeight = getStatusBarHeight();
			getWindow()
					.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup decorViewGroup = (ViewGroup) findViewById(android.R.id.content);
			View statusView = new View(this);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
			statusView.setBackgroundColor(0xff173750);
			decorViewGroup.addView(statusView, layoutParams);
		}
	}

	/**
	 * Returns 0 when the platform has no status_bar_height dimension, so the KitKat view then has
	 * zero height.
	 */
	private int getStatusBarHeight() {
		int result = 0;
		//获取状态栏高度的资源id
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelOffset(resourceId);
		}
		return result;
	}

}
