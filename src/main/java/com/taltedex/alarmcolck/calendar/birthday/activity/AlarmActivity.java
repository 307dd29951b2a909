/*
 * Shows a birthday or memorial-day reminder as a centered, dimmed dialog built from the extras of
 * the Intent that launched it. onCreate reads one BirthdayInfo from that Intent into infos.
 * showAlarms then turns each entry into a localized message, chooses the background and fills the
 * large number view, and only after that is the dialog shown. The OK button, the back key and a
 * touch outside all close the dialog through its cancel listener, which logs a StatService event
 * and finishes the activity.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmActivity extends Activity {

    Dialog dialog;

    RelativeLayout birthdayLayout;

    int count = 0;

    List<BirthdayInfo> infos = new ArrayList<BirthdayInfo>();

    /** Called when the Activity is created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new Dialog(this, R.style.customAlertDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.birthday_alert_layout);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().getAttributes().dimAmount = 0.6f;
         dialog.setCanceledOnTouchOutside(true);
        // cancel() from the OK button and from a touch outside both end here, so the activity
        // never stays open behind a closed dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                StatService.onEvent(AlarmActivity.this, "生日提醒取消", "生日提醒取消");
                finish();
            }
        });

        birthdayLayout = (RelativeLayout) dialog.findViewById(R.id.birthday_alarm_layout);

        loadIntent();
        showAlarms();
        dialog.show();

    }

    private void loadIntent() {
        Intent intent = getIntent();
        addInfo(intent);

    }

    private void addInfo(Intent intent) {

        BirthdayInfo info = new BirthdayInfo();
        // Missing extras fall back to sentinels. leftDay Integer.MIN_VALUE is non-zero, so it
        // takes the advance-notice strings. age Integer.MIN_VALUE fails the age > 0 check, so the
        // name-only formats are used. isBirthday defaults to true.
        info.id = intent.getLongExtra("id", Long.MIN_VALUE);
        info.name = intent.getStringExtra("name");
        info.leftDay = intent.getIntExtra("leftDay", Integer.MIN_VALUE);
        info.age = intent.getIntExtra("age", Integer.MIN_VALUE);
        info.isBirthday = intent.getBooleanExtra("isBirthday", true);
        infos.add(info);

        count++;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        addInfo(intent);
        showAlarms();
    }

    private void showAlarms() {
        TextView nameView = (TextView) dialog.findViewById(R.id.name);
        String messages = "";
        int leftDay = 0;
        String name = "";
        String message = "";
        for (BirthdayInfo info : infos) {

            // A leftDay of 0 picks the "today" strings, and any other value picks the
            // advance-notice strings. An age above 0 picks the formats that also include the age.
            if (info.leftDay == 0) {

                if (info.age > 0) {
                    if (info.isBirthday) {
                        message = String.format(getString(R.string.birthday_alarm_today_birth_with_name_and_age),
                                info.name, info.age);
                    } else {
                        // The memorial formats that include an age receive an empty string in the
                        // name slot, while the name-only memorial formats receive info.name.
                        message = String.format(getString(R.string.memorial_alarm_today_memorial_with_name_and_age), "",
                                info.age);
                    }
                } else {
                    if (info.isBirthday) {
                        message = String.format(getString(R.string.birthday_alarm_today_birth_with_name), info.name);
                    } else {
                        message = String.format(getString(R.string.memorial_alarm_today_memorial_with_name), info.name);
                    }
                }

            } else {
                if (info.age > 0) {
                    if (info.isBirthday) {
                        message = String.format(getString(R.string.birthday_alarm_3day_later_birth_with_name_and_age),
                                info.name, info.age);
                    } else {
                        message = String.format(getString(R.string.memorial_alarm_3day_later_memorial_with_name_and_age),
                                "", info.age);
                    }

                } else {
                    if (info.isBirthday) {
                        message = String.format(getString(R.string.birthday_alarm_3day_later_birth_with_name), info.name);
                    } else {
                        message = String.format(getString(R.string.memorial_alarm_3day_later_memorial_with_name),
                                info.name);
                    }
                }

            }
            // Each pass overwrites name, leftDay and the background, so with several entries the
            // last one decides the title, the number and the background. messages collects every
            // line, each ending in a newline.
            name = info.name;
            leftDay = info.leftDay;
            messages = messages + message + "\n";
            if (info.isBirthday) {
                birthdayLayout.setBackgroundResource(R.drawable.birthday_alarm_bg);
            } else {
                birthdayLayout.setBackgroundResource(R.drawable.memorial_alarm_bg);
            }
        }

        nameView.setText(name);

        TextView des = (TextView) dialog.findViewById(R.id.des);
        des.setVisibility(View.GONE);
        TextView des1 = (TextView) dialog.findViewById(R.id.des1);
        des1.setVisibility(View.GONE);
        TextView num = (TextView) dialog.findViewById(R.id.num);

        // On the day itself the number view holds the last message built. Otherwise it shows
        // leftDay passed through DateTextUtil.padTwoDigits, and the two description views are made
        // visible.
        if (leftDay == 0) {
            num.setText(message);
        } else {
            num.setText("" + DateTextUtil.padTwoDigits(leftDay));
            des.setVisibility(View.VISIBLE);
            des1.setVisibility(View.VISIBLE);
        }

        TextView ok = (TextView) dialog.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(AlarmActivity.this, "生日提醒关闭", "生日提醒关闭");
                // cancel() is used rather than dismiss() so the OnCancelListener set in onCreate
                // runs and finishes the activity.
                dialog.cancel();
            }
        });

    }

    /**
     * Plain holder for the extras of one reminder Intent.
     */
    class BirthdayInfo {
        long id;
        String name;
        int leftDay;
        int age;
        boolean isBirthday;
    }

}
