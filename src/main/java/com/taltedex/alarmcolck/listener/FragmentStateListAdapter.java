/*
 * Pages over a fixed list of fragment instances handed in by the caller, returning the same
 * instance for a position each time.
 */
package com.taltedex.alarmcolck.listener;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taltedex.alarmcolck.widget.BaseFragmentPagerAdapter;

import java.util.List;

public class FragmentStateListAdapter extends BaseFragmentPagerAdapter{

    /**
     * The stored reference is read on every call, so the list must be non-null and its size sets
     * the page count.
     */
    private List<Fragment> fragments;

    public FragmentStateListAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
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
