/*
 * Shows the detail cards of one holiday or solar term and lets the user step to neighbouring
 * entries. onCreate reads the name, the date and the source flags from the intent. It loads either
 * the solar-term list or the holiday list, drops type 0 entries and finds the index of the named
 * entry. initRecycler, initButtons and loadDetails then build the card list, the navigation
 * controls and the cards, in that order. showHoliday moves currentIndex, recomputes the header
 * date, reloads the cards, and refreshes the title and neighbour labels. When the screen was
 * opened from a notification, leaving through the back key or the back button opens MainActivity.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.calendar.adapter.HolidayDetailAdapter;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmInfo;
import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.alarmtools.HolidayRepository;
import com.taltedex.alarmcolck.calendar.model.Holiday;
import com.taltedex.alarmcolck.calendar.model.HolidayDetails;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HolidayDetailActivity extends AppCompatActivity {

    ImageView backButton;
    RecyclerView recyclerView;
    /**
     * Refilled in place by loadDetails. The adapter is built with this list and notified after
     * each refill.
     */
    List<HolidayDetails.HolidayDetail> detailItems = new ArrayList<>();
    HolidayDetailAdapter detailAdapter;

    TextView nameText;
    TextView currNameText;
    TextView upText;
    TextView nextText;
    RelativeLayout leftButton;
    RelativeLayout rightButton;
    RelativeLayout titleLayout;
    private int holidayCount = 0;
    String holidayName;
    String holidayDate;
    boolean fromMain = false;
    /**
     * Filtered list that the arrows walk through; after onCreate it holds no type 0 entries.
     */
    List<Holiday> holidays = new ArrayList<>();
    /**
     * Position of the shown entry in holidays. refreshTitle hides the left arrow at 0 and the
     * right arrow at the last index.
     */
    int currentIndex = 0;
    boolean isSolarTerm = false;
    boolean fromNotify = false; // 点击通知栏进入

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.holiday_detail_layout);
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
        holidayName = getIntent().getStringExtra("name");
        holidayDate = getIntent().getStringExtra("date");
        if(getIntent().hasExtra("is_from_mian")){
            // The flag stays false unless the extra is present.
            fromMain = getIntent().getBooleanExtra("is_from_mian", false);
        }

        isSolarTerm = getIntent().getBooleanExtra("is_solar_term", false);

        if(getIntent().hasExtra("is_from_notify")){
            // Records a statistics event each time the screen is opened from a notification.
            StatService.onEvent(this, "点击通知栏节日节气", "点击通知栏节日节气");
            fromNotify = getIntent().getBooleanExtra("is_from_notify", false);
        }

        holidays.clear();
        HolidayRepository holidayRepository = new HolidayRepository();
        // Only the solar-term list is loaded with a context.
        if(isSolarTerm) {
            holidays.addAll(holidayRepository.getSolarTermList(this));
        } else {
            holidays.addAll(holidayRepository.getHolidayList());
        }
        for(int i = 0; i < holidays.size(); i++){
            Holiday holiday = holidays.get(i);
            // Type 0 entries are dropped; later code shows only type 1 neighbours. The entry
            // moved into the removed one's place is checked next.
            if(holiday.getType() == 0) {
                holidays.remove(i--);
                continue;
            }
            String name = holiday.getTitle();
            if(!StringUtils.isNullOrBlank(name) && name.equals(holidayName)){
                // The loop does not break, so if several titles equal the name, the last one wins.
                // The index counts positions after removals, so it points into the filtered list.
                currentIndex = i;
            }
        }
        // initRecycler creates detailAdapter, which loadDetails then notifies. initButtons ends
        // with refreshTitle, which needs currentIndex and the filtered list to be final.
        initRecycler();
        initButtons();
        loadDetails();
    }

    protected void onResume() {
        super.onResume();
    }

    private void initRecycler() {
        detailAdapter = new HolidayDetailAdapter(this, detailItems, holidayName, holidayDate);
        upText = (TextView)findViewById(R.id.up_text);
        nextText = (TextView)findViewById(R.id.next_text);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(detailAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // The next label is set only when a later entry exists. With 5 entries and currentIndex 4,
        // it keeps its layout text.
        if(holidays != null && holidays.size() > currentIndex + 1){
            Holiday next = holidays.get(currentIndex + 1);
            if(next != null && next.getType() == 1 && next.getTitle() != null){
                nextText.setText(next.getTitle());
            }
        }

        if(holidays != null && currentIndex - 1>=0){
            Holiday up = holidays.get(currentIndex - 1);
            if(up != null && up.getType() == 1 && up.getTitle() != null){
                upText.setText(up.getTitle());
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled entirely here: the activity finishes with the custom animation
        // and the default back handling is skipped.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // 点击通知栏进入,手机返回键处理情况
            if (fromNotify) {
                // Starting MainActivity before finishing sends the user to the main screen instead
                // of out of the app.
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
            }
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initButtons() {

        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fromNotify) {
                    Intent intent = new Intent(HolidayDetailActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                HolidayDetailActivity.this.finish();
                HolidayDetailActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
        titleLayout = (RelativeLayout)findViewById(R.id.title_layout);
        nameText = (TextView)findViewById(R.id.name);
        currNameText = (TextView)findViewById(R.id.curr_name);
        leftButton = (RelativeLayout)findViewById(R.id.left_bt);
        rightButton = (RelativeLayout)findViewById(R.id.right_bt);
        // The arrows rely on refreshTitle hiding them at either end, which keeps currentIndex ± 1
        // within holidays.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHoliday(currentIndex - 1);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showHoliday(currentIndex + 1);
            }
        });

        TextView jieriButton = (TextView) findViewById(R.id.jieri_bt);
        jieriButton.setOnClickListener(new View.OnClickListener() {

                   @Override
                   public void onClick(View view) {
                       // Only when opened from the main screen does this open the full holiday
                       // list; otherwise it just closes, back to the previous screen.
                       if (fromMain) {
                           Intent intent = new Intent(HolidayDetailActivity.this, HolidayActivity.class);
                           startActivity(intent);// 开始启动新的Activity
                       }
                       //  添加Activity之间的动画，
                       HolidayDetailActivity.this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                       HolidayDetailActivity.this.finish();

                   }
               }
        );
        refreshTitle();

    }

    private void loadDetails() {

        HolidayRepository holidayRepository = new HolidayRepository();
        // The lookup uses the current holidayName, so showHoliday must update the name before
        // calling this.
        AlarmInfo alarmInfo = holidayRepository.findFestival(this, holidayName);
        detailItems.clear();
        if(alarmInfo != null) {
            // The description holds JSON whose cards become the list rows.
            String detailsText = alarmInfo.getDescription();
            HolidayDetails details = null;
            if(!StringUtils.isNullOrBlank(detailsText)) {
                // Blank content leaves details null and no items are shown.
                details = new GsonBuilder().create()
                        .fromJson(detailsText, new TypeToken<HolidayDetails>(){}.getType());
            }
            if(details != null) {
                detailItems.clear();
                detailItems.addAll(details.getCards());
                detailAdapter.notifyDataSetChanged();
            }
        }
        // The adapter is also notified when nothing matched, so the list empties after moving to
        // an entry without details.
        detailAdapter.notifyDataSetChanged();

    }

    private void showHoliday(int index) {
        // currentIndex moves even when the entry is not type 1, which keeps the arrows and labels
        // in step.
        currentIndex = index;
        Holiday holiday = holidays.get(index);
        if(holiday != null && holiday.getType() == 1) {
            String showDate = "";
            // Length 10 matches the yyyy-MM-dd pattern, and any other text is shown unchanged. A
            // parse failure leaves showDate empty.
            if(holiday.getDescription() != null && holiday.getDescription().length() == 10) {
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date date = df.parse(holiday.getDescription());
                    Calendar c = Calendar.getInstance();
                    c.setTime(date);
                    // Lunar holidays show the lunar text for the parsed date; others show month
                    // and day, e.g. "2024-05-01" gives 05月01日 if padTwoDigits pads to two digits.
                    if(holiday.isSelected()){
                        LunarDate lunarDate = new LunarDate(c);
                        showDate = lunarDate.getDateText();
                    } else {
                        showDate = DateTextUtil.padTwoDigits((c.get(Calendar.MONTH) + 1)) + "月" +
                                DateTextUtil.padTwoDigits(c.get(Calendar.DATE)) + "日";
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                showDate = holiday.getDescription();
            }
            // The name is set before loadDetails and refreshTitle because both read holidayName.
            holidayName = holiday.getTitle();
            holidayDate = showDate;
            detailAdapter.setHeader(holidayName, holidayDate);
            loadDetails();
            refreshTitle();
        }
        // The neighbour labels are updated as in initRecycler. At either end, the label keeps its
        // previous text while refreshTitle hides the matching arrow.
        if(holidays.size() > index + 1){
            Holiday next = holidays.get(index + 1);
            if(next != null && next.getType() == 1){
                nextText.setText(next.getTitle());
            }
        }
        if(index-1>=0){
            Holiday up = holidays.get(index - 1);
            if(up != null && up.getType() == 1 ){
                upText.setText(up.getTitle());
            }
        }
    }

    private void refreshTitle() {
        currNameText.setText(holidayName);

        // With 24 entries, index 0 hides the left arrow and index 23 hides the right arrow.
        if(currentIndex == 0) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        if(currentIndex == holidays.size() - 1){
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }


    }

}
