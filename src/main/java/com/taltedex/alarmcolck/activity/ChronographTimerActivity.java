/*
 * A tab host fragment that switches between a chronograph and a timer child fragment. initViews
 * wires the two tab labels and a back label, then reuses child fragments found by tag after
 * recreation, or adds the chronograph on first creation. switchTab hides every existing child,
 * then shows or lazily adds the requested one, while onClick moves the highlighted background
 * between the labels.
 */
package com.taltedex.alarmcolck.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.fragments.ChronographFragment;
import com.taltedex.alarmcolck.fragments.TimerFragment;
import com.taltedex.rsz.R;

public class ChronographTimerActivity extends Fragment implements View.OnClickListener {

    View rootView;
    TextView chronographText;
    TextView timerText;
    TextView backText;
    public FragmentManager fragmentManager;
    private ChronographFragment chronographFragment;
    private TimerFragment timerFragment;
    boolean firstShow = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. initViews later looks up the tab views from this root, so
        // this must run before onActivityCreated.
        rootView = inflater.inflate(R.layout.timer_calculator_layout, null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are wired only once the host activity exists, because the child fragment manager
        // and the container need it.
        initViews();
    }

    /**
     * The chronograph tab is highlighted by default, which matches the child shown on both paths
     * below.
     */
    private void initViews() {
        chronographText = (TextView) rootView.findViewById(R.id.chronograph_text);
        timerText = (TextView) rootView.findViewById(R.id.timer_text);
        backText = (TextView) rootView.findViewById(R.id.back);
        backText.setOnClickListener(this);
        chronographText.setOnClickListener(this);
        timerText.setOnClickListener(this);
        timerText.setBackgroundColor(Color.TRANSPARENT);
        chronographText.setBackgroundResource(R.drawable.chronograph_button);
        fragmentManager = getChildFragmentManager();
        chronographFragment = (ChronographFragment) fragmentManager.findFragmentByTag("chronograph");
        timerFragment = (TimerFragment) fragmentManager.findFragmentByTag("timer");
        // After recreation the child fragments already exist. switchTab(0) shows the chronograph
        // and hides a restored timer instead of adding duplicates.
        if (chronographFragment != null) {
            switchTab(0);
            return;
        }
        chronographFragment = new ChronographFragment();
        fragmentManager.beginTransaction()
                .add(R.id.fragment_container, chronographFragment, "chronograph")
                .commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chronograph_text:
                switchTab(0);
                timerText.setBackgroundColor(Color.TRANSPARENT);
                chronographText.setBackgroundResource(R.drawable.chronograph_button);
                break;
            case R.id.timer_text:
                switchTab(1);
                chronographText.setBackgroundColor(Color.TRANSPARENT);
                timerText.setBackgroundResource(R.drawable.chronograph_button);
                break;
            default:
                break;
        }
    }

    /**
     * Callable before initViews, so it obtains the child manager itself. Any position other than 0
     * or 1 commits with every child hidden.
     */
    public void switchTab(int position) {
        if(fragmentManager == null) {
            fragmentManager = getChildFragmentManager();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (position) {
            case 0:
                if (chronographFragment == null) {
                    chronographFragment = new ChronographFragment();
                    // The tag lets initViews find this instance again after recreation.
                    transaction.add(R.id.fragment_container, chronographFragment, "chronograph");
                }
                transaction.show(chronographFragment);
                break;
            case 1:
                if (timerFragment == null) {
                    timerFragment = new TimerFragment();
                    transaction.add(R.id.fragment_container, timerFragment, "timer");
                }
                transaction.show(timerFragment);
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * Only children that have been created are hidden. The timer stays null until its tab is first
     * chosen.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (chronographFragment != null) {
            transaction.hide(chronographFragment);
        }
        if (timerFragment != null) {
            transaction.hide(timerFragment);
        }
    }
}
