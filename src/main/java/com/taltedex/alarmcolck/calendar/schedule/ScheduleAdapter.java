/*
 * Flattens a list of DayItem groups into one RecyclerView list in which each date header is
 * followed by its events. getItem() maps a flat position to a header or an event, and
 * getItemViewType() derives type 0 for headers, 1 for CalendarItem events and 2 for other rows
 * from that lookup. onCreateViewHolder() and MultiViewHolder use the type to inflate a layout and
 * find its child views, and onBindViewHolder() dispatches to one bind method per type. Clicks are
 * reported to an OnItemActionListener as flat positions stored in each row's tag.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.agenda.AgendaItem;
import com.taltedex.alarmcolck.calendar.agenda.BirthdayItem;
import com.taltedex.alarmcolck.calendar.agenda.CalendarItem;
import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.model.DayItem;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 按日期分组的日程列表适配器
 */
public class ScheduleAdapter extends RecyclerView.Adapter {

    private OnItemActionListener listener;

    /**
     * Side outputs of getItem(): the group and event index of the most recent lookup, overwritten
     * on every call, including the calls made by getItemViewType().
     */
    int groupIndex, childIndex;

    private android.content.Context context;

    List<DayItem> groups;

    /**
     * Formats header dates as two-digit month and day, so March 5 gives 03月05日.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MM月dd日");

    public ScheduleAdapter(android.content.Context context, List<DayItem> groups) {
        this.context = context;
        this.groups = groups;
        // A null list becomes empty so counting and lookup never see null.
        if (this.groups == null) {
            this.groups = new ArrayList<>();
        }
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the flat position of the first header whose date falls on the same day as d, or -1.
     * Each getItemViewType() and getItem() call walks the groups again, so the cost grows with the
     * number of groups times the number of rows.
     */
    public int findPositionOfDate(Calendar d) {
        boolean found = false;
        int i = 0;
        int count = getItemCount();
        while (i < count) {
            if (getItemViewType(i) == 0) {
                DayItem dayItem = (DayItem) getItem(i);
                if (CalendarUtils.isSameDay(d, dayItem.date)) {
                    found = true;
                    break;
                }
            }
            i++;
        }
        return found ? i : -1;
    }

    @Override
    public int getItemCount() {
        return countItems(groups);
    }

    /**
     * Each group counts as one header row plus one row per event: groups with 2 and 1 events give
     * 2 + 3 = 5.
     */
    public int countItems(List<DayItem> groups) {
        int count = groups.size();
        for (DayItem group : groups) {
            count += group.events.size();
        }
        return count;
    }

