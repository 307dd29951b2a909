/*
 * Feeds a RecyclerView with lap rows from a list of AreaInfo entries. onCreateViewHolder and
 * onBindViewHolder hand off to the public create and bind methods. getItemViewType picks between
 * two row layouts, so the final row looks different from the rest. The list is kept by reference,
 * so the caller's changes appear once the adapter is notified.
 */
package com.taltedex.alarmcolck.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.model.AreaInfo;
import com.taltedex.rsz.R;

import java.util.List;

public class ChronographMeteringAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<AreaInfo> items;

    public ChronographMeteringAdapter(Context context, List<AreaInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout follows getItemViewType: type 2 inflates item_two, and anything else inflates
        // item_one. Only 1 and 2 are ever returned.
        return createMeteringViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns MeteringViewHolder
        // instances.
        bindMeteringViewHolder((MeteringViewHolder) holder, position);
    }

    public MeteringViewHolder createMeteringViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 2) {
            view = LayoutInflater.from(context).inflate(R.layout.chronograph_metering_item_two, parent, false);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.chronograph_metering_item_one, parent, false);
        }
        return new MeteringViewHolder(view);
    }

    /**
     * Shows lapNumber, totalTime and lapTime in the id, time and interval fields, in that order.
     */
    public void bindMeteringViewHolder(MeteringViewHolder viewHolder, int position) {
        AreaInfo item = items.get(position);
        viewHolder.idText.setText(item.lapNumber);
        viewHolder.timeText.setText(item.totalTime);
        viewHolder.intervalText.setText(item.lapTime);
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 laps, position 3 returns 1 and positions 0 to 2 return 2. A single-lap list shows
        // only the item_one layout.
        if (position == items.size() - 1) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView asks for no view types or bindings on it.
        return items != null ? items.size() : 0;
    }

    /**
     * Looks up the three TextViews once per inflated row, so that binding does no view searches.
     */
    public class MeteringViewHolder extends RecyclerView.ViewHolder {

        public TextView idText;
        public TextView timeText;
        public TextView intervalText;

        public MeteringViewHolder(View itemView) {
            super(itemView);
            idText = (TextView) itemView.findViewById(R.id.chronograph_metering_id);
            timeText = (TextView) itemView.findViewById(R.id.chronograph_metering_time);
            intervalText = (TextView) itemView.findViewById(R.id.chronograph_metering_interval);
        }
    }
}
