/*
 * Manages a list of memo entries, each an Item holding a time string (first), a name of up to four
 * characters (second) and a checked flag. The list is loaded from JSON in the MEMORY_DATA_GHZ
 * preferences in onCreate and written back in onStop, so memoryList is the one list behind both
 * the adapter and storage. The add button and a tap on an item open the same time popup. The
 * isEditing flag, set only by a tap, decides whether confirm overwrites the entry at
 * selectedPosition or appends a new one. Long-press drag reorders memoryList in place, and a right
 * swipe menu deletes an entry.
 */
package com.taltedex.alarmcolck.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.taltedex.alarmcolck.listener.MemoryRecycleAdapter;
import com.taltedex.alarmcolck.model.Item;
import com.taltedex.alarmcolck.util.EventLogger;
import com.taltedex.alarmcolck.widget.AlarmItemAnimator;
import com.taltedex.alarmcolck.widget.ItemClickListener;
import com.taltedex.alarmcolck.widget.TextCallback;
import com.taltedex.alarmcolck.widget.TimerSettingTimeView;
import com.taltedex.rsz.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemoryActivity_GHZ extends AppCompatActivity implements View.OnClickListener {

    private ImageButton addButton, goBackButton;
    private List<Item> memoryList = new ArrayList<>();
    private String timeText;
    private PopupWindow timePopup;
    private Button cancelButton, sureButton;
    private EditText nameEditText;
    private SwipeMenuRecyclerView recyclerView;
    /**
     * Set by the three time-picker callbacks in the popup, and joined into Item.first on confirm;
     * each keeps its last reported value, even one from an earlier popup.
     */
    String hourText, minuteText, secondText;
    private String inputName;
    private String savedName;
    private int hours, minutes, seconds;
    private String memoryName;
    private MemoryRecycleAdapter adapter;
    private Vibrator vibrator;
    /**
     * Position last reported by the adapter's select callback; on delete it is compared with the
     * removed position to decide whether to send the adapter's empty broadcast.
     */
    private int swipePosition;
    private Activity activity;
    /**
     * Index of the tapped entry, which confirm overwrites while isEditing is true.
     */
    private int selectedPosition;
    private boolean isEditing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memory__ghz);
        /*读取存储的数据*/
        SharedPreferences memory = getSharedPreferences("MEMORY_DATA_GHZ", MODE_PRIVATE);
        // With no saved key the list starts empty. Parsing runs inside one try, so malformed JSON
        // stops at the failing element and keeps the items already added.
        String data = memory.getString("memory_data", null);
        if (data != null) {
            try {
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Item item = new Item();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // These key names must match the ones written in onStop.
                    item.first = jsonObject.getString("textTimes");/*提取备忘时间*/
                    item.second = jsonObject.getString("memoryName");/*提取备忘名称*/
                    item.checked = jsonObject.getBoolean("flag");
                    memoryList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //设置状态栏颜色
        applyStatusBarColor();

        //振动设置
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        //控件
        goBackButton = (ImageButton) findViewById(R.id.memoryAcrivity_goBack_ghz);
        addButton = (ImageButton) findViewById(R.id.memoryActivity_add_ghz);
        recyclerView = (SwipeMenuRecyclerView) findViewById(R.id.memoryActivity_swipeMenuRecyclerView_ghz);

        //事件监听
        goBackButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        //设置LinearLayoutManager，纵向排列，不反转
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        //设置RecyclerView的布局管理
        recyclerView.setLayoutManager(layoutManager);

        //设置菜单创建器。
        recyclerView.setSwipeMenuCreator(menuCreator);
        //设置菜单项的点击监听
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        //设置Adapter数据
         adapter = new MemoryRecycleAdapter(memoryList, this);
         // itemClickListener and the other listeners used here are field initializers, so they
         // already exist when onCreate runs.
         adapter.setItemClickListener(itemClickListener);
        //设置Adapter
        recyclerView.setAdapter(adapter);
        //开启长按拖拽，并设置动画
        recyclerView.setLongPressDragEnabled(true);
        // moveListener swaps entries in memoryList itself, so the saved order follows the drag.
        recyclerView.setOnItemMoveListener(moveListener);
        recyclerView.setItemAnimator(new AlarmItemAnimator());
        recyclerView.setOnItemStateChangedListener(stateChangedListener);

        //选中回调
        MemoryRecycleAdapter.OnSelectListener onSelectListener = new MemoryRecycleAdapter.OnSelectListener() {
            @Override
            public void onSelected(int position) {
                // Only records the position; it is read later by the delete menu handler.
                swipePosition = position;
            }
        };
        adapter.setOnSelectListener(onSelectListener);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Every menu selection returns true, so each one is reported as handled, not only
            // home.
            case android.R.id.home:
                finish();
        }
        return true;
    }

    //动态设置状态栏颜色
    private void applyStatusBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(0xff173750);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // 设置状态栏透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mTopView = (ViewGroup) findViewById(android.R.id.content);
            // 添加一个状态栏高度的View来设置状态栏颜色
            View statusView = new View(this);
            int statusBarHeight = getStatusBarHeight();
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            statusView.setBackgroundColor(0xff173750);
            mTopView.addView(statusView, params);
        }
    }

    //状态栏高度
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回键
            case R.id.memoryAcrivity_goBack_ghz:
                finish();
                break;
            //添加键
            case R.id.memoryActivity_add_ghz:
                    showTimePopup();
                break;
            //popupwindow的取消按钮
            case R.id.timer_Fragment_visibility_btn_cancel_ghz:
                // Clears the edit state so that the next add-button press appends instead of
                // editing.
                timePopup.dismiss();
                isEditing = false;
                break;
            //popupwindow的确定按钮
            case R.id.timer_Fragment_visibility_btn_sure_ghz:
                EventLogger.onEvent(this, "clock28", "便签");

                // isEditing is set only by an item click and cleared on cancel, confirm or dismiss, so it
                // decides whether confirm edits selectedPosition or appends a new entry.
                if (isEditing) {
                    Item item = memoryList.get(selectedPosition);
                    String name = nameEditText.getText().toString();
                    // An empty name becomes the placeholder 未命名 in both the edit and append
                    // branches.
                    if (name.equals("")) {
                        item.second = "未命名";
                    } else {
                        item.second = name;
                    }
                    adapter.notifyItemChanged(selectedPosition);

                    // showTimePopup later reads this string at fixed character offsets, so it
                    // expects the HH:MM:SS layout when the entry is edited again.
                    item.first = hourText + minuteText + secondText;

                    adapter.notifyDataSetChanged();
                } else {
                    String time = hourText + minuteText + secondText;
                    inputName = nameEditText.getText().toString();
                    if (inputName.equals("")) {
                        inputName = "未命名";
                        savedName = inputName;
                    } else {
                        savedName = inputName;
                    }

                    Item item = new Item();

                    //将备忘时间与名称放进列表中
                    item.first = time;
                    item.second = savedName;
                    item.checked = false;
                    // New entries are appended at the end and start unchecked.
                    memoryList.add(item);


                    adapter.notifyDataSetChanged();
                }
                isEditing = false;

                // Dismissing also runs the dismiss listener, which clears isEditing again.
                timePopup.dismiss();
                break;
        }
    }

    /**
     * Copies the tapped entry's name and time into fields before opening the popup, because
     * showTimePopup reads memoryName and timeText when isEditing is true.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int i) {
            selectedPosition = i;
            Item item = memoryList.get(i);
            memoryName = item.second;
            timeText = item.first;
            isEditing = true;
            showTimePopup();
        }
    };

    //弹出时间设置框
    private void showTimePopup() {
        // A new popup is built on each call, replacing the timePopup, cancelButton, sureButton and
        // nameEditText fields; onClick always acts on the popup shown last.
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.timer_popupwindow_memory_time_ghz, null);
        /*弹出popupwindow*/
        timePopup = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        timePopup.setFocusable(true);
        // A non-null background together with setFocusable lets the back key or a touch outside
        // dismiss the popup, which runs the dismiss listener below.
        timePopup.setBackgroundDrawable(new BitmapDrawable());
        timePopup.setTouchable(true);
        timePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        timePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The popup is shown full screen first, then its child views are wired, so the pickers and
        // buttons are configured right after it appears.
        timePopup.showAtLocation(contentView, Gravity.CENTER, 0, 0);

        //控件
        TimerSettingTimeView settingTimeView1 = (TimerSettingTimeView) contentView
                .findViewById(R.id.myTimerSettingTimeView);
        TimerSettingTimeView settingTimeView2 = (TimerSettingTimeView) contentView
                .findViewById(R.id.myTimerSettingTimeView2);
        TimerSettingTimeView settingTimeView3 = (TimerSettingTimeView) contentView
                .findViewById(R.id.myTimerSettingTimeView3);
        // 设置滑动监听
        settingTimeView1.setChangeListener(new TimerSettingTimeView.ProgressChangeListener() {
            @Override
            public void onProgressChanged(int progress, int max) {

            }

            @Override
            public void onProgressReleased(int progress, int max) {
            }
        });

        // Only the first picker gets a max of 60 here; the other two keep whatever default the
        // view has.
        settingTimeView1.setMax(60);
        //接口回调获取正确的小时，分钟，秒的时间数值
        settingTimeView1.setTimeCallBack(new TextCallback() {

            @Override
            public void onNeutral(String text) {

            }

            @Override
            public void onAccept(String text) {
                hourText = text;
            }

            @Override
            public void onReject(String text) {

            }
        });

        settingTimeView2.setTimeCallBack(new TextCallback() {
            @Override
            public void onNeutral(String text) {

            }

            @Override
            public void onAccept(String text) {

            }

            @Override
            public void onReject(String text) {
                minuteText = text;
            }
        });

        settingTimeView3.setTimeCallBack(new TextCallback() {
            @Override
            public void onNeutral(String text) {
                secondText = text;
            }

            @Override
            public void onAccept(String text) {

            }

            @Override
            public void onReject(String text) {

            }
        });

        // 取消按钮
        cancelButton = (Button) contentView
                .findViewById(R.id.timer_Fragment_visibility_btn_cancel_ghz);
        // 确定按钮
        sureButton = (Button) contentView
                .findViewById(R.id.timer_Fragment_visibility_btn_sure_ghz);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);

        //文字输入框，最多4个字
        nameEditText = (EditText) contentView.findViewById(R.id.timer_popupwindow_memory_editText_ghz);
        nameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing a fifth character gives length 5, so the text is cut to its
                // first four characters, the cursor moves to the end and a toast is shown. setText
                // runs this watcher again, but at length 4 the branch is skipped, so it does not
                // loop.
                if (s.length() > 4) {
                    nameEditText.setText(s.toString().substring(0, 4));
                    nameEditText.setSelection(4);
                    Toast.makeText(MemoryActivity_GHZ.this, "输入字数已达上限", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // When editing, the stored name is pre-filled and fully selected so typing replaces it,
        // and the three pickers are set from the stored time.
        if (isEditing) {
            nameEditText.setText(memoryName);
            nameEditText.selectAll();
            // 时间格式为 HH:MM:SS，逐段解析
            String h1 = String.valueOf(timeText.charAt(0));
            String h2 = String.valueOf(timeText.charAt(1));
            String m1 = String.valueOf(timeText.charAt(3));
            String m2 = String.valueOf(timeText.charAt(4));
            String s1 = String.valueOf(timeText.charAt(6));
            String s2 = String.valueOf(timeText.charAt(7));
            // Example: "07:05:30" gives hours 7, minutes 5 and seconds 30. A leading '0' parses
            // only the second digit; otherwise both digits are parsed.
            if (h1.equals("0")) {
                hours = Integer.parseInt(h2);
            } else {
                hours = Integer.parseInt(timeText.substring(0, 2));
            }
            if (m1.equals("0")) {
                minutes = Integer.parseInt(m2);
            } else {
                minutes = Integer.parseInt(timeText.substring(3, 5));
            }
            if (s1.equals("0")) {
                seconds = Integer.parseInt(s2);
            } else {
                seconds = Integer.parseInt(timeText.substring(6, 8));
            }
            // Hours map to slider progress by different factors: 1 gives 3, 3 gives (int)8.4 = 8,
            // 7 gives (int)19.6 = 19, 2 gives (int)5.14 = 5, 10 gives (int)25.7 = 25. Minutes and
            // seconds are passed through unchanged.
            if (hours == 3 || hours == 5 || hours == 7) {
                settingTimeView1.setProgress((int) (hours * 2.8));
            } else if (hours == 1) {
                settingTimeView1.setProgress(hours * 3);
            } else {
                settingTimeView1.setProgress((int) (hours * 2.57));
            }
            settingTimeView2.setProgress(minutes);
            settingTimeView3.setProgress(seconds);
        }

        // Clears isEditing on every dismissal, including cancel, confirm, back key and outside
        // touch, so a later add-button press always appends.
        timePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isEditing = false;
            }
        });
    }



    //活动停止时存储数据
    @Override
    protected void onStop() {
        // Runs whenever the activity stops, so leaving by back, home or another screen all save
        // the list; each item's checked flag is reset to false both in memory and in the JSON.
        super.onStop();
        JSONArray jsonArray = new JSONArray();
        if (memoryList != null) {
            for (Item item : memoryList) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("textTimes", item.first);
                    jsonObject.put("memoryName", item.second);
                    item.checked = false;
                    jsonObject.put("flag", false);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        SharedPreferences memory = getSharedPreferences("MEMORY_DATA_GHZ", MODE_PRIVATE);
        SharedPreferences.Editor editor = memory.edit();
        // The whole list is stored as one JSON array string under memory_data, the key onCreate
        // reads.
        editor.putString("memory_data", jsonArray.toString());
        editor.apply();
    }

    /* 自定义系统拖动监听。 */
    private OnItemStateChangedListener stateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A drag starts with a 200 ms vibration and a gray row. When the row returns to idle
            // it gets a translucent background and the whole list is redrawn.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                vibrator.vibrate(200);
                viewHolder.itemView.setBackgroundColor(Color.GRAY);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                ViewCompat.setBackground(viewHolder.itemView, new ColorDrawable(0x0f375e7b));
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 拖动监听。
     */
    private com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener moveListener = new com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
            // Example: moving from 1 to 3 swaps (1,2) and then (2,3), so the dragged item ends at
            // index 3 and the items between shift up by one, matching notifyItemMoved.
            int fromPosition = fromHolder.getAdapterPosition(), toPosition = toHolder.getAdapterPosition();
            // Item被拖拽时，交换数据，并更新adapter。
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {/*作用：调换位置*/
                    Collections.swap(memoryList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(memoryList, i, i - 1);
                }
            }
            adapter.notifyItemMoved(fromPosition, toPosition);
            // Returning true accepts the move, so the drag can go on through more positions.
            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {

        }
    };


    /**
     * 这是一个用来创建菜单的工厂。
     */
    private SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // 添加右侧的删除菜单。
            {
                // The delete button is 100dp wide and 65dp tall minus one pixel, converted with
                // the display metrics.
                SwipeMenuItem deleteItem = new SwipeMenuItem(activity)
                        .setBackgroundColor(0xfffce256)
                        .setText("删除")
                        .setTextColor(Color.BLACK)
                        .setWidth(Math.round(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics())))
                        .setHeight(Math.round(TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics())) -1);
                rightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
            }
        }
    };


    /**
     * 菜单项的点击监听。
     */

    private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener menuItemClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge menuBridge) {
            // Position and direction are read before the menu is closed and the list is changed.
            int adapterPosition = menuBridge.getAdapterPosition(), direction = menuBridge.getDirection();
            menuBridge.closeMenu();

            if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {/*右侧菜单：删除*/
                menuBridge.closeMenu();
                // If the deleted row is the one last reported by the select callback, the
                // adapter's empty broadcast is sent before the row is removed.
                if (swipePosition == adapterPosition) {
                    adapter.sendEmptyMemoryBroadcast();
                }
                // Removes by the menu's adapter position and then notifies that same position, so
                // memoryList and the adapter stay in step.
                memoryList.remove(adapterPosition);
                adapter.notifyItemRemoved(adapterPosition);
            }

        }
    };

}
