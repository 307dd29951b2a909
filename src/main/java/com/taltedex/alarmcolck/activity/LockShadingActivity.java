package com.taltedex.alarmcolck.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.taltedex.rsz.R;

public class LockShadingActivity extends Activity {

    /**
     * Request code 567 must match the check in onActivityResult; each shading screen uses its own
     * code, 567 to 574.
     */
    private final int requestCode = 567;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_lock_shading);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, getPackageName() + ".activity.LockScreenActivity"));
        startActivityForResult(intent, requestCode);
        // Set after the start call; onDestroy clears it again, so it holds only while this host is
        // alive.
        LockScreenActivity.locked = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result from the lock screen counts as closed, whatever the result code; the main
        // screen is told to go to the background.
        if (requestCode == this.requestCode) {
            sendBroadcast(new Intent("TalteDexMainBackground"));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the flag even if the lock screen never returned, so the focus-loss relaunch
        // stops.
        LockScreenActivity.locked = false;
    }
}
