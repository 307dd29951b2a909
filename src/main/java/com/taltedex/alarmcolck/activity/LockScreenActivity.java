package com.taltedex.alarmcolck.activity;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltedex.alarmcolck.fragments.UpGlideFrameLayout;
import com.taltedex.alarmcolck.listener.UpdateCallback;
import com.taltedex.rsz.R;

import java.util.Calendar;

/**
 * 锁屏主页面 (theme 1): HH:MM and the date; an upward swipe unlocks. Themes 5 and 8 are the same
 * screen over their own layouts.
 */
public class LockScreenActivity extends AppCompatActivity implements UpdateCallback {

    /**
     * True while a lock screen is up: set by the LockShading hosts and by TimerDetectionService
     * before an alarm, cleared by an unlock and when a host goes.
     */
    public static boolean locked;

    private TextView timeText;
    private TextView dateText;

    private Handler clockHandler = new Handler();
    // 每秒更新时间和日期
    private Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            Calendar calendar = Calendar.getInstance();
            timeText.setText(String.format("%02d:%02d", calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)));
            dateText.setText((calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日  "
                    + "星期" + "天一二三四五六".charAt(calendar.get(Calendar.DAY_OF_WEEK) - 1));
            clockHandler.postDelayed(this, 1000);
        }
    };

    private ActivityManager activityManager;
    private int taskId;
    private boolean leftByUser;

    /**
     * 广播接收者: an alarm about to ring closes the lock screen.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TalteDexToDeleteThis".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /** The screen's layout; it holds lock_screen_main, lock_screen_time and lock_screen_date. */
    protected int getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏，并允许在锁屏界面展示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(getLayoutId());
        activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        taskId = getTaskId();
        timeText = (TextView) findViewById(R.id.lock_screen_time);
        dateText = (TextView) findViewById(R.id.lock_screen_date);
        ((UpGlideFrameLayout) findViewById(R.id.lock_screen_main)).setLockOverListener(this);
        // 注册广播，关闭界面
        registerReceiver(closeReceiver, new IntentFilter("TalteDexToDeleteThis"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        clockTick.run();
    }

    @Override
    protected void onStop() {
        super.onStop();
        clockHandler.removeCallbacks(clockTick);
        if (leftByUser) {
            relaunch(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    // 拦截点击Back键和Menu键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        leftByUser = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        leftByUser = true;
        if ("huawei".equals(Build.MANUFACTURER.toLowerCase())) {
            relaunch(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 小米手机上锁屏失去焦点时重新拉起锁屏
        if (locked && !hasFocus && "xiaomi".equals(Build.MANUFACTURER.toLowerCase())) {
            relaunch(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityManager.moveTaskToFront(taskId, 0);
    }

    /**
     * 滑动完毕，退出锁屏
     */
    @Override
    public void onUpdate() {
        super.onBackPressed();
        locked = false;
    }

    /** 重新把锁屏界面拉到前台; clearTask starts a fresh instance in place of the old task. */
    private void relaunch(boolean clearTask) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, getClass().getName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        try {
            PendingIntent.getActivity(this, 0, intent, 0).send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
