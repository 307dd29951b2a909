package com.taltedex.alarmcolck.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.taltedex.rsz.R;

public class LockShadingThreeActivity extends AppCompatActivity {

    /**
     * Code 569 must match the check in onActivityResult.
     */
    private final int requestCode = 569;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        setContentView(R.layout.activity_lock_shading_three);

        Intent intent = new Intent();
        // Starts LockScreenThreeActivity, whose page-0 swipe finishes it and returns control here.
        intent.setComponent(new ComponentName(this, getPackageName() + ".activity.LockScreenThreeActivity"));
        startActivityForResult(intent, requestCode);
        // Set true so LockScreenThreeActivity relaunches itself on focus loss on Xiaomi.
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
