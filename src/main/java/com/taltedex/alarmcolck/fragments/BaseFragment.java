package com.taltedex.alarmcolck.fragments;

import android.support.v4.app.Fragment;

/**
 * 基础Fragment
 */
public abstract class BaseFragment extends Fragment {

    protected boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // visible follows getUserVisibleHint() after every call.
        if (getUserVisibleHint()) {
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
