/*
 * Shows DayItem groups as one flat RecyclerView list of date headers, each followed by its
 * CalendarItem events. Positions map to items the same way as in ScheduleAdapter: each group takes
 * one header position and then one position per event. Type 0 rows show only the formatted date,
 * and type 1 rows show the title, subtitle, end text and a note line with an optional icon.
 * setItems() swaps the backing list and refreshes the whole view, and clicks report the flat
 * position stored in the row tag.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.agenda.CalendarItem;
import com.taltedex.alarmcolck.calendar.model.DayItem;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 日程列表适配器
 */
public class ScheduleAdapter2 extends RecyclerView.Adapter {

    private OnItemActionListener listener;

    /**
     * Set as a side effect of each getItem() call.
     */
    int groupIndex, childIndex;

    private android.content.Context context;

    List<DayItem> items;

    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

    public ScheduleAdapter2(android.content.Context context, List<DayItem> items) {
        this.context = context;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    public void setItems(List<DayItem> items) {
        // notifyDataSetChanged() is needed because counts and positions are recomputed from the
        // new list on every call.
        this.items = items != null ? items : new ArrayList<DayItem>();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return countItems(items);
    }

    public int countItems(List<DayItem> groups) {
        int count = groups.size();
        for (DayItem group : groups) {
            count += group.events.size();
        }
        return count;
    }

    /**
     * The same walk as in ScheduleAdapter: a header takes one position, then come its events;
     * positions past the end give null.
     */
    public Object getItem(int position) {
        for (int i = 0; i < items.size(); i++) {
            DayItem group = items.get(i);
            if (position == 0) {
                groupIndex = i;
                childIndex = 0;
                return group;
            }
            position--;
            if (position < group.events.size()) {
                groupIndex = i;
                childIndex = position;
                return group.events.get(position);
            }
            position -= group.events.size();
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is a date header, 1 an event row.
        return getItem(position) instanceof DayItem ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type other than 0 gets the event layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.info_list_item_group_layout
                : R.layout.info_list_item_schedule_layout, parent, false);
        // Read by the ScheduleViewHolder constructor to choose which views to find, then replaced
        // by the position in onBindViewHolder().
        view.setTag(viewType);
        return new ScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ScheduleViewHolder viewHolder = (ScheduleViewHolder) holder;
        // The click handlers read this position back from the tag.
        holder.itemView.setTag(position);
        if (getItemViewType(position) == 0) {
            viewHolder.groupText.setText(dateFormat.format(((DayItem) getItem(position)).date.getTime()));
        } else {
            bindItem(viewHolder, position);
        }
    }

    private void bindItem(ScheduleViewHolder viewHolder, int position) {

        // Hidden for the first event under each header.
        if (getItemViewType(position - 1) == 0) {
            viewHolder.dashLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dashLine.setVisibility(View.VISIBLE);
        }

        // Only event rows come here, each read as a CalendarItem.
        CalendarItem calendarItem = (CalendarItem) getItem(position);

        viewHolder.summary.setText(calendarItem.getSubtitle());
        viewHolder.title.setText(calendarItem.getTitle());

        // Fixed ARGB colours are set in both branches so a recycled holder never keeps the style
        // of the other kind of row.
        if (calendarItem.isAllDay()) {
            viewHolder.title.setTextColor(0xB2888E92);
            viewHolder.summary.setTextColor(0xB2888E92);
        } else {
            viewHolder.title.setTextColor(0xFF1B1D1F);
            viewHolder.summary.setTextColor(viewHolder.summaryColors);
        }
        viewHolder.endText.setText(calendarItem.getEndText());

        SpannableStringBuilder alarmSb = new SpannableStringBuilder();
        if (!StringUtils.isNullOrBlank(calendarItem.getNote())) {
            // getNoteIconId() serves as a drawable resource id, and 0 means no icon. Otherwise the
            // image replaces the first of two leading spaces.
            if (calendarItem.getNoteIconId() != 0) {
                alarmSb.append("  ");
                Drawable icon = context.getResources().getDrawable(calendarItem.getNoteIconId());
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
                alarmSb.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            alarmSb.append(calendarItem.getNote());
        }

        if (StringUtils.isNullOrBlank(alarmSb.toString())) {
            viewHolder.fromDescText.setVisibility(View.GONE);
        } else {
            viewHolder.fromDescText.setVisibility(View.VISIBLE);
            viewHolder.fromDescText.setText(alarmSb);
        }

        alarmSb.clear();

        // The alarm line holds only spacing and the separator, which is added when the note line
        // is visible; its visibility follows the same blank check as the note line.
        if (calendarItem.getAlarmCount() > 0) {
            if (viewHolder.fromDescText.getVisibility() == View.VISIBLE) {
                alarmSb.append(" | ");
            }
            alarmSb.append("  ");
        }

        if (StringUtils.isNullOrBlank(alarmSb.toString())) {
            viewHolder.alarmDescText.setVisibility(View.GONE);
        } else {
            viewHolder.alarmDescText.setVisibility(View.VISIBLE);
            viewHolder.alarmDescText.setText(alarmSb);
        }

    }

    /**
     * Headers look up their date text, event rows the rest. The follower arrays hold three slots
     * each.
     */
    class ScheduleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView groupText;
        TextView summary;
        TextView title;
        View dashLine;
        TextView endText;
        TextView alarmDescText;
        TextView fromDescText;
        android.content.res.ColorStateList summaryColors;

        ImageView icon;
        View followersLayout;
        TextView followerText;
        RelativeLayout[] followerLayouts = new RelativeLayout[3];
        ImageView[] followerIcons = new ImageView[3];
        ImageView[] followerVips = new ImageView[3];

        public ScheduleViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            if (viewType == 0) {
                groupText = (TextView) itemView.findViewById(R.id.group_text);
            } else {
                summary = (TextView) itemView.findViewById(R.id.summary);
                // Captured from the inflated layout so bindItem() can restore it for rows that are
                // not all-day.
                summaryColors = summary.getTextColors();
                title = (TextView) itemView.findViewById(R.id.title);
                alarmDescText = (TextView) itemView.findViewById(R.id.alarm_desc_text);
                fromDescText = (TextView) itemView.findViewById(R.id.from_desc_text);
                endText = (TextView) itemView.findViewById(R.id.end);
                dashLine = (View) itemView.findViewById(R.id.dash_line);
                icon = (ImageView) itemView.findViewById(R.id.icon);
                followersLayout = itemView.findViewById(R.id.followers_layout);
                followerLayouts[0] = (RelativeLayout) itemView.findViewById(R.id.follower0);
                followerLayouts[1] = (RelativeLayout) itemView.findViewById(R.id.follower1);
                followerLayouts[2] = (RelativeLayout) itemView.findViewById(R.id.follower2);
                followerIcons[0] = (ImageView) itemView.findViewById(R.id.icon0);
                followerIcons[1] = (ImageView) itemView.findViewById(R.id.icon1);
                followerIcons[2] = (ImageView) itemView.findViewById(R.id.icon2);
                followerVips[0] = (ImageView) itemView.findViewById(R.id.vip0);
                followerVips[1] = (ImageView) itemView.findViewById(R.id.vip1);
                followerVips[2] = (ImageView) itemView.findViewById(R.id.vip2);
                followerText = (TextView) itemView.findViewById(R.id.follower_text);
            }

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick((int) v.getTag());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                // The listener decides whether the long press is consumed; with no listener it is
                // not.
                return listener.onItemLongClick((int) v.getTag());
            }
            return false;
        }
    }

    /**
     * Positions count headers as well as events.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

}
