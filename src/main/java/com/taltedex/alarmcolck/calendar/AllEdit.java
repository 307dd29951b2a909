/*
 * Hosts three input fragments (ScheduleEditFragment, BirthEditFragment, MemorialEditFragment) in a
 * swipeable pager under a tab strip. It sends title-bar clicks and the back key to whichever
 * fragment is on the current page. onCreate reads the intent extras and sets the layout, then
 * calls initIndicator, initViewPager and initMagicIndicator in that order. The last of these binds
 * the tab strip to both the indicator view and the pager, so it must run after the other two.
 * Fragments report mode changes through updateTitleBar, and the stored currentMode also decides
 * what the back key does. After the activity is recreated, existing fragments are found again by
 * the FragmentPagerAdapter tag instead of being built anew.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.fragment.BirthEditFragment;
import com.taltedex.alarmcolck.calendar.fragment.InputFragment;
import com.taltedex.alarmcolck.calendar.fragment.MemorialEditFragment;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleEditFragment;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.view.CustomViewPager;
import com.taltedex.alarmcolck.calendar.view.magicindicator.MagicIndicator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.ViewPagerHelper;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.UIUtil;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.CommonNavigator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.indicators.LinePagerIndicator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base.IPagerIndicator;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base.NavigatorAdapter;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.base.PagerTitleView;
import com.taltedex.alarmcolck.calendar.view.magicindicator.builtin.navigator.titles.SimplePagerTitleView;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class AllEdit extends ReturnToMainActivity implements InputFragment.ResultCallback {

    private CustomViewPager viewPager;
    private PagerAdapter pagerAdapter;
    private ArrayList<InputFragment> fragments;

    /**
     * Launch type from the "type" extra. "schedule", "birthday" and "memorial" choose the starting
     * page, and "note" also checks the id extra in onCreate. initViewPager overwrites this default
     * with getStringExtra, so the field is null when the extra is absent.
     */
    public String type = "schedule";

    /**
     * Last mode accepted by updateTitleBar, read again by onKeyDown. It starts at 0, so a first
     * updateTitleBar call with mode 0 leaves the title bar untouched.
     */
    private int currentMode = 0;

    MagicIndicator indicator;

    long noteId;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            type = intent.getStringExtra("type");

            if (type != null && type.equalsIgnoreCase("note")) {
                if (intent.hasExtra("id")) {
                    // getLongExtra returns the Integer.MAX_VALUE default when the value is not
                    // stored as a long. In that case, or when the id really equals
                    // Integer.MAX_VALUE, the activity finishes and returns before any layout is
                    // set.
                    noteId = intent.getLongExtra("id", Integer.MAX_VALUE);
                    if (noteId == Integer.MAX_VALUE) {
                        finish();
                        return;
                    }
                }
            }
        }

        // Defaults to false when the extra is missing or is not a boolean.
        if (intent.hasExtra("hasBirthList")) {
            hasBirthList = intent.getBooleanExtra("hasBirthList", false);
        }

        // requestFeature must come before setContentView, because the window rejects feature
        // requests once content has been added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.all_edit);

        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);

        // Cleared and refilled so the list holds exactly three tab labels, one per fragment, in
        // the same order as the fragments list (schedule, birthday, memorial).
        titles.clear();
        titles.add("日程");
        titles.add("生日");
        titles.add("纪念日");

        // initMagicIndicator reads both the indicator found here and the viewPager created next,
        // so this order must hold.
        initIndicator();

        initViewPager();

        initMagicIndicator();

        // Only the presence of this extra matters. It overrides the page chosen from type and
        // jumps to the birthday page at index 1.
        if (intent.hasExtra("creatBirthday")) {
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {

        super.onAttachFragment(fragment);
    }

    /**
     * Builds the fragment list, attaches it to the pager and picks the starting page from the
     * intent's type.
     */
    private void initViewPager() {

        ViewGroup container = (ViewGroup) findViewById(R.id.container);

        viewPager = (CustomViewPager) findViewById(R.id.pager);
        fragments = new ArrayList<InputFragment>();

        // Re-reads the raw extra. A null type falls through to the else branch below and opens
        // page 0.
        type = getIntent().getStringExtra("type");

        // On a fresh start these lookups return null. After recreation, the FragmentManager has
        // already restored fragments under the pager tags that getFragment rebuilds.
        InputFragment scheduleEditFragment = (InputFragment) getFragment(0);
        InputFragment birthEditFragment = (InputFragment) getFragment(1);
        InputFragment memorialEditFragment = (InputFragment) getFragment(2);

        // Check if fragments still exist (Destroyed during the recreation of Activity)
        // If existed, fragments will not be new objects
        if (scheduleEditFragment == null) {
            scheduleEditFragment = new ScheduleEditFragment();
            birthEditFragment = new BirthEditFragment();
            memorialEditFragment = new MemorialEditFragment();
        }
        fragments.add(scheduleEditFragment);
        fragments.add(birthEditFragment);
        fragments.add(memorialEditFragment);
        // The adapter serves fragments by list index, so list order must match the titles order
        // and the positions passed to getFragment.
        pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Turns off the edge glow effect when the pager is swiped past its first or last page.
        ViewCompat.setOverScrollMode(viewPager, View.OVER_SCROLL_NEVER);

        // Literal-first equals tolerates a null type. For example, "birthday" selects index 1, and
        // an unknown value such as "note" selects index 0.
        if ("schedule".equals(type)) {
            viewPager.setCurrentItem(0);
        } else if ("birthday".equals(type)) {
            viewPager.setCurrentItem(1);
        } else if ("memorial".equals(type)) {
            viewPager.setCurrentItem(2);
        } else {
            viewPager.setCurrentItem(0);
        }

    }

    boolean hasBirthList = false;

    /**
     * Tab labels read by index in the navigator adapter. Their count sets the number of tabs and
     * should equal the number of fragments.
     */
    List<String> titles = new ArrayList<String>();

    private void initIndicator() {

        indicator = (MagicIndicator) findViewById(R.id.magic_indicator);

    }

    /**
     * Acts only when the fragment on the current page has a pending request code equal to
     * requestCode, and only when the mode differs from currentMode. Calls from off-screen
     * fragments and repeated modes are therefore ignored. Mode 2 shows done dimmed with white_4
     * and unclickable. Mode 3 shows it white and wires doneClickListener. Any other mode sets the
     * text but leaves the done listener and colour as they were. For example, going 0→3 enables
     * done, a second call with 3 does nothing, and 3→2 keeps the old listener but
     * setClickable(false) blocks it.
     */
    @Override
    public void updateTitleBar(int requestCode, int mode, String title) {

        InputFragment currentFragment = getCurrentFragment();
        if (currentFragment != null && currentFragment.getPendingRequestCode() == requestCode) {

            if (currentMode != mode) {

                currentMode = mode;

                RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);

                Button cancel = (Button) titleLayout.findViewById(R.id.title_left_text);

                TextView done = (TextView) titleLayout.findViewById(R.id.title_right_text);

                TextView titleView = (TextView) titleLayout.findViewById(R.id.title_text);

                titleView.setText(title);

                switch (currentMode) {

                    case 2:

                        cancel.setVisibility(View.VISIBLE);
                        cancel.setText("取消");
                        cancel.setOnClickListener(cancelClickListener);

                        done.setVisibility(View.VISIBLE);
                        done.setText(R.string.schedule_activity_done);
                        done.setTextColor(getResources().getColor(R.color.white_4));
                        done.setClickable(false);

                        break;

                    case 3:

                        cancel.setVisibility(View.VISIBLE);
                        cancel.setText("取消");
                        cancel.setOnClickListener(cancelClickListener);

                        done.setVisibility(View.VISIBLE);
                        done.setText(R.string.schedule_activity_done);
                        done.setTextColor(getResources().getColor(R.color.white));
                        done.setOnClickListener(doneClickListener);

                        break;
                    default:

                        cancel.setVisibility(View.VISIBLE);
                        cancel.setText("取消");
                        cancel.setOnClickListener(cancelClickListener);

                        done.setVisibility(View.VISIBLE);
                        done.setText(R.string.schedule_activity_done);

                        break;
                }

                if (type != null && type.equalsIgnoreCase("note")) {
                    done.setVisibility(View.VISIBLE);
                    done.setText(R.string.schedule_activity_done);
                }

            }

        }
    }

    /**
     * Returns the fragment at the pager's current index. The result is null only before
     * initViewPager has run. The click listeners, onKeyDown and onWindowFocusChanged call methods
     * on the result directly, so they depend on the pager already being built.
     */
    private InputFragment getCurrentFragment() {
        if (viewPager != null && fragments != null) {
            int item = viewPager.getCurrentItem();
            return fragments.get(item);
        }
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Finishes the activity directly, without calling the current fragment.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Sends cancel to the fragment on the current page.
     */
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCurrentFragment().onCancel();
        }
    };

    /**
     * Reads the current intent, so an intent set in onNewIntent applies here. For a "schedule"
     * launch with a nonzero pending request code, the stored schedule with the intent's id is
     * deleted first (id 0 if the extra is missing). The fragment then saves, so the delete always
     * runs before onSave.
     */
    View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if ("schedule".equals(getIntent().getStringExtra("type"))) {

                if (getCurrentFragment().getPendingRequestCode() != 0) {

                    new ScheduleDao(AllEdit.this).deleteById(getIntent().getLongExtra("id", 0l));

                }

            }

            getCurrentFragment().onSave();
        }
    };

    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCurrentFragment().onDelete();
        }
    };

    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCurrentFragment().onEdit();
        }
    };

    View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getCurrentFragment().onMore();
        }
    };

    /**
     * Ensures setPendingRefresh is sent only once, on the window's first focus gain.
     */
    boolean firstFocus = true;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (hasFocus && firstFocus) {
            firstFocus = false;

            InputFragment inputFragment = getCurrentFragment();
            // Passes hasFocus, which is always true inside this branch.
            inputFragment.setPendingRefresh(hasFocus);
        }

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * setIntent replaces the stored intent, so later getIntent calls, including the one in
     * doneClickListener, see the new extras. Only a "schedule" type moves the pager, to page 0.
     * Other types keep the current page, and the type field is not updated here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        if (getIntent() != null && getIntent().hasExtra("type")) {

            if ("schedule".equals(getIntent().getStringExtra("type"))) {

                viewPager.setCurrentItem(0);

            }

        }

    }

    /**
     * Rebuilds the tag that FragmentPagerAdapter gives each fragment: "android:switcher:" plus the
     * pager's view id, a colon and the position. For pager id N and position 2, the tag is
     * "android:switcher:N:2". viewPager must already be assigned, because its id is read here.
     */
    public Fragment getFragment(int position) {
        String fragmentTag = "android:switcher:" + viewPager.getId() + ":" + position;
        return getSupportFragmentManager().findFragmentByTag(fragmentTag);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // On each finger-down, hides the soft keyboard if the touch lands outside the focused
        // EditText. The event is still passed to super, so the touched view receives it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断event的坐标是否落在editText之外 Is down position outside the editText.
     *
     * @param v     editText view
     * @param event motion event
     * @return true if outside the editText
     */
    private boolean isOutsideEditText(View v, MotionEvent event) {
        // Returns false when focus is null or is not on an EditText. Otherwise it compares the
        // touch point with the view's bounds in window coordinates. For a 200×50 EditText at (20,
        // 100), a touch counts as inside only if 20<x<220 and 100<y<150. The strict comparisons
        // mean that a touch exactly on an edge, such as y=150, counts as outside.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0],
                    top = location[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Requiring repeat count 0 means a held back key calls onCancel only once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // In modes 2 and 3 onCancel runs first. The key is still passed on, so the default
            // back handling also runs.
            switch (currentMode) {
                case 2:
                    getCurrentFragment().onCancel();
                    break;

                case 3:
                    getCurrentFragment().onCancel();
                    break;
                default:
                    break;
            }

            return super.onKeyDown(keyCode, event);

        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Serves the given fragment list by position. getItem returns the fragment at that index, and
     * getCount returns how many there are.
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        /**
         * Holds the same list instance that the activity passes in, not a copy.
         */
        private ArrayList<InputFragment> fragments;

        public FragmentAdapter(FragmentManager fm, ArrayList<InputFragment> fragments) {
            super(fm);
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

    /**
     * Builds the tab strip with one title per entry in titles. The selected title turns main_color
     * and the others turn white. Tapping a title jumps straight to its page, and a fixed-size line
     * marks the current page. ViewPagerHelper.bind at the end lets pager scrolling drive the
     * strip.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setRightPadding(10);
        commonNavigator.setLeftPadding(10);
        commonNavigator.setAdapter(new NavigatorAdapter() {
            @Override
            public int getCount() {
                // With no titles list, the strip shows zero tabs instead of failing.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(AllEdit.this);
                simplePagerTitleView.setContentView(R.layout.simple_pager_title_layout);
                // titleText is captured final so the listener below recolours this tab's own text
                // when the tab is selected or deselected.
                final TextView titleText = (TextView) simplePagerTitleView.findViewById(R.id.title);
                titleText.setText(titles.get(index));
                simplePagerTitleView.setOnPagerTitleChangeListener(new SimplePagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setTextColor(context.getResources().getColor(R.color.main_color));
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        titleText.setTextColor(Color.parseColor("#ffffff"));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing false switches pages without the smooth-scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // In MODE_EXACTLY the line uses the fixed 30dp width set below instead of
                // following the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dpToPx(context, 2));
                indicator.setLineWidth(UIUtil.dpToPx(context, 30));
                indicator.setRoundRadius(UIUtil.dpToPx(context, 2));
                // The leading edge accelerates and the trailing edge decelerates, so the line
                // stretches and then shrinks while moving between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(android.support.v4.content.ContextCompat.getColor(context, R.color.main_color));
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        // Must run after setNavigator and after the pager has its adapter, because it forwards the
        // pager's scroll and selection events to the indicator.
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
