/*
 * Shows the HolidayDetail sections of one holiday in a RecyclerView, with position 0 as a header
 * section and every later position as a plain text section. getItemViewType returns the position
 * itself, so inflateHolder picks the header layout only for type 0, and HolidayDetailViewHolder
 * looks up the header views only then. Because each position has its own view type, RecyclerView
 * never reuses a holder across positions. The header shows the name and date held by the adapter,
 * joins its detail lines into one block and nests a HolidayDetailListAdapter for its tags.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.model.HolidayDetails.HolidayDetail;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.calendar.view.StretchyTextView;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class HolidayDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Header texts shown only in the position 0 row. They are set by the constructor or by
     * setHeader and are not taken from any HolidayDetail.
     */
    String name;
    String date;

    Context context;

    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HolidayDetailViewHolder) holder, position);
    }

    /**
     * Never null after construction, because a null list passed to the constructor becomes an
     * empty one.
     */
    private List<HolidayDetail> details;

    public HolidayDetailAdapter(Context context, List<HolidayDetail> details,String name,String date) {
        this.context = context;
        this.details = details;
        this.name = name;
        this.date = date;
        if (details == null) {
            this.details = new ArrayList<HolidayDetail>();
        }
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    public HolidayDetailViewHolder inflateHolder(ViewGroup parent, int viewType) {

        View view = null;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holi_detail_first_item_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holi_detail_item_layout, parent, false);
        }

        // Set before the holder is built, because its constructor reads the tag as the view type
        // to decide which views to look up.
        view.setTag(viewType);
        return new HolidayDetailViewHolder(view);
    }

    public void bindHolder(HolidayDetailViewHolder holder, int position) {
        // Replaces the view-type tag with the position, which the click handler reads.
        holder.itemView.setTag(position);

        if (position == 0) {
            bindFirstItem(holder, position);

        } else {
            bindNormalItem(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private void bindFirstItem(HolidayDetailViewHolder holder, int position) {
        HolidayDetail holidayDetail = details.get(position);
        if (holidayDetail != null) {

            holder.titleText.setText(holidayDetail.getTitle());

            holder.nameText.setText(name);
            holder.dateText.setText(date);

            List<String> lines = holidayDetail.getDetail();

            // Each line is wrapped in newlines, so ["a", "b"] becomes "\na\n\nb\n": one newline
            // before the first line, two between lines and one after the last. Unlike
            // bindNormalItem, lines are not trimmed and blank lines are kept.
            if (lines != null && lines.size() > 0) {
                String s = "";
                for (String line : lines) {
                    s += "\n" + line + "\n";
                }
                holder.decsText.setContent(s);
                holder.decsText.setContentTextSize(15.0F);
                holder.decsText.setContentTextColor(Color.parseColor("#ffffff"));

                // The divider is shown only when there is detail text to separate.
                holder.lineLayout.setVisibility(View.VISIBLE);
            } else {
                holder.lineLayout.setVisibility(View.GONE);
            }

            if (holidayDetail.getTags() != null && holidayDetail.getTags().size() > 0) {
                // A new nested adapter with a vertical LinearLayoutManager is attached on every
                // bind of the header, replacing the previous one.
                HolidayDetailListAdapter detailAdapter = new HolidayDetailListAdapter(context, holidayDetail.getTags());
                holder.recyclerView.setHasFixedSize(true);
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context));
                holder.recyclerView.setAdapter(detailAdapter);
                holder.recyclerView.setVisibility(View.VISIBLE);
            } else {
                holder.recyclerView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Changes only the fields. The header row shows the new values the next time position 0 is
     * bound, for example after the caller notifies the adapter.
     */
    public void setHeader(String name, String date) {
        this.name = name;
        this.date = date;
    }

    private void bindNormalItem(HolidayDetailViewHolder holder, int position) {
        HolidayDetail holidayDetail = details.get(position);
        holder.titleText.setText(holidayDetail.getTitle());

        String desc = "";

        List<String> lines = holidayDetail.getDetail();
        // When the detail list is null, decsText is left untouched and keeps what it last showed.
        if (lines != null) {
            int len = lines.size();
            for (int i = 0; i < len; i++) {
                String line = lines.get(i);
                if (!StringUtils.isNullOrBlank(line)) {
                    // Each non-blank line is trimmed and then has every carriage return and
                    // newline removed, while blank lines are dropped. For example, [" a ", "",
                    // "b\r\nc"] gives "a\n\nbc".
                    line = line.trim();
                    line = line.replaceAll("\r|\n*", "");
                    // Every shown line but the first shown one gets a blank line before it.
                    if (desc.isEmpty()) {
                        desc += line;
                    } else {
                        desc += "\n\n" + line;
                    }
                }
            }

            holder.decsText.setContent(desc);
            holder.decsText.setContentTextSize(15.0F);
            holder.decsText.setContentTextColor(Color.parseColor("#ffffff"));
        }
    }

    public class HolidayDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView titleText;
        StretchyTextView decsText;
        public TextView nameText;
        public TextView dateText;

        RecyclerView recyclerView;

        FrameLayout lineLayout;

        public HolidayDetailViewHolder(View itemView) {
            super(itemView);
            // In rows of any other type the header views stay null, but only bindFirstItem uses
            // them and only at position 0.
            int viewType = (int) itemView.getTag();

            if (viewType == 0) {
                nameText = (TextView)itemView.findViewById(R.id.name);
                dateText = (TextView) itemView.findViewById(R.id.date);
                recyclerView = (RecyclerView)itemView.findViewById(R.id.recycler_view);
                lineLayout = (FrameLayout) itemView.findViewById(R.id.line);
            }

            titleText = (TextView)itemView.findViewById(R.id.title);
            decsText = (StretchyTextView) itemView.findViewById(R.id.decs);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = (int) v.getTag();

            // The size check drops clicks whose stored position is no longer inside the list.
            if (listener != null && details.size() > position) {
                listener.onItemClick(position);
            }
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
