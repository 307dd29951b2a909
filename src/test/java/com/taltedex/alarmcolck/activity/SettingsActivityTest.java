package com.taltedex.alarmcolck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.MainPages;
import com.taltedex.rsz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsTheGuideOfTheDeviceBrand() {
        // a Xiaomi phone with its security app's auto-start and hidden-apps screens
        ShadowBuild.setBrand("Xiaomi");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        Intent autoStart = new Intent("miui.intent.action.OP_AUTO_START");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.miui.securitycenter";
        info.activityInfo.name = "com.miui.permcenter.autostart.AutoStartManagementActivity";
        packages.addResolveInfoForIntent(autoStart, info);
        packages.addActivityIfNotPresent(new ComponentName("com.miui.powerkeeper",
                "com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"));

        MainActivity main = MainPages.open("settings");
        Intent guide = MainPages.tap(main, R.id.go_setting, SettingsActivity.class);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, guide).setup().visible().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relat1).getVisibility());
        assertTrue(text(activity, R.id.btn_selfStart_explain).contains("『自启动管理』"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relat2).getVisibility());
        assertTrue(text(activity, R.id.btn_whiteList_explain).contains("神隐模式"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.relat5).getVisibility());

        activity.findViewById(R.id.btn_selfStart).performClick();
        assertEquals("miui.intent.action.OP_AUTO_START", shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.introduce).performClick();
        assertEquals(NoticeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // a brand the guide knows whose screens are not on the phone: only the battery row stays
        ShadowBuild.setBrand("OPPO");
        SettingsActivity oppo = Robolectric.buildActivity(SettingsActivity.class, guide).setup().visible().get();
        assertEquals(View.GONE, oppo.findViewById(R.id.relat1).getVisibility());
        assertEquals(View.GONE, oppo.findViewById(R.id.relat2).getVisibility());
        assertEquals(View.GONE, oppo.findViewById(R.id.relat5).getVisibility());
        assertEquals(View.VISIBLE, oppo.findViewById(R.id.relat3).getVisibility());
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
