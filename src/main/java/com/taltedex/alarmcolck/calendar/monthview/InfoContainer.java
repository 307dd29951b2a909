/*
 * Agenda list shown under the month grid for the selected date. loadItems rebuilds the items list
 * in three groups, reloading from AgendaProvider only the groups whose flag bit is set and keeping
 * the rest from the previous contents. The adapter holds the same list, so refresh only needs to
 * notify it. The RecyclerView is sized to three rows and never scrolls itself, leaving scrolling
 * to the enclosing view.
 */
package com.taltedex.alarmcolck.calendar.monthview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.taltedex.alarmcolck.calendar.adapter.HomeAdapter;
import com.taltedex.alarmcolck.calendar.agenda.AgendaItem;
import com.taltedex.alarmcolck.calendar.agenda.AgendaProvider;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.view.CustomLinearLayoutManager;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("HandlerLeak")
public class InfoContainer extends RelativeLayout {

    HomeAdapter adapter;
    RecyclerView recyclerView;
    CustomLinearLayoutManager layoutManager;
    Context context;

    float density;

    private Calendar calendar;
    /**
     * The same list object is given to HomeAdapter. It is cleared and refilled in place and never
     * replaced, so the adapter always sees current contents.
     */
    private ArrayList<AgendaItem> items = new ArrayList<AgendaItem>();

    /**
     * A message with what 0 reloads the groups named by the "flag" int in its bundle. It does not
     * notify the adapter.
     */
    private Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 0) {
                Bundle bundle = msg.getData();
                int flag = bundle.getInt("flag");

                // 加载数据
                loadItems(flag);
            }
        }

    };

    public InfoContainer(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * 初始化View
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initView(final Context context) {

        density = getContext().getResources().getDisplayMetrics().density;
        RelativeLayout layout = (RelativeLayout) inflate(context, R.layout.info_layout, null);
        recyclerView = (RecyclerView) layout.findViewById(R.id.recycler_view);

        // 加载全部日期数据
        calendar = Calendar.getInstance();
        // Integer.MAX_VALUE has bits 1, 2 and 4 set, so all three groups load for today's date.
        // This runs before the adapter exists, which works because loadItems never touches it.
        loadItems(Integer.MAX_VALUE);

        adapter = new HomeAdapter(context, items);
        layoutManager = new CustomLinearLayoutManager(this.context);
        layoutManager.setCanScroll(false);
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

        // 设置RecyclerView最小高度
        recyclerView.setMinimumHeight(StatusBarHelper.getScreenHeight(context) - StatusBarHelper.getStatusBarHeight(context) - (int) (173 * density));
        // This manager replaces the one set just above, so it is the one that measures the list
        // and reports that vertical scrolling is off.
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {

            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                // Once rows are attached, height is three times the first row's measured height (a
                // 60px row gives 180px), and width comes from the spec. Before that, the default
                // measuring applies.
                int childCount = getChildCount();
                if (childCount > 0) {
                    View v = recycler.getViewForPosition(0);
                    measureChild(v, 0, 0);
                    int width = View.MeasureSpec.getSize(widthSpec);
                    int height = v.getMeasuredHeight();
                    setMeasuredDimension(width, height * 3);
                } else {
                    super.onMeasure(recycler, state, widthSpec, heightSpec);
                }
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });

        addView(layout);
    }

    public void setRecyclerViewMinHeight(int minHeight) {
        if (recyclerView != null) {
            recyclerView.setMinimumHeight(minHeight);
        }
    }

    public void setTime(Calendar calendarDate) {
        // The date is cloned, so later changes to the caller's Calendar do not move the shown
        // date. Unlike setDate, this does not reload any items.
        this.calendar = (Calendar) calendarDate.clone();
        adapter.setSelectedDate(this.calendar);
    }

    /**
     * 设置时间
     */
    public void setDate(Calendar calendarDate) {
        this.calendar = (Calendar) calendarDate.clone();
        adapter.setSelectedDate(this.calendar);
        // Flag 2 reloads only the middle group; the other two groups are kept.
        refresh(2);
    }

    /**
     * 刷新
     */
    public void refresh(int flag) {
        loadItems(flag);
        adapter.notifyDataSetChanged();
    }

    /**
     * 加载日期数据；flag的位1、2、4分别决定三类数据是否重新加载，否则保留原有项
     */
    private void loadItems(int flag) {
        // The copy is taken before clearing because kept groups are read from it. Example: flag 2
        // keeps type 0 and type 2 items from origin and reloads the bit-2 group. The result always
        // lists the bit-1 group first, then the bit-2 group, then the bit-4 group.
        List<AgendaItem> origin = new ArrayList<AgendaItem>();
        origin.addAll(items);
        items.clear();
        if ((flag & 1) > 0) {
            items.addAll(AgendaProvider.solarTermItems(getContext(), calendar));
        } else {
            items.addAll(filterByType(origin, 0));
        }

        if ((flag & 2) > 0) {
            items.addAll(AgendaProvider.scheduleSection(getContext(), calendar));
        } else {
            items.addAll(filterByType(origin, 1));
        }

        if ((flag & 4) > 0) {
            items.addAll(AgendaProvider.holidayItems(getContext(), calendar));
        } else {
            items.addAll(filterByType(origin, 2));
        }
        origin.clear();
    }

    private List<AgendaItem> filterByType(List<AgendaItem> origin, int type) {
        List<AgendaItem> matching = new ArrayList<AgendaItem>();
        for (AgendaItem item : origin) {
            if (item.getType() == type) matching.add(item);
        }
        return matching;
    }
}
