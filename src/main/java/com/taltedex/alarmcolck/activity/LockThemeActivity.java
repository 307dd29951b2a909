/*
 * Shows a grid of eight lock-screen theme images under a header row and lets the user pick one,
 * saving the choice in the "lock_theme" preferences file. onCreate builds one Flag per drawable,
 * reading its selected state from keys lock_1 to lock_8. It hands that list to LockThemeAdapter
 * and wires the grid click, the header switch and the back button. A grid click rewrites every
 * lock_N key so that at most one is true and stores the chosen 1-based number under targetTheme,
 * while the switch mirrors the openTheme key.
 */
package com.taltedex.alarmcolck.activity;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.taltedex.alarmcolck.listener.LockThemeAdapter;
import com.taltedex.alarmcolck.model.Flag;
import com.taltedex.alarmcolck.widget.HeaderGridView;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class LockThemeActivity extends AppCompatActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lock_theme);

        applyStatusBarColor();
        HeaderGridView headerGridView = (HeaderGridView) findViewById(R.id.grid_view);

        // Declared final so that the anonymous click and switch listeners below can read and write
        // this same preferences file.
        final SharedPreferences prefs = getSharedPreferences("lock_theme", MODE_PRIVATE);

        final List<Flag> themes = new ArrayList<Flag>();

        Flag flag = new Flag();
        flag.value = R.drawable.lock_1;
        // lock_1 defaults to true, so on first launch, before any key is written, the first theme
        // shows as selected; every other key defaults to false.
        flag.selected = prefs.getBoolean("lock_1", true);
        themes.add(flag);

        flag = new Flag();
        flag.value = R.drawable.lock_2;
        flag.selected = prefs.getBoolean("lock_2", false);
        themes.add(flag);

        flag = new Flag();
        flag.value = R.drawable.lock_3;
        flag.selected = prefs.getBoolean("lock_3", false);
        themes.add(flag);

        flag = new Flag();
        flag.value = R.drawable.lock_4;
        flag.selected = prefs.getBoolean("lock_4", false);
        themes.add(flag);

        flag = new Flag();
        flag.value = R.drawable.lock_5;
        flag.selected = prefs.getBoolean("lock_5", false);
        themes.add(flag);

        flag = new Flag();
        flag.value = R.drawable.lock_6;
        flag.selected = prefs.getBoolean("lock_6", false);
        themes.add(flag);

        flag = new Flag();
        flag.value = R.drawable.lock_7;
        flag.selected = prefs.getBoolean("lock_7", false);
        themes.add(flag);

        flag = new Flag();
        flag.value = R.drawable.lock_8;
        flag.selected = prefs.getBoolean("lock_8", false);
        themes.add(flag);

        // The adapter gets the same themes list that the click listener changes, so
        // notifyDataSetChanged after a click redraws from the updated selected flags.
        final LockThemeAdapter adapter = new LockThemeAdapter(this, themes);

        // The header carries the theme switch and the back button; it is inflated with a null
        // parent, so no container layout params are applied.
        View view = LayoutInflater.from(this)
                .inflate(R.layout.lock_theme_item_top, null, true);

        SwitchCompat switchCompat = (SwitchCompat) view.findViewById(R.id.theme_switch);

        view.findViewById(R.id.activity_settings_back).setOnClickListener(this);

        headerGridView.addHeaderView(view);
        // set content
        headerGridView.setAdapter(adapter);
        headerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SharedPreferences.Editor editor = prefs.edit();

                // 前两个位置属于头部，主题下标从 position - 2 开始
                for (int i = 0; i < themes.size(); i++) {
                    // Example: tapping position 4 selects index 2, writing lock_3=true and
                    // targetTheme=3, and false for the other seven keys. A tap at position 0 or 1
                    // matches no index, so every theme is cleared and targetTheme keeps its old
                    // value.
                    if (i == position - 2) {
                        themes.get(i).selected = true;
                        editor.putBoolean("lock_" + (i + 1), true);
                        editor.putInt("targetTheme", i + 1);
                    } else {
                        themes.get(i).selected = false;
                        editor.putBoolean("lock_" + (i + 1), false);
                    }
                }

                // apply() writes in the background; the in-memory flags are already updated, so
                // the redraw on the next line does not wait for the write.
                editor.apply();
                adapter.notifyDataSetChanged();
            }
        });

        // The saved state is restored before the listener is attached, so setChecked here does not
        // trigger a write.
        switchCompat.setChecked(prefs.getBoolean("openTheme", false));
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean("openTheme", isChecked);
                editor.apply();
            }
        });


    }

    /**
     * 设置状态栏颜色
     */
    private void applyStatusBarColor() {
        // On Lollipop and later the window colours the status bar directly. On KitKat the bar is
        // made translucent and a view as tall as the status bar, painted the same colour, is added
        // to the content root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xff173750);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mTopView = (ViewGroup) findViewById(android.R.id.content);
            // 设置占位布局
            View statusView = new View(this);
            //获取状态栏高度
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            statusView.setBackgroundColor(0xff173750);
            mTopView.addView(statusView, params);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name; if no such resource is found
     * (identifier 0), it returns 0 and the placeholder view gets zero height.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.activity_settings_back:
                finish();
                // Called right after finish() so this exit uses the custom enter/return
                // animations.
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // Uses the same exit transition as the header back button, so both ways of leaving look
        // the same.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

}
