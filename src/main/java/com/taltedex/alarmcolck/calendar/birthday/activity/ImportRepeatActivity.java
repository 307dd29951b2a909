/*
 * Shows the contacts that a birthday import flagged as duplicates, so the user can choose which
 * ones to keep and edit their names before the import runs. onCreate parses the JSON array from
 * the "import" extra into contacts and collects the flagged ones into duplicateContacts. It then
 * builds the title bar, the select-all and invert buttons, the list and the submit button. The
 * list adapter shows only duplicateContacts, but those are the same objects held in contacts, so
 * toggling a selection or editing a name changes what submitContacts hands to the importer. After
 * the import finishes, or after the user confirms discarding it, the activity opens
 * BirthdayActivity and finishes.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.birthday.util.BirthdayTextHelper;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayImporter;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayContact;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录导入重复
 */
public class ImportRepeatActivity extends AppCompatActivity {

    /**
     * Created in loadImportData; its listener acts only on onImported.
     */
    private BirthdayImporter importer;
    /**
     * Every parsed contact, duplicates or not, each starting selected; this whole list is what
     * gets submitted.
     */
    private List<BirthdayContact> contacts = new ArrayList<>();
    /**
     * The subset of contacts whose isDuplicated flag is true, as the same instances; it backs the
     * adapter and the two select buttons.
     */
    private List<BirthdayContact> duplicateContacts = new ArrayList<>();
    /**
     * Set by focusListener when a name field gains focus; nameWatcher writes only into the contact
     * tagged on this field.
     */
    private EditText focusedEditText;
    private ListView contactList;
    /**
     * Set to true by duplicateComparator when two selected contacts compare equal by name.
     */
    private boolean hasDuplicate;

    /**
     * onLoaded does nothing here because contacts arrive through the intent extra, not through a
     * load call.
     */
    BirthdayImporter.ImportListener importListener = new BirthdayImporter.ImportListener() {

        @Override
        public void onLoaded(int code, List<BirthdayContact> contacts, boolean hasDuplicate) {
        }

        @Override
        public void onImported(int code) {
            // Opens BirthdayActivity and finishes this screen once the importer reports
            // completion.
            Intent intent = new Intent();
            intent.setClass(ImportRepeatActivity.this, BirthdayActivity.class);
            startActivity(intent);
            finish();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_repeat);

        // Must run before initViews, because the help text and the adapter's row count both read
        // duplicateContacts.
        loadImportData();

        initViews();
    }

