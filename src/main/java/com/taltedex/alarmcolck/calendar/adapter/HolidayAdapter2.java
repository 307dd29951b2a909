/*
 * Shows a list of holidays in a RecyclerView with two kinds of row: a heading row for entries
 * whose type is 0 and a holiday row for all other types. getItemViewType supplies the type that
 * picks the layout in createHolder. That type is stored as the view tag so the holder constructor
 * can look up the matching TextViews, and bindHolder then replaces it with the adapter position so
 * a click can find its entry. Holiday rows parse the description as a yyyy-MM-dd date to fill in
 * the relative-day, weekday and month-day text, plus either a lunar date or the raw description.
 * Clicks on type 1 rows report the title and a formatted date to an optional listener.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.model.Holiday;
import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 节假日列表适配器
 */
public class HolidayAdapter2 extends RecyclerView.Adapter {

    Context context;

    /**
     * Never null after construction. The caller's list is kept by reference, so changes to it show
     * only after the usual notify calls.
     */
    private List<Holiday> holidays;

    /**
     * Optional; while it is null, every click is ignored.
     */
    private HolidayClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((HolidayViewHolder) viewHolder, position);
    }

    public HolidayAdapter2(Context context, List<Holiday> holidays) {
        this.context = context;
        this.holidays = holidays;
        if (this.holidays == null) {
            this.holidays = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return this.holidays.size();
    }

    public HolidayViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = null;

        // Type 0 gets the heading layout; any other value, not just 1, gets the holiday-row
        // layout.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.public_holiday_first_item_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.public_holiday_item_layout, parent, false);
        }

        // The holder constructor reads this tag to choose which views to look up, so it must be
        // set before the holder is created.
        view.setTag(viewType);

        return new HolidayViewHolder(view);
    }

    public void bindHolder(HolidayViewHolder holder, int position) {
        // Replaces the view-type tag with the position that onClick reads; the constructor has
        // already used the type by this point.
        holder.itemView.setTag(position);
        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        Holiday holiday = this.holidays.get(position);
        // A null entry counts as type 0, but bindItem then leaves that row unbound.
        return holiday != null ? holiday.getType() : 0;
    }

    private void bindItem(HolidayViewHolder holder, int position) {

        Holiday holiday = holidays.get(position);

        if (holiday != null) {
            if (holiday.getType() == 0) {
                bindFirstItem(holder, holiday);
            } else {
                bindHolidayItem(holder, holiday);
            }
        }

    }

    private void bindFirstItem(HolidayViewHolder holder, Holiday holiday) {
        holder.title.setText(holiday.getTitle());
    }

    private void bindHolidayItem(HolidayViewHolder holder, Holiday holiday) {
        holder.name.setText(holiday.getTitle());

        // If the description does not parse, the exception is only logged and just the name is set
        // for this row.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = sdf.parse(holiday.getDescription());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            holder.dayAfter.setText(CalendarUtils.getRelativeDayLabel(context, calendar));
            holder.week.setText(DateTextUtil.weekdayName(calendar.get(Calendar.DAY_OF_WEEK)));
            // Calendar months start at zero, so October comes back as 9 and 10 is passed on for
            // display.
            holder.startDate.setText(DateTextUtil.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "月" + DateTextUtil.padTwoDigits(calendar.get(Calendar.DATE)) + "日");
            // isSelected switches the date line between the lunar form and the raw description
            // string.
            if (holiday.isSelected()) {
                LunarDate lunarDate = new LunarDate(calendar);
                holder.date.setText(lunarDate.getFullDateText());
            } else {
                holder.date.setText(holiday.getDescription());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public void setListener(HolidayClickListener listener) {
        this.listener = listener;
    }

    public class HolidayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name, date, title, startDate, week, dayAfter;

        public HolidayViewHolder(View itemView) {
            super(itemView);
            // At this point the tag still holds the view type set in createHolder, not a position.
            int viewType = (int) itemView.getTag();
            if (viewType == 0) {
                title = (TextView) itemView.findViewById(R.id.title);
            } else {
                name = (TextView) itemView.findViewById(R.id.name);
                startDate = (TextView) itemView.findViewById(R.id.start_date);
                date = (TextView) itemView.findViewById(R.id.date);
                dayAfter = (TextView) itemView.findViewById(R.id.day_after);
                week = (TextView) itemView.findViewById(R.id.week);
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            int position = (int) view.getTag();

            // Skips clicks when no listener is set or when the stored position lies past the
            // current end of the list.
            if (listener != null && holidays.size() > position) {
                Holiday holiday = holidays.get(position);
                // Only type 1 rows react; heading rows and any other types are ignored even when a
                // listener is set.
                if (holiday != null && holiday.getType() == 1) {
                    // Stays empty when parsing fails, so the listener then receives the title with
                    // an empty date.
                    String dateString = "";
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = sdf.parse(holiday.getDescription());
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(date);

                        if (holiday.isSelected()){
                            LunarDate lunarDate = new LunarDate(calendar);
                            dateString = lunarDate.getMonthDayText();
                        } else {
                            dateString = DateTextUtil.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "月" + DateTextUtil.padTwoDigits(calendar.get(Calendar.DATE)) + "日";
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    listener.onHolidayClick(holiday.getTitle(), dateString);
                }
            }
        }
    }

    public interface HolidayClickListener {
        void onHolidayClick(String name, String date);
    }

}
