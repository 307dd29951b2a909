/*
 * Shows a caller-supplied list of fragments as pager pages, one page per entry in list order.
 */
package com.taltedex.alarmcolck.listener;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.taltedex.alarmcolck.widget.BaseFragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends BaseFragmentPagerAdapter {

    /**
     * Kept by reference and never copied, so the list must not be null when the pager asks for its
     * count.
     */
    private List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
