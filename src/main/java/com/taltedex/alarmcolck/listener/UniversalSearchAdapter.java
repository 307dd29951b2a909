package com.taltedex.alarmcolck.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taltedex.alarmcolck.model.SettingInfo;
import com.taltedex.rsz.R;

import java.util.List;

/**
 * Feeds a settings search list from SettingInfo entries in two row kinds, chosen by each entry's
 * enabled field. Entries with enabled set use the alphabet layout and show third; the others use
 * the item layout and show first. getItemViewType drives both the layout choice and isEnabled, so
 * only rows whose enabled field is false can be clicked or selected.
 */
public class UniversalSearchAdapter extends BaseAdapter {

    private Context context;
    private List<SettingInfo> items;

    public UniversalSearchAdapter(Context context, List<SettingInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so per-position methods are not called on it.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes ListView ask isEnabled for each row instead of treating all rows
        // as clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: enabled true gives type 0 (alphabet row, not clickable), and false gives type 1
        // (plain row, clickable).
        return items.get(position).enabled ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // This must cover types 0 and 1. ListView then only hands back a convertView from a row of
        // the same type, which is why the layout is chosen only when inflating.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            if (getItemViewType(position) == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.universal_search_item_alphabet, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.universal_search_item, parent, false);
            }
            view.setTag(new UniversalSearchViewHolder(view));
        }

        UniversalSearchViewHolder viewHolder = (UniversalSearchViewHolder) view.getTag();
        SettingInfo item = items.get(position);
        // Only the text field that matches the row's layout is filled.
        if (item.enabled) {
            viewHolder.idText.setText(item.third);
        } else {
            viewHolder.textView.setText(item.first);
        }

        return view;
    }

    public static class UniversalSearchViewHolder {

        public TextView idText;
        public TextView textView;

        public UniversalSearchViewHolder(View view) {
            idText = (TextView) view.findViewById(R.id.universal_search_item_id);
            textView = (TextView) view.findViewById(R.id.universal_search_item_text);
        }
    }
}
