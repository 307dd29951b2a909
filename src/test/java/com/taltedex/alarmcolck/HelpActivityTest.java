package com.taltedex.alarmcolck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taltedex.rsz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void theHelpListOpensATutorial() {
        MainActivity main = MainPages.open("settings");
        Intent opened = MainPages.tap(main, R.id.help_layout, HelpActivity.class);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, opened).setup().visible().get();
        RecyclerView list = help.findViewById(R.id.recycler_view);
        View huawei = list.getChildAt(1);
        assertEquals("华为手机", ((TextView) huawei.findViewById(R.id.title)).getText().toString());
        huawei.performClick();

        Intent intent = shadowOf(help).getNextStartedActivity();
        assertEquals(HelpDetailActivity.class.getName(), intent.getComponent().getClassName());
        HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class, intent).setup().visible().get();
        assertEquals("华为手机", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("一.华为用户7.0及以下系统手机参考", ((TextView) detail.findViewById(R.id.des)).getText().toString());
        RecyclerView steps = detail.findViewById(R.id.recycler_view);
        assertEquals(20, steps.getAdapter().getItemCount());
        assertTrue(((TextView) steps.getChildAt(0).findViewById(R.id.title)).getText().toString().contains("1.华为手机管家找到自启动管理点击进入"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recycler_view1).getVisibility());
    }
}
