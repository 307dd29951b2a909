package com.taltedex.alarmcolck.activity;

import com.taltedex.rsz.R;

/**
 * 锁屏主页面 of theme five: the theme-1 screen over its own layout.
 */
public class LockScreenFiveActivity extends LockScreenActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_screen_five;
    }
}
