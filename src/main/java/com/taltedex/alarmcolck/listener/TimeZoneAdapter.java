package com.taltedex.alarmcolck.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.model.EventInfo;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The world-clock rows: the city (eventTitle), the time now in its zone (eventNote holds the zone
 * id) and the difference to local time (lunarText).
 */
public class TimeZoneAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<EventInfo> items;

    public TimeZoneAdapter(Context context, List<EventInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.universal_item, parent, false);
        return new TimeZoneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TimeZoneViewHolder viewHolder = (TimeZoneViewHolder) holder;
        EventInfo item = items.get(position);
        // The time is worked out from the zone at each bind, so the minute tick redraw keeps it
        // current; item.date is not used.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone(item.eventNote));
        viewHolder.cityText.setText(item.eventTitle);
        viewHolder.timeText.setText(format.format(new Date()));
        viewHolder.differText.setText(item.lunarText);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public class TimeZoneViewHolder extends RecyclerView.ViewHolder {

        public TextView cityText;
        public TextView timeText;
        public TextView differText;

        public TimeZoneViewHolder(View itemView) {
            super(itemView);
            cityText = (TextView) itemView.findViewById(R.id.universal_item_city);
            timeText = (TextView) itemView.findViewById(R.id.universal_item_time);
            differText = (TextView) itemView.findViewById(R.id.universal_item_differ);
        }
    }
}
