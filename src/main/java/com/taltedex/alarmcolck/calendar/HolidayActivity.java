/*
 * Shows three pages of holiday information in a ViewPager, with a tab strip above it. onCreate
 * checks the launching intent to choose the starting page, then wires the back button and looks up
 * the views. setupPager then fills the parallel titles and fragments lists, installs the fragment
 * adapter and builds the indicator. The indicator's NavigatorAdapter reads titles for its tab
 * count and labels. ViewPagerHelper ties the indicator to the pager, so swipes and tab clicks keep
 * the two in step.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.adapter.PagerFragmentAdapter;
import com.taltedex.alarmcolck.calendar.fragment.HolidayFragment;
import com.taltedex.alarmcolck.calendar.fragment.HolidayListFragment;
import com.taltedex.alarmcolck.calendar.fragment.SolarTermFragment;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.view.magicindicator.MagicIndicator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.ViewPagerHelper;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.UIUtil;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.CommonNavigator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base.IPagerIndicator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base.NavigatorAdapter;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base.PagerTitleView;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.indicators.LinePagerIndicator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.titles.SimplePagerTitleView;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class HolidayActivity extends AppCompatActivity {

    List<Fragment> fragments;
    MagicIndicator indicator;
    ViewPager viewPager;
    /**
     * Raw list of tab labels. Entry i labels page i of fragments, so both lists must keep the same
     * order and length.
     */
    List titles = new ArrayList();
    /**
     * Page shown first; 2 is the third page, the HolidayFragment.
     */
    int startPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_layout);
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
        // Only the presence of the extra matters; its value is never read.
        if (getIntent() != null && getIntent().hasExtra("public_holidays")) {
            startPage = 2;
        }
        initBackButton();
        initViews();
        setupPager();
        // This runs after setupPager because a ViewPager ignores setCurrentItem while it has no
        // adapter.
        viewPager.setCurrentItem(startPage);
    }

    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        indicator = (MagicIndicator) findViewById(R.id.magic_indicator_title);
    }

    private void initBackButton() {
        ImageView backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HolidayActivity.this.finish();
                // Plays the same exit animation pair used by the other screens when closing.
                HolidayActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
    }

    private void setupPager() {

        // Clearing first means that running setupPager again still leaves exactly three labels.
        titles.clear();
        titles.add("公众节日");
        titles.add("节气");
        titles.add("节假日");

        // Added in the same order as titles, so tab i opens fragment i.
        fragments = new ArrayList<>();
        fragments.add(new HolidayListFragment());
        fragments.add(new SolarTermFragment());
        fragments.add(new HolidayFragment());
        viewPager.setAdapter(new PagerFragmentAdapter(
                getSupportFragmentManager(), fragments
        ));
        // Built after the pager has its adapter, because the indicator is bound to that pager at
        // the end of setupIndicator.
        setupIndicator();

    }

    private void setupIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the three tabs over the full width instead of making them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new NavigatorAdapter() {

            @Override
            public int getCount() {

                // A null titles list gives an empty strip instead of failing.
                return (titles == null) ? 0 : titles.size();

            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {

                // A fresh title view is built for each index, using the activity as context rather
                // than the context passed in.
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(HolidayActivity.this);
                simplePagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                final TextView titleText = (TextView) simplePagerTitleView.findViewById(R.id.title);
                titleText.setText(titles.get(index).toString());
                // The selected tab's text turns main_color and the others turn white. onLeave and
                // onEnter do nothing, so the colour switches at once instead of fading during a
                // swipe.
                simplePagerTitleView.setOnPagerTitleChangeListener(new SimplePagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // 选择状态
                        titleText.setTextColor(getResources().getColor(R.color.main_color));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // 未选择状态
                        titleText.setTextColor(Color.parseColor("#ffffff"));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        //滑动中的百分比变化
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        //滑动中的百分比变化
                    }

                });

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // false jumps straight to the page without a scroll animation; index is
                        // the final value captured for this tab.
                        viewPager.setCurrentItem(index, false);
                    }
                });

                return simplePagerTitleView;

            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY together with setLineWidth gives a line of fixed 30dp width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                // The line is 2dp high, and the equal 2dp corner radius rounds its ends fully.
                indicator.setLineHeight(UIUtil.dpToPx(context, 2));
                indicator.setLineWidth(UIUtil.dpToPx(context, 30));
                indicator.setRoundRadius(UIUtil.dpToPx(context, 2));
                // The leading edge speeds up and the trailing edge slows down, so the line
                // stretches and then shrinks as it slides between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }
        });

        indicator.setNavigator(commonNavigator);
        // bind forwards the pager's scroll and selection events to the indicator, so the line and
        // title colours follow swipes.
        ViewPagerHelper.bind(indicator, viewPager);

    }
}
