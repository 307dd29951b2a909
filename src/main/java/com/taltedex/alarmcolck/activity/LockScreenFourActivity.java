/*
 * Runs a full-screen lock screen that sits above the keyguard and shows an analog clock face,
 * two-digit hour and minute text and a date line. A Timer thread reads the clock once a second
 * into shared fields and posts message 0, and clockHandler then applies those fields to the views
 * on the main thread. onStart starts the timer and a looping rise-and-fade animation, and onStop
 * tears both down, so the two must stay paired. When the user leaves, onUserLeaveHint, onStop,
 * onPause and onWindowFocusChanged bring the screen back, and it closes only when the slide
 * gesture calls onUpdate or the close broadcast arrives.
 */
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
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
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
public class LockScreenFourActivity extends AppCompatActivity implements UpdateCallback {

    // 时钟更新handler，更新界面
    private Handler clockHandler = new Handler(new Handler.Callback() {
        // Runs on the main thread because the Handler is built while the activity is constructed,
        // so this is the only place the views change; it reads whatever the timer thread last
        // wrote.
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // Degrees are 6 per second or minute and 30 per hour, with the slower hands
                // creeping between marks: at 3:30:15 the second hand is at 90, the minute hand at
                // 30*6+15/10 = 181.5 and the hour hand at 3*30+30/2 = 105.
                secondHand.setRotation(seconds * 6.0f);
                minuteHand.setRotation(minutes * 6.0f + seconds / 10.0f);
                hourHand.setRotation(hours * 30.0f + minutes / 2.0f);
                topText.setText(hourString);
                bottomText.setText(minuteString);
                dateText.setText(dateString);
            }
            return true;
        }
    });
    /**
     * Holds 0 to 11 from Calendar.HOUR and feeds only the hour hand, while the text uses the
     * 24-hour value, so the text can read 21 while the hand points at 9.
     */
    private int hours;
    private int minutes;
    private int seconds;
    private String hourString;// 时
    private String minuteString;// 分
    private String dateString;// 日期
    private TextView topText;
    private TextView bottomText;
    private TextView dateText;
    /**
     * Non-null only between onStart and onStop. A cancelled Timer cannot take new tasks, so each
     * onStart builds a fresh one.
     */
    private Timer timer;// 每秒重新计算时间的定时器

    private View hourHand, minuteHand, secondHand;
    private View swingView;
    private View overlayView;

    private ActivityManager activityManager;
    private int taskId;

    /**
     * True from onUserLeaveHint until the next onResume, which lets onStop tell a home press or
     * task switch apart from other reasons for stopping.
     */
    private boolean leftByUser;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 准备一个透明的View（未添加到窗口）
        addOverlayView();
        // 全屏，并允许在锁屏界面展示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SHOW_WHEN_LOCKED draws the window above the keyguard, and DISMISS_KEYGUARD asks the
        // system to drop a non-secure keyguard, so this screen stands in for the system one.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // 4.4以上使用透明状态栏和导航栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_lock_screen_four);
        activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        taskId = getTaskId();
        initViews();
        // 注册广播，关闭界面
        IntentFilter filter = new IntentFilter();
        filter.addAction("TalteDexToDeleteThis");
        // closeReceiver is a field initializer, so it already exists here. It is unregistered in
        // onDestroy, which keeps each registration matched.
        registerReceiver(closeReceiver, filter);
    }

    /**
     * 初始化界面信息
     */
    private void initViews() {
        hourHand = findViewById(R.id.lock_four_hour);
        minuteHand = findViewById(R.id.lock_four_minute);
        secondHand = findViewById(R.id.lock_four_second);

        topText = (TextView) findViewById(R.id.lock_top_text);
        bottomText = (TextView) findViewById(R.id.lock_bottom_text);
        dateText = (TextView) findViewById(R.id.textView);

        // Next, the root layout takes this activity as its lock-over listener, which is how a
        // finished upward slide reaches onUpdate.
        swingView = findViewById(R.id.lock_move_swing);

        ((UpGlideFrameLayout) findViewById(R.id.lock_four_main)).setLockOverListener(this);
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

        // 每秒计算一次表面的指针角度和表面文字显示
        timer = new Timer();
        // The first run has zero delay so the face is right at once, and then it repeats every
        // 1000 ms at a fixed rate.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Calendar calendar = Calendar.getInstance();
                hours = calendar.get(Calendar.HOUR);
                minutes = calendar.get(Calendar.MINUTE);
                seconds = calendar.get(Calendar.SECOND);
                // Pads the 24-hour value to two digits: 7 becomes "07" because '0' plus a String
                // concatenates, and 21 stays "21".
                hourString = calendar.get(Calendar.HOUR_OF_DAY) < 10 ? '0'
                        + String.valueOf(calendar.get(Calendar.HOUR_OF_DAY))
                        : String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                minuteString = calendar.get(Calendar.MINUTE) < 10 ? '0' + String.valueOf(calendar.get(Calendar.MINUTE))
                        : String.valueOf(calendar.get(Calendar.MINUTE));
                dateString = formatDate(calendar);
                // The timer thread must not touch views, so it only signals here, and message 0 is
                // the only one handled.
                clockHandler.sendEmptyMessage(0);
            }
        }, 0, 1000);

        // 创建动画
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -150);
        // Each child repeats forever on its own. The set supplies a shared 3 s duration and
        // reverse mode, so the view rises 150 px while fading out, then sinks back while
        // reappearing.
        translateAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setRepeatMode(Animation.REVERSE);
        animationSet.setDuration(3000);
        animationSet.setInterpolator(new LinearInterpolator());
        swingView.startAnimation(animationSet);
    }

    @Override
    protected void onStop() {
        super.onStop();
        timer.cancel();
        timer = null;

        swingView.clearAnimation();

        // A relaunch happens only when onUserLeaveHint came before this stop with no onResume
        // between them, so finishing after an unlock does not bring the screen back.
        if (leftByUser) {
            relaunchSelf();
        }
    }

    // 拦截点击Back键和Menu键事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back and Menu so no default handling runs, and the empty
        // onBackPressed below adds a second guard.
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
            if ("TalteDexToDeleteThis".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        leftByUser = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();

        leftByUser = true;

        // When isHuawei() is true the screen is restarted at once instead of waiting for onStop.
        if (isHuawei()) {
            relaunchSelf();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // This applies only while LockScreenActivity.locked is true, so the focus loss that comes
        // with closing after exitToHome triggers no relaunch.
        if (LockScreenActivity.locked && !hasFocus && isXiaomi()) {
            relaunchByComponent();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Every pause asks the system to bring the task captured in onCreate back to the front, so
        // whatever covered the lock screen goes behind it.
        activityManager.moveTaskToFront(taskId, 0);
    }

    private void exitToHome() {
        // Calls the inherited back handling directly, skipping the empty override, so the activity
        // finishes as a normal back press would.
        super.onBackPressed();

        // 将locked字段修改
        LockScreenActivity.locked = false;
    }

    /**
     * 滑动完毕，退出锁屏
     */
    @Override
    public void onUpdate() {
        exitToHome();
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
        // Calendar months start at 0, so 1 is added: MONTH 2, day 5 on a Thursday gives "3月5日
        // 星期四". If DAY_OF_WEEK matched no case, the weekday part would stay empty.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return month + "月" + day + "日" + "  " + result;
    }

    private void relaunchSelf() {
        Intent intent = new Intent(this, LockScreenFourActivity.class);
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
     * Unlike relaunchSelf, this names the activity by component, and CLEAR_TASK with NEW_TASK
     * empties the existing task first so a fresh instance starts. A CanceledException is only
     * logged.
     */
    private void relaunchByComponent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(this, getPackageName() + ".activity.LockScreenFourActivity"));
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

    private boolean isHuawei() {
        return Build.MANUFACTURER.toLowerCase().equals("huawei");
    }

    private boolean isXiaomi() {
        return Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }

}
