/*
 * Lets the user pick a blessing text from grouped templates and returns it to the caller as an
 * activity result. Templates arrive as JSON read from a cached file. parseTemplates turns that
 * JSON into a map sorted by category, and showTemplates copies the map into TemplateGroup objects
 * inside a TemplateAdapter and expands every group. A LoadTemplatesTask always runs after the
 * cache read; when it reports OK it replaces the shared templates map and redraws the list.
 * Tapping a child returns its text under "blessingContentStr" with RESULT_OK, and any other way
 * out leaves RESULT_CANCELED.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.birthday.util.AppFileReader;
import com.taltedex.alarmcolck.calendar.birthday.widget.RuledTextView;
import com.taltedex.alarmcolck.calendar.util.LoadingTask;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlessingTemplateActivity extends AppCompatActivity {

    /**
     * Maps each category title to its templates. It stays null until the cache or the task
     * supplies a map, and while it is null showTemplates leaves the list empty.
     */
    private Map<String, List<BlessingTemplate>> templates = null;

    private ExpandableListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.birthday_blessing_template);

        initViews();

        loadTemplates();
    }

    private void loadTemplates() {

        // 取消时返回CANCEL
        setResult(RESULT_CANCELED);

        // The loading dialog is needed only when the cache gave nothing to show. With a non-empty
        // cache the list is filled at once and the task runs without a dialog.
        boolean showLoadingDialog = true;

        String msg = AppFileReader.readFileText("blessingTemplate.cache");

        if (msg != null && !msg.equals("")) {
            templates = parseTemplates(msg);
            showTemplates();
            showLoadingDialog = false;
        }

        // The task is started in both cases, so a list shown from the cache may later be replaced
        // by the task's result.
        new LoadTemplatesTask(this).setShowDialog(showLoadingDialog).execute(new Long[0]);
    }

    ExpandableListView.OnGroupClickListener groupClickListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
            StatService.onEvent(BlessingTemplateActivity.this, "BlessingTemplateActivity", "模板标题点击");
            // Returning true consumes the tap, so the user cannot collapse a group and every group
            // stays expanded as showTemplates left it.
            return true;
        }
    };

    ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            StatService.onEvent(BlessingTemplateActivity.this, "BlessingTemplateActivity", "模板内容点击");
            TemplateAdapter adapter = (TemplateAdapter) parent.getExpandableListAdapter();
            // Group positions follow the adapter, whose groups were added in the TreeMap's key
            // order.
            BlessingTemplate template = (BlessingTemplate) adapter.getChild(groupPosition, childPosition);
            Intent intent = new Intent();
            intent.putExtra("blessingContentStr", template.getText());
            // Only this path sets RESULT_OK. It overrides the RESULT_CANCELED set in
            // loadTemplates, and the chosen text travels under the "blessingContentStr" extra.
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
    };

    private void initViews() {

        setupTitle();

        setupList();
    }

    private void setupTitle() {
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.birthday_template);

        Button rightButton = (Button) findViewById(R.id.right_button);
        rightButton.setVisibility(View.INVISIBLE);

        ImageView leftButton = (ImageView) findViewById(R.id.left_button);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatService.onEvent(BlessingTemplateActivity.this, "BlessingTemplateActivity", "回退");
                finish();
            }
        });
    }

    private void setupList() {
        listView = (ExpandableListView) findViewById(R.id.list);
        listView.setClickable(true);
        listView.setOnGroupClickListener(groupClickListener);
        listView.setOnChildClickListener(childClickListener);
        // A cache color hint of 0 is transparent, and a null group indicator removes the expand
        // arrow, which the list does not need because groups never collapse.
        listView.setCacheColorHint(0);
        listView.setGroupIndicator(null);
    }

    /**
     * Expects a JSON array of objects, each mapping a category key to an array of strings. For
     * example [{"B":["x"]},{"A":["y","z"]},{"B":["w"]}] yields A: [y, z] and then B: [x, w]. The
     * TreeMap orders categories by key, and entries under a repeated key are appended in the order
     * they appear. A parse error is only printed, and the map built up to that point, possibly
     * empty, is returned.
     */
    private Map<String, List<BlessingTemplate>> parseTemplates(String str) {
        Map<String, List<BlessingTemplate>> templates = new TreeMap<String, List<BlessingTemplate>>();

        try {
            JSONArray jArray = new JSONArray(str);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject obj = jArray.getJSONObject(i);
                Iterator<String> keys = obj.keys();

                for (;keys.hasNext();) {
                    String key = keys.next();
                    JSONArray jArr = obj.getJSONArray(key);

                    for(int j =0; j<jArr.length();j++) {
                        String cont = jArr.getString(j);

                        BlessingTemplate template = new BlessingTemplate();
                        template.setCategory(key);
                        template.setText2(cont);

                        // 不包含此categoryId的分组，先创建
                        if (!templates.containsKey(key)) {
                            templates.put(key, new ArrayList<BlessingTemplate>());
                        }
                        templates.get(key).add(template);
                    }
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return templates;
    }

    private void showTemplates() {
        TemplateAdapter adapter;
        // The adapter is created on the first call and reused afterwards. Each call clears and
        // refills it, so a second load replaces the groups instead of appending to them.
        if (listView.getExpandableListAdapter() == null) {
            adapter = new TemplateAdapter(this);
            listView.setAdapter(adapter);
        } else {
            adapter = (TemplateAdapter) listView.getExpandableListAdapter();
        }
        // clear the groups
        adapter.clear();

        if (templates != null) {
            for (String categoryKey : templates.keySet()) {
                TemplateGroup group = new TemplateGroup();
                group.setTitle(categoryKey);
                List<BlessingTemplate> groupTemplates = templates.get(categoryKey);
                for (BlessingTemplate template : groupTemplates) {
                    group.addTemplate(template);
                }
                adapter.addGroup(group);
            }

            // The groups are expanded after the refill and the change notification, so every new
            // group is included in the expansion loop.
            adapter.notifyDataSetChanged();

            // 默认展开全部
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                listView.expandGroup(i);
            }
        }
    }


    /**
     * Reports "OK" only when result holds a non-empty map. onPostExecute then installs that map as
     * templates and redraws the list, while "FAILED" leaves the current list as it is.
     */
    class LoadTemplatesTask extends LoadingTask<Long, Long, String> {

        Map<String, List<BlessingTemplate>> result;

        public LoadTemplatesTask(Context context) {
            super(context);
            setMessageResId(R.string.birthday_loading_template);
        }

        @Override
        protected String doInBackground(Long... params) {
            result = getResult();
            if (result != null && result.size() > 0) {
                return "OK";
            } else {
                return "FAILED";
            }
        }

        private Map<String, List<BlessingTemplate>> getResult() {
            return result;
        }

        @Override
        protected void onPostExecute(String toastText) {
            super.onPostExecute(toastText);

            if (toastText.equals("OK")) {

                templates = result;
                showTemplates();
            }

        }

    }

    /**
     * One template line. setText2 fills the text that is returned to the caller, and category
     * holds the JSON key it came from.
     */
    class BlessingTemplate {

        private String category;

        private String text;

        public String getText() {
            return text;
        }

        public void setText2(String msg) {
            text = msg;
        }

        public void setCategory(String me) { category = me; }

    }

    class TemplateGroup {

        String title;


        List<BlessingTemplate> templates;

        public TemplateGroup() {
            templates = new ArrayList<BlessingTemplate>();
        }

        /**
         * The argument is the index of a template within this group; the adapter passes
         * childPosition here.
         */
        public BlessingTemplate getTemplate(int groupPosition) {
            return templates.get(groupPosition);
        }

        public int getTemplateCount() {
            return templates.size();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private void addTemplate(BlessingTemplate template) {
            templates.add(template);
        }

    }

    class TemplateAdapter extends BaseExpandableListAdapter {

        private List<TemplateGroup> groups;

        private LayoutInflater childInflater;

        private LayoutInflater groupInflater;

        /**
         * Only empties the group list. The list view learns of the change through the
         * notifyDataSetChanged call that showTemplates makes after refilling.
         */
        public void clear() {
            groups.clear();
        }

        /**
         * Both inflaters are obtained from the same system service.
         */
        public TemplateAdapter(Context context) {
            groups = new ArrayList<TemplateGroup>();
            childInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            groupInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public void addGroup(TemplateGroup group) {
            groups.add(group);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getTemplate(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions within their group, and getGroupId likewise returns the
            // group position.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                ViewGroup parent) {
            ChildHolder holder;
            // Rows are recycled. A new row is inflated once and its RuledTextView is kept in a
            // ChildHolder set as the tag, while a reused row reads the holder back from its tag.
            if (convertView == null) {
                convertView = childInflater.inflate(R.layout.birthday_blessing_template_list_item, null);
                holder = new ChildHolder();
                holder.content = (RuledTextView)convertView.findViewById(R.id.blessing_content);
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            BlessingTemplate template = groups.get(groupPosition).getTemplate(childPosition);
            if (template != null) {
                holder.content.setText(template.getText());
                // measure(0, 0) passes zero specs, which mean UNSPECIFIED, so the view measures
                // itself at its content size right after the text is set.
                holder.content.measure(0, 0);
            }

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groups.get(groupPosition).getTemplateCount();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            if (convertView == null) {
                // Group rows use the same holder pattern: a GroupHolder in the tag keeps the title
                // TextView.
                convertView = groupInflater.inflate(R.layout.birthday_blessing_template_group, null);
                holder = new GroupHolder();
                holder.toWhom = (TextView) convertView.findViewById(R.id.to_whom);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            TemplateGroup group = (TemplateGroup) getGroup(groupPosition);
            if (group != null) {
                String title = group.getTitle();
                holder.toWhom.setText(title);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true keeps child rows enabled, so taps reach childClickListener.
            return true;
        }

        class GroupHolder {
            TextView toWhom;
        }

        class ChildHolder {
            RuledTextView content;
        }
    }
}
