/*
 * Pages a fixed list of fragments through FragmentPagerAdapter, one page per list entry. getItem
 * returns the fragment at the position taken modulo the list size. getItemId identifies each page
 * by the fragment's hash code, and getItemPosition marks every page as changed.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import java.util.List;

public class PagerFragmentAdapter extends FragmentPagerAdapter{

    private int currentPosition = 0;

    private List<Fragment> fragments;

    private FragmentManager fragmentManager;

    public PagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments){
        super(fm);
        this.fragmentManager = fm;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {

        // The modulo keeps the index inside the list: with 3 fragments, position 4 maps to index
        // 1. An empty list makes the modulo throw ArithmeticException.
        Fragment fragment = fragments.get(position%(fragments.size()));

        Log.i("tag","getItem:position="+position+",fragment:"+fragment.getClass().getName()+",fragment.tag="+fragment.getTag());

        return fragments.get(position%(fragments.size()));

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    // every page is treated as changed, so pages are rebuilt on notifyDataSetChanged
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position) {
        // FragmentPagerAdapter uses this id to name the fragment it stores in the FragmentManager,
        // so the id follows the fragment object rather than its index. No modulo is applied here.
        return fragments.get(position).hashCode();
    }
}
