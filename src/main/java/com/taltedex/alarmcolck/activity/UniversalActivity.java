/*
 * Shows a list of chosen world time zones, each with a stored text saying how far its clock is
 * ahead of or behind local time. The list is loaded from a JSON string in shared preferences in
 * onCreate. It grows when the search screen returns a zone through onActivityResult and onResult,
 * and it shrinks or reorders through the swipe-delete menu and long-press drag. After loading,
 * each change to timeZoneItems is followed by an adapter notification and by saveTimeZones, which
 * rewrites the whole JSON string under the same key; onDestroy saves once more. A broadcast
 * receiver refreshes the rows on clock events, and the map placeholder is visible only while the
 * list is empty.
 */
package com.taltedex.alarmcolck.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.listener.TimeZoneAdapter;
import com.taltedex.alarmcolck.model.EventInfo;
import com.taltedex.alarmcolck.widget.AlarmItemAnimator;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.rsz.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全球化时间的显示类。
 */

public class UniversalActivity extends AppCompatActivity implements View.OnClickListener, MainActivity.ResultListener {

    TextView backButton;
    /**
     * Backing list handed to the adapter; each add, remove or swap here is followed by the
     * matching adapter notify call. Each item keeps the place name in eventTitle, the zone ID in
     * eventNote and the difference text in lunarText.
     */
    private ArrayList<EventInfo> timeZoneItems;
    private TimeZoneAdapter adapter;
    private View mapView;
    private View mapTextView;
    /**
     * Rebinds every row when the minute ticks, the clock is set or the time zone changes, so the
     * displayed times keep up. It is registered at the end of onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_universal);
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);

        timeZoneItems = new ArrayList<EventInfo>();

        // Same preferences file and key that saveTimeZones writes. A null string means nothing was
        // saved yet, and the list starts empty.
        SharedPreferences sharedPreferences = getSharedPreferences("DOU_DOU_KEY_UNIVERSAL_DISPLAY", Context.MODE_PRIVATE);

        String timeZoneArrayString = sharedPreferences.getString("dou_dou_universal_time", null);

        if (timeZoneArrayString != null) {

            try {

                JSONArray timeZoneArray = new JSONArray(timeZoneArrayString);

                // Each array element becomes one row. A JSONException on a later element stops the
                // loop, but the rows parsed before it stay in the list.
                for (int i = 0; i < timeZoneArray.length(); i++) {
                    EventInfo item = new EventInfo();
                    JSONObject timeZone = timeZoneArray.getJSONObject(i);
                    item.eventTitle = timeZone.getString("address");
                    item.eventNote = timeZone.getString("timezone");
                    // The date is a local-zone Calendar taken at load time, while the difference
                    // text is the one stored when the zone was added; it is not recomputed here.
                    item.date = Calendar.getInstance();
                    item.lunarText = timeZone.getString("differTime");
                    timeZoneItems.add(item);
                }

            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

        // Must run before the receiver is registered, because onReceive uses the adapter that is
        // created here.
        initViews();

        IntentFilter timeTickFilter = new IntentFilter();
        timeTickFilter.addAction(Intent.ACTION_TIME_TICK);
        timeTickFilter.addAction(Intent.ACTION_TIME_CHANGED);
        timeTickFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        registerReceiver(timeTickReceiver, timeTickFilter);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        unregisterReceiver(timeTickReceiver);
        saveTimeZones();
    }

    /**
     * Wires up the add button, the map placeholder and the swipe list. The placeholder views are
     * hidden at once when saved zones were loaded.
     */
    private void initViews() {

        ImageButton addButton = (ImageButton) findViewById(R.id.universal_add);
        addButton.setOnClickListener(this);

        mapView = findViewById(R.id.universal_map);

        mapTextView = findViewById(R.id.universal_map_text);

        if (timeZoneItems.size() > 0) {
            mapView.setVisibility(View.GONE);
            mapTextView.setVisibility(View.GONE);
        }

        SwipeMenuRecyclerView mSwipeMenuRecyclerView;
        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView) findViewById(R.id.universal_display);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mSwipeMenuRecyclerView.setLayoutManager(linearLayoutManager);
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        adapter = new TimeZoneAdapter(this, timeZoneItems);
        mSwipeMenuRecyclerView.setAdapter(adapter);
        mSwipeMenuRecyclerView.setLongPressDragEnabled(true);
        mSwipeMenuRecyclerView.setOnItemMoveListener(itemMoveListener);
        mSwipeMenuRecyclerView.setItemAnimator(new AlarmItemAnimator());
        mSwipeMenuRecyclerView.setOnItemStateChangedListener(stateChangedListener);

        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.universal_add:
                Intent intent = new Intent(UniversalActivity.this, UniversalSearchActivity.class);
                // Request code 9901 is checked in onActivityResult, together with result code
                // 9909.
                startActivityForResult(intent, 9901);
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;

