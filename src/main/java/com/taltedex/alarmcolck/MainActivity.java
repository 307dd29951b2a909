package com.taltedex.alarmcolck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.activity.ChronographTimerActivity;
import com.taltedex.alarmcolck.calendar.fragment.MainCalendarFragment;
import com.taltedex.alarmcolck.fragments.RecommendFragment2;
import com.taltedex.alarmcolck.fragments.AlarmClockFragment;
import com.taltedex.alarmcolck.fragments.SettingsFragment;
import com.taltedex.alarmcolck.fragments.ToolFragment;
import com.taltedex.rsz.R;

/**
 * The launcher: a row of tabs, each showing one of the app's top-level pages.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        AlarmClockFragment.OnAlarmChangeListener {

    /** Hands an intent back to the screen that asked for it. */
    public interface ResultListener {
        void onResult(Intent intent);
    }

    /** The router of the recommended page (RecommendFragment2.dispatchIntent): starts what it hands in. */
    public final ResultListener router = new ResultListener() {
        @Override
        public void onResult(Intent intent) {
            startActivity(intent);
        }
    };

    private ViewGroup tabs;
    private String[] pages;
    private int current = -1;

    /** A lock screen closed (its host sends "TalteDexMainBackground"): the app goes behind. */
    private BroadcastReceiver backgroundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            moveTaskToBack(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = findViewById(R.id.main_tabs);
        String[] titles = getResources().getStringArray(R.array.main_tab_titles);
        pages = getResources().getStringArray(R.array.main_pages);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab_item, tabs, false);
            tab.setText(titles[i]);
            tab.setTag(i);
            tab.setOnClickListener(this);
            tabs.addView(tab);
        }
        showPage(0);
        registerReceiver(backgroundReceiver, new IntentFilter("TalteDexMainBackground"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(backgroundReceiver);
    }

    @Override
    public void onClick(View v) {
        showPage((Integer) v.getTag());
    }

    /** The alarms page saves an alarm only with its listener set, also when it comes back restored. */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof AlarmClockFragment) {
            ((AlarmClockFragment) fragment).setOnAlarmChangeListener(this);
        }
    }

    @Override
    public void onAlarmChanged() {
        // Nothing else on the main screen shows the alarms.
    }

    /** Back goes to the alarms page: it closes its editor, or sends the app to the background. */
    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlarmClockFragment) {
                ((AlarmClockFragment) fragment).onBackPressed();
                return;
            }
        }
        super.onBackPressed();
    }

    /** The calendar page's add button opens the editor from here (request 123): the calendar reloads. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MainCalendarFragment) {
                    ((MainCalendarFragment) fragment).refreshAll();
                }
            }
        }
    }

    /** Shows page i, making its fragment the first time. */
    public void showPage(int i) {
        if (i == current) {
            return;
        }
        android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
        android.support.v4.app.FragmentTransaction ft = fm.beginTransaction();
        Fragment shown = fm.findFragmentByTag("page" + current);
        if (shown != null) {
            ft.hide(shown);
        }
        Fragment page = fm.findFragmentByTag("page" + i);
        if (page == null) {
            page = newPage(pages[i]);
            if (page != null) {
                ft.add(R.id.main_content, page, "page" + i);
            }
        } else {
            ft.show(page);
        }
        ft.commitNow();
        // as a pager would: the pages learn when they are shown and hidden
        if (shown != null) {
            shown.setUserVisibleHint(false);
        }
        if (page != null) {
            page.setUserVisibleHint(true);
        }
        for (int t = 0; t < tabs.getChildCount(); t++) {
            tabs.getChildAt(t).setSelected(t == i);
        }
        current = i;
    }

    /** The fragment of the page named in R.array.main_pages. */
    private Fragment newPage(String page) {
        switch (page) {
            case "alarms":
                return new AlarmClockFragment();
            case "calendar":
                return new MainCalendarFragment();
            case "timer":
                return new ChronographTimerActivity();
            case "tools":
                return new ToolFragment();
            case "settings":
                return new SettingsFragment();
            case "recommended":
                return new RecommendFragment2();
            default:
                return null;
        }
    }
}
