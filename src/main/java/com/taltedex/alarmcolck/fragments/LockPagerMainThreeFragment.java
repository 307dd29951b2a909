package com.taltedex.alarmcolck.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.rsz.R;

import java.util.Calendar;

/**
 * The clock page (page 1) of LockScreenThreeActivity: HH:MM and the date, updated every second
 * while the page is started.
 */
public class LockPagerMainThreeFragment extends Fragment {

    private TextView timeTextView;
    private TextView dateTextView;

    private Handler handler = new Handler();
    // 每秒更新时间和日期
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            Calendar c = Calendar.getInstance();
            timeTextView.setText(String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)));
            dateTextView.setText((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日  "
                    + "星期" + "天一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lock_pager_main_three, container, false);
        timeTextView = (TextView) rootView.findViewById(R.id.lock_three_time_text);
        dateTextView = (TextView) rootView.findViewById(R.id.lock_three_date_text);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        tick.run();
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(tick);
    }
}
