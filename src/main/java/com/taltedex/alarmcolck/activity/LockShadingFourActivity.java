package com.taltedex.alarmcolck.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.taltedex.rsz.R;

public class LockShadingFourActivity extends Activity {

    /**
     * Code 570 must match the check in onActivityResult.
     */
    private final int requestCode = 570;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_lock_shading_four);

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, getPackageName() + ".activity.LockScreenFourActivity"));
        startActivityForResult(intent, requestCode);
        // Stays true until this host is destroyed.
        LockScreenActivity.locked = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code ends the lock; the broadcast tells the main screen to go to the
        // background.
        if (requestCode == this.requestCode) {
            sendBroadcast(new Intent("TalteDexMainBackground"));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared on destroy whether or not a result came back.
        LockScreenActivity.locked = false;
    }
}
