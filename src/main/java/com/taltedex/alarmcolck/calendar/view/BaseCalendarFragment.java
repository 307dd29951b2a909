package com.taltedex.alarmcolck.calendar.view;

import android.support.v4.app.Fragment;

/**
 * Base of the calendar pages (month calendar, festival, solar-term and holiday lists): a plain
 * support Fragment, so the pages can go into a FragmentPagerAdapter's list.
 */
public class BaseCalendarFragment extends Fragment {

    public BaseCalendarFragment() {
        super();
    }
}
