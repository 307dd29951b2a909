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

import com.taltedex.alarmcolck.fragments.AssistThreeFragment;
import com.taltedex.alarmcolck.fragments.LockPagerMainThreeFragment;
import com.taltedex.alarmcolck.listener.FragmentPagerListAdapter;
import com.taltedex.alarmcolck.widget.LockViewPager;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏的模式界面
 */
public class LockScreenThreeActivity extends FragmentActivity implements LockViewPager.OnPageChangeListener {

    /**
     * Adapter built in onCreate and attached to the pager in onPostCreate, once the layout exists.
     */
    private FragmentPagerListAdapter pagerAdapter;
    /**
     * Created in setupOverlay but never attached to any window.
     */
    private View overlayView;
    private ActivityManager activityManager;
    // 任务的ID
    private int taskId;
    /**
     * Set when the user leaves by Home or recents, cleared on every resume; onStop reads it to
     * decide whether to relaunch.
     */
    private boolean userLeft;

    /**
     * Lets another component close this screen by broadcasting the "TalteDexToDeleteThis"
     * action; registered in onCreate, unregistered in onDestroy.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("TalteDexToDeleteThis".equals(intent.getAction())) {
                LockScreenThreeActivity.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the register call in onCreate, or the receiver leaks; unregistering one
        // that was never registered throws.
        unregisterReceiver(closeReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds layout parameters for a zero-height, non-touchable view at the bottom end;
        // nothing is added to the window manager, so this has no effect on screen.
        setupOverlay();

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Shows this window above the keyguard and dismisses a non-secure keyguard, so the custom
        // lock screen appears instead of the system one.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        // Translucent status and navigation bars exist only from API 19, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        setContentView(R.layout.activity_lock_screen_three);

        activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Saved so onPause can bring this same task back to the front.
        taskId = getTaskId();

        // Page order matters: index 0 is the assist page that unlocks when selected, index 1 is
        // the main lock page shown first.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new AssistThreeFragment());
        fragmentList.add(new LockPagerMainThreeFragment());
        pagerAdapter = new FragmentPagerListAdapter(getSupportFragmentManager(), fragmentList);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("TalteDexToDeleteThis");
        registerReceiver(closeReceiver, intentFilter);
    }

    private void setupOverlay() {

        // Return value is ignored; the call has no use here.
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

    /**
     * Pager setup waits until after onCreate so the view inflated by setContentView is ready.
     */
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        LockViewPager viewPager = (LockViewPager) findViewById(R.id.view_pager);
        // Minimum swipe fraction, 0.2 of the page width, before the pager treats a drag as a page
        // turn.
        viewPager.setMinPageOffset(0.2f);
        viewPager.setAdapter(pagerAdapter);
        // Starts on the main lock page; swiping back to page 0 unlocks.
        viewPager.setCurrentItem(1);
        // Listener set last so the initial setCurrentItem(1) does not fire an unlock.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Menu are consumed so neither can close the lock screen; only swiping to page 0
        // unlocks.
        if (keyCode == KeyEvent.KEYCODE_BACK ||
                keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Left empty so a back event reaching this point does nothing; finishWithBack calls the
     * superclass method directly instead.
     */
    @Override
    public void onBackPressed() {

    }

    protected void onResume() {
        super.onResume();
        // Reset on every return to the foreground so an earlier leave does not trigger a relaunch
        // on a later stop.
        userLeft = false;
    }


    /**
     * Runs when the user leaves by Home or recents, not when a dialog or call covers the screen.
     */
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        userLeft = true;

        // On Huawei devices the relaunch happens right away instead of waiting for onStop.
        if (isHuawei()) {
            relaunchSelf();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // 小米手机上锁屏失去焦点时重新拉起锁屏
        if (LockScreenActivity.locked && !hasFocus && isXiaomi()) {
            // Uses the explicit component and clear-task flag, so the relaunch replaces the
            // current task instead of reusing it.
            relaunchByComponent();
        }
    }

    protected void onStop() {
        super.onStop();
        // Relaunches only when the stop followed a user-initiated leave; a stop caused by
        // unlocking has userLeft false.
        if (userLeft) {
            relaunchSelf();
        }
    }

    protected void onPause() {

        super.onPause();
        // Pull it back to front! Snap!
        activityManager.moveTaskToFront(taskId, 0);
    }

    /**
     * Finishes through the superclass back handling, bypassing the empty override, and clears the
     * shared locked flag so the focus-loss relaunch stops.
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
        // Page 0 is the assist page, so reaching it means the user swiped to unlock.
        if (position == 0) {
            finishWithBack();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void relaunchSelf() {
        // 重新把锁屏界面拉到前台
        Intent intent = new Intent(this, LockScreenThreeActivity.class);
        // NEW_TASK is needed because the PendingIntent may start from a non-activity context;
        // BROUGHT_TO_FRONT with RESET reuses an existing task when there is one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // Request code 0 with no flags means later calls reuse the same PendingIntent if an equal
        // one exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
        try {
            // A canceled PendingIntent is only logged; the screen is then simply not relaunched.
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }

    private void relaunchByComponent() {
        Intent intent = new Intent();
        // Class name is built from the package name, so this works only while the application id
        // matches the Java package.
        intent.setComponent(new ComponentName(this, getPackageName() + ".activity.LockScreenThreeActivity"));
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
        // Compares the lowercased manufacturer, so any letter case matches.
        return "huawei".equals(Build.MANUFACTURER.toLowerCase());
    }

    private boolean isXiaomi() {
        return "xiaomi".equals(Build.MANUFACTURER.toLowerCase());
    }
}
