/*
 * Shows a step-by-step settings guide, where each step is a screenshot with a caption, for the
 * phone system or cleaner tool named by the "type" intent extra. Static pairs of arrays hold the
 * captions and drawable ids, and a caption and its image share an index. onCreate reads the extras
 * and wires the header. loadItems then turns the chosen pair of arrays into HelpItem lists.
 * setupRecyclerViews hands those lists to HelpDetailAdapter instances and finally calls
 * updateDescriptions to set the headings. Only the "huawei" key fills the second list, and that
 * alone makes the second RecyclerView and its heading visible.
 */
package com.taltedex.alarmcolck;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.listener.HelpDetailAdapter;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class HelpDetailActivity extends AppCompatActivity {

    /**
     * Captions for the "vivo" key, paired by index with vivoImages; both arrays hold nine entries.
     * loadItems reads the image at each caption index, so a caption added without a matching image
     * throws ArrayIndexOutOfBoundsException. The first caption of each numbered section also
     * carries the section heading and the full menu path before its step 1.
     */
    private static String[] vivoDescriptions = new String[]{
            "需要开启权限：应用自启动、忽略电池优化、开启通知栏\n\n" +
                    "一、设置开启应用自启动\n" +
                    "自带i管家-权限管理-自启动-列表找到“豆豆闹钟”-允许自启动\n" +
                    "1.启动vivo自带i管家，点击权限管理",
            "2.权限管理列表中点击“自启动”",
            "3.自启动列表找到“豆豆闹钟”，选择为开启状态",
            "二、设置忽略电池优化\n" +
                    "设置-电池-后台高耗电-列表中找到“豆豆闹钟”并允许\n" +
                    "1.设置页面列表中找到“电池”并点击",
            "2.列表中点击“后台高耗电”",
            "3.应用列表中找到“豆豆闹钟”，选择为允许状态",
            "三、设置状态栏与通知\n" +
                    "手机设置-状态栏与通知-列表中找到“豆豆闹钟”-修改状态允许通知\n" +
                    "1.手机设置页面找到“状态栏与通知”并点击",
            "2.进入通知应用列表中找到“豆豆闹钟”选择为开启",
            "3.豆豆闹钟通知状态修改为允许通知，在锁屏显示等"

    };

    private static int[] vivoImages = new int[]{
            R.drawable.vivo_1,
            R.drawable.vivo_2,
            R.drawable.vivo_3,
            R.drawable.vivo_4,
            R.drawable.vivo_5,
            R.drawable.vivo_6,
            R.drawable.vivo_7,
            R.drawable.vivo_8,
            R.drawable.vivo_9
    };


    /**
     * Eleven captions, one per entry of oppoImages. loadItems loops over this array's length, so
     * oppoImages must have at least as many entries.
     */
    private static String[] oppoDescriptions = new String[]{
            "需要开启的权限：应用自启动、忽略电池优化保护、通知栏与状态栏\n\n" +
                    "一、设置应用自启动\n" +
                    "手机管家-权限隐私-自启动管理-列表中找到“豆豆闹钟”-允许自启动\n" +
                    "1.打开手机自带手机管家，点击权限隐私",
            "2.列表中点击“自启动管理”",
            "3.自启动列表中找到“豆豆闹钟”，修改为允许",
            "二、设置忽略电池优化保护\n" +
                    "手机设置-电池-耗电保护-列表中找到“豆豆闹钟”-关闭后台冻结耗电优化和深度睡眠\n" +
                    "1.手机设置列表中找到并点击“电池”",
            "2.电池管理列表中点击“耗电保护”",
            "3.耗电保护应用列表中找到并点击“豆豆闹钟”",
            "4.弹出列表中关闭以下三项",
            "三、开启通知\n" +
                    "手机设置-通知与状态栏-通知管理-列表中找到“豆豆闹钟”-选择为允许通知\n" +
                    "1.手机设置列表中点击“通知与状态栏”",
            "2.进入后点击列表顶部“通知管理”",
            "3.通知管理列表中找到“豆豆闹钟”，点击开启允许",
            "4.修改豆豆闹钟通知为允许状态"

    };

    /**
     * Drawables are listed out of name order: 1 to 3, then 8 to 11, then 4 to 7. Pairing goes by
     * array position, so caption index 3 shows oppo_8, not oppo_4.
     */
    private static int[] oppoImages = new int[]{
            R.drawable.oppo_1,
            R.drawable.oppo_2,
            R.drawable.oppo_3,
            R.drawable.oppo_8,
            R.drawable.oppo_9,
            R.drawable.oppo_10,
            R.drawable.oppo_11,
            R.drawable.oppo_4,
            R.drawable.oppo_5,
            R.drawable.oppo_6,
            R.drawable.oppo_7
    };


    /**
     * Sixteen captions in four sections of four steps, paired by index with the sixteen
     * xiaomiImages entries.
     */
    private static String[] xiaomiDescriptions = new String[]{
            "需要的权限：应用自启动、忽略电池优化、优化加速锁定应用\n\n" +
                    "一、设置应用自启动\n" +
                    "安全中心-应用管理-权限-自启动管理-找到“豆豆闹钟”选择开启\n\n1.启动手机自带的安全中心，点击“应用管理”",
            "2.进入应用管理页面后，点击“权限”",
            "3.权限管理页面选择“自启动管理”",
            "4.自启动管理列表中找到“豆豆闹钟”并开启",
            "二、设置忽略电池优化\n" +
                    "安全中心-点击电量-应用智能省电-找到豆豆闹钟-修改配置为无限制\n" +
                    "1.安全中心点击选择“电量”",
            "2.列表中选择“应用智能省电”",
            "3.智能省电列表中找到并点击“豆豆闹钟”",
            "4.进入后台配置列表选择“无限制”模式",
            "三、优化加速并锁定任务\n" +
                    "优化加速-右上角设置-锁定任务-开启豆豆闹钟\n\n" +
                    "1.安全中心页面点击“优化加速”",
            "2.加速完成后点击右上角“设置”按钮",
            "3.设置列表中点击“锁定任务”",
            "4.未锁定任务列表中找到“豆豆闹钟”改为开启状态",
            "四、开启应用通知和锁屏显示\n" +
                    "设置-通知和状态栏-通知管理-列表中找到“豆豆闹钟”-允许通知、锁屏通知\n\n" +
                    "1.手机设置列表中点击“通知和状态栏”",
            "2.通知列表中点击“通知管理”",
            "3.通知管理列表中点击“豆豆闹钟”",
            "4.修改豆豆闹钟为允许通知和锁屏通知等"
    };

    private static int[] xiaomiImages = new int[]{
            R.drawable.xiaomi_1,
            R.drawable.xiaomi_2,
            R.drawable.xiaomi_3,
            R.drawable.xiaomi_4,
            R.drawable.xiaomi_5,
            R.drawable.xiaomi_6,
            R.drawable.xiaomi_7,
            R.drawable.xiaomi_8,
            R.drawable.xiaomi_9,
            R.drawable.xiaomi_10,
            R.drawable.xiaomi_11,
            R.drawable.xiaomi_12,
            R.drawable.xiaomi_13,
            R.drawable.xiaomi_14,
            R.drawable.xiaomi_15,
            R.drawable.xiaomi_16
    };


    /**
     * Twenty captions shown in the first list for the "huawei" key. Unlike the other groups,
     * loadItems bounds this loop by huawei7Images.length, so the two arrays must stay the same
     * length.
     */
    private static String[] huaweiDescriptions = new String[]{
            "需要手机权限：应用自启动、锁屏清理应用、受保护应用、忽略电池优化、内存加速白名单\n\n\n" +
                    "一、设置应用自启管理\n" +
                    "手机管家-自启动管理-列表中找到豆豆闹钟并开启\n\n" +
                    "1.华为手机管家找到自启动管理点击进入",
            "2.进入后找到“豆豆闹钟”选择开启自启动",
            "二、设置保护应用（同理其它版本的锁屏清理应用功能）\n" +
                    "手机管家-右上角点击设置-受保护应用-列表中找到“豆豆闹钟”并开启\n\n" +
                    "1.启动手机管家点击右上角设置按钮",
            "2.点击\"受保护应用\"",
            "3.保护列表中找到\"豆豆闹钟\"，选择为允许",
            "三、忽略电池优化\n" +
                    "手机设置-应用管理-下方高级按钮-忽略电池优化-允许所有应用-列表中找到\"豆豆闹钟\"并修改状态为\"允许\"\n\n" +
                    "1.手机设置列表中点击\"应用管理\"",
            "2.进入管理界面点击最下方的\"高级\"设置按钮",
            "3.配置应用设置列表中点击\"忽略电池优化\"",
            "4.进入忽略电池优化后点击\"允许\"",
            "5.弹出列表中点击\"所有应用\"",
            "6.应用列表中找到并点击\"豆豆闹钟\"",
            "7.弹出界面选择\"允许\"",
            "四、内存加速白名单" +
                    "手机管家-清理加速-右上角设置按钮-内存加速白名单-列表中开启\"豆豆闹钟\"\n\n" +
                    "1.启动手机管家点击\"清理加速\"",
            "2.进入清理加速页面点击右上角\"设置按钮\"",
            "3.设置列表中点击\"内存加速白名单\"",
            "4.白名单应用列表中选择开启\"豆豆闹钟\"",
            "五、设置通知和锁屏显示\n" +
                    "设置-通知和状态-通知管理-列表中点击“豆豆闹钟”-允许通知开启、锁屏显示开启\n\n" +
                    "1.手机设置列表中找到并点击“通知和状态栏”",
            "2.列表中点击“通知管理”",
            "3.通知管理应用列表中点击“豆豆闹钟”",
            "4.开启允许通知、状态栏显示和锁屏显示等"
    };



    private static int[] huawei7Images = new int[]{
            R.drawable.huawei7_0,
            R.drawable.huawei7_1,
            R.drawable.huawei7_2,
            R.drawable.huawei7_3,
            R.drawable.huawei7_4,
            R.drawable.huawei7_5,
            R.drawable.huawei7_6,
            R.drawable.huawei7_7,
            R.drawable.huawei7_8,
            R.drawable.huawei7_9,
            R.drawable.huawei7_10,
            R.drawable.huawei7_11,
            R.drawable.huawei7_12,
            R.drawable.huawei7_13,
            R.drawable.huawei7_14,
            R.drawable.huawei7_15,
            R.drawable.huawei7_16,
            R.drawable.huawei7_17,
            R.drawable.huawei7_18,
            R.drawable.huawei7_19
    };


    /**
     * Fifteen captions for the second "huawei" list, which updateDescriptions labels as the guide
     * for the newer system range; paired by index with huawei8Images.
     */
    private static String[] huawei8Descriptions = new String[]{
            "需要开启权限：应用自启动、后台活动、忽略电池优化\n\n" +
                    "一、设置应用自启动和后台活动\n" +
                    "手机管家-启动管理-列表中找到\"豆豆闹钟\"选择为手动管理-开启自启动后台活动；\n" +
                    "1.启动手机管家，点击启动管理；",
            "2.进入列表找到“豆豆闹钟”，自动管理选择关闭；",
            "3.弹出手动管理界面中，图下三项全部选择开启；",
            "二、设置忽略电池优化\n" +
                    "手机设置-应用和通知-应用管理-下方设置按钮-特殊访问权限-忽略电池优化-选择允许所有应用-找到“豆豆闹钟”选择“允许”\n" +
                    "1.手机设置页面点击“应用和通知”",
            "2.进入后选择“应用管理”",
            "3.最下方点击“设置”按钮",
            "4.配置应用中选择最下方“特殊访问权限”",
            "5.列表当中点击“忽略电池优化”",
            "6.点击允许，选择所有应用",
            "7.应用列表中找到“豆豆闹钟”并点击进入修改为允许",
            "8.点击弹出界面选择为“允许”",
            "三、设置通知和锁屏显示\n" +
                    "设置-通知和状态-通知管理-列表中点击“豆豆闹钟”-允许通知开启、锁屏显示开启\n\n" +
                    "1.手机设置列表中找到并点击“通知和状态栏”",
            "2.列表中点击“通知管理”",
            "3.通知管理应用列表中点击“豆豆闹钟”",
            "4.开启允许通知、状态栏显示和锁屏显示等"
    };

    /**
     * The last four entries reuse the huawei7_16 to huawei7_19 screenshots. Their captions are the
     * same notification steps that end huaweiDescriptions, so the same images fit both lists.
     */
    private static int[] huawei8Images = new int[]{
            R.drawable.huawei8_1,
            R.drawable.huawei8_2,
            R.drawable.huawei8_3,
            R.drawable.huawei8_4,
            R.drawable.huawei8_5,
            R.drawable.huawei8_6,
            R.drawable.huawei8_7,
            R.drawable.huawei8_8,
            R.drawable.huawei8_10,
            R.drawable.huawei8_11,
            R.drawable.huawei8_12,
            R.drawable.huawei7_16,
            R.drawable.huawei7_17,
            R.drawable.huawei7_18,
            R.drawable.huawei7_19
    };


    /**
     * This guide and the baidu, lbe and liebao guides fill only the first list. They get no
     * heading, because updateDescriptions hides both description views for their keys.
     */
    private static String[] t360Descriptions = new String[]{
            "1.启动360手机卫士，找到\"清理加速\"点击进入",
            "2.扫描完后，点击右上角设置按钮",
            "3.在清理加速设置页面，点击内存加速忽略名单",
            "4.点击添加内存忽略名单，添加豆豆闹钟即可"
    };

    private static int[] t360Images = new int[]{
            R.drawable.qingli_360,
            R.drawable.setting_360,
            R.drawable.baimingdan_360,
            R.drawable.neicun_360
    };


    private static String[] baiduDescriptions = new String[]{
            "1.启动百度手机卫士，点击手机加速",
            "2.点击右上角的设置选项",
            "3.选择白名单选项",
            "4.进入白名单后，将豆豆闹钟加入白名单"
    };

    private static int[] baiduImages = new int[]{
            R.drawable.baidu_jiasu,
            R.drawable.baidu_menu,
            R.drawable.baidu_baimingdan,
            R.drawable.baidu_move
    };


    private static String[] lbeDescriptions = new String[]{
            "1.启动LBE安全大师，在首页找到手机加速",
            "2.点击进入手机加速，选择智能加速",
            "3.进入智能加速页面，选择白名单任务",
            "4.将豆豆闹钟添加进白名单"
    };

    private static int[] lbeImages = new int[]{
            R.drawable.lbe_jiasu,
            R.drawable.lbe_zineng,
            R.drawable.lbe_baimingdan,
            R.drawable.lbe_mingdan
    };


    /**
     * Three steps, matched by the three liebaoImages entries.
     */
    private static String[] liebaoDescriptions = new String[]{
            "1.启动猎豹清理大师，点击手机加速",
            "2.进入手机加速页面，点击设置按钮，选择进程白名单",
            "3.白名单页面，点击右上角+，将豆豆闹钟加入进程白名单"
    };

    private static int[] liebaoImages = new int[]{
            R.drawable.liebao_jiasu,
            R.drawable.liebao_baimingdan,
            R.drawable.liebao_mingdan
    };


    /**
     * Fallback guide that loadItems uses for any type value matching none of the named keys.
     */
    private static String[] defaultDescriptions = new String[]{
            "1.启动腾讯手机管家，点击右上角头像",
            "2.进入页面后，点击右上角设置按钮",
            "3.进入设置页面，选择清理加速保护名单",
            "4.选择加速保护名单，将豆豆闹钟添加进保护名单即可",
    };

    private static int[] defaultImages = new int[]{
            R.drawable.tx_denglu,
            R.drawable.tx_setting,
            R.drawable.tx_qingli,
            R.drawable.tx_jiasu,
    };


    /**
     * 描述
     */
    TextView primaryDesc;
    /**
     * Heading above the second list. updateDescriptions shows it only for the "huawei" key, and
     * only when secondaryItems is not empty.
     */
    TextView secondaryDesc;

    RecyclerView recyclerView;
    /**
     * Second list. Its visibility is set to gone unless secondaryItems has entries.
     */
    RecyclerView recyclerView1;
    /**
     * Both lists are rebuilt by loadItems on each onCreate. secondaryItems stays empty for every
     * key except "huawei".
     */
    List<HelpItem> primaryItems;
    List<HelpItem> secondaryItems;

    /**
     * Attached to recyclerView only. recyclerView1 gets its own LinearLayoutManager because
     * RecyclerView.setLayoutManager throws IllegalArgumentException when a manager is already
     * attached to another RecyclerView.
     */
    LinearLayoutManager layoutManager;

    /**
     * Key chosen by the caller through the "type" extra. loadItems and updateDescriptions call
     * type.equals on it directly, so the extra must be present.
     */
    String type;
    /**
     * Optional header text from the "title" extra; it may be absent.
     */
    String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color is set before the layout is inflated.
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
        setContentView(R.layout.help_detail_layout);

        type = getIntent().getStringExtra("type");

        title = getIntent().getStringExtra("title");

        // The order matters. The extras must be read first because setupTitleAndBack uses title
        // and loadItems uses type. loadItems must run before setupRecyclerViews, which passes the
        // lists to the adapters and then reads secondaryItems through updateDescriptions.
        setupTitleAndBack();

        loadItems();

        setupRecyclerViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 设置RecyclerView
     */
    private void setupRecyclerViews() {

        layoutManager = new LinearLayoutManager(this);

        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure lets the RecyclerView take its size from its items when its height wraps
        // its content.
        layoutManager.setAutoMeasureEnabled(true);


        HelpDetailAdapter primaryAdapter = new HelpDetailAdapter(this, primaryItems);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off on both lists, so neither one takes part in nested
        // scrolling with an enclosing scrolling view.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(primaryAdapter);


        recyclerView1 = (RecyclerView) findViewById(R.id.recycler_view1);
        recyclerView1.setHasFixedSize(true);
        recyclerView1.setNestedScrollingEnabled(false);
        // A fresh manager is needed here, since layoutManager is already attached to recyclerView.
        recyclerView1.setLayoutManager(new LinearLayoutManager(this));

        // After loadItems this list is never null, so the size test alone decides. It is non-empty
        // only for the "huawei" key, which gets 15 items.
        if (secondaryItems != null && secondaryItems.size() > 0) {
            recyclerView1.setVisibility(View.VISIBLE);
            HelpDetailAdapter secondAdapter = new HelpDetailAdapter(this, secondaryItems);
            recyclerView1.setAdapter(secondAdapter);

        } else {
            recyclerView1.setVisibility(View.GONE);
        }

        // The description views are looked up here, after the lists are set up, because
        // updateDescriptions runs next and writes into them.
        primaryDesc = (TextView) findViewById(R.id.des);
        secondaryDesc = (TextView) findViewById(R.id.des1);
        updateDescriptions();
    }

    /**
     * 加载项目
     */
    private void loadItems() {

        primaryItems = new ArrayList<>();
        secondaryItems = new ArrayList<>();

        // Each branch walks one caption array and puts caption i together with image i into a new
        // HelpItem. For example, with "liebao", i runs from 0 to 2 and builds three items. Keys
        // are compared case-sensitively, so "Vivo" falls through to the fallback guide.
        if (type.equals("vivo")) {
            for (int i = 0; i < vivoDescriptions.length; i++) {

                HelpItem helpItem = new HelpItem();
                helpItem.setImageResId(vivoImages[i]);
                helpItem.setText(vivoDescriptions[i]);
                primaryItems.add(helpItem);
            }
        } else if (type.equals("oppo")) {
            for (int i = 0; i < oppoDescriptions.length; i++) {
                HelpItem helpItem = new HelpItem();
                helpItem.setImageResId(oppoImages[i]);
                helpItem.setText(oppoDescriptions[i]);
                primaryItems.add(helpItem);
            }
        } else if (type.equals("xiaomi")) {
            for (int i = 0; i < xiaomiDescriptions.length; i++) {
                HelpItem helpItem = new HelpItem();
                helpItem.setImageResId(xiaomiImages[i]);
                helpItem.setText(xiaomiDescriptions[i]);
                primaryItems.add(helpItem);
            }
        } else if (type.equals("huawei")) {
            // Bounded by the image array, not the captions. Both arrays have 20 entries, so items
            // 0 to 19 fill primaryItems.
            for (int i = 0; i < huawei7Images.length; i++) {
                HelpItem helpItem = new HelpItem();
                helpItem.setImageResId(huawei7Images[i]);
                helpItem.setText(huaweiDescriptions[i]);
                this.primaryItems.add(helpItem);
            }
            // The second loop fills secondaryItems with 15 items, which later makes recyclerView1
            // and secondaryDesc visible.
            for (int i = 0; i < huawei8Images.length; i++) {
                HelpItem helpItem = new HelpItem();
                helpItem.setImageResId(huawei8Images[i]);
                helpItem.setText(huawei8Descriptions[i]);
                this.secondaryItems.add(helpItem);
            }
        } else if (type.equals("t360")) {

            for (int i = 0; i < t360Descriptions.length; i++) {

                HelpItem helpItem = new HelpItem();
                helpItem.setImageResId(t360Images[i]);
                helpItem.setText(t360Descriptions[i]);
                primaryItems.add(helpItem);
            }

        } else if (type.equals("baidu")) {

            for (int i = 0; i < baiduDescriptions.length; i++) {

                HelpItem helpItem = new HelpItem();
                helpItem.setImageResId(baiduImages[i]);
                helpItem.setText(baiduDescriptions[i]);
                primaryItems.add(helpItem);
            }

        } else if (type.equals("lbe")) {

            for (int i = 0; i < lbeDescriptions.length; i++) {

                HelpItem helpItem = new HelpItem();
                helpItem.setImageResId(lbeImages[i]);
                helpItem.setText(lbeDescriptions[i]);
                primaryItems.add(helpItem);
            }

        } else if (type.equals("liebao")) {

            for (int i = 0; i < liebaoDescriptions.length; i++) {

                HelpItem helpItem = new HelpItem();
                helpItem.setImageResId(liebaoImages[i]);
                helpItem.setText(liebaoDescriptions[i]);
                primaryItems.add(helpItem);
            }

        } else {
            // Any key not matched above lands here and gets the four-step fallback guide.
            for (int i = 0; i < defaultDescriptions.length; i++) {
                HelpItem helpItem = new HelpItem();
                helpItem.setImageResId(defaultImages[i]);
                helpItem.setText(defaultDescriptions[i]);
                primaryItems.add(helpItem);
            }
        }
    }


    /**
     * 设置标题和返回
     */
    private void setupTitleAndBack() {

        TextView back = (TextView) findViewById(R.id.help_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The header back button closes the activity with the out_anim/enter_anim pair.
                // This differs from the pair that onBackPressed uses for the system back key.
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

        TextView titleTextView = (TextView) findViewById(R.id.title);

        if (!StringUtils.isNullOrBlank(title)) {

            // Line breaks in the title are removed so it shows as one line; for example, "A\nB"
            // shows as "AB". A null or blank title leaves the layout's own text in place.
            titleTextView.setText(title.replace("\n", ""));
        }
    }


    /**
     * 更新描述
     */
    private void updateDescriptions() {


        // secondaryDesc starts hidden, and only the "huawei" branch can make it visible.
        secondaryDesc.setVisibility(View.GONE);
        if (type.equals("huawei")) {

            // The "huawei" branch sets primaryDesc's text but not its visibility, so it keeps
            // whatever visibility the layout gives it.
            primaryDesc.setText("一.华为用户7.0及以下系统手机参考");
            if (secondaryItems == null || secondaryItems.size() == 0) {

                // Reached only if the second list is empty; with the fixed arrays, "huawei" always
                // gets 15 items.
                secondaryDesc.setVisibility(View.GONE);
            } else {

                secondaryDesc.setVisibility(View.VISIBLE);
                secondaryDesc.setText("二.华为用户8.0及以上系统手机参考");
            }
        } else if (type.equals("xiaomi")) {

            primaryDesc.setText("  小米手机用户");
            primaryDesc.setVisibility(View.VISIBLE);
        } else if (type.equals("oppo")) {

            primaryDesc.setText("  OPPO手机用户");
            primaryDesc.setVisibility(View.VISIBLE);
        } else if (type.equals("vivo")) {

            primaryDesc.setText("  vivo手机用户");
            primaryDesc.setVisibility(View.VISIBLE);
        } else {
            // Keys without a heading, meaning the four tool guides and the fallback, hide both
            // description views.
            primaryDesc.setVisibility(View.GONE);
            secondaryDesc.setVisibility(View.GONE);
        }

    }

    /**
     * 返回键返回
     */
    @Override
    public void onBackPressed() {
        // The default onBackPressed already finishes the activity. The transition pair set
        // afterwards supplies the exit animation for the system back key.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    /**
     * A non-static inner class, so each instance keeps a reference to the enclosing activity. It
     * holds one step's drawable id and caption, and lists of it are what HelpDetailAdapter
     * receives.
     */
    public class HelpItem {

        int imageResId;

        String text;

        public int getImageResId() {
            return imageResId;
        }

        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

    }

}
