/*
 * Turns a list of existing fragments into pager pages, where position n is simply the n-th
 * fragment of the list.
 */
package com.taltedex.alarmcolck.listener;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taltedex.alarmcolck.widget.BaseFragmentPagerAdapter;

import java.util.List;

public class FragmentPagerListAdapter extends BaseFragmentPagerAdapter{

    /**
     * Must be non-null, since getCount and getItem use it directly; the list keeps ownership of
     * the fragment instances.
     */
    private List<Fragment> fragments;

    public FragmentPagerListAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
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