    /**
     * Walks the groups, spending one position on each header and then one on each of the group's
     * events. With groups of 2 and 1 events, position 4 drops to 3 after the first header, is not
     * below 2, falls to 1, reaches 0 after the second header and returns that group's first event.
     * Positions past the end return null.
     */
    public Object getItem(int position) {
        for (int i = 0; i < groups.size(); i++) {
            DayItem group = groups.get(i);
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
        // A null from an out-of-range position falls through to type 2.
        return getItem(position) instanceof DayItem ? 0 : (getItem(position) instanceof CalendarItem ? 1 : 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item_group_layout, parent, false);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item_schedule_layout1, parent, false);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.info_list_item_common_layout, parent, false);
                break;
        }
        // The holder constructor reads this tag to choose which child views to look up;
        // onBindViewHolder() later replaces it with the position.
        view.setTag(viewType);
        return new MultiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        MultiViewHolder viewHolder = (MultiViewHolder)holder;
        // Overwrites the view-type tag from creation; the click handlers read this position back.
        holder.itemView.setTag(position);
        switch (getItemViewType(position)) {
            case 0: {
                bindGroup(viewHolder, position);
                break;
            }
            case 1: {
                bindSchedule(viewHolder, position);
                break;
            }
            case 2: {
                bindAllDay(viewHolder, position);
                break;
            }
        }
    }

    private void bindGroup(MultiViewHolder viewHolder, int position) {
        DayItem group = (DayItem) getItem(position);
        // 比较当前日期
        int days = CalendarUtils.daysBetween(Calendar.getInstance(), group.date);
        String relativeDate = CalendarUtils.getRelativeDayLabel(context, group.date);
        String weekDate = DateTextUtil.weekdayName(group.date.get(Calendar.DAY_OF_WEEK));
        viewHolder.groupText.setText(dateFormat.format(group.date.getTime()) + "  (" + relativeDate + " " + weekDate + ")");
        if (days >= 0) {
            viewHolder.groupText.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            viewHolder.groupText.setTextColor(context.getResources().getColor(R.color.des_color));
        }
    }

    private void bindSchedule(MultiViewHolder viewHolder, int position) {

        // Hides the connector for the first event under a header. An event row always comes after
        // its header, so position - 1 is never negative here.
        if (getItemViewType(position - 1) == 0) {
            viewHolder.dashLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dashLine.setVisibility(View.VISIBLE);
        }

        Object object = getItem(position);
        // BirthdayItem is checked before CalendarItem, so a BirthdayItem that reaches this row is
        // hidden.
        if (object != null && object instanceof BirthdayItem) {

            viewHolder.itemLayout.setVisibility(View.GONE);

        } else if (object != null && object instanceof CalendarItem) {

            CalendarItem calendarItem = (CalendarItem) object;

            if (calendarItem != null) {

                viewHolder.itemLayout.setVisibility(View.VISIBLE);
                viewHolder.title.setText(calendarItem.getTitle());
                viewHolder.summary.setText(calendarItem.getSubtitle());

                // Both branches set both colours because a recycled holder keeps the colours of
                // the row it showed before; summaryColors restores the layout's original colour
                // list.
                if (calendarItem.isAllDay()) {
                    viewHolder.title.setTextColor(context.getResources().getColor(R.color.des_color));
                    viewHolder.summary.setTextColor(context.getResources().getColor(R.color.des_color));
                } else {
                    viewHolder.title.setTextColor(context.getResources().getColor(R.color.white));
                    viewHolder.summary.setTextColor(viewHolder.summaryColors);
                }

                viewHolder.endText.setText(calendarItem.getEndText());

                SpannableStringBuilder alarmSb = new SpannableStringBuilder();
                if (!StringUtils.isNullOrBlank(calendarItem.getNote())) {
                    // getNoteIconId() is used as a drawable resource id here, and 0 means no leading
                    // icon. The image span replaces the first of two placeholder spaces.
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

                // 提醒显示情况
                alarmSb.clear();

                // The icon replaces the first of two spaces appended after an optional separator.
                // With a visible note, ' | ' gives length 3 and the two spaces make 5, so the span
                // covers [3, 4) and the count text follows, for example 2个提醒.
                if (calendarItem.getAlarmCount() > 0) {
                    if (viewHolder.fromDescText.getVisibility() == View.VISIBLE) {
                        alarmSb.append(" | ");
                    }
                    alarmSb.append("  ");
                    Drawable icon = context.getResources().getDrawable(R.drawable.schedule_edit_item_alarm);
                    icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                    ImageSpan span = new ImageSpan(icon, ImageSpan.ALIGN_BOTTOM);
                    alarmSb.setSpan(span, alarmSb.length() - 2, alarmSb.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    alarmSb.append(calendarItem.getAlarmCount() + "个提醒");
                }

                if (StringUtils.isNullOrBlank(alarmSb.toString())) {
                    viewHolder.alarmDescText.setVisibility(View.GONE);
                } else {
                    viewHolder.alarmDescText.setVisibility(View.VISIBLE);
                    viewHolder.alarmDescText.setText(alarmSb);
                }

                // 时间线的样式
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(calendarItem.getTimeMillis());

                // A negative day difference switches the timeline, the dot and the summary colour;
                // this summary colour replaces the one set for all-day or timed rows above.
                int days = CalendarUtils.daysBetween(Calendar.getInstance(), cal);
                if (days >= 0) {
                    viewHolder.topLine.setBackgroundColor(context.getResources().getColor(R.color.main_line_color));
                    viewHolder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.main_line_color));
                    viewHolder.icon.setBackgroundResource(R.drawable.shape_circle);
                } else {
                    viewHolder.topLine.setBackgroundColor(context.getResources().getColor(R.color.black_line_color));
                    viewHolder.bottomLine.setBackgroundColor(context.getResources().getColor(R.color.black_line_color));
                    viewHolder.icon.setBackgroundResource(R.drawable.shape_circle1);
                    viewHolder.summary.setTextColor(context.getResources().getColor(R.color.des_color));
                }
            } else {
                // Rows with no usable item are collapsed so they do not show content left from a
                // recycled row.
                viewHolder.itemLayout.setVisibility(View.GONE);
            }

        } else {
            viewHolder.itemLayout.setVisibility(View.GONE);
        }
    }

    private void bindAllDay(MultiViewHolder viewHolder, int position) {

        if (getItemViewType(position - 1) == 0) {
            viewHolder.dashLine.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.dashLine.setVisibility(View.VISIBLE);
        }

        Object object = getItem(position);
        if (object != null) {
            // Type 2 covers every non-header row that is not a CalendarItem, and this cast expects
            // it to be an AgendaItem; the title view shows the subtitle and birthdayName shows the
            // title.
            AgendaItem agendaItem = (AgendaItem) getItem(position);
            viewHolder.summary.setText("全天");
            viewHolder.title.setText(agendaItem.getSubtitle());
            viewHolder.birthdayName.setText(agendaItem.getTitle());
        }
    }

    /**
     * Looks up only the child views of its own view type and leaves the rest null, so each bind
     * method touches only the fields of its type.
     */
    class MultiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView groupText;

        TextView summary;
        TextView title;
        View dashLine;

        TextView birthdayName;

        RelativeLayout itemLayout;

        TextView endText;
        TextView alarmDescText;
        TextView fromDescText;
        ImageView icon;
        FrameLayout topLine;
        FrameLayout bottomLine;
        ColorStateList summaryColors;

        public MultiViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();

            if (viewType == 0) {
                groupText = (TextView) itemView.findViewById(R.id.group_text);
            } else if (viewType == 1) {
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
                summary = (TextView) itemView.findViewById(R.id.summary);
                // Saved before any binding so that rows that are not all-day can restore the
                // layout's original colours.
                summaryColors = summary.getTextColors();
                title = (TextView) itemView.findViewById(R.id.title);
                dashLine = (View) itemView.findViewById(R.id.dash_line);

                fromDescText = (TextView) itemView.findViewById(R.id.from_desc_text);
                alarmDescText = (TextView) itemView.findViewById(R.id.alarm_desc_text);

                endText = (TextView) itemView.findViewById(R.id.end);

                icon = (ImageView) itemView.findViewById(R.id.icon);
                topLine = (FrameLayout) itemView.findViewById(R.id.top_line);
                bottomLine = (FrameLayout) itemView.findViewById(R.id.bottom_line);

            } else {
                summary = (TextView) itemView.findViewById(R.id.summary);
                birthdayName = (TextView) itemView.findViewById(R.id.bithday_name);
                title = (TextView) itemView.findViewById(R.id.title);
                dashLine = (View) itemView.findViewById(R.id.dash_line);
            }

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The tag is the flat position set in onBindViewHolder(), which a listener can
                // pass to getItem().
                listener.onItemClick((int) v.getTag());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                return listener.onItemLongClick((int) v.getTag());
            }
            // Without a listener the long press is not consumed.
            return false;
        }
    }

    /**
     * Receives flat positions that count headers and events alike.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);

        boolean onItemLongClick(int position);
    }

}
