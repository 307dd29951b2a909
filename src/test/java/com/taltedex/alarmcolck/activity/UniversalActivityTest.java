package com.taltedex.alarmcolck.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.MainPages;
import com.taltedex.rsz.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class UniversalActivityTest {

    @Test
    public void addsSearchedCitiesDeletesOneAndKeepsTheList() {
        MainActivity main = MainPages.open("tools");
        Intent worldClock = MainPages.tap(main, R.id.world_time_layout, UniversalActivity.class);
        ActivityController<UniversalActivity> controller = Robolectric.buildActivity(UniversalActivity.class, worldClock).setup().visible();
        UniversalActivity activity = controller.get();
        addCity(activity, "东京");
        addCity(activity, "伦敦");

        RecyclerView list = activity.findViewById(R.id.universal_display);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.universal_map).getVisibility());
        assertRow(list, 0, "东京", "Asia/Tokyo");
        assertRow(list, 1, "伦敦", "Europe/London");

        // swipe the first row open and tap its one menu item, 删除
        SwipeMenuLayout row = (SwipeMenuLayout) list.getChildAt(0);
        row.smoothOpenRightMenu(0);
        row.computeScroll();
        ViewGroup menu = row.findViewById(com.yanzhenjie.recyclerview.swipe.R.id.swipe_right);
        menu.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getItemCount());
        controller.pause().stop().destroy();

        UniversalActivity again = Robolectric.buildActivity(UniversalActivity.class, worldClock).setup().visible().get();
        RecyclerView restored = again.findViewById(R.id.universal_display);
        assertEquals(1, restored.getAdapter().getItemCount());
        assertRow(restored, 0, "伦敦", "Europe/London");
    }

    /** Taps "+", searches the name in the city picker, picks the first match and hands the result back. */
    private static void addCity(UniversalActivity activity, String name) {
        activity.findViewById(R.id.universal_add).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UniversalSearchActivity.class.getName(), request.intent.getComponent().getClassName());

        UniversalSearchActivity search = Robolectric.buildActivity(UniversalSearchActivity.class, request.intent).setup().visible().get();
        search.findViewById(R.id.universal_search_search).performClick();
        ((EditText) search.findViewById(R.id.universal_search_mirror_editor)).setText(name);
        ListView results = search.findViewById(R.id.universal_search_mirror_list_view);
        shadowOf(results).populateItems();
        results.performItemClick(results.getChildAt(0), 0, 0);
        assertEquals(9909, shadowOf(search).getResultCode());
        Intent data = shadowOf(search).getResultIntent();

        shadowOf(activity).receiveResult(request.intent, 9909, data);
        ShadowLooper.idleMainLooper();
    }

    private static void assertRow(RecyclerView list, int position, String city, String zone) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.getChildAt(position);
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone(zone));
        assertEquals(city, ((TextView) row.findViewById(R.id.universal_item_city)).getText().toString());
        // the row was bound a moment ago, maybe in the minute before
        String shown = ((TextView) row.findViewById(R.id.universal_item_time)).getText().toString();
        long now = System.currentTimeMillis();
        assertTrue(shown, shown.equals(format.format(new Date(now))) || shown.equals(format.format(new Date(now - 60000))));
    }
}
