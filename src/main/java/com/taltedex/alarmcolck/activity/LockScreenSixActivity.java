/*
 * Displays a full-screen lock screen above the keyguard with HH:MM and date text, a nine-frame
 * animation in the middle image and a top image sliding diagonally. A Timer on its own thread
 * formats the strings each second into fields and posts message 0, and clockHandler writes them to
 * the TextViews on the main thread. onStart creates the timer and both animations, and onStop
 * cancels the timer and stops the animations, so each start needs a matching stop. When the user
 * leaves, the lifecycle callbacks bring the screen back. The slide gesture reaching onUpdate or
 * the close broadcast are the only ways it ends.
 */
package com.taltedex.alarmcolck.activity;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.alarmcolck.listener.UpdateCallback;
import com.taltedex.alarmcolck.fragments.UpGlideFrameLayout;
import com.taltedex.rsz.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 锁屏主页面
 */
public class LockScreenSixActivity extends AppCompatActivity implements UpdateCallback {

    // 时钟更新handler，更新界面
    private Handler clockHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main thread, where this Handler was created along with the activity, so
            // it alone updates the TextViews from the timer's strings.
            if (msg.what == 0) {
                topText.setText(topContent);
                bottomText.setText(bottomContent);
            }
            return true;
        }
    });
    private TextView topText;
    private TextView bottomText;
    /**
     * Created anew in every onStart for the middle image, and stopped in onStop.
     */
    private AnimationDrawable frameAnimation;// 中间图片的帧动画
    private ImageView topImage;
    private ImageView middleImage;
    /**
     * Live only between onStart and onStop. A cancelled Timer cannot be rescheduled, which is why
     * onStart always builds a new one.
     */
    private Timer timer;// 每秒重新计算时间的定时器
    private String topContent;// 上端显示的内容(时间)
    private String bottomContent;// 下端显示的内容(日期)

    private View overlayView;

    private ActivityManager activityManager;
    private int taskId;

    /**
     * Marks that onUserLeaveHint fired since the last onResume, so onStop can relaunch only after
     * the user walked away.
     */
    private boolean leftByUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 准备一个透明的View（未添加到窗口）
        addOverlayView();
        // 全屏，并允许在锁屏界面展示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // 4.4以上使用透明状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_lock_screen_six);
        activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        taskId = getTaskId();
        initViews();
        // 注册广播，关闭界面
        IntentFilter filter = new IntentFilter();
        filter.addAction("TalteDexToDeleteThis");
        // Registered once per instance. The receiver finishes the screen on its action but leaves
        // LockScreenActivity.locked untouched, unlike the slide path.
        registerReceiver(closeReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    /**
     * 初始化界面信息
     */
    private void initViews() {
        topText = (TextView) findViewById(R.id.six_top_text);
        bottomText = (TextView) findViewById(R.id.six_bottom_text);
        topImage = (ImageView) findViewById(R.id.six_top);
        middleImage = (ImageView) findViewById(R.id.six_middle);

        ((UpGlideFrameLayout) findViewById(R.id.lock_six_main)).setLockOverListener(this);
    }

    private void addOverlayView() {
        getWindowManager();
        WindowManager.LayoutParams param = new WindowManager.LayoutParams();
        param.width = WindowManager.LayoutParams.WRAP_CONTENT;
        param.height = 0;
        param.gravity = Gravity.BOTTOM | Gravity.END;
        param.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        param.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        overlayView = new View(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 每秒计算一次表面文字显示
        timer = new Timer();
        // Runs immediately and then every 1000 ms at a fixed rate, off the main thread, so it only
        // prepares strings and signals.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                topContent = formatTime(calendar);
                bottomContent = formatDate(calendar);
                clockHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);

        // Nine frames at 600 ms each give a 5.4 s loop. The order of the addFrame calls is the
        // playback order.
        frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.six_1),
                600);
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.six_2),
                600);
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.six_3),
                600);
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.six_4),
                600);
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.six_5),
                600);
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.six_6),
                600);
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.six_7),
                600);
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.six_8),
                600);
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.six_9),
                600);
        // Looping frames keep cycling until frameAnimation.stop() in onStop.
        frameAnimation.setOneShot(false);

        middleImage.setImageDrawable(frameAnimation);
        frameAnimation.start();

        // Offsets are fractions of the image's own size: it travels from 0.7 of its width and
        // height up-left to 0.9 down-right, so it sweeps diagonally across and past its place.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.7f, Animation.RELATIVE_TO_SELF,
                0.9f, Animation.RELATIVE_TO_SELF, -0.7f,
                Animation.RELATIVE_TO_SELF, 0.9f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        // RESTART jumps back to the start after each 15 s pass instead of reversing, with linear
        // speed throughout.
        animation.setRepeatMode(Animation.RESTART);
        animation.setDuration(15000);
        topImage.startAnimation(animation);
    }

    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
        timer = null;
        // A relaunch happens only for stops that follow a user leave hint with no resume in
        // between, so finishing after unlock is final.
        if (leftByUser) {
            relaunchSelf();
        }
        frameAnimation.stop();
        // Clearing the animation stops the endless translation, and onStart starts a new one on
        // the next visit.
        topImage.clearAnimation();
    }

    // 拦截点击Back键和Menu键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for Back and Menu to swallow them, and passes every other key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    // 点击Back键时 拦截
    @Override
    public void onBackPressed() {
    }

    /**
     * 广播接收者
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the close action leads to finish().
            if ("TalteDexToDeleteThis".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the leave flag whenever the screen is in front again, so only a fresh home press
        // counts.
        leftByUser = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        leftByUser = true;

        // When isHuawei() returns true the screen comes back right at the leave hint, without
        // waiting for onStop.
        if (isHuawei()) {
            relaunchSelf();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Needs all three conditions: still locked, focus lost and isXiaomi(). Clearing locked in
        // exitToHome stops the closing screen from relaunching itself.
        if (LockScreenActivity.locked && !hasFocus && isXiaomi()) {
            relaunchByComponent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Each pause requests that the task saved in onCreate move to the front with no extra
        // flags, placing the lock screen over the app that paused it.
        activityManager.moveTaskToFront(taskId, 0);
    }

    /**
     * 滑动完毕，退出锁屏
     */
    @Override
    public void onUpdate() {
        exitToHome();
    }

    private void exitToHome() {
        // super.onBackPressed() bypasses the empty override so the activity really finishes, and
        // the locked flag is cleared afterward.
        super.onBackPressed();

        // 将locked字段修改
        LockScreenActivity.locked = false;
    }

    /**
     * 返回时间(HH:MM)
     */
    private String formatTime(Calendar calendar) {
        // Each side pads below 10 with a leading '0' and leaves larger values as the plain int, so
        // 7:03 gives "07:03" and 23:45 gives "23:45".
        return (calendar.get(Calendar.HOUR_OF_DAY) < 10 ? ('0' + String
                .valueOf(calendar.get(Calendar.HOUR_OF_DAY)))
                : calendar.get(Calendar.HOUR_OF_DAY))
                + ":"
                + (calendar.get(Calendar.MINUTE) < 10 ? ('0' + String
                .valueOf(calendar.get(Calendar.MINUTE)))
                : calendar.get(Calendar.MINUTE));
    }

    /**
     * 返回日期
     */
    private String formatDate(Calendar calendar) {
        String result = "";
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        switch (week) {
            case 1:
                result = "星期天";
                break;
            case 2:
                result = "星期一";
                break;
            case 3:
                result = "星期二";
                break;
            case 4:
                result = "星期三";
                break;
            case 5:
                result = "星期四";
                break;
            case 6:
                result = "星期五";
                break;
            case 7:
                result = "星期六";
                break;
        }
        // Zero-based MONTH is shifted by 1: MONTH 11, day 25 on a Sunday yields "12月25日  星期天".
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return month + "月" + day + "日" + "  " + result;
    }

    private void relaunchSelf() {
        Intent intent = new Intent(this, LockScreenSixActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingActivity = PendingIntent.getActivity(this, 0, intent, 0);
        try {
            pendingActivity.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a fresh instance by explicit component, and CLEAR_TASK together with NEW_TASK removes
     * the old task's activities first. Failure to send is only logged.
     */
    private void relaunchByComponent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, getPackageName() + ".activity.LockScreenSixActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingActivity = PendingIntent.getActivity(this, 0, intent, 0);
        try {
            pendingActivity.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches the lowercased Build.MANUFACTURER exactly against one fixed lowercase name.
     */
    private boolean isHuawei() {
        return Build.MANUFACTURER.toLowerCase().equals("huawei");
    }

    private boolean isXiaomi() {
        return Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }

}
