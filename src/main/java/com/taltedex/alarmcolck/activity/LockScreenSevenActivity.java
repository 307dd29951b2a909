/*
 * Shows a full-screen lock screen above the keyguard with HH:MM time text, a date line and a
 * looping four-frame background image. A once-a-second Timer formats the time and date on its own
 * thread, stores the strings in fields and posts message 0, and clockHandler copies them into the
 * two TextViews on the main thread. onStart builds the timer and the frame animation, and onStop
 * stops both. Several lifecycle callbacks push the screen back to the front when the user leaves
 * it, and only the slide callback onUpdate or the close broadcast ends it.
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
public class LockScreenSevenActivity extends AppCompatActivity implements UpdateCallback {

    // 时钟更新handler，更新界面
    private Handler clockHandler = new Handler(new Handler.Callback() {
        // Created on the main thread during construction, so this runs there and the TextViews are
        // touched only from here.
        @Override
        public boolean handleMessage(Message msg) {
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
     * Rebuilt in each onStart and stopped in onStop, so it never runs while the screen is hidden.
     */
    private AnimationDrawable frameAnimation;// 背景的帧动画
    private ImageView backgroundImage;
    /**
     * Assigned in onStart and set to null in onStop, which therefore relies on onStart having run
     * first.
     */
    private Timer timer;// 每秒重新计算时间的定时器
    private String topContent;// 上端显示的内容(时间)
    private String bottomContent;// 下端显示的内容(日期)

    private View overlayView;

    private ActivityManager activityManager;
    private int taskId;

    /**
     * Set by onUserLeaveHint and cleared by onResume. onStop reads it to decide whether leaving
     * was the user's doing.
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
        setContentView(R.layout.activity_lock_screen_seven);
        activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        taskId = getTaskId();
        initViews();
        // 注册广播，关闭界面
        IntentFilter filter = new IntentFilter();
        filter.addAction("TalteDexToDeleteThis");
        // The receiver field is initialized before onCreate runs, so it is ready to register. Its
        // action finishes the activity without clearing LockScreenActivity.locked.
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
        topText = (TextView) findViewById(R.id.seven_top_text);
        bottomText = (TextView) findViewById(R.id.seven_bottom_text);
        backgroundImage = (ImageView) findViewById(R.id.seven_background);

        ((UpGlideFrameLayout) findViewById(R.id.lock_seven_main)).setLockOverListener(this);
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
        // Zero initial delay fills the text at once, and after that it repeats every second at a
        // fixed rate. Both strings are rebuilt from the same Calendar so time and date agree.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                topContent = formatTime(calendar);
                bottomContent = formatDate(calendar);
                // Only a signal is sent, because views may not be changed from the Timer thread.
                clockHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);

        // Four frames of 600 ms each make one 2.4 s cycle.
        frameAnimation = new AnimationDrawable();
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.lock_7_1),
                600);
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.lock_7),
                600);
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.lock_7_3),
                600);
        frameAnimation.addFrame(
                android.support.v4.content.ContextCompat.getDrawable(this, R.drawable.lock_7_4),
                600);
        // setOneShot(false) loops the frames until onStop calls stop().
        frameAnimation.setOneShot(false);

        backgroundImage.setImageDrawable(frameAnimation);
        frameAnimation.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
        timer = null;

        // Relaunches only when the stop follows a user leave hint with no resume since, so a
        // normal finish after unlocking stays closed.
        if (leftByUser) {
            relaunchSelf();
        }

        frameAnimation.stop();
    }

    // 拦截点击Back键和Menu键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back and Menu by returning true, and every other key goes to the default
        // handling.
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
            // Ignores any other action, though the filter admits only this one.
            if ("TalteDexToDeleteThis".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing the flag on every resume keeps an old home press from relaunching the screen on
        // a later, unrelated stop.
        leftByUser = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        leftByUser = true;

        // With isHuawei() true, the relaunch is sent straight from the leave hint rather than
        // deferred to onStop.
        if (isHuawei()) {
            relaunchSelf();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Acts only on losing focus while LockScreenActivity.locked is still true and isXiaomi()
        // holds.
        if (LockScreenActivity.locked && !hasFocus && isXiaomi()) {
            relaunchByComponent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Uses the task id saved in onCreate to pull this task in front of whatever caused the
        // pause.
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
        // Goes to the inherited back handling, not the empty override, so the activity actually
        // finishes before the locked flag is cleared.
        super.onBackPressed();

        // 将locked字段修改
        LockScreenActivity.locked = false;
    }

    /**
     * 返回时间(HH:MM)
     */
    private String formatTime(Calendar calendar) {
        // Mixing a padded String with a bare int makes each ternary an Object, and concatenation
        // prints both forms the same way, so 9:05 yields "09:05" and 14:30 yields "14:30".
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
        // Calendar numbers weekdays from Sunday as 1 through Saturday as 7, matching the cases.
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
        // Month is stored from 0, hence the +1, so MONTH 0, day 1 gives "1月1日" followed by two
        // spaces and the weekday.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return month + "月" + day + "日" + "  " + result;
    }

    private void relaunchSelf() {
        Intent intent = new Intent(this, LockScreenSevenActivity.class);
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
     * The component is named explicitly, and CLEAR_TASK with NEW_TASK replaces the existing task
     * with a new instance. A cancelled PendingIntent is only logged, leaving the screen hidden.
     */
    private void relaunchByComponent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, getPackageName() + ".activity.LockScreenSevenActivity"));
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
     * Lowercases Build.MANUFACTURER first, so the match does not depend on how the device
     * capitalizes it.
     */
    private boolean isHuawei() {
        return Build.MANUFACTURER.toLowerCase().equals("huawei");
    }

    private boolean isXiaomi() {
        return Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }

}
