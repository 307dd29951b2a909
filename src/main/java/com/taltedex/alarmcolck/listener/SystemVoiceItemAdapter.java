/*
 * Lists system sounds by their Tag text in an AdapterView and marks chosen rows with a pressed
 * icon and another background. Which rows are marked comes only from checkedMap, keyed by
 * position, which the constructor seeds with the initial selection. getView reads the map on every
 * call, so changes to it show once the rows are redrawn.
 */
package com.taltedex.alarmcolck.listener;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.model.Tag;
import com.taltedex.rsz.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SystemVoiceItemAdapter extends BaseAdapter {

    public Context context;
    public List<Tag> items;
    /**
     * Points to the holder of the row most recently passed through getView; getView reassigns it
     * before each use.
     */
    public SystemVoiceViewHolder holder;
    /**
     * A row counts as checked when its position has any entry, even Boolean.FALSE, because getView
     * tests only for null.
     */
    public Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    /**
     * The starting selection, which the constructor marks in checkedMap.
     */
    public int selectedPosition;
    public boolean firstLoad = true;//首次加载时标记选中项

    public SystemVoiceItemAdapter(List<Tag> items, Context context, int selectedPosition) {
        this.items = items;
        this.context = context;
        this.selectedPosition = selectedPosition;
        // firstLoad is still true here, since field initializers run before the constructor body,
        // so this branch always runs.
        if (firstLoad) {
            firstLoad = false;
            checkedMap.put(selectedPosition, true);
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_voice_system_item_ghz, null);
            holder = new SystemVoiceViewHolder(view);
            // The holder is kept in the tag so a recycled view reuses its lookups.
            view.setTag(holder);
        } else {
            holder = (SystemVoiceViewHolder) view.getTag();
        }

        Tag tag = items.get(position);

        holder.titleText.setText(tag.text);
        // With checkedMap {2=true}, row 2 gets pressed_ghz and the relativelayout color, and every
        // other row gets normal_ghz and voiceActivityBackground. Both are set on every call, so
        // recycled views drop stale marks.
        holder.iconView.setBackgroundResource(checkedMap.get(position) == null ? R.drawable.normal_ghz : R.drawable.pressed_ghz);
        holder.itemLayout.setBackgroundResource(checkedMap.get(position) == null ?R.color.voiceActivityBackground :R.color.relativelayout);
        return view;
    }

    public static class SystemVoiceViewHolder {

        public TextView titleText;
        public ImageView iconView;
        public RelativeLayout itemLayout;

        public SystemVoiceViewHolder(View view) {
            // These IDs are the same as VoiceItemAdapter's, since both inflate
            // fragment_voice_system_item_ghz.
            titleText = (TextView) view.findViewById(R.id.voice_system_item_textView_ghz);
            iconView = (ImageView) view.findViewById(R.id.voice_system_item_imagebtnghz);
            itemLayout = (RelativeLayout) view.findViewById(R.id.voice_system_item_relativelayout);
        }
    }
}
