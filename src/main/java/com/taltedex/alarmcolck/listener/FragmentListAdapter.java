/*
 * Pages through a caller-supplied list of ready-made fragments, mapping each pager position
 * straight to the same list index.
 */
package com.taltedex.alarmcolck.listener;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taltedex.alarmcolck.widget.BaseFragmentPagerAdapter;

import java.util.List;

public class FragmentListAdapter extends BaseFragmentPagerAdapter{

    /**
     * Held by reference, so the list must be non-null because getCount reads its size without a
     * check.
     */
    private List<Fragment> fragments;

    public FragmentListAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

}
