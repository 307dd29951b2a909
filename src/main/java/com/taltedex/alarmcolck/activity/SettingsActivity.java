/*
 * Builds a settings screen that sends the user to device-specific system pages so the alarm's
 * background service keeps running: auto-start, background or battery whitelists, ignoring battery
 * optimization, lock-screen display and notification-listener access. onCreate reads the device
 * brand once. For each row it calls a helper that makes the row visible and stores a target Intent
 * in the shared settingsIntent field, then hides the row again when the package manager cannot
 * resolve that Intent. onClick rebuilds the same Intents for the tapped button and launches them,
 * tries alternative components for some brands, and shows a toast with the next step. Static
 * helpers read a system property through getprop to pick a versioned permission editor, and the
 * notification path re-enables the listener service after the user returns.
 */
package com.taltedex.alarmcolck.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.alarmcolck.service.KeepAliveNotificationListenerService;
import com.taltedex.alarmcolck.util.DeviceBrandUtil;
import com.taltedex.rsz.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Set;

/**
 * Implements View.OnClickListener itself, so every button registered in onCreate shares this one
 * listener and onClick tells them apart by view id.
 */
public class SettingsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Buttons that open the system pages; each is wired to this activity as its click listener in
     * onCreate.
     */
    private Button whiteListButton,selfStartButton,closeDozeButton,notificationButton,lockScreenButton;
    /**
     * Rows that hold each button and its explanation; a row's visibility is the only thing that
     * decides whether the user sees that option at all.
     */
    private RelativeLayout whiteListLayout,selfStartLayout,closeDozeLayout,lockScreenLayout;
    /**
     * Brand string read once in onCreate; onCreate and onClick compare it against the same brand
     * literals, so every brand that can show a self-start or whitelist row also has a matching
     * click branch.
     */
    private String  brand ;
    /**
     * Shared, mutable Intent: every open* helper replaces it with a new instance, and the caller
     * then probes or launches whatever the field holds at that moment. Because each call
     * overwrites it, the helper must run immediately before the resolve or start that uses it. The
     * fallback branches change only its component in place, so the flags the helper set are kept.
     */
    private Intent settingsIntent;
    private ImageButton backButton;
    /**
     * Explanation labels, filled with brand-specific instructions only when the matching target
     * resolves; otherwise they keep whatever text the layout gave them, inside a hidden row.
     */
    private TextView whiteListExplain,selfStartExplain,closeDozeExplain,lockScreenExplain;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Called after setContentView. On the KitKat path it appends a view to
        // android.R.id.content, and setContentView clears that container, so calling it earlier
        // would drop the tint view.
        applyStatusBarTint();
        
        selfStartButton =  (Button) findViewById(R.id.btn_selfStart);
        whiteListButton =  (Button) findViewById(R.id.btn_whiteList);
        closeDozeButton = (Button)findViewById(R.id.btn_closeDoze);
        lockScreenButton = (Button)findViewById(R.id.btn_lock_screen);

        selfStartLayout = (RelativeLayout) findViewById(R.id.relat1);
        whiteListLayout = (RelativeLayout) findViewById(R.id.relat2);
        closeDozeLayout = (RelativeLayout) findViewById(R.id.relat3);
        lockScreenLayout = (RelativeLayout) findViewById(R.id.relat5);

        selfStartExplain = (TextView) findViewById(R.id.btn_selfStart_explain);
        whiteListExplain = (TextView) findViewById(R.id.btn_whiteList_explain);
        closeDozeExplain = (TextView) findViewById(R.id.btn_closeDoze_explain);
        lockScreenExplain = (TextView) findViewById(R.id.btn_lock_screen_explain);

        backButton = (ImageButton)findViewById(R.id.activity_settings_back);
        notificationButton = (Button) findViewById(R.id.btn_notification);

        // The introduce view opens the notice screen in onClick; relat4 has no listener and is
        // hidden for every brand.
        findViewById(R.id.introduce).setOnClickListener(this);
        findViewById(R.id.relat4).setVisibility(View.GONE);
        selfStartButton.setOnClickListener(this);
        whiteListButton.setOnClickListener(this);
        closeDozeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        notificationButton.setOnClickListener(this);
        lockScreenButton.setOnClickListener(this);
        // The battery-optimization and lock-screen rows start hidden and are re-shown further down
        // only by the API level check and the exact-case brand checks.
        closeDozeLayout.setVisibility(View.GONE);
        lockScreenLayout.setVisibility(View.GONE);
        // Read once; the same value drives the self-start chain, the whitelist chain and every
        // brand branch of onClick.
        brand = DeviceBrandUtil.getDeviceBrand();
        
        SpannableStringBuilder spBuilder = new SpannableStringBuilder("由于安卓手机系统限制以及多样性，闹钟的后台服务有可能被系统或第三方应用关闭，为了保证闹钟正常响铃，请把对应的下方手机权限打开！如果遇到其它问题可在设置界面的右上角【反馈】提交给我们！『点击查看详情』");
        // Colours the last eight characters, which are the bracketed prompt at the end of the
        // sentence. SPAN_INCLUSIVE_EXCLUSIVE means text inserted at the span's start would take
        // the colour and text appended at its end would not. If the sentence is edited, the offset
        // 8 must still equal the length of that trailing prompt.
        spBuilder.setSpan(new ForegroundColorSpan(0xffECBC55), spBuilder.length() - 8, spBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        ((TextView) findViewById(R.id.need_setting)).setText(spBuilder);

        PackageManager pm = getPackageManager();
        // Every self-start row begins hidden. Each brand helper below sets it back to VISIBLE
        // before building the Intent, and the resolve check then hides it again when no activity
        // matches. A brand not named in the chain keeps the row hidden.
        selfStartLayout.setVisibility(View.GONE);

        // Self-start chain: at most one branch runs, chosen by a case-insensitive brand match.
        // Each branch calls its helper to fill settingsIntent. resolveActivity with flags 0
        // returns null when nothing on the device handles that Intent, which hides the row;
        // otherwise the explanation for that vendor screen is set.
        if(brand.equalsIgnoreCase("Xiaomi")){ //小米的        
            openMiuiAutoStart();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                selfStartLayout.setVisibility(View.GONE);
            else
                selfStartExplain.setText("闹钟核心服务的持续运行需要把 豆豆闹钟 加入到启动白名单。\n\n请点击『去设置』，在弹出的『自启动管理』列表中，打开 豆豆闹钟 对应的开关。");

        }else if (brand.equalsIgnoreCase("HUAWEI")){ //华为的
            openHuaweiBootManager();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                selfStartLayout.setVisibility(View.GONE);
            else
                selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 的自动启动。\n\n请点击『去设置』，在弹出的『自动启动管理』中，打开 豆豆闹钟 对应的开关。");

        }else if (brand.equalsIgnoreCase("samsung")){ //三星的
            openSamsungMemoryManager();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                selfStartLayout.setVisibility(View.GONE);
            else
                selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 在屏幕关闭时继续运行。\n\n请点击『去设置』，在弹出的『智能管理器』中，选择『内存』中的『自动运行应用程序』，打开 豆豆闹钟 对应的开关。");

        }else if (brand.equalsIgnoreCase("Meizu")){ //魅族的
            openMeizuSecurityHome();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null){
                // Second target for this brand, reached only when the first does not resolve. Only
                // the component changes, so the NEW_TASK flag from the helper stays. The two cases
                // show different instructions because the user lands on different screens, and
                // onClick tries the same two components in the same order.
                settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
                if(getPackageManager().resolveActivity(settingsIntent, 0) == null){
                    selfStartLayout.setVisibility(View.GONE);
                }else
                    selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 在屏幕关闭时继续运行。\n\n请点击『去设置』，在弹出的『权限管理』列表中，点击『自启动管理』，打开 豆豆闹钟 对应的开关。");

            }else
                selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 在屏幕关闭时继续运行。\n\n请点击『去设置』，在弹出的『自启动』列表中，打开 豆豆闹钟 对应的开关。");
        }else if (brand.equalsIgnoreCase("OPPO")){
            openOppoStartupApps();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null){
                selfStartLayout.setVisibility(View.GONE);
            }else
                selfStartExplain.setText("闹钟核心服务的持续运行需要把 豆豆闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『自启动管理』中，打开 豆豆闹钟 对应的开关。");
        }
        else if(brand.equalsIgnoreCase("vivo")){
            // This brand has no helper: the row is made visible here and up to three components
            // are probed in turn. The first one that resolves decides which instructions are
            // shown, and onClick probes in the same order, so the text matches the screen that is
            // launched.
            selfStartLayout.setVisibility(View.VISIBLE);
            settingsIntent = new Intent();
            settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null){
                settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.BgStartUpManager"));
                if( getPackageManager().resolveActivity(settingsIntent, 0) == null){
                    settingsIntent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));
                    if( getPackageManager().resolveActivity(settingsIntent, 0) == null)
                        selfStartLayout.setVisibility(View.GONE);
                    else
                        selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『权限管理』列表中，选择『权限』,并点击『自启动』，打开 豆豆闹钟 对应的开关。");

                }
                else
                    selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『自启动管理』列表中，打开 豆豆闹钟 对应的开关。");

            }else
                selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 加入到自启动管理。\n\n请点击『去设置』，在弹出的『权限管理』列表中，选择『权限』,并点击『自启动』，打开 豆豆闹钟 对应的开关。");

        } else if (brand.equalsIgnoreCase("Letv")){//乐视
            openLetvAutoBoot();
            if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                selfStartLayout.setVisibility(View.GONE);
            else
                selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 加入到自启动白名单。\n\n请点击『去设置』，在弹出的『自启动管理』中，打开 豆豆闹钟 对应的开关。");
            }
          else if (brand.equalsIgnoreCase("YuLong")){//酷派
             openYulongSecurityCenter();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    selfStartLayout.setVisibility(View.GONE);
                else
                    selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 的自启动。\n\n请点击『去设置』，在弹出的『酷管家』中，找到『软件管理』->『自启动管理』，取消勾选 豆豆闹钟，将 闹钟 的状态改为『已允许』。");
            }
         else if (brand.equalsIgnoreCase("LENOVO")){//联想
            openLenovoPureBackground();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    selfStartLayout.setVisibility(View.GONE);
                else
                    selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 的后台自启、后台 GPS 和后台运行。\n\n请点击『去设置』，在弹出的『后台管理』中，分别找到『后台自启』、『后台 GPS』和『后台运行』，打开 豆豆闹钟 对应的开关。");
             }
             else if (brand.equalsIgnoreCase("ZTE")) { //中兴
                openZteAutoRun();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    selfStartLayout.setVisibility(View.GONE);
                else
                    selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 加入到自启动白名单。\n\n请点击『去设置』，在弹出的『自启动管理』中，打开 豆豆闹钟 对应的开关。");
            }
            else if (brand.equalsIgnoreCase("GIONEE")) { //金立
                openGioneeSoftManager();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    selfStartLayout.setVisibility(View.GONE);
                else
                    selfStartExplain.setText("闹钟核心服务的持续运行需要允许 豆豆闹钟 的自启动和后台运行。\n\n请点击『去设置』，在弹出的『系统管家』中，分别找到『应用管理』->『应用自启』和『绿色后台』->『清理白名单』，将 豆豆闹钟 添加到白名单。");
            }else if (brand.equalsIgnoreCase("smartisan")) { //smartisan
                openSmartisanPermissions();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    selfStartLayout.setVisibility(View.GONE);
                else
                    selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 加入到自启动白名单，保证响铃的服务在重启后不会失效。\n\n请点击『去设置』，在弹出的『权限管理』中，选择『自启动权限管理』，打开 豆豆闹钟 对应的开关。");

            }

            else if (brand.equalsIgnoreCase("360")) { //360
                openYulongAutoRun();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    selfStartLayout.setVisibility(View.GONE);
                else
                    selfStartExplain.setText("闹钟核心服务的持续运行需要 豆豆闹钟 加入到自启动白名单，保证响铃的服务在重启后不会失效。\n\n请点击『去设置』，在弹出的『应用启动管理』中，选择 豆豆闹钟，打开对应的开关。");

            }

            // Although indented as if nested, this line is outside the self-start chain and runs
            // for every brand once that chain has finished. The whitelist row is reset to hidden,
            // and a second, independent brand chain decides whether to show it.
            whiteListLayout.setVisibility(View.GONE);

            // Whitelist chain: same pattern as above with the whitelist helpers, which set
            // whiteListLayout visible and replace settingsIntent. After this point the Intent left
            // by the self-start chain is no longer in the field.
            if(brand.equalsIgnoreCase("Xiaomi")){
                openMiuiHiddenApps();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    whiteListLayout.setVisibility(View.GONE);
                else
                    whiteListExplain.setText("闹钟服务的后台持续运行需要把 豆豆闹钟 的神隐模式关闭。\n\n请点击『去设置』，在弹出的神隐模式应用列表中，点击 豆豆闹钟 ，然后选择『无限制』和『允许定位』。");

            }else if(brand.equalsIgnoreCase("HUAWEI")){
                openHuaweiProtectSettings();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    whiteListLayout.setVisibility(View.GONE);
                else
                    whiteListExplain.setText("闹钟服务的后台持续运行需要把 豆豆闹钟 加入到锁屏清理白名单。\n\n请点击『去设置』，在弹出的『受保护应用』列表中，将 闹钟 对应的开关打开。");

            }else if(brand.equalsIgnoreCase("Meizu")){
                openMeizuSmartBg();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                    // Alternative whitelist target for this brand, probed only when the first does
                    // not resolve; both lead to the same instructions.
                    settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.powerui.AppPowerManagerActivity"));
                    if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                        whiteListLayout.setVisibility(View.GONE);
                    else whiteListExplain.setText("闹钟服务的后台持续运行需要允许 豆豆闹钟 保持后台运行。\n\n请点击『去设置』，在弹出的『后台管理』界面中，点击 豆豆闹钟，选择『允许后台运行』。");
                }
                else whiteListExplain.setText("闹钟服务的后台持续运行需要允许 豆豆闹钟 保持后台运行。\n\n请点击『去设置』，在弹出的『后台管理』界面中，点击 豆豆闹钟，选择『允许后台运行』。");
            }else if(brand.equalsIgnoreCase("OPPO")){
                openOppoPowerConsumption();
                // When the helper's target does not resolve, the component is reassigned and
                // probed once more before the row is hidden; the two resolved cases show different
                // instructions.
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null) {
                    settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
                    if( getPackageManager().resolveActivity(settingsIntent, 0) == null) {

                       whiteListLayout.setVisibility(View.GONE);

                   }
                    else whiteListExplain.setText("闹钟服务的后台持续运行需要 豆豆闹钟 关闭后台冻结。\n\n请点击『去设置』，在弹出的『后台冻结，自动优化』中，关闭 豆豆闹钟 对应的开关。");

                }else whiteListExplain.setText("闹钟服务的后台持续运行需要 豆豆闹钟 关闭后台冻结。\n\n请点击『去设置』，在弹出的『电池』界面中，点击『其他』，选择 豆豆闹钟，关闭『后台冻结，自动优化』对应的两个开关。");

            }else if(brand.equalsIgnoreCase("vivo")){
                openVivoHighPowerSettings();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null){
                    // Alternative package for the high-power screen; either target yields the same
                    // instruction text.
                    settingsIntent.setComponent(ComponentName.unflattenFromString("com.vivo.abeui/.highpower.ExcessivePowerManagerActivity"));
                    if( getPackageManager().resolveActivity(settingsIntent, 0) == null)
                        whiteListLayout.setVisibility(View.GONE);
                    else
                        whiteListExplain.setText("闹钟服务的后台持续运行需要允许 豆豆闹钟 在后台高耗电时运行。\n\n请点击『去设置』，在弹出的『后台高耗电』中，将 豆豆闹钟 对应的开关打开。");

                }
                else
                    whiteListExplain.setText("闹钟服务的后台持续运行需要允许 豆豆闹钟 在后台高耗电时运行。\n\n请点击『去设置』，在弹出的『后台高耗电』中，将 豆豆闹钟 对应的开关打开。");



            }else if(brand.equalsIgnoreCase("Letv")){
                openLetvBackgroundManager();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    whiteListLayout.setVisibility(View.GONE);
                else
                    whiteListExplain.setText("闹钟服务的后台持续运行需要禁止 豆豆闹钟 被自动清理。\n\n请点击『去设置』，在弹出的『应用保护』中，关闭 豆豆闹钟 对应的开关。");

            }else if(brand.equalsIgnoreCase("LENOVO")){
                openLenovoHighPowerSettings();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    whiteListLayout.setVisibility(View.GONE);
                else
                    whiteListExplain.setText("闹钟服务的后台持续运行需要关闭 豆豆闹钟 的后台耗电优化。\n\n请点击『去设置』，在弹出的『后台耗电优化』中，关闭 豆豆闹钟 对应的开关。");

            }else if(brand.equalsIgnoreCase("ZTE")){
                openZteClearAppSettings();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    whiteListLayout.setVisibility(View.GONE);
                else
                    whiteListExplain.setText("闹钟服务的后台持续运行需要 豆豆闹钟 加入到锁屏清理白名单。\n\n请点击『去设置』，在弹出的『锁屏清理』列表中，打开 豆豆闹钟 对应的开关。");

            }else if(brand.equalsIgnoreCase("smartisan")){
                openAppBatteryOptimization();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    whiteListLayout.setVisibility(View.GONE);
                else
                    whiteListExplain.setText("闹钟服务的后台持续运行需要关闭 豆豆闹钟 的耗电优化，保证闹钟的后台响铃和响铃的准确性。\n\n请点击『去设置』，在弹出的『应用耗电优化』中，关闭 豆豆闹钟 对应的开关。");

            }

            else if(brand.equalsIgnoreCase("360")){
                openQikuMemoryDoze();
                if (getPackageManager().resolveActivity(settingsIntent, 0) == null)
                    whiteListLayout.setVisibility(View.GONE);
                else
                    whiteListExplain.setText("闹钟服务的后台持续运行需要打开 豆豆闹钟 的应用保护，保证闹钟的后台响铃和响铃的准确性。\n\n请点击『去设置』，在弹出的『锁屏受保护应用』中，勾选 豆豆闹钟 的『锁屏运行』。");

            }
            
            // The battery-optimization row needs API 23, where
            // PowerManager.isIgnoringBatteryOptimizations and the request action used in onClick
            // exist; below that the row stays hidden. Unlike the brand rows, it is shown without
            // any resolve check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                closeDozeLayout.setVisibility(View.VISIBLE);
                // The text here keys on the brand field, while the click handler for this button
                // keys on Build.MANUFACTURER; the longer instructions describe the full exemption
                // list that the handler opens for that vendor.
                if(brand.equalsIgnoreCase("HUAWEI")){
                    closeDozeExplain.setText("豆豆闹钟的准确运行需要把 豆豆闹钟 加入到电池优化的忽略名单当中。\n\n请点击『去设置』，在弹出的『忽略电池优化』菜单中，将最上面的条目由 允许 改为 所有应用，再点击 豆豆闹钟，选择『允许』。");
                }else {
                    closeDozeExplain.setText("豆豆闹钟的准确运行需要把 豆豆闹钟 加入到电池优化的忽略名单当中。\n\n请点击『去设置』，在弹出的『忽略电池优化』对话框中，点击『是』。");
                }
            }
            
            // These three checks use equals, so unlike the chains above they match only the
            // exact-case brand string. They are separate ifs, but a single brand value can match
            // at most one of them.
            if(brand.equals("Xiaomi")){//小米显示
                lockScreenLayout.setVisibility(View.VISIBLE);
                lockScreenExplain.setText("豆豆闹钟在闹铃响起时需要在锁屏界面下弹出闹铃响起界面。\n\n请点击『去设置』，在弹出的『权限管理』界面中，请设置『锁屏显示』为允许。(miui8以下可能无[锁屏显示]选项，锁屏下也会正常弹出响铃界面的,么么哒(*^‧^*) )");
            }
            if(brand.equals("Meizu")){//魅族显示
                lockScreenLayout.setVisibility(View.VISIBLE);
                lockScreenExplain.setText("豆豆闹钟在闹铃响起时需要在锁屏界面下弹出闹铃响起界面。\n\n请点击『去设置』，在弹出的『权限管理』界面中，请设置 『锁屏下显示界面』为允许。");
            }
            if(brand.equals("vivo")){//vivo显示
                lockScreenLayout.setVisibility(View.VISIBLE);
                lockScreenExplain.setText("豆豆闹钟在闹铃响起时需要在锁屏界面下弹出闹铃响起界面。\n\n请点击『去设置』，在弹出的『应用程序设置』界面中，请点击 『通知』为允许通知。");
            }
        
    }

    /**
     * Each open* helper has the same shape: make its row visible, replace settingsIntent with a
     * fresh Intent, add FLAG_ACTIVITY_NEW_TASK and point it at one vendor screen by explicit
     * component or by action. None of them resolves or starts the Intent; the caller does both, so
     * onCreate can use them as probes and onClick as launchers.
     */
    private void openAppBatteryOptimization() {
        whiteListLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // unflattenFromString takes package/class, and a class that starts with a dot is read as
        // relative to the package; it returns null for a string with no slash.
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.android.settings/.fuelgauge.appBatteryUseOptimization.AppBatteryUseOptimizationActivity"));
    }

    private void openZteClearAppSettings() {
        whiteListLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two-argument ComponentName needs the fully qualified class name; it names the target
        // the same way as the flattened form used in other helpers.
        settingsIntent.setComponent(new ComponentName("com.zte.heartyservice","com.zte.heartyservice.setting.ClearAppSettingsActivity"));
    }

    private void openLenovoHighPowerSettings() {
        whiteListLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The dollar sign names a nested class, HighPowerApplicationsActivity inside that
        // package's Settings class.
        settingsIntent.setComponent(new ComponentName("com.lenovo.powersetting","com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"));
    }

    private void openLetvBackgroundManager() {
        whiteListLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.letv.android.letvsafe","com.letv.android.letvsafe.BackgroundAppManageActivity"));
    }

    private void openVivoHighPowerSettings() {
        whiteListLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.vivo.abe","com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity"));
    }

    private void openOppoPowerConsumption() {
        whiteListLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
    }

    private void openMeizuSmartBg() {
        whiteListLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.SmartBGActivity"));
    }

    private void openHuaweiProtectSettings() {
        whiteListLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.huawei.systemmanager","com.huawei.systemmanager.optimize.process.ProtectActivity"));
    }

    private void openMiuiHiddenApps() {
        whiteListLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.miui.powerkeeper","com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity"));
    }

    private void openQikuMemoryDoze() {
        whiteListLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.qiku.powerengine/.savepower.activity.MemoryDozeSettingActivity"));
    }

    /**
     * From here on the helpers belong to the self-start row and make selfStartLayout visible
     * rather than the whitelist row.
     */
    private void openSmartisanPermissions() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.smartisanos.security/.PermissionsActivity"));
    }

    private void openYulongAutoRun() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.yulong.android.coolsafe/.ui.activity.autorun.AutoRunListActivity"));
    }

    private void openGioneeSoftManager() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.gionee.softmanager","com.gionee.softmanager.MainActivity"));
    }

    private void openZteAutoRun() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.zte.heartyservice","com.zte.heartyservice.autorun.AppAutoRunManager"));
    }

    private void openLenovoPureBackground() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.lenovo.security","com.lenovo.security.purebackground.PureBackgroundActivity"));
    }

    private void openYulongSecurityCenter() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(new ComponentName("com.yulong.android.security","com.yulong.android.seccenter.tabbarmain"));
    }

    private void openLetvAutoBoot() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Action-only Intent with no component, so the package manager picks whichever activity
        // declares this action, and resolveActivity returns null when none does.
        settingsIntent.setAction("com.letv.android.permissionautoboot");
    }

    private void openOppoStartupApps() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.safecenter/.startupapp.StartupAppListActivity"));
    }

    private void openMeizuSecurityHome() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.security.HomeActivity"));
    }

    private void openSamsungMemoryManager() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        settingsIntent.setComponent(ComponentName.unflattenFromString("com.samsung.memorymanager/.FragmentTabsActivity"));
    }

    private void openHuaweiBootManager() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        // Also action-based. CATEGORY_DEFAULT is added explicitly; startActivity requires that
        // category of the target for an implicit Intent anyway.
        settingsIntent.setAction("huawei.intent.action.HSM_BOOTAPP_MANAGER");
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private void openMiuiAutoStart() {
        selfStartLayout.setVisibility(View.VISIBLE);
        settingsIntent = new Intent();
        // Action-based like the previous helper, but with no explicit category.
        settingsIntent.setAction("miui.intent.action.OP_AUTO_START");
        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Override
    public void onClick(View v) {

        // Each case is keyed by a view id registered in onCreate. The brand branches rebuild
        // settingsIntent through the same helpers rather than reusing what onCreate left in the
        // field, which is the last whitelist target at that point.
        switch (v.getId()) {


            case R.id.btn_lock_screen://锁屏显示
                // Lock-screen button: the first two branches match the rows that onCreate can
                // show, and the app-details page is the fallback for any other brand.
                if(brand.equalsIgnoreCase("Xiaomi")){
                    openMiuiPermissionEditor(SettingsActivity.this);
                    // The toast appears whatever the editor helper did, including when the version
                    // is not recognised and only a log line was written.
                    Toast.makeText(SettingsActivity.this, "请设置[锁屏显示]为允许", Toast.LENGTH_LONG).show();
                }
                else if(brand.equalsIgnoreCase("Meizu")){
                    // The package extra is a fixed literal rather than getPackageName(), so a
                    // change of application id needs this literal changed too.
                    settingsIntent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                    settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    settingsIntent.putExtra("packageName", "com.taltedex.alarmcolck");
                    try {
                        // The toast is shown before startActivity, so it still appears when the
                        // launch throws.
                        Toast.makeText(SettingsActivity.this, "请设置[锁屏下显示界面]为允许", Toast.LENGTH_LONG)
                                .show();
                        startActivity(settingsIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else openAppSettings(SettingsActivity.this);

                break;
            case R.id.btn_notification:
                // Notification-listener access; requestNotificationAccess handles both the
                // already-granted and the not-yet-granted paths.
                requestNotificationAccess();
                break;

            case R.id.activity_settings_back:
                this.finish();
                // overridePendingTransition right after finish sets the animation pair used for
                // this exit; onBackPressed applies the same pair.
                overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
                break;
            case R.id.btn_closeDoze:
              
                // Below API 23 this case does nothing, matching the row that onCreate keeps hidden
                // there.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
                    // The current exemption is checked first, so a user who is already exempt gets
                    // a toast instead of a settings screen.
                    boolean isIgnoring = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                  
                    if (!isIgnoring) {
                        // For this manufacturer the full list of battery-optimization exemptions
                        // is opened instead of the per-app request dialog, and the toast tells the
                        // user to switch the list filter to all apps.
                        if(Build.MANUFACTURER.equalsIgnoreCase("HUAWEI")){
                            try{
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$HighPowerApplicationsActivity"));
                                startActivity(intent);

                                Toast.makeText(SettingsActivity.this, "请把最上面的条目由 允许 改为 所有应用，在选择 豆豆闹钟", Toast.LENGTH_LONG)
                                        .show();
                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(SettingsActivity.this, "豆豆闹钟 未找到 电池优化项", Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }else {
                           
                            try{
                                // ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS takes a package: URI
                                // naming the app to exempt, and the caller must hold the
                                // REQUEST_IGNORE_BATTERY_OPTIMIZATIONS permission for the request
                                // to work.
                                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                                // This toast runs only when startActivity did not throw; a failed
                                // launch shows the not-found toast from the catch instead.
                                Toast.makeText(SettingsActivity.this, "豆豆闹钟只会消耗少许电量，可放心关闭", Toast.LENGTH_LONG)
                                        .show();
                            }catch (Exception e){
                                e.printStackTrace();
                                Toast.makeText(SettingsActivity.this, "豆豆闹钟 "+" 未找到 "+" 电池优化项", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }else{
                        Toast.makeText(SettingsActivity.this, "你已经忽略了电池优化", Toast.LENGTH_SHORT)
                                .show();
                    }
                }

                break;

            // Self-start button: each brand branch mirrors the onCreate chain, rebuilding the
            // Intent and launching only when resolveActivity finds a handler, so a brand whose row
            // was hidden does nothing here.
            case R.id.btn_selfStart:
                if (brand.equalsIgnoreCase("Xiaomi")) {
                    openMiuiAutoStart();
                    // The resolve check and the try block guard different failures: the check
                    // skips a target that is not installed, and the catch absorbs an exception
                    // thrown by startActivity itself, such as a SecurityException from an activity
                    // that is not exported.
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (brand.equalsIgnoreCase("HUAWEI")) {
                    openHuaweiBootManager();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (brand.equalsIgnoreCase("samsung")) {
                    openSamsungMemoryManager();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (brand.equalsIgnoreCase("Meizu")) {
                    // Same two targets, same order as in onCreate: the security home screen first
                    // and the permission list second. The second is tried both when the first does
                    // not resolve and when starting it throws.
                    openMeizuSecurityHome();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
                            if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                                try {
                                    startActivity(settingsIntent);
                                    Toast.makeText(SettingsActivity.this, "请点击 自启动管理，选择 豆豆闹钟", Toast.LENGTH_LONG)
                                            .show();
                                } catch (Exception a) {
                                    a.printStackTrace();
                                }
                            }
                        }
                    } else {
                        settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.permission.PermissionMainActivity"));
                        if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                            try {
                                startActivity(settingsIntent);
                                Toast.makeText(SettingsActivity.this, "请点击 自启动管理，选择 豆豆闹钟", Toast.LENGTH_LONG)
                                        .show();
                            } catch (Exception a) {
                                a.printStackTrace();
                            }
                        }
                    }
                } else if (brand.equalsIgnoreCase("OPPO")) {
                    openOppoStartupApps();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                else if (brand.equalsIgnoreCase("vivo")){
                    // Three candidate components are probed in order and the first that resolves
                    // is launched, the same order onCreate used to choose the explanation text.
                    settingsIntent = new Intent();
                    settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.safeguard.PurviewTabActivity"));
                    if (getPackageManager().resolveActivity(settingsIntent, 0) == null){
                        settingsIntent.setComponent(ComponentName.unflattenFromString("com.iqoo.secure/.ui.phoneoptimize.BgStartUpManager"));
                        if( getPackageManager().resolveActivity(settingsIntent, 0) == null){
                            settingsIntent.setComponent(ComponentName.unflattenFromString("com.vivo.permissionmanager/.activity.PurviewTabActivity"));
                            if( getPackageManager().resolveActivity(settingsIntent, 0) == null){
                                // This break leaves the whole switch, not just this brand branch;
                                // nothing else follows in the case, so the click ends without
                                // opening any screen.
                                break;
                            }   else{
                                try {
                                    startActivity(settingsIntent);
                                    Toast.makeText(SettingsActivity.this, "请先点击 权限，在点击 自启动", Toast.LENGTH_LONG)
                                            .show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            } }
                        else
                            try {
                                startActivity(settingsIntent);
                                Toast.makeText(SettingsActivity.this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG)
                                        .show();
                            }catch (Exception e){
                                e.printStackTrace();
                            } }else
                    try {
                        startActivity(settingsIntent);
                        Toast.makeText(SettingsActivity.this, "请先点击 权限，在点击 自启动", Toast.LENGTH_LONG)
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Last resort when the first target resolved but could not be started:
                        // open that package's launcher entry and tell the user which menu to
                        // follow.
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.iqoo.secure");
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(launchIntent);
                            Toast.makeText(SettingsActivity.this, "请点击 软件管理-自启动管理", Toast.LENGTH_LONG)
                                    .show();
                        } catch (Exception c) {
                            c.printStackTrace();
                        }
                    }   }
                else if (brand.equalsIgnoreCase("Letv"))	{//乐视
                    // The branches for this brand and the next four launch with no toast; the
                    // row's explanation text is the only guidance.
                    openLetvAutoBoot();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        }catch (Exception e){
                            e.printStackTrace();
                        } }
                } 
            
                else if (brand.equalsIgnoreCase("YuLong"))	{//酷派
                    openYulongSecurityCenter();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        }catch (Exception e){
                            e.printStackTrace();
                        } } }
                
                else if (brand.equalsIgnoreCase("LENOVO"))	{//联想
                    openLenovoPureBackground();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        }catch (Exception e){
                            e.printStackTrace();
                        } } }
                else if (brand.equalsIgnoreCase("ZTE")) { //中兴
                    openZteAutoRun();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        }catch (Exception e){
                            e.printStackTrace();
                        } }  }
                else if (brand.equalsIgnoreCase("GIONEE")) { //金立
                    openGioneeSoftManager();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        }catch (Exception e){
                            e.printStackTrace();
                        } } }
                else if (brand.equalsIgnoreCase("smartisan")) { //smartisan
                    openSmartisanPermissions();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请打开 自启动权限管理，选择 豆豆闹钟", Toast.LENGTH_LONG)
                                    .show();
                        }catch (Exception e){
                            e.printStackTrace();
                        } } }

                else if (brand.equalsIgnoreCase("360")) { //360
                    openYulongAutoRun();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请选择 豆豆闹钟，打开 相应的开关", Toast.LENGTH_LONG)
                                    .show();
                        }catch (Exception e){
                            e.printStackTrace();
                        } } }
                // A single break after the if-else chain ends the case for every brand, including
                // those with no branch.
                break;

            // Whitelist button: mirrors the whitelist chain of onCreate brand by brand, launching
            // only targets that resolve.
            case R.id.btn_whiteList:
                if(brand.equalsIgnoreCase("Xiaomi")) { // 小米的
                    openMiuiHiddenApps();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请点击 豆豆闹钟，选择 无限制 和 允许定位", Toast.LENGTH_LONG)
                                    .show();
                        }catch (Exception e){
                            e.printStackTrace();
                        } } }
                else if (brand.equalsIgnoreCase("HUAWEI")) { //华为的
                    openHuaweiProtectSettings();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG)
                                    .show();
                        }catch (Exception e){
                            e.printStackTrace();
                        } } }
                else if (brand.equalsIgnoreCase("Meizu")) { //魅族
                    // As in the self-start case for this brand, the second component is used both
                    // when the first is missing and when launching it throws.
                    openMeizuSmartBg();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请点击 豆豆闹钟，选择 允许后台运行", Toast.LENGTH_LONG)
                                    .show();
                        }catch (Exception e){
                            e.printStackTrace();
                            settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.powerui.AppPowerManagerActivity"));
                            if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                                try {
                                    startActivity(settingsIntent);
                                    Toast.makeText(SettingsActivity.this, "请点击 豆豆闹钟，选择 允许后台运行", Toast.LENGTH_LONG)
                                            .show();
                                }catch(Exception a){
                                    a.printStackTrace();
                                }
                            }
                        }
                    }
                    else{settingsIntent.setComponent(ComponentName.unflattenFromString("com.meizu.safe/.powerui.AppPowerManagerActivity"));
                        if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                            try {
                                startActivity(settingsIntent);
                                Toast.makeText(SettingsActivity.this, "请点击 豆豆闹钟，选择 允许后台运行", Toast.LENGTH_LONG)
                                        .show();
                            }catch(Exception a){
                                a.printStackTrace();
                            }
                        }
                    } }
                else if (brand.equalsIgnoreCase("OPPO")) { //OPPO
                    // When the first launch throws or its target is missing, the component is
                    // assigned again and resolved once more before a second attempt, which uses a
                    // different toast.
                    openOppoPowerConsumption();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请点击 其他，选择 豆豆闹钟，关闭两个开关", Toast.LENGTH_LONG)
                                    .show();
                        }catch (Exception e){
                            e.printStackTrace();
                            settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
                            if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                                try {
                                    startActivity(settingsIntent);
                                    Toast.makeText(SettingsActivity.this, "请选择 耗电保护-豆豆闹钟，关闭两个开关", Toast.LENGTH_LONG)
                                            .show();
                                }catch(Exception a){
                                    a.printStackTrace();
                                }
                            }
                        }
                    }
                    else{
                        settingsIntent.setComponent(ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity"));
                        if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                            try {
                                startActivity(settingsIntent);
                                Toast.makeText(SettingsActivity.this, "请选择 耗电保护-豆豆闹钟，关闭两个开关", Toast.LENGTH_LONG)
                                        .show();
                            }catch(Exception a){
                                a.printStackTrace();
                            }
                        }
                    } }

                else if (brand.equalsIgnoreCase("vivo")) { //vivo
                    // The alternative package is tried only when the helper's target does not
                    // resolve; if that target resolves but fails to start, the catch only logs.
                    openVivoHighPowerSettings();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);

                            Toast.makeText(SettingsActivity.this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG)
                                    .show();
                        }catch (Exception e){
                            e.printStackTrace();
                        } }
                    else{
                        settingsIntent.setComponent(ComponentName.unflattenFromString("com.vivo.abeui/.highpower.ExcessivePowerManagerActivity"));
                        if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                            try {
                                startActivity(settingsIntent);

                                Toast.makeText(SettingsActivity.this, "请打开 豆豆闹钟 对应的开关", Toast.LENGTH_LONG)
                                        .show();
                            }catch (Exception e){
                                e.printStackTrace();
                            } }
                    }   }
                else if (brand.equalsIgnoreCase("Letv")) { //乐视
                    // This brand and the next two launch without a toast.
                    openLetvBackgroundManager();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        }catch (Exception e){
                            e.printStackTrace();
                        } }  }

                else if (brand.equalsIgnoreCase("LENOVO")) { //联想
                    openLenovoHighPowerSettings();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        }catch (Exception e){
                            e.printStackTrace();
                        } }  }
                
                else if (brand.equalsIgnoreCase("ZTE")) { //中兴
                    openZteClearAppSettings();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                        }catch (Exception e){
                            e.printStackTrace();
                        } }  }
                else if (brand.equalsIgnoreCase("smartisan")) { //smartisan
                    openAppBatteryOptimization();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请关闭 豆豆闹钟 的耗电优化开关", Toast.LENGTH_LONG)
                                    .show();
                        }catch (Exception e){
                            e.printStackTrace();
                        } }  }
                else if (brand.equalsIgnoreCase("360")) { //360
                    openQikuMemoryDoze();
                    if (getPackageManager().resolveActivity(settingsIntent, 0) != null) {
                        try {
                            startActivity(settingsIntent);
                            Toast.makeText(SettingsActivity.this, "请勾选 豆豆闹钟 的 锁屏运行", Toast.LENGTH_LONG)
                                    .show();
                        }catch (Exception e){
                            e.printStackTrace();
                        } } }
                break;
            case R.id.introduce:
                // Opens the notice screen with the same animation pair used when leaving this one.
                startActivity(new Intent(SettingsActivity.this, NoticeActivity.class));
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);

                break;

            default:
                break;
            
            
        }
    }



    @Override
    public void onBackPressed() {
        // AppCompat's onBackPressed may first pop a fragment back stack. The explicit finish then
        // makes sure the activity closes, and overridePendingTransition gives the exit the same
        // animation as the back button in onClick.
        super.onBackPressed();
        this.finish();
        overridePendingTransition(R.anim.enter_activity,R.anim.return_activity);
    }
    
    

    
    /**
     * Reads the UI version property through getprop and drops its first character before parsing,
     * so a value of V8 yields 8 and V10 yields 10. It returns -1 when getSystemProperty gives null
     * or the rest is not a plain integer; a parse failure is logged, not thrown.
     */
    public static int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null) {
            try {
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                Log.e("TAG","get miui version code error, version : " + version);
                Log.e("TAG",Log.getStackTraceString(e));
            }
        }
        return -1;
    }

    /**
     * Dispatches on the parsed version: 5 falls back to the generic app-details page, 6 and 7 open
     * the same permission editor class, and 8 opens a differently named one. Any other value,
     * including -1 and anything above 8, only logs, so the caller gets no screen.
     */
    public static void openMiuiPermissionEditor(Context context){
        int versionCode = getMiuiVersion();
        if(versionCode == 5){
            openAppDetails(context);
        } else if (versionCode == 6) {
            openMiuiPermEditor6(context);
        } else if(versionCode == 7){
            openMiuiPermEditor7(context);
        } else if(versionCode == 8){
            openMiuiPermEditor8(context);
        } else {
            Log.e("TAG","this is a special MIUI rom version, its version code " + versionCode);
        }
    }


    /**
     * MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the filter
     * startActivity applies to an implicit Intent. A null Intent returns false instead of reaching
     * the package manager.
     */
    private static boolean isIntentAvailable(Intent intent, Context context) {
        if (intent == null)
            return false;
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Opens the platform app-details page for this package through a package: URI. NEW_TASK is set
     * because the context passed in need not be an Activity, and starting an activity from a
     * non-Activity context needs it.
     */
    public static void openAppDetails(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", packageName, null));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(intent, context)) context.startActivity(intent);
        else Log.e("TAG","intent is not available!");

    }

    /**
     * The package whose permissions are edited travels in the extra_pkgname extra. The action and
     * the explicit class both belong to the system security package, and nothing is started when
     * the Intent does not resolve.
     */
    public static void openMiuiPermEditor6(Context context){
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(intent, context)) context.startActivity(intent);
        else Log.e("TAG","Intent is not available!");

    }

    /**
     * Builds exactly the same Intent as openMiuiPermEditor6.
     */
    public static void openMiuiPermEditor7(Context context){
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(intent, context)) context.startActivity(intent);
        else Log.e("TAG","Intent is not available!");

    }

    /**
     * Differs from the 6 and 7 editors only in the activity class name.
     */
    public static void openMiuiPermEditor8(Context context){
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (isIntentAvailable(intent, context)) context.startActivity(intent);
        else Log.e("TAG","Intent is not available!");
    }

    
    /**
     * Returns the first line of getprop's output for the given name, or null when the command
     * cannot be run or prints nothing.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        java.lang.Process p = null;
        try {
            // Runtime.exec splits this string on whitespace and runs getprop directly, with no
            // shell, so the property name must be a single token.
            p = Runtime.getRuntime().exec("getprop " + propName);
            // 1024 is the reader's buffer size in characters; only one line is read.
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("TAG", "Unable to read sysprop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("TAG", "Exception while closing InputStream", e);
                }
            }
            if (p != null) {
                p.destroy();
            }
        }
        // A null here means readLine reached end of stream before any line.
        return line;
    }

    /**
     * The first branch covers API 9 and up and opens the standard app-details page. The second,
     * for API 8 and below, targets the older installed-app details activity with the package in an
     * extra. The context argument is not read; getPackageName and startActivity come from this
     * activity.
     */
    private void openAppSettings(Context context) {

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", getPackageName(), null));

        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);

    }

    /**
     * When the enabled-listener set already contains this app, it only re-enables the service and
     * confirms with a toast. Otherwise it opens the notification-listener settings for a result
     * with request code 1101, which onActivityResult matches.
     */
    private void requestNotificationAccess(){
        Set<String> sets = NotificationManagerCompat.getEnabledListenerPackages(SettingsActivity.this);
        Intent intent = null;
        try {
            // getEnabledListenerPackages returns package names, so the check matches on this app's
            // package, not on a particular listener class.
            if(sets.contains(getPackageName())){
                enableNotificationService();
                Toast.makeText(SettingsActivity.this, "锁屏壁纸权限已开启", Toast.LENGTH_SHORT).show();
            }else {
                if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                    intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                }else{
                    intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                }
                startActivityForResult(intent, 1101);
                Toast.makeText(SettingsActivity.this, "请选择 豆豆闹钟，允许锁屏壁纸通知", Toast.LENGTH_LONG).show();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1101 re-enables and starts the listener service whatever the result code,
        // because that settings screen does not report whether access was granted.
        switch (requestCode){
            case 1101:
                enableNotificationService();
                break;
        }
    }

    /**
     * Toggles the listener component off and then on, with DONT_KILL_APP so the app process keeps
     * running through both changes, and then starts the same class as a service. Both callers run
     * it without checking whether access was granted.
     */
    private void enableNotificationService() {

        PackageManager pm = getPackageManager();
        pm.setComponentEnabledSetting(
                new ComponentName(this, KeepAliveNotificationListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
        );
        // This call must come after the disable call; swapped, the component would be left
        // disabled.
        pm.setComponentEnabledSetting(
                new ComponentName(this, KeepAliveNotificationListenerService.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
        );
        Intent  intent = new Intent(SettingsActivity.this, KeepAliveNotificationListenerService.class);
        startService(intent);
    }

    private void applyStatusBarTint() {
        // API 21 and above colour the status bar directly. On API 19 and 20 the status bar is made
        // translucent and a view of the same colour and status-bar height is appended to the
        // content container, where it draws over the top of the layout.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {// 5.0以上
            getWindow().setStatusBarColor(0xff173750);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {// 4.4-5.0
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorViewGroup = (ViewGroup) findViewById(android.R.id.content);
            View statusBarView = new View(this);
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setBackgroundColor(0xff173750);
            decorViewGroup.addView(statusBarView, lp);
        }
    }

    /**
     * Looks up the platform status_bar_height dimension by name. getIdentifier returns 0 when it
     * is absent, so the height stays 0 and the tint view gets no height. getDimensionPixelOffset
     * truncates the size to whole pixels.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }
}
