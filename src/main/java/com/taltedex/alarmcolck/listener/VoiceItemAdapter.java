/*
 * Adapter for the sound selection list. It shows each SearchItem's title in the same row layout as
 * SystemVoiceItemAdapter and highlights rows whose position is a key in checkedMap. The
 * constructor puts the starting selection into the map, and getView derives the icon and
 * background from it on every call, so a changed map takes effect when the list redraws.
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

import com.taltedex.alarmcolck.model.SearchItem;
import com.taltedex.rsz.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 声音选择界面适配器
 */
public class VoiceItemAdapter extends BaseAdapter {

    Context context;
    List<SearchItem> items;
    /**
     * Reassigned on each getView call to the holder of the row being filled.
     */
    VoiceViewHolder holder;
    /**
     * Presence of a key marks the row; the stored value is not read, so a false entry still
     * highlights.
     */
    public Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
    public int selectedPosition;

    public boolean firstLoad = true;// 刚进去时判断

    public VoiceItemAdapter(Context context, List<SearchItem> items, int selectedPosition){
        this.context = context;
        this.items = items;
        this.selectedPosition = selectedPosition;
        // Field initializers run before this body, so firstLoad is true here and the branch always
        // runs.
        if (firstLoad) {
            firstLoad = false;
            checkedMap.put(selectedPosition, true);
        }
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_voice_system_item_ghz, null);
            holder = new VoiceViewHolder(view);
            // New rows keep their holder in the tag; reused views take it back in the else branch.
            view.setTag(holder);
        } else {
            holder = (VoiceViewHolder) view.getTag();
        }

        SearchItem item = items.get(position);

        holder.titleText.setText(item.title);
        // Example: built with selectedPosition 0, only row 0 has a map entry, so it is the only
        // row drawn with pressed_ghz and the relativelayout background.
        holder.iconView.setBackgroundResource(checkedMap.get(position) == null ? R.drawable.normal_ghz : R.drawable.pressed_ghz);
        holder.itemLayout.setBackgroundResource(checkedMap.get(position) == null ?R.color.voiceActivityBackground :R.color.relativelayout);
        return view;
    }

    public static class VoiceViewHolder {

        public TextView titleText;
        public ImageView iconView;
        public RelativeLayout itemLayout;

        public VoiceViewHolder(View view) {
            titleText = (TextView) view.findViewById(R.id.voice_system_item_textView_ghz);
            iconView = (ImageView) view.findViewById(R.id.voice_system_item_imagebtnghz);
            itemLayout =(RelativeLayout) view.findViewById(R.id.voice_system_item_relativelayout);
        }
    }
}
