/*
 * Shows a 1-by-1 pixel window in the top-left corner and registers itself with SinglePixelManager,
 * so the manager can finish it later. It starts TimerDetectionService, addressed by component
 * name, when AppStateUtil reports that the app is not alive. It checks this when created and again
 * when destroyed, and on destroy it also requires that no process named com.taltedex.alarmcolck is
 * running.
 */
package com.taltedex.alarmcolck.keepappalive;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.taltedex.alarmcolck.keepappalive.helpers.ProcessChecker;
import com.taltedex.alarmcolck.keepappalive.helpers.SinglePixelManager;
import com.taltedex.alarmcolck.util.AppStateUtil;

public class SinglePixelActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // 设置窗口的位置和大小
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        // Pinned to the top-left corner at a fixed size of 1 by 1 pixel.
        params.x = 0;
        params.y = 0;
        params.height = 1;  //设置高或者宽的像素
        params.width = 1;
        window.setAttributes(params);
        // Registration replaces any activity recorded earlier, so finishActivity acts on this
        // instance.
        SinglePixelManager.getInstance(this)
                .setActivity(this);
        if (!AppStateUtil.isAppAlive(this)) {
            Intent intent = new Intent();
            // The service class is named as a string built from the package name, so the compiler
            // does not check it.
            intent.setComponent(new ComponentName(this, getPackageName() + ".service.TimerDetectionService"));
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Both conditions must hold: no process with that exact name is listed, and the app is
        // reported as not alive.
        if (!ProcessChecker.isProcessRunning(this, "com.taltedex.alarmcolck") && !AppStateUtil.isAppAlive(this)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, getPackageName() + ".service.TimerDetectionService"));
            startService(intent);
        }
        super.onDestroy();
    }
}
