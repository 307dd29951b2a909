/*
 * Backs a ViewPager with fragment classes rather than instances and builds a fresh fragment by
 * reflection when the pager asks for a page. The varargs classes are copied into a list in the
 * order given, and that order fixes both the page order and the page count. FragmentPagerAdapter
 * calls getItem only for a page whose fragment the FragmentManager does not already hold.
 */
package com.taltedex.alarmcolck.listener;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FragmentClassPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    List<Class<? extends Fragment>> fragmentClasses = new ArrayList<Class<? extends Fragment>>();

    public FragmentClassPagerAdapter(FragmentManager fragmentManager, Class<? extends Fragment>... classes) {
        super(fragmentManager);
        fragmentClasses.addAll(Arrays.asList(classes));
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // newInstance needs a public no-argument constructor. If it fails, the stack trace is
            // printed and null is returned.
            return fragmentClasses.get(position).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragmentClasses.size();
    }

}
