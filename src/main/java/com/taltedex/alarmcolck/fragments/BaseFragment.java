package com.taltedex.alarmcolck.fragments;

import android.support.v4.a.h;

/**
 * 基础Fragment
 */
public abstract class BaseFragment extends h {

    protected boolean visible;

    @Override
    public void d(boolean isVisibleToUser) {
        super.d(isVisibleToUser);
        // visible follows m() after every call.
        if (m()) {
            visible = true;
            onVisible();
        } else {
            visible = false;
            onHidden();
        }
    }

    /**
     * A subclass that overrides onVisible without calling super skips refresh.
     */
    protected void onVisible() {
        refresh();
    }

    protected void onHidden() {

    }

    protected abstract void refresh();

}
