/*
 * Lists the agenda entries of one chosen day in a RecyclerView: schedule rows for CalendarItem
 * entries and birthday or memorial rows for BirthdayItem entries. getItemViewType maps each entry
 * to 1 or 2, and createHolder inflates the matching layout and tags it with that type so
 * ListItemViewHolder can find the type-specific views. bindHolder then retags the row with its
 * position for click handling. Schedule rows build their note and alarm lines as spannables with
 * inline icons. Clicking a schedule row opens it through ScheduleLauncher along with the selected
 * day, while clicking a birthday row starts the birthday or memorial editor.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.agenda.AgendaItem;
import com.taltedex.alarmcolck.calendar.agenda.BirthdayItem;
import com.taltedex.alarmcolck.calendar.agenda.CalendarItem;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleLauncher;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日程列表适配器
 */
public class ScheduleAdapter extends RecyclerView.Adapter {

    /**
     * Used to load drawables and to start activities from clicks.
     */
    Context context;

    // 选中的日期
    Calendar selectedDate;

    /**
     * Never null after construction; the caller's list is held by reference.
     */
    private List<AgendaItem> items;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((ListItemViewHolder) viewHolder, position);
    }

    public ScheduleAdapter(Context context, Calendar selectedDate, List<AgendaItem> items) {
        this.context = context;
        this.selectedDate = selectedDate;
        this.items = items;
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public ListItemViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = null;

        // getItemViewType returns only 1 or 2, so one of these two layouts is always inflated.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_schedule_item_layout, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.main_birthday_item_layout, parent, false);
        }

        // The holder constructor reads this tag to pick which views to look up; bindHolder later
        // replaces it with the position.
        view.setTag(viewType);

        return new ListItemViewHolder(view);
    }

    public void bindHolder(ListItemViewHolder holder, int position) {
        holder.itemView.setTag(position);
        AgendaItem item = items.get(position);
        // Binding is chosen by the entry's class, not by view type; a null entry gets type 1 but
        // nothing is bound to it.
        if (item != null && item instanceof CalendarItem) {
            bindScheduleItem(holder, position);
        } else if (item != null && item instanceof BirthdayItem) {
            bindBirthdayItem(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        AgendaItem item = items.get(position);
        // 1: 日程, 2: 生日/纪念日
        return item != null && item instanceof BirthdayItem ? 2 : 1;
    }

    private void bindScheduleItem(ListItemViewHolder holder, int position) {

        AgendaItem item = items.get(position);
        CalendarItem calendarItem = null;

        if (item != null && item instanceof CalendarItem) {
            calendarItem = (CalendarItem) item;
        }

        if (calendarItem != null) {
            // Only the first row hides its dash line, so the lines appear between rows.
            if (position == 0) {
                holder.dashLine.setVisibility(View.INVISIBLE);
            } else {
                holder.dashLine.setVisibility(View.VISIBLE);
            }
            holder.title.setText(calendarItem.getTitle());
            holder.summary.setText(calendarItem.getSubtitle());
            if (calendarItem.isAllDay()) {
                // All-day items use a translucent grey for title and summary. Other items reset
                // the title colour and restore the summary's layout colours.
                holder.title.setTextColor(0xb2b1b1b1);
                holder.summary.setTextColor(0xb2b1b1b1);
            } else {
                // Both colours are set in each branch because holders are recycled; without this
                // reset, a timed item could keep the grey of an earlier all-day row.
                holder.title.setTextColor(Color.parseColor("#ffffff"));
                holder.summary.setTextColor(holder.summaryColors);
            }

            holder.end.setText(calendarItem.getEndText());

            SpannableStringBuilder fromDesc = new SpannableStringBuilder();

            // 备注
            if (!StringUtils.isNullOrBlank(calendarItem.getNote())) {
                // getNoteIconId is used as a drawable resource id here; zero means no icon. The two
                // spaces give the ImageSpan a character to replace at index 0.
                if (calendarItem.getNoteIconId() != 0) {
                    fromDesc.append("  ");
                    Drawable d = context.getResources().getDrawable(calendarItem.getNoteIconId());
                    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());//设置图片的位置
                    ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                    fromDesc.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                fromDesc.append(calendarItem.getNote());
            }

            // A missing or blank note leaves fromDesc empty, and the note line is then hidden.
            if (StringUtils.isNullOrBlank(fromDesc.toString())) {
                holder.fromDescText.setVisibility(View.GONE);
            } else {
                holder.fromDescText.setVisibility(View.VISIBLE);
                holder.fromDescText.setText(fromDesc);
            }

            SpannableStringBuilder alarmDesc = new SpannableStringBuilder();

            if (calendarItem.getAlarmCount() > 0) {
                // The separator depends on the note line's visibility, which was set just above,
                // so the note must be handled before the alarm text.
                if (holder.fromDescText.getVisibility() == View.VISIBLE) {
                    alarmDesc.append(" | ");
                }
                alarmDesc.append("  ");
                Drawable d = context.getResources().getDrawable(R.drawable.schedule_edit_item_alarm);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());//设置图片的位置
                ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
                // The span covers the first of the two appended spaces. With the separator, the
                // text is three characters plus two spaces, length 5, so the icon replaces index
                // 3; without it, the length is 2 and the icon replaces index 0.
                alarmDesc.setSpan(imageSpan, alarmDesc.length() - 2, alarmDesc.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                // For example, an alarm count of 3 appends "3个提醒" after the icon.
                alarmDesc.append(calendarItem.getAlarmCount() + "个提醒");
            }

            // This text is non-empty only when getAlarmCount is above zero, so items with no
            // alarms hide the alarm line.
            if (StringUtils.isNullOrBlank(alarmDesc.toString())) {
                holder.alarmDescText.setVisibility(View.GONE);
            } else {
                holder.alarmDescText.setVisibility(View.VISIBLE);
                holder.alarmDescText.setText(alarmDesc);
            }
        }

    }

    private void bindBirthdayItem(ListItemViewHolder holder, int position) {
        AgendaItem item = items.get(position);
        BirthdayItem birthdayItem = null;

        if (item != null && item instanceof BirthdayItem) {
            birthdayItem = (BirthdayItem) item;
        }

        if (birthdayItem != null) {
            if (position == 0) {
                holder.dashLine.setVisibility(View.INVISIBLE);
            } else {
                holder.dashLine.setVisibility(View.VISIBLE);
            }

            // The title shows a fixed label for the kind of entry, while the entry's own title
            // goes to birthdayName.
            if (birthdayItem.isMemorial()) {
                holder.title.setText("纪念日");
            } else {
                holder.title.setText("生日");
            }

            holder.summary.setText(birthdayItem.getSubtitle());
            holder.birthdayName.setText(birthdayItem.getTitle());
        }
    }

    public class ListItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View dashLine;
        TextView summary, title, fromDescText, alarmDescText, end, birthdayName;
        ImageView icon;
        /**
         * Captured from the layout at creation so that bindScheduleItem can restore the summary's
         * original colours after an all-day row has greyed it.
         */
        ColorStateList summaryColors;
        public ListItemViewHolder(View itemView) {
            super(itemView);
            int viewType = (int)itemView.getTag();
            // summary, title and dashLine are looked up for both layouts. The views in the
            // branches below stay null for the other type, and the bind code touches them only for
            // the matching item class.
            summary = (TextView) itemView.findViewById(R.id.summary);
            summaryColors = summary.getTextColors();
            title = (TextView) itemView.findViewById(R.id.title);
            dashLine = itemView.findViewById(R.id.dash_line);
            if( viewType == 1){
                fromDescText = (TextView) itemView.findViewById(R.id.from_desc_text);
                alarmDescText = (TextView) itemView.findViewById(R.id.alarm_desc_text);
                end = (TextView) itemView.findViewById(R.id.end);
                icon = (ImageView) itemView.findViewById(R.id.icon);
            } else if(viewType == 2) {
                birthdayName = (TextView) itemView.findViewById(R.id.bithday_name);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // The tag holds the adapter position set in bindHolder.
            int position = (int) view.getTag();

            if (items != null && items.size() > position) {
                AgendaItem item = items.get(position);
                if (item != null && item instanceof CalendarItem) {
                    CalendarItem calendarItem = (CalendarItem) item;
                    // Passes the item's id, uuid and time, plus the selected day in milliseconds,
                    // so selectedDate must be non-null whenever a schedule row is clicked.
                    ScheduleLauncher.open(context, calendarItem.getId(), calendarItem.getUuid(), calendarItem.getTimeMillis(), selectedDate.getTimeInMillis());
                } else if (item != null && item instanceof BirthdayItem) {
                    BirthdayItem birthdayItem = (BirthdayItem) item;
                    Intent intent;
                    if (birthdayItem.isMemorial()) {
                        intent = new Intent(context, EditMemorialActivity.class);
                    } else {
                        intent = new Intent(context, EditBirthdayActivity.class);
                    }
                    // The editor receives the item's id and an extra named isFromScheduleDetail
                    // set to true.
                    intent.putExtra("id", birthdayItem.getId());
                    intent.putExtra("isFromScheduleDetail", true);
                    context.startActivity(intent);
                }
            }
        }
        
    }

}
