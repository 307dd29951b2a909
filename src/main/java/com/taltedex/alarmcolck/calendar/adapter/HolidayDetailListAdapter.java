/*
 * Shows a list of DetailEntry title and value pairs in a RecyclerView, one row per entry with a
 * single layout. HolidayDetailAdapter nests it inside its header row. inflateHolder tags the row
 * with the view type, which the holder constructor reads back. bindHolder then replaces that tag
 * with the position before filling the two texts.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.model.HolidayDetails.DetailEntry;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class HolidayDetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DetailEntryViewHolder) holder, position);
    }

    /**
     * Never null after construction: a null list becomes an empty one, which gives a count of 0.
     */
    List<DetailEntry> items;

    public HolidayDetailListAdapter(Context context, List<DetailEntry> items) {
        this.context = context;
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<DetailEntry>();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public DetailEntryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ho_detail_fisrt_recy_item_layout, parent, false);
        // Must be set before the holder is constructed, because its constructor casts the tag to
        // int.
        view.setTag(viewType);
        return new DetailEntryViewHolder(view);
    }

    public void bindHolder(DetailEntryViewHolder holder, int position) {
        holder.itemView.setTag(position);
        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has type 0, so any holder can be reused for any entry.
        return 0;
    }

    private void bindItem(DetailEntryViewHolder holder, int position) {
        DetailEntry detailEntry = items.get(position);
        if (detailEntry != null) {
            // A colon is appended to the title, so a title "X" appears as "X:", and the value goes
            // into the second text. A null entry sets nothing and leaves the row as it was last
            // bound.
            holder.titleText.setText(detailEntry.getTitle()+":");
            holder.desText.setText(detailEntry.getValue());
        }
    }

    public class DetailEntryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView titleText;
        TextView desText;

        public DetailEntryViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();

            titleText = (TextView)itemView.findViewById(R.id.title);
            desText = (TextView) itemView.findViewById(R.id.des);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = (int) v.getTag();
        }

    }
}
