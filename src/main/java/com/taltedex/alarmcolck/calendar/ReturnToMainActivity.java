/*
 * Acts as a base activity that, when finished, starts MainActivity if the current task would
 * otherwise be left without it. launchingActivity is set when this activity starts another one for
 * a result, and it is cleared in onResume or when the launch throws, so finish() skips the jump
 * while a child is being opened. shouldReturnToMain decides by inspecting the front running tasks,
 * and onResume records the front task's base and top components.
 */
package com.taltedex.alarmcolck.calendar;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.taltedex.alarmcolck.MainActivity;

import java.util.List;

public class ReturnToMainActivity extends FragmentActivity {

	ComponentName baseComponent;
	ComponentName topComponent;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	}

	@Override
	protected void onResume() {
		// Clearing the flag here matters because control has returned to this activity, so a later
		// finish() may jump to MainActivity again.
		launchingActivity = false;
		super.onResume();
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(10);
		baseComponent = list.get(0).baseActivity;
		topComponent = list.get(0).topActivity;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	protected void onDestroy() {
		if ((baseComponent!=null)&&baseComponent.equals(topComponent)) {
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private boolean launchingActivity;

	@SuppressLint("RestrictedApi")
	@Override
	public void startActivityForResult(Intent intent, int requestCode,
			Bundle options) {
		// Setting the flag before the launch keeps a finish() right after the start from also
		// opening MainActivity.
		launchingActivity = true;
		try {
			super.startActivityForResult(intent, requestCode, options);
		} catch (RuntimeException e) {
			// Resetting the flag on a failed launch lets a later finish() still return to
			// MainActivity.
			launchingActivity = false;
			throw e;
		}
	}

	@Override
	public void finish() {
		if (!launchingActivity) {
			returnToMainActivity();
		}
		super.finish();
	}

	public void returnToMainActivity() {
		if (shouldReturnToMain()) {
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
	}

	private boolean shouldReturnToMain() {
		// Returns true only when this is not MainActivity and the front task holds fewer than two
		// activities with a base other than MainActivity. When a second task exists, MainActivity
		// must also not be that task's base. Example: the front task holds one activity with base
		// Foo and the next task's base is MainActivity, so the result is false.
		if (!getClass().getName().equals(MainActivity.class.getName())) {
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> list = manager.getRunningTasks(2);
			if (list != null && list.size() > 0) {
				ActivityManager.RunningTaskInfo info = list.get(0);
				if (info.numActivities < 2
						&& !info.baseActivity.getClassName().equals(
								MainActivity.class.getName())) {
					if (list.size() > 1) {
						return !list
								.get(1)
								.baseActivity
								.getClassName()
								.equals(MainActivity.class
										.getName());
					} else {
						return true;
					}
				}
			}
		}
		return false;
	}

}
