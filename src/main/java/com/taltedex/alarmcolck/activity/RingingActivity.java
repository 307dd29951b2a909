/*
 * Lets the user pick a ring from one of two fragment pages in a ViewPager, with a row of radio
 * buttons acting as tabs. onCreate builds the fragment list first, because initRadioButtons sizes
 * its array from it and the pager adapter serves pages straight from it. The two controls stay in
 * step both ways: checking a radio button moves the pager to the matching index, and a page change
 * checks the button at that index. The status bar setup follows the same Lollipop and KitKat split
 * used on other screens.
 */
package com.taltedex.alarmcolck.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taltedex.alarmcolck.fragments.SdCardRingFragment;
import com.taltedex.alarmcolck.fragments.RingtoneSelectFragment;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class RingingActivity extends FragmentActivity {

    private ImageButton backButton;

    private ViewPager viewPager;

    /**
     * Shared by the adapter and initRadioButtons; page i and radio button i refer to the same
     * entry.
     */
    private List<Fragment> fragments;

    private RingingPagerAdapter pagerAdapter;

    private RadioButton[] radioButtons;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ringing);

        backButton = (ImageButton) this.findViewById(R.id.activity_ringring_back_ghz);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                RingingActivity.this.finish();

            }
        });

        initStatusBar();
        viewPager = (ViewPager)findViewById(R.id.activity_ringring_view_pager_ghz);

        // Must be filled before initRadioButtons, which reads its size.
        fragments = new ArrayList<Fragment> ();
        fragments.add(new RingtoneSelectFragment());
        fragments.add(new SdCardRingFragment());

        initRadioButtons();

        pagerAdapter = new RingingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // ViewPager raises any limit below 1 to 1, so with two pages both stay created.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Checking the button fires the group listener, which calls setCurrentItem with
                // this same index, so the pager does not move again.
                for(int i=0; i<radioButtons.length; i++) {
                    radioButtons[i].setChecked(false);
                }
                radioButtons[position].setChecked(true);
            }
        });

    }

    private void initStatusBar() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            this.getWindow().setStatusBarColor(0xff173750);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            // KitKat has no status bar color: make it translucent and draw a colored view behind it
            Window window = this.getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);

            View statusBarView = new View(this);
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setBackgroundColor(0xff173750);
            contentView.addView(statusBarView, params);

        }

    }

    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Without the platform resource the height stays 0 and the KitKat filler view collapses.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    private void initRadioButtons() {

        // The radio group must hold at least as many children as there are fragments, each a
        // RadioButton; a missing child returns null and the setChecked call throws.
        radioButtons = new RadioButton[fragments.size()];

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.activity_ringring_layout_ghz);

        for(int i=0; i<radioButtons.length; i++) {

            radioButtons[i] = (RadioButton)radioGroup.getChildAt(i);
            radioButtons[i].setChecked(false);

        }

        // Page 0 is the pager's initial page, so its button starts checked.
        radioButtons[0].setChecked(true);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                for (int i = 0; i < radioButtons.length; i++) {

                    // checkedId is a view id, so the index is found by matching ids; checking the
                    // second button gives i = 1 and shows the second page.
                    if(radioButtons[i].getId() == checkedId) {
                        viewPager.setCurrentItem(i);
                    }

                }

            }
        });

    }


    /**
     * Non-static inner class, so it reads the activity's fragments list directly.
     */
    class RingingPagerAdapter extends FragmentStatePagerAdapter {

        public RingingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instance from the list rather than creating a new fragment for
            // each call.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }



}