            default:

                break;
        }

    }

    /**
     * Builds a row from the address and timezone extras and computes its difference text once. The
     * address extra must be present because it is split on the full-width comma, keeping the text
     * before the first one, or the whole string when there is none. An unknown zone ID makes
     * TimeZone.getTimeZone fall back to GMT.
     */
    @Override
    public void onResult(Intent intent) {

        String title = intent.getStringExtra("address");
        String timezone = intent.getStringExtra("timezone");

        EventInfo item = new EventInfo();
        item.eventTitle = title.split("，")[0];
        item.eventNote = timezone;

        // Reads the current wall-clock fields in the target zone and in the local zone. Both are
        // turned into strings and parsed by a single formatter, which turns the zone offset into a
        // millisecond difference.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        Calendar c = Calendar.getInstance();

        item.date = calendar;
        String time = calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + " " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND);
        String currentTime = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
        item.lunarText = describeTimeDifference(time, currentTime);
        timeZoneItems.add(item);
        adapter.notifyDataSetChanged();

        // Hide the placeholder now that at least one row exists.
        if (timeZoneItems != null && timeZoneItems.size() > 0) {
            mapView.setVisibility(View.GONE);
            mapTextView.setVisibility(View.GONE);
        }

        saveTimeZones();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a return from request 9901 with result code 9909 counts as a chosen zone. Other
        // results, such as a cancel, are ignored.
        if (requestCode == 9901 && resultCode == 9909) {
            onResult(data);
        }
    }

    /**
     * Handles the delete button on a swiped row. The item at its adapter position is dropped from
     * the list and the adapter, the placeholder comes back once the list is empty, and the new
     * list is saved.
     */
    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener menuItemClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {

        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge menuBridge) {
            int adapterPosition = menuBridge.getAdapterPosition(), direction = menuBridge.getDirection();
            menuBridge.closeMenu();
            // 右侧菜单
            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {

                menuBridge.closeMenu();
                // The item is removed from the list before notifyItemRemoved, so the adapter is
                // notified about data that has already shrunk.
                timeZoneItems.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
                if (timeZoneItems == null || timeZoneItems.size() == 0) {
                    mapView.setVisibility(View.VISIBLE);
                    mapTextView.setVisibility(View.VISIBLE);
                }

                saveTimeZones();
            }

        }
    };

    /**
     * Each reported drag move swaps the two positions in the list, keeps the adapter in step and
     * saves at once, so the new order survives a restart. Returning true accepts the move.
     */
    private com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener itemMoveListener = new com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener() {

        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            int srcPosition = srcHolder.getAdapterPosition(), targetPosition = targetHolder.getAdapterPosition();

            Collections.swap(timeZoneItems, srcPosition, targetPosition);
            adapter.notifyItemMoved(srcPosition, targetPosition);
            saveTimeZones();
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

        }
    };

    /**
     * Paints the dragged row gray during a drag. When the drag goes idle, the row gets a
     * ColorDrawable background again and every row is rebound.
     */
    private OnItemStateChangedListener stateChangedListener = new OnItemStateChangedListener() {

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == OnItemStateChangedListener.ACTION_STATE_DRAG) {
                viewHolder.itemView.setBackgroundColor(Color.GRAY);

            } else if (actionState == OnItemStateChangedListener.ACTION_STATE_IDLE) {
                ViewCompat.setBackground(viewHolder.itemView, new ColorDrawable(0x0f375e7b));
                adapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Builds one right-side delete item per row, sized 100 dp by 65 dp converted to pixels, with
     * one pixel taken off the height. At density 2.0, for example, that is 200 by 129 px.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            int width = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics()));
            int height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()));

            // 添加一个按钮到右侧菜单。
            SwipeMenuItem rightItem = new SwipeMenuItem(UniversalActivity.this) // 文字和颜色属性设置。
                    .setBackgroundColor(0xffffe357).setText("删除") // 文字。
                    .setTextColor(0xff000000).setWidth(width).setHeight(height - 1); // 宽高。
            rightMenu.addMenuItem(rightItem); // 添加一个按钮到右侧菜单。
        }
    };

    /**
     * Serializes the whole list in display order as objects with address, timezone and differTime
     * keys, which is the format onCreate reads back. An item whose put fails is left out of the
     * array, and apply writes the string in the background.
     */
    private void saveTimeZones() {

        JSONArray timeZoneArray = new JSONArray();

        if (timeZoneItems != null) {
            for (EventInfo item : timeZoneItems) {
                JSONObject timeZone = new JSONObject();
                try {
                    timeZone.put("address", item.eventTitle);
                    timeZone.put("timezone", item.eventNote);
                    timeZone.put("differTime", item.lunarText);
                    timeZoneArray.put(timeZone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        SharedPreferences sharedPreferences = getSharedPreferences("DOU_DOU_KEY_UNIVERSAL_DISPLAY", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("dou_dou_universal_time", timeZoneArray.toString());
        editor.apply();
    }

    /**
     * Parses both wall-clock strings with one formatter, so they share a zone and their
     * millisecond gap equals the gap between the two clocks. A positive gap means ahead (快), a
     * negative one means behind (慢), and zero means the same time. Under 60 seconds the unit is
     * seconds, under 60 minutes it is minutes, and otherwise it is hours, each with two decimals.
     * Example: 10:30:00 against 09:00:00 on the same day gives 5,400,000 ms, which is 5400 s and
     * then 90 min, so the result is 比当前快1.50小时.
     */
    private String describeTimeDifference(String selectedTime, String currentTime) {
        String resultTime;
        Locale locale = Locale.CHINA;
        // SimpleDateFormat also accepts the unpadded fields, such as month 3 or minute 5, that
        // onResult builds.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
        try {
            Date selectedDate = format.parse(selectedTime);
            Date currentDate = format.parse(currentTime);
            long selectedMillis = selectedDate.getTime();
            long currentMillis = currentDate.getTime();
            long time = selectedMillis - currentMillis;
            double seconds;
            double minutes;
            double hours;
            if (time > 0) {
                seconds = time / 1000.0;
                if (seconds < 60) {
                    // The #.00 pattern has no required integer digit, so 0.5 is printed as .50.
                    DecimalFormat df = new DecimalFormat("#.00");
                    // 保留两位小数
                    resultTime = "比当前快" + df.format(seconds) + "秒";
                } else {
                    minutes = seconds / 60;
                    if (minutes < 60) {
                        DecimalFormat df = new DecimalFormat("#.00");
                        resultTime = "比当前快" + df.format(minutes) + "分钟";
                    } else {
                        hours = minutes / 60;
                        DecimalFormat df = new DecimalFormat("#.00");
                        resultTime = "比当前快" + df.format(hours) + "小时";
                    }
                }
            } else if (time < 0) {
                seconds = -time / 1000.0;
                if (seconds < 60) {
                    DecimalFormat df = new DecimalFormat("#.00");
                    // 保留两位小数
                    resultTime = "比当前慢" + df.format(seconds) + "秒";
                } else {
                    minutes = seconds / 60;
                    if (minutes < 60) {
                        DecimalFormat df = new DecimalFormat("#.00");
                        resultTime = "比当前慢" + df.format(minutes) + "分钟";
                    } else {
                        hours = minutes / 60;
                        DecimalFormat df = new DecimalFormat("#.00");
                        resultTime = "比当前慢" + df.format(hours) + "小时";
                    }
                }
            } else {
                resultTime = "与本地时间相同";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure gives a fixed message instead of throwing.
            resultTime = "系统无法计算";
        }
        return resultTime;
    }

}