    private void loadImportData() {

        importer = new BirthdayImporter(this);
        importer.setListener(importListener);

        // The JSON array string written by ImportTypeActivity; when it is absent, both lists stay
        // empty and the list shows no rows.
        String importJson = getIntent().getStringExtra("import");

        if (importJson != null) {
            contacts.clear();
            // A JSONException, such as a missing key, stops parsing at that element; contacts
            // parsed before it are kept and the rest are dropped.
            try {
                JSONArray importArray = new JSONArray(importJson);
                for (int i = 0; i < importArray.length(); i++) {
                    JSONObject contactObj = importArray.getJSONObject(i);
                    BirthdayContact contact = new BirthdayContact();
                    contact.name = contactObj.getString("name");
                    contact.sex = contactObj.getInt("sex");
                    contact.year = contactObj.getInt("year");
                    contact.month = contactObj.getInt("month");
                    contact.day = contactObj.getInt("day");
                    contact.isLunar = contactObj.getBoolean("isLunar");
                    // Every contact starts selected, so non-duplicates, which are never shown,
                    // reach the importer with selected set.
                    contact.selected = true;
                    contact.isDuplicated = contactObj.getBoolean("isDuplicated");
                    // The same instance goes into both lists, so changes made through the adapter
                    // are visible in contacts.
                    if (contact.isDuplicated) {
                        duplicateContacts.add(contact);
                    }
                    contacts.add(contact);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void initViews() {
        initTitleBar();
        initSelectButtons();
        initListView();
        initSubmitButton();
    }

    private void initTitleBar() {
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.birthday_import_repeat);

        Button rightButton = (Button) findViewById(R.id.right_button);
        rightButton.setVisibility(View.INVISIBLE);

        ImageView leftButton = (ImageView) findViewById(R.id.left_button);
        leftButton.setImageResource(R.drawable.birthday_back_button_selector);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "放弃导入");
                showDiscardDialog();
            }

        });
    }

    private void initSelectButtons() {
        TextView repeatHelp = (TextView) findViewById(R.id.repeat_help);
        // The help string's format placeholder receives the duplicate count, e.g. 3.
        repeatHelp.setText(String.format(getString(R.string.birthday_repeat_help), duplicateContacts.size()));

        Button selectAll = (Button) findViewById(R.id.select_all);
        selectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "选择全部");
                // Only duplicates change; non-duplicates keep the selected state they were given
                // at load.
                for (BirthdayContact contact : duplicateContacts) {
                    contact.selected = true;
                }
                ((DuplicateAdapter) contactList.getAdapter()).notifyDataSetChanged();
            }

        });

        Button selectReverse = (Button) findViewById(R.id.select_reverse);
        selectReverse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "反选");
                // Flips each duplicate on its own, so 2 selected and 1 unselected become 1
                // selected and 2 unselected.
                for (BirthdayContact contact : duplicateContacts) {
                    contact.selected = !contact.selected;
                }
                ((DuplicateAdapter) contactList.getAdapter()).notifyDataSetChanged();
            }
        });
    }

    private void initListView() {
        final DuplicateAdapter adapter = new ImportRepeatActivity.DuplicateAdapter(this);
        contactList = (ListView) findViewById(R.id.repeat_contact);

        contactList.setFocusableInTouchMode(true);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                StatService.onEvent(ImportRepeatActivity.this
                        , "ImportRepeatActivity", "选择或取消选择条目");

                // The row position indexes duplicateContacts, so this toggles the contact shown in
                // the tapped row.
                ImportRepeatActivity.DuplicateAdapter adapter = (ImportRepeatActivity.DuplicateAdapter) parent
                        .getAdapter();
                BirthdayContact contact = adapter.getContact(position);
                contact.selected = !contact.selected;
                adapter.notifyDataSetChanged();

            }
        });

        contactList.setDivider(new ColorDrawable(Color.rgb(255, 255, 255)));
        contactList.setDividerHeight(2);

        contactList.setAdapter(adapter);
        // Runs after setAdapter because it reads the adapter; it sizes the list so that all rows
        // fit without scrolling.
        fitListViewHeight(contactList);
    }

    /**
     * 计算高度
     */
    public void fitListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        DuplicateAdapter listAdapter = (DuplicateAdapter) listView.getAdapter();
        // Leaves the height unchanged when no adapter is set.
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;//获取ListView中全部条目的高度
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built fresh (no convertView) and measured with an unspecified spec, so
            // each one reports its natural height.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        // Example: 3 rows of 100 px with the 2 px divider set in initListView give 300 + 2 × 2 =
        // 304 px.
        ViewGroup.LayoutParams params = listView.getLayoutParams(); // //获取ListView布局属性
        int dividerHeight = listView.getDividerHeight();// 获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        params.height = totalHeight + (dividerHeight * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);    //设置ListView布局参数
    }

    private void initSubmitButton() {
        Button submission = (Button) findViewById(R.id.submission);
        submission.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "提交");
                submitContacts();
            }

        });
    }

    private void submitContacts() {
        // getChildCount covers only the row views currently attached to the list; it copies each
        // one's name text into the contact tagged on its select icon.
        int count = contactList.getChildCount();
        for (int i = 0; i < count; i++) {
            View contactView = contactList.getChildAt(i);
            ImportRepeatActivity.DuplicateAdapter.ViewHolder holder = (ImportRepeatActivity.DuplicateAdapter.ViewHolder) contactView.getTag();
            // getView sets this tag to the row's contact on every bind.
            BirthdayContact contact = (BirthdayContact) holder.selectIcon.getTag();
            contact.name = holder.nameEdit.getText().toString();
        }

        // Submits all contacts, not only duplicates; each contact's selected flag goes along for
        // the importer to read.
        importer.importBirthdays(contacts);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the back key, so the activity stays open until the user confirms
        // in the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // KEYCODE_BACK = 4
            showDiscardDialog();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showDiscardDialog() {

        // Confirming returns to BirthdayActivity without importing; cancelling only logs the event
        // and leaves the screen as it was.
        new CustomDialog.Builder(this)
                .setMessage(R.string.birthday_import_discard)
                .setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "放弃导入确认");
                        Intent intent = new Intent();
                        intent.setClass(ImportRepeatActivity.this, BirthdayActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton(R.string.alert_dialog_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "不放弃导入");
                    }
                }).create().show();

    }

    /**
     * Each row shows a select icon, sex icon, editable name and date label, with the row's contact
     * tagged on both the select icon and the name field.
     */
    private class DuplicateAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        public DuplicateAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Counts duplicates only, matching the indexes used by getContact.
            return duplicateContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return getContact(position);
        }

        public BirthdayContact getContact(int position) {
            return duplicateContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * One watcher is shared by every name field, so it writes only when the changed Editable
         * belongs to the focused field, ignoring setText calls made while binding other rows.
         */
        TextWatcher nameWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (focusedEditText != null && focusedEditText.getText() == s) {
                    BirthdayContact contact = (BirthdayContact) focusedEditText.getTag();
                    contact.name = s.toString();
                }
            }
        };

        // Shows the soft keyboard after a short delay
        private void showKeyboard(final EditText editText) {
            // The timer runs once after 500 ms on its own thread, cancels itself, and then asks
            // the input method manager to show the keyboard for the field.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    timer.cancel();
                    InputMethodManager inputManager =
                            (InputMethodManager) ImportRepeatActivity.this
                                    .getApplicationContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Skips showing the keyboard when the service lookup returns null.
                    if (inputManager != null)
                        inputManager.showSoftInput(editText, 0);
                }
            }, 500);
        }

        /**
         * Cached as the row view's tag so reused rows skip the findViewById calls.
         */
        public class ViewHolder {
            RelativeLayout selectLayout;
            LinearLayout nameLayout;
            ImageView selectIcon;
            ImageView sexIcon;
            EditText nameEdit;
            TextView date;
        }

        /**
         * Records the last name field to gain focus; losing focus does not clear it.
         */
        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && v instanceof EditText) {
                    focusedEditText = (EditText) v;
                }

            }

        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // This new holder is replaced by the cached one whenever a row view is reused.
            ImportRepeatActivity.DuplicateAdapter.ViewHolder holder = new ImportRepeatActivity.DuplicateAdapter.ViewHolder();
            // Listeners are attached only on inflation; they read the contact from view tags at
            // click time, so they stay correct after a row is rebound to another contact.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.birthday_repeat_list_item, null);
                holder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.left);
                holder.selectLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "选择或取消选择");
                        // Tapping the left area finds the select icon inside it and toggles that
                        // icon's tagged contact, the same effect as tapping the icon itself.
                        BirthdayContact contact = (BirthdayContact) v.findViewById(R.id.select).getTag();
                        contact.selected = !contact.selected;
                        ((DuplicateAdapter) contactList.getAdapter()).notifyDataSetChanged();
                    }

                });

                holder.nameLayout = (LinearLayout) convertView.findViewById(R.id.right);
                holder.nameLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "编辑名称");
                        EditText name = (EditText) v.findViewById(R.id.name);
                        // The name field becomes focusable only after its area is tapped;
                        // requestFocus then triggers focusListener, so nameWatcher accepts the
                        // edits.
                        name.setFocusableInTouchMode(true);
                        name.setFocusable(true);
                        name.requestFocus();

                        showKeyboard(name);
                    }

                });

                holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
                holder.selectIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        StatService.onEvent(ImportRepeatActivity.this, "ImportRepeatActivity", "选择或取消选择");
                        BirthdayContact contact = (BirthdayContact) v.getTag();
                        contact.selected = !contact.selected;
                        ((DuplicateAdapter) contactList.getAdapter()).notifyDataSetChanged();
                    }

                });

                holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex);
                holder.nameEdit = (EditText) convertView.findViewById(R.id.name);
                holder.nameEdit.addTextChangedListener(nameWatcher);
                holder.nameEdit.setOnFocusChangeListener(focusListener);
                holder.date = (TextView) convertView.findViewById(R.id.date);

                convertView.setTag(holder);
            } else {
                holder = (ImportRepeatActivity.DuplicateAdapter.ViewHolder) convertView.getTag();
            }

            BirthdayContact contact = getContact(position);
            if (contact != null) {
                // Must be set on every bind, because a reused row may now show a different
                // contact.
                holder.selectIcon.setTag(contact);
                if (contact.selected) {
                    holder.selectIcon.setImageResource(R.drawable.birthday_friend_selected2);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.birthday_friend_unselected2);
                }

                holder.sexIcon.setVisibility(View.VISIBLE);
                // A sex value of 0 uses the male drawable and 1 the female drawable; any other
                // value hides the icon.
                if (contact.sex == 0) {
                    holder.sexIcon.setBackgroundResource(R.drawable.birthday_male);
                } else if (contact.sex == 1) {
                    holder.sexIcon.setBackgroundResource(R.drawable.birthday_female);
                } else {
                    holder.sexIcon.setVisibility(View.GONE);
                }

                // The tag is set before setText, so if this field is focused, nameWatcher writes
                // into the newly bound contact rather than the previous one.
                holder.nameEdit.setTag(contact);
                holder.nameEdit.setText(contact.name);
                // The label is built from year, month and day, together with the lunar flag.
                String dateText = BirthdayTextHelper.getDateLabel(context, contact.year, contact.month, contact.day, contact.isLunar);
                holder.date.setText(dateText);
            }


            return convertView;
        }

    }

    /**
     * Orders two selected contacts by name and sets hasDuplicate when the names are equal; any
     * pair with an unselected contact returns 0 without touching the flag. Example: selected "Bob"
     * and "Bob" return 0 and set the flag.
     */
    Comparator<BirthdayContact> duplicateComparator = new Comparator<BirthdayContact>() {

        @Override
        public int compare(BirthdayContact lhs, BirthdayContact rhs) {

            return compareContacts(lhs, rhs);

        }

        public int compareContacts(BirthdayContact obj1, BirthdayContact obj2) {

            int ret = 0;

            if (obj1.selected && obj2.selected) {
                ret = obj1.name.compareTo(obj2.name);
                if (ret == 0) {

                    hasDuplicate = true;

                }
            }

            return ret;

        }

    };

}
