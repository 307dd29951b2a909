package com.taltedex.alarmcolck;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.listener.HelpAdapter;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助须知: the list of keep-alive tutorials, one per phone brand or security app. A row opens
 * HelpDetailActivity with its key as "type"; an unknown key gets the Tencent tutorial there.
 */
public class HelpActivity extends AppCompatActivity {

    /**
     * The tutorials, in list order: the keys HelpDetailActivity knows, then the Tencent one.
     */
    private static final String[] KEYS = {"xiaomi", "huawei", "oppo", "vivo", "t360", "baidu", "lbe", "liebao", "tx"};

    private static final String[] LABELS = {"小米手机", "华为手机", "OPPO手机", "vivo手机", "360手机卫士",
            "百度手机卫士", "LBE安全大师", "猎豹清理大师", "腾讯手机管家"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
        setContentView(R.layout.activity_help);

        findViewById(R.id.help_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

        List<HelpItem> helpItems = new ArrayList<>();
        for (int i = 0; i < KEYS.length; i++) {
            helpItems.add(new HelpItem(R.drawable.help_item_icon, LABELS[i], KEYS[i]));
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new HelpAdapter(this, helpItems));
    }

    /**
     * One row of the list: its icon, its label (also the title of the tutorial page) and the
     * tutorial's key.
     */
    public static class HelpItem {

        private int iconRes;
        private String label;
        private String key;

        public HelpItem(int iconRes, String label, String key) {
            this.iconRes = iconRes;
            this.label = label;
            this.key = key;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getLabel() {
            return label;
        }

        public String getKey() {
            return key;
        }
    }
}
