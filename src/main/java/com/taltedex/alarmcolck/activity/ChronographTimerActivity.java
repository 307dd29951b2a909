package com.taltedex.alarmcolck.activity;

import android.os.Bundle;
import android.support.v4.a.h;
import android.support.v4.a.m;
import android.support.v4.a.t;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.fragments.ChronographFragment;
import com.taltedex.alarmcolck.fragments.TimerFragment;
import com.taltedex.rsz.R;

/**
 * Holds the chronograph and timer fragments in one container and switches between them by hiding
 * one and showing the other.
 */
public class ChronographTimerActivity extends h implements View.OnClickListener {

    View rootView;
    TextView chronographText;
    TextView timerText;
    TextView backText;
    public m fragmentManager;
    private ChronographFragment chronographFragment;
    private TimerFragment timerFragment;
    boolean firstShow = true;

    @Override
    public void f(Bundle savedInstanceState) {
        super.f(savedInstanceState);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initViews later looks up the tab views from this root, so
        // this must run before h.
        rootView = inflater.inflate(R.layout.timer_calculator_layout, null);
        return rootView;
    }

    @Override
    public void h(Bundle savedInstanceState) {
        super.h(savedInstanceState);
        initViews();
    }

    private void initViews() {
        chronographText = (TextView) rootView.findViewById(R.id.chronograph_text);
        timerText = (TextView) rootView.findViewById(R.id.timer_text);
        backText = (TextView) rootView.findViewById(R.id.back);
        backText.setOnClickListener(this);
        chronographText.setOnClickListener(this);
        timerText.setOnClickListener(this);
        timerText.setBackgroundColor(0x00000000);
        chronographText.setBackgroundResource(R.drawable.chronograph_button);
        // The fragment manager is looked up again in switchTab if this was not done yet, so
        // switchTab can be called before initViews.
        fragmentManager = h();
        chronographFragment = new ChronographFragment();
        // The chronograph is added once here. switchTab then only adds it again when the field is
        // null, which avoids two copies in the container.
        fragmentManager.a()
                .a(R.id.fragment_container, chronographFragment)
                .d();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chronograph_text:
                switchTab(0);
                timerText.setBackgroundColor(0x00000000);
                chronographText.setBackgroundResource(R.drawable.chronograph_button);
                break;
            case R.id.timer_text:
                switchTab(1);
                chronographText.setBackgroundColor(0x00000000);
                timerText.setBackgroundResource(R.drawable.chronograph_button);
                break;
            default:
                break;
        }
    }

    public void switchTab(int position) {
        if(fragmentManager == null) {
            fragmentManager = h();
        }
        t transaction = fragmentManager.a();
        // Every fragment that exists is hidden first, then only the chosen one is shown. Any
        // position other than 0 or 1 leaves everything hidden.
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (chronographFragment == null) {
                    chronographFragment = new ChronographFragment();
                    transaction.a(R.id.fragment_container, chronographFragment);
                }
                transaction.c(chronographFragment);
                break;
            case 1:
                // The timer fragment is created lazily on first use. After that it is kept and
                // only shown or hidden, so its state survives tab switches.
                if (timerFragment == null) {
                    timerFragment = new TimerFragment();
                    transaction.a(R.id.fragment_container, timerFragment);
                }
                transaction.c(timerFragment);
                break;
            default:
                break;
        }
        transaction.c();
    }

    public void hideFragments(t transaction) {
        if (chronographFragment != null) {
            transaction.b(chronographFragment);
        }
        if (timerFragment != null) {
            transaction.b(timerFragment);
        }
    }
}
