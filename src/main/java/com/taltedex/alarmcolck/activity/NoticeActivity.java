/*
 * Shows a fixed help page explaining how to keep the alarm's background service running, with one
 * heading drawn in an accent color. onCreate sets the layout, colors the status bar through
 * initStatusBar (which calls getStatusBarHeight on KitKat), wires the back button to this activity
 * as listener, then builds the styled text. The back button and the system back key both close the
 * screen with the same custom transition.
 */
package com.taltedex.alarmcolck.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltedex.rsz.R;

public class NoticeActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notice);

        initStatusBar();

        findViewById(R.id.activity_settings_back).setOnClickListener(this);

        TextView noticeText = ((TextView) this.findViewById(R.id.go_setting));
        String text = "\n\t\t由于安卓手机系统限制以及多样性，" +
                "闹钟的后台服务有可能被系统或第三方应用关闭，" +
                "为了保证闹钟正常响铃，请把对应的下方手机权限打开！" +
                "如果遇到其它问题可在设置界面的右上角【反馈】提交给我们！\n\n" +
                "\t\t若使用第三方安全软件的用户，可按以下方法操作！\n\n" +
                "1.360手机卫士用户\n" +
                "\t\t打开【360手机卫士】，点击【清理加速】，进入【强力清理】，找到【豆豆闹钟】，设为开启状态。\n\n" +
                "2.百度手机卫士用户\n" +
                "\t\t打开【百度手机卫士】，点击【手机加速】，在【手机加速】页面点击右上角设置，并点击进入【自启管理】，将【豆豆闹钟】列入自启动应用列表。\n\n" +
                "3.腾讯手机管家用户\n" +
                "\t\t打开【腾讯手机管家】，点击【清理加速】，进入【自启管理】，找到【豆豆闹钟】，设为开启状态。\n\n" +
                "4.LBE安全大师用户\n" +
                "\t\t打开【LEB安全大师】，点击【手机加速】，进入【自启管家】，允许【豆豆闹钟】自启动。\n\n" +
                "5.乐安全用户\n" +
                "\t\t打开【乐安全】，点击【清理加速】，进入【自启管理】，找到【豆豆闹钟】并将其开启。\n\n" +
                "6.猎豹清理大师用户\n" +
                "\t\t打开【猎豹清理大师】，点击【手机加速】，进入【自启管理】，找到【豆豆闹钟】并将开启。\n\n" +
                "7.金山电池医生用户\n" +
                "\t\t打开【金山电池医生】，点击【省电】，在【省电】页面点击右上角设置，进入【清理忽略名单】，将【豆豆闹钟】添加到忽略名单。\n\n" +
                "8.安全管家用户\n" +
                "\t\t打开【安全关机】，点击【手机加速】，在【手机加速】页面点击右上角的设置，进入【自启管理】，允许【豆豆闹钟】自启。\n\n\n\n";
        // Highlight the heading line of the third-party security software section
        int start = text.indexOf("若使用");
        // 23 is the length of the heading that begins at "若使用", up to and including its full-width
        // exclamation mark, so only that sentence gets colored; indexOf cannot return -1 here
        // because the marker is part of the literal above.
        int end = start + 23;
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // The color is opaque ARGB, matching the accent used elsewhere in the layout text only by
        // value; the span covers [start, end) of the builder's copy of the text.
        style.setSpan(new ForegroundColorSpan(0xffecbc55), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        noticeText.setText(style);


    }


    private void initStatusBar() {

        // From Lollipop on the window can color the status bar directly, so no extra view is
        // needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            this.getWindow().setStatusBarColor(0xff173750);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {

            // KitKat has no status bar color: make it translucent and draw a colored view behind it
            Window window = this.getWindow();

            // The translucent flag lets the layout draw under the status bar, and the plain view
            // added below fills that strip with the same color used on Lollipop.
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
        // Looks up the platform's status bar height resource by name; if it is missing the result
        // stays 0 and the KitKat filler view gets zero height.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.activity_settings_back: {
                this.finish();
                // Must come right after finish so the closing uses these animations instead of the
                // default ones.
                this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity; the call that follows is what applies
        // the same transition as the back button.
        super.onBackPressed();
        this.finish();
        this.overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }



}
