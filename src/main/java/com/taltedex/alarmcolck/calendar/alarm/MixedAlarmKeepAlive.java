package com.taltedex.alarmcolck.calendar.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * The one-pixel window MixedAlarmReceiver opens when the screen goes off, so the process keeps
 * foreground priority while the alarms wait; started again with action "finish" on unlock, it
 * closes.
 */
public class MixedAlarmKeepAlive extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.START | Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = 1;
		params.height = 1;
		window.setAttributes(params);
		finishIfAsked(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		finishIfAsked(intent);
	}

	private void finishIfAsked(Intent intent) {
		if (intent != null && "finish".equals(intent.getAction())) {
			finish();
		}
	}
}
