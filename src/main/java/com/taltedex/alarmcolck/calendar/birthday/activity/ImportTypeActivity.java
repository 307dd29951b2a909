/*
 * Lets the user choose where to import birthdays from, then starts that import. TypeAdapter
 * supplies two options. Option 1 asks BirthdayImporter to load all contacts; its onLoaded callback
 * either imports them directly or, when duplicates are reported, serializes them to JSON for
 * ImportRepeatActivity. Option 2 opens ImportFilterActivity with type 2. The result starts as
 * RESULT_CANCELED and becomes RESULT_OK once an option is chosen; the back key and the title-bar
 * button both ask for confirmation before returning to BirthdayActivity.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayImporter;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayContact;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导入联系人
 */
public class ImportTypeActivity extends AppCompatActivity {

    /**
     * Created in initImporter after the views are built; the list's click handler uses it, and
     * clicks can arrive only once onCreate has returned.
     */
    private BirthdayImporter importer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_import);

        // The default result, so leaving before picking an option reports cancellation.
        setResult(RESULT_CANCELED);

        initViews();
        initImporter();
    }

    private void initImporter() {
        importer = new BirthdayImporter(this);
        importer.setListener(importListener);
    }

    BirthdayImporter.ImportListener importListener = new BirthdayImporter.ImportListener() {

        @Override
        public void onLoaded(int code, List<BirthdayContact> contacts, boolean hasDuplicate) {
            // A null or empty load shows a toast and keeps this screen open, so another option can
            // be chosen.
            if (contacts == null || contacts.size() == 0) {
                Toast.makeText(ImportTypeActivity.this
                        , R.string.birthday_import_no_birthday
                        , Toast.LENGTH_SHORT)
                        .show();
                return;
            }

            if (hasDuplicate) {
                // The keys written here match the ones ImportRepeatActivity reads; selected is not
                // sent, because that screen marks every contact selected.
                JSONArray importArray = new JSONArray();
                for (BirthdayContact contact : contacts) {
                    JSONObject contactObj = new JSONObject();
                    // If a put fails, the partly filled object is still added to the array.
                    try {
                        contactObj.put("name", contact.name);
                        contactObj.put("sex", contact.sex);
                        contactObj.put("year", contact.year);
                        contactObj.put("month", contact.month);
                        contactObj.put("day", contact.day);
                        contactObj.put("isLunar", contact.isLunar);
                        contactObj.put("isDuplicated", contact.isDuplicated);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    importArray.put(contactObj);
                }

                Intent intent = new Intent();
                intent.setClass(ImportTypeActivity.this, ImportRepeatActivity.class);
                intent.putExtra("import", importArray.toString());
                // Passes the loader's result code along as the "type" extra.
                intent.putExtra("type", code);
                startActivity(intent);
                // Finishing here means the back key on the next screen does not return to this
                // one.
                finish();
            } else {
                importer.importBirthdays(contacts);
            }
        }

        @Override
        public void onImported(int code) {
            Intent intent = new Intent();
            // Adds a "rate" flag set to true; the discard path opens BirthdayActivity without it.
            intent.putExtra("rate", true);
            intent.setClass(ImportTypeActivity.this, BirthdayActivity.class);
            startActivity(intent);
            finish();
        }

    };

    private void initViews() {
        initTitleBar();
        initTypeList();
    }

    private void initTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.birthday_import_type);

        Button rightButton = (Button) findViewById(R.id.right_button);
        rightButton.setVisibility(View.INVISIBLE);

        ImageView leftButton = (ImageView) findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDiscardDialog();
            }

        });
    }

    private void initTypeList() {
        TypeAdapter adapter = new TypeAdapter(this);
        ListView list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                ImportOption option = (ImportOption) parent.getAdapter().getItem(position);
                // The type values come from TypeAdapter's options; any other value does nothing.
                switch (option.type) {
                    case 1:
                        StatService.onEvent(ImportTypeActivity.this, "ImportTypeActivity", "选择导入类型-通讯录");
                        setResult(RESULT_OK);
                        // The loaded contacts arrive later in importListener.onLoaded, and this
                        // screen stays open until then.
                        importer.loadAll();
                        break;
                    case 2:
                        StatService.onEvent(ImportTypeActivity.this, "ImportTypeActivity", "选择导入类型-日程");
                        setResult(RESULT_OK);
                        Intent filterIntent = new Intent();
                        filterIntent.setClass(ImportTypeActivity.this, ImportFilterActivity.class);
                        // Unlike option 1, this option finishes the screen immediately and hands
                        // off type 2.
                        filterIntent.putExtra("type", 2);
                        startActivity(filterIntent);
                        finish();
                        break;
                }
            }

        });
        list.setDivider(new ColorDrawable(Color.rgb(255, 255, 255)));
        list.setDividerHeight(2);
        list.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so only confirming in the dialog leaves the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // KEYCODE_BACK = 4
            showDiscardDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showDiscardDialog() {

        // Confirming opens BirthdayActivity without the "rate" flag; the result already set is
        // left unchanged.
        new CustomDialog.Builder(this)
                .setMessage(R.string.birthday_import_discard)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatService.onEvent(ImportTypeActivity.this, "ImportTypeActivity", "放弃导入生日-确认");
                        Intent intent = new Intent();
                        intent.setClass(ImportTypeActivity.this, BirthdayActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatService.onEvent(ImportTypeActivity.this, "ImportTypeActivity", "不放弃导入生日");
                    }
                }).create().show();

    }

    /**
     * Holds a fixed list of two options in the order they are built: phone book (type 1), then
     * schedule (type 2).
     */
    private class TypeAdapter extends BaseAdapter {

        private List<ImportOption> options;
        private LayoutInflater inflater;

        public TypeAdapter(Context context) {
            inflater = LayoutInflater.from(context);

            options = new ArrayList<ImportOption>();

            ImportOption option = new ImportOption();
            option.type = 1;
            option.iconRes = R.drawable.birthday_phonebook;
            option.textRes = R.string.birthday_import_from_phone_book;
            options.add(option);

            option = new ImportOption();
            option.type = 2;
            option.iconRes = R.drawable.birthday_list;
            option.textRes = R.string.birthday_import_from_365_schedule;
            options.add(option);
        }

        @Override
        public int getCount() {
            return options.size();
        }

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        public ImportOption getOption(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class TypeViewHolder {
            ImageView icon;
            TextView text;
            RelativeLayout background;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This new holder is replaced by the cached one whenever a row view is reused.
            TypeViewHolder holder = new TypeViewHolder();
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.birthday_import_list_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.text = (TextView) convertView.findViewById(R.id.text);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.birthday_import_list_item_bg);
                convertView.setTag(holder);
            } else {
                holder = (TypeViewHolder) convertView.getTag();
            }

            ImportTypeActivity.ImportOption option = getOption(position);
            holder.icon.setBackgroundResource(option.iconRes);
            holder.text.setText(option.textRes);

            // The first row gets the top background and the last row the bottom one; with exactly
            // two rows, both rows are covered.
            if (position == 0) {
                holder.background.setBackgroundResource(R.drawable.birthday_import_list_item_top_bg);
            } else if ((options.size() - 1) == position) {
                holder.background.setBackgroundResource(R.drawable.birthday_import_list_item_down_bg);
            }
            return convertView;
        }

    }

    /**
     * type is the key that the list's click switch tests; iconRes and textRes are resource ids
     * used in getView.
     */
    class ImportOption {
        int type;
        int iconRes;
        int textRes;
    }

}
