/*
 * Filter screen for batch birthday import. Three toggle flags start with year-repeat and lunar on
 * and the birthday-text filter off, and each row tap flips one flag and redraws all three icons.
 * The filter button requires at least one flag set and passes all three to a BirthdayImporter. Its
 * listener either shows a toast for no results, hands contacts with duplicate marks to
 * ImportRepeatActivity as a JSON string, or imports them directly. A finished import opens
 * BirthdayActivity with a "rate" flag. The left button and the back key both open a dialog that
 * can abandon the import and return to BirthdayActivity.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayImporter;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayImporter.ImportListener;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayContact;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.rsz.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生日批量导入：过滤条件页
 */

public class ImportFilterActivity extends AppCompatActivity {

    // 是否过滤按年重复的联系人
    private boolean filterByYear = true;
    // 是否过滤按农历提醒的联系人
    private boolean filterByLunar = true;
    // 是否按包含生日字符过滤
    private boolean filterByBirthday = false;

    /**
     * Checkbox images for the three flags. They are assigned in initFilterOptions and must be
     * non-null before refreshFilterIcons runs.
     */
    private ImageView yearRepeatIcon;
    private ImageView lunarReminderIcon;
    private ImageView haveBirthdayIcon;

    /**
     * Created in onCreate and used both by the filter button and by importCallback when it imports
     * contacts without duplicate marks.
     */
    private BirthdayImporter importer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_filter_schedule);
        // The importer is built before the views, so it already exists when the filter button's
        // listener is attached.
        initImporter();
        initViews();
    }

    private void initImporter() {
        importer = new BirthdayImporter(this);
        // importCallback is a field initialised at construction, so it is already non-null here.
        importer.setListener(importCallback);
    }

    // 获取控件，添加事件
    private void initViews() {
        initTopBar();
        initFilterOptions();
        initFilterButton();
    }

    private void initTopBar() {
        TextView titleMessageTextView = (TextView) this
                .findViewById(R.id.title_text);
        titleMessageTextView.setText(R.string.birthday_impprt_setting);
        View rightButton = this.findViewById(R.id.right_button);
        // INVISIBLE hides the unused right button but keeps its space in the bar.
        rightButton.setVisibility(View.INVISIBLE);
        ImageView leftButton = (ImageView) this.findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDiscardDialog();// 确认放弃导入
            }
        });
    }

    // 初始化选项
    private void initFilterOptions() {
        LinearLayout yearRepeat = (LinearLayout) findViewById(R.id.year_repeat);
        yearRepeatIcon = (ImageView) yearRepeat
                .findViewById(R.id.year_repeat_icon);
        yearRepeat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "选择或取消按年重复过滤");
                // Each tap logs an analytics event, inverts one flag, then redraws all three icons
                // from the flags.
                filterByYear = !filterByYear;
                refreshFilterIcons();
            }
        });

        LinearLayout lunarReminder = (LinearLayout) findViewById(R.id.lunar_reminder);
        lunarReminderIcon = (ImageView) lunarReminder
                .findViewById(R.id.lunar_reminder_icon);
        lunarReminder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "选择或取消按农历提醒过滤");
                filterByLunar = !filterByLunar;
                refreshFilterIcons();
            }
        });

        LinearLayout haveBirthday = (LinearLayout) findViewById(R.id.have_birthday);
        haveBirthdayIcon = (ImageView) haveBirthday
                .findViewById(R.id.have_birthday_icon);
        haveBirthday.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "选择或取消按包含生日字符过滤");
                filterByBirthday = !filterByBirthday;
                refreshFilterIcons();
            }
        });

        // Draws the starting state once all three icons are assigned: year and lunar selected,
        // birthday text unselected.
        refreshFilterIcons();
    }

    /*
     * 刷新选择框图标
     */
    private void refreshFilterIcons() {
        if (filterByYear) {
            yearRepeatIcon.setImageResource(R.drawable.birthday_friend_selected2);
        } else {
            yearRepeatIcon
                    .setImageResource(R.drawable.birthday_friend_unselected2);
        }
        if (filterByLunar) {
            lunarReminderIcon
                    .setImageResource(R.drawable.birthday_friend_selected2);
        } else {
            lunarReminderIcon
                    .setImageResource(R.drawable.birthday_friend_unselected2);
        }

        if (filterByBirthday) {
            haveBirthdayIcon
                    .setImageResource(R.drawable.birthday_friend_selected2);
        } else {
            haveBirthdayIcon
                    .setImageResource(R.drawable.birthday_friend_unselected2);
        }
    }

    private void initFilterButton() {
        Button filterButton = (Button) findViewById(R.id.filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "过滤日程");
                // At least one filter is required. With all three off, a long toast is shown and
                // nothing is loaded.
                if (!(filterByYear || filterByLunar || filterByBirthday)) {
                    Toast.makeText(ImportFilterActivity.this,
                            R.string.birthday_one_filter_at_least,
                            Toast.LENGTH_LONG).show();
                    return;
                }
                importer.loadFiltered(filterByYear, filterByLunar,
                        filterByBirthday);
            }
        });
    }

    // 导入的回调
    ImportListener importCallback = new ImportListener() {

        @Override
        public void onLoaded(int num, List<BirthdayContact> contacts,
                boolean hasIsDuplicate) {
            // A null or empty list only shows a toast and keeps this page open, so the user can
            // change the filters and try again.
            if (contacts == null || contacts.size() == 0) { // 0个生日
                Toast.makeText(ImportFilterActivity.this,
                        R.string.birthday_import_no_birthday, Toast.LENGTH_SHORT)
                        .show();
                return;
            } else {
                if (hasIsDuplicate) { // 具有重复检测的结果
                    // Each contact becomes one JSON object with name, sex, year, month, day,
                    // isLunar and isDuplicated, and the whole array travels as one string extra
                    // named "import".
                    JSONArray array = new JSONArray();
                    for (BirthdayContact bc : contacts) {
                        JSONObject object = new JSONObject();
                        try {
                            object.put("name", bc.name);
                            object.put("sex", bc.sex);
                            object.put("year", bc.year);
                            object.put("month", bc.month);
                            object.put("day", bc.day);
                            object.put("isLunar", bc.isLunar);
                            object.put("isDuplicated", bc.isDuplicated);
                        } catch (JSONException e) {
                        	// If a put fails, the object is still added with whatever keys were
                        	// already set.
                        	e.printStackTrace();
                        }
                        array.put(object);
                    }
                    Intent intent = new Intent();
                    intent.setClass(ImportFilterActivity.this,
                            ImportRepeatActivity.class);
                    intent.putExtra("import", array.toString());
                    // The num value from the importer is forwarded under the "type" key.
                    intent.putExtra("type", num);
                    startActivity(intent);
                    // Finishing here means back from the review screen does not return to this
                    // filter page.
                    finish();
                } else {
                    // Without duplicate marks, the contacts are imported immediately and the
                    // review screen is skipped.
                    importer.importBirthdays(contacts);
                }
            }
        }

        @Override
        public void onImported(int num) {
            Intent intent = new Intent();
            // The "rate" extra is set only on this path; the discard dialog opens BirthdayActivity
            // without it.
            intent.putExtra("rate", true);
            intent.setClass(ImportFilterActivity.this, BirthdayActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Every back key-down, including repeats, opens the discard dialog, and the key is always
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDiscardDialog();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    private void showDiscardDialog() {
        new CustomDialog.Builder(this)
                .setMessage(R.string.birthday_import_discard)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            	StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "放弃导入");
                                // Confirming the discard returns to BirthdayActivity and finishes
                                // this page, leaving the import unfinished.
                                Intent intent = new Intent();
                                intent.setClass(ImportFilterActivity.this,
                                        BirthdayActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            	// Cancelling only logs the choice; the flags and the page stay as
                            	// they were.
                            	StatService.onEvent(ImportFilterActivity.this, "ImportFilterActivity", "不放弃导入");
                            }
                        }).create().show();
    }

}
