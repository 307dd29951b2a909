package com.taltedex.alarmcolck.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.fragment.HolidayFragment;
import com.taltedex.alarmcolck.calendar.fragment.HolidayListFragment;
import com.taltedex.alarmcolck.calendar.fragment.SolarTermFragment;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The festival, solar-term and public-holiday lists that the tools page opens, and the
 * festival detail with its arrows.
 */
@RunWith(RobolectricTestRunner.class)
public class HolidayActivityTest {

    @Test
    public void listsFestivalsSolarTermsAndHolidaysAndOpensTheirDetails() throws Exception {
        // as ToolFragment's 节日节气列表 starts it
        HolidayActivity activity = Robolectric.buildActivity(HolidayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HolidayActivity.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        assertEquals(0, pager.getCurrentItem());

        // festivals: 春节 on its day, under the header of its year
        RecyclerView festivals = list(activity, HolidayListFragment.class);
        SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd");
        String today = ymd.format(new Date());
        // the next day from today that is lunar 正月初一
        Calendar day = Calendar.getInstance();
        LunarDate lunar = new LunarDate(day);
        while (lunar.getMonth() != 0 || lunar.getDay() != 1 || lunar.isLeapMonth()) {
            day.add(Calendar.DATE, 1);
            lunar = new LunarDate(day);
        }
        String springFestival = ymd.format(day.getTime());
        int springRow = -1;
        int nextYearFirstRow = -1;
        String header = null;
        for (int i = 0; i < festivals.getAdapter().getItemCount(); i++) {
            View row = row(festivals, i);
            if (festivals.getAdapter().getItemViewType(i) == 0) {
                header = text(row, R.id.title);
                if (i > 0) {
                    nextYearFirstRow = i + 1;
                }
            } else if (text(row, R.id.name).equals("春节")) {
                springRow = i;
                assertEquals(springFestival.substring(0, 4), header);
                assertEquals(springFestival.substring(5, 7) + "月" + springFestival.substring(8) + "日",
                        text(row, R.id.start_date));
                assertTrue(text(row, R.id.date).endsWith("正月初一"));
            }
        }
        assertTrue(springRow > 0);

        // tapping 春节 opens its detail with the text from calendar_holiday.db
        row(festivals, springRow).performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(HolidayDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        HolidayDetailActivity detail = Robolectric.buildActivity(HolidayDetailActivity.class, detailIntent).setup().get();
        assertEquals("春节", text(detail, R.id.curr_name));
        View card = row((RecyclerView) detail.findViewById(R.id.recycler_view), 0);
        assertEquals("春节", text(card, R.id.name));
        assertTrue(text(card, R.id.tv_stretchy_content).contains("春节是农历新年的第一天"));
        View tag = row((RecyclerView) card.findViewById(R.id.recycler_view), 0);
        assertEquals("日期:", text(tag, R.id.title));
        assertEquals("农历正月初一", text(tag, R.id.des));
        View customs = row((RecyclerView) detail.findViewById(R.id.recycler_view), 1);
        assertEquals("习俗", text(customs, R.id.title));
        assertEquals("贴春联、放鞭炮、拜年、发压岁钱。\n\n北方吃饺子，南方吃年糕。", text(customs, R.id.tv_stretchy_content));

        // the arrows step to the neighbours; from the first festival of next year, back over the header
        if (nextYearFirstRow > 0) {
            String previous = text(row(festivals, nextYearFirstRow - 2), R.id.name);
            String first = text(row(festivals, nextYearFirstRow), R.id.name);
            String second = text(row(festivals, nextYearFirstRow + 1), R.id.name);
            row(festivals, nextYearFirstRow).performClick();
            detail = Robolectric.buildActivity(HolidayDetailActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
            assertEquals(previous, text(detail, R.id.up_text));
            assertEquals(second, text(detail, R.id.next_text));
            detail.findViewById(R.id.right_bt).performClick();
            assertEquals(second, text(detail, R.id.curr_name));
            detail.findViewById(R.id.left_bt).performClick();
            detail.findViewById(R.id.left_bt).performClick();
            assertEquals(previous, text(detail, R.id.curr_name));
        }

        // solar terms, through the tab strip: 24 terms, the next one highlighted
        ((View) findByText(activity.findViewById(R.id.magic_indicator_title), "节气").getParent()).performClick();
        assertEquals(1, pager.getCurrentItem());
        int accent = activity.getResources().getColor(R.color.main_color);
        assertEquals(accent, ((TextView) findByText(activity.findViewById(R.id.magic_indicator_title), "节气")).getCurrentTextColor());
        RecyclerView terms = list(activity, SolarTermFragment.class);
        assertEquals(24, terms.getAdapter().getItemCount());
        String lastDate = "";
        int highlighted = 0;
        int qingming = -1;
        for (int i = 0; i < 24; i++) {
            View row = row(terms, i);
            String date = text(row, R.id.date).replace("年", "-").replace("月", "-").replace("日", "");
            assertTrue(date.compareTo(lastDate) > 0);
            TextView name = row.findViewById(R.id.name);
            if (name.getCurrentTextColor() == accent) {
                highlighted++;
                assertTrue(date.compareTo(today) >= 0 && lastDate.compareTo(today) < 0);
            }
            if (name.getText().toString().equals("清明")) {
                qingming = i;
            }
            lastDate = date;
        }
        assertEquals(1, highlighted);

        // tapping 清明 opens its detail
        row(terms, qingming).performClick();
        detail = Robolectric.buildActivity(HolidayDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("清明", text(detail, R.id.curr_name));
        card = row((RecyclerView) detail.findViewById(R.id.recycler_view), 0);
        assertTrue(text(card, R.id.tv_stretchy_content).contains("清明既是节气也是节日"));

        // public holidays, as ToolFragment's 法定节假日 starts it
        HolidayActivity holidays = Robolectric.buildActivity(HolidayActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HolidayActivity.class).putExtra("public_holidays", true))
                .setup().get();
        assertEquals(2, ((ViewPager) holidays.findViewById(R.id.view_pager)).getCurrentItem());
        RecyclerView list = list(holidays, HolidayFragment.class);
        assertEquals(7, list.getAdapter().getItemCount());
        View spring = row(list, 1);
        assertEquals("春节", text(spring, R.id.name));
        assertEquals("假期：2月15日-2月21日", text(spring, R.id.jiaqi_text));
        assertEquals("调休：2月11日(周日)、2月24日(周六)上班", text(spring, R.id.tiaoxiu_text));
        assertEquals("共7天", text(spring, R.id.hol_num));
        assertEquals("02月16日", text(spring, R.id.start_date));
        assertEquals("周五", text(spring, R.id.week));
    }

    private static RecyclerView list(HolidayActivity activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    // row i of a list, bound by its adapter as the RecyclerView binds it
    private static View row(RecyclerView list, int i) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
        adapter.bindViewHolder(holder, i);
        return holder.itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(HolidayDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
