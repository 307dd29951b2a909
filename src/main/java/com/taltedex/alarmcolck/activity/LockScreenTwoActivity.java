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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.taltedex.alarmcolck.fragments.AssistTwoFragment;
import com.taltedex.alarmcolck.fragments.LockClockFragment;
import com.taltedex.alarmcolck.listener.FragmentStateListAdapter;
import com.taltedex.alarmcolck.widget.LockViewPager;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏的模式界面
 */
public class LockScreenTwoActivity extends FragmentActivity implements LockViewPager.OnPageChangeListener {

    /**
     * State adapter: pages that leave view may be destroyed and have their state saved, unlike the
     * list adapter of the other lock screen.
     */
    private FragmentStateListAdapter pagerAdapter;
    private View overlayView;
    private ActivityManager activityManager;
    // 任务的ID
    private int taskId;
    private boolean userLeft;

    /**
     * Closes this screen when the "TalteDexToDeleteThis" action is broadcast; registered in
     * onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TalteDexToDeleteThis".equals(intent.getAction())) {
                LockScreenTwoActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate; a second unregister would throw.
        unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupOverlay();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Shows above the keyguard and dismisses a non-secure one so this screen replaces the
        // system lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Translucent bars need API 19 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_lock_screen_two);

        activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Kept so onPause can move this task back to the front.
        taskId = getTaskId();

        // Index 0 is the unlock page, index 1 the clock page shown first.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new AssistTwoFragment());
        fragmentList.add(new LockClockFragment());
        pagerAdapter = new FragmentStateListAdapter(getSupportFragmentManager(), fragmentList);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TalteDexToDeleteThis");
        registerReceiver(closeReceiver, intentFilter);

    }

    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        LockViewPager viewPager = (LockViewPager) findViewById(R.id.view_pager);
        // A drag must pass 0.2 of the page width to turn the page.
        viewPager.setMinPageOffset(0.2f);
        viewPager.setAdapter(pagerAdapter);
        // Listener is attached after this call so starting on page 1 does not trigger an unlock.
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Layout parameters are built but never used to add the view, so nothing appears on screen.
     */
    private void setupOverlay() {

        getWindowManager();

        // 悬浮视图的布局参数，未添加到窗口
        WindowManager.LayoutParams overlayParams = new WindowManager.LayoutParams();
        overlayParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        overlayParams.height = 0;
        overlayParams.gravity = Gravity.BOTTOM | Gravity.END;
        overlayParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        overlayParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        overlayView = new View(this);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Menu are swallowed; only swiping to page 0 unlocks.
        if (keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty on purpose; unlocking goes through finishWithBack, which calls the superclass.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared on each resume so only a fresh user leave triggers the relaunch in onStop.
        userLeft = false;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeft = true;

        // Huawei devices relaunch at once instead of waiting for onStop.
        if (isHuawei()) {
            relaunchSelf();
        }
    }

    protected void onStop() {
        super.onStop();
        // No relaunch when the stop came from unlocking, because userLeft is false then.
        if (userLeft) {
            relaunchSelf();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // 小米手机上锁屏失去焦点时重新拉起锁屏
        if (LockScreenActivity.locked && !hasFocus && isXiaomi()) {
            // Clears the task and starts a fresh instance by explicit component name.
            relaunchByComponent();
        }
    }

    protected void onPause() {
        super.onPause();
        // Pull it back to front! Snap!
        activityManager.moveTaskToFront(taskId, 0);
    }

    /**
     * Goes around the empty onBackPressed override and clears the shared locked flag.
     */
    private void finishWithBack() {
        super.onBackPressed();
        LockScreenActivity.locked = false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching page 0 means the user swiped to unlock.
        if (position == 0) {
            finishWithBack();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void relaunchSelf() {
        // 重新把锁屏界面拉到前台
        Intent intent = new Intent(this, LockScreenTwoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Request code 0 and no flags, so an equal existing PendingIntent is reused.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void relaunchByComponent() {
        Intent intent = new Intent();
        // Works only while the application id equals the Java package name.
        intent.setComponent(new ComponentName(this, getPackageName() + ".activity.LockScreenTwoActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private boolean isHuawei() {
        return "huawei".equals(Build.MANUFACTURER.toLowerCase());
    }

    private boolean isXiaomi() {
        return "xiaomi".equals(Build.MANUFACTURER.toLowerCase());
    }
}
