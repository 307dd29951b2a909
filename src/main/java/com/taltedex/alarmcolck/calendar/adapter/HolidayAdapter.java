/*
 * Shows a list of AlarmInfo holidays in a RecyclerView, one row per entry, all using the same
 * layout. RecyclerView calls onCreateViewHolder, which inflates the row and tags it with the view
 * type that the HolidayViewHolder constructor reads back. It then calls onBindViewHolder, which
 * retags the row with its position and fills the text views from the AlarmInfo at that index. A
 * click on a row reads that position tag and passes it to the OnItemClickListener when one is set
 * and the position is still inside the list.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.alarmtools.AlarmInfo;
import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HolidayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HolidayViewHolder) holder, position);
    }

    /**
     * Never null after construction: a null list passed to the constructor is replaced by an empty
     * one, so getItemCount returns 0 instead of throwing.
     */
    private List<AlarmInfo> holidays;

    public HolidayAdapter(Context context, List<AlarmInfo> holidays) {
        this.context = context;
        this.holidays = holidays;
        if (holidays == null) {
            this.holidays = new ArrayList<AlarmInfo>();
        }
    }

    @Override
    public int getItemCount() {
        return holidays.size();
    }

    public HolidayViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // The tag must be set before the holder is built, because HolidayViewHolder reads it in
        // its constructor and casts it to int.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.holiday_item_layout, parent, false);
        view.setTag(viewType);
        return new HolidayViewHolder(view);
    }

    public void bindHolder(HolidayViewHolder holder, int position) {
        // Overwrites the view-type tag with the adapter position, and onClick reads this tag, so a
        // click always reports the position from the last bind.
        holder.itemView.setTag(position);
        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has type 0, so any recycled holder can be bound to any position.
        return 0;
    }

    private void bindItem(HolidayViewHolder holder, int position) {
        AlarmInfo alarmInfo = holidays.get(position);
        // A null entry sets nothing, so the recycled row keeps showing whatever it was last bound
        // to.
        if (alarmInfo != null) {
            holder.nameText.setText(alarmInfo.getTitle());

            holder.jiaqiText.setText(alarmInfo.getVacation());

            // Visibility is set in both branches so a recycled row never keeps the note row's
            // state from an earlier entry.
            if (StringUtils.isNullOrBlank(alarmInfo.getNote())) {
                holder.tiaoxiuText.setVisibility(View.GONE);
            } else {
                holder.tiaoxiuText.setVisibility(View.VISIBLE);
                holder.tiaoxiuText.setText(alarmInfo.getNote());
            }

            // The day count is wrapped in a fixed prefix and suffix, so a count of 3 gives "共3天".
            holder.holNumText.setText("共"+alarmInfo.getDays()+"天");

            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = null;
            try {
                date = simpleDateFormat.parse(alarmInfo.getDate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Calendar.MONTH is zero-based, so 1 is added: a date in the tenth month has MONTH
                // 9 and is shown as month 10.
                holder.startDateText.setText(DateTextUtil.padTwoDigits(calendar.get(Calendar.MONTH)+1)+"月"
                +DateTextUtil.padTwoDigits(calendar.get(Calendar.DATE))+"日");

                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and that raw value is what
                // DateTextUtil.weekdayName receives.
                holder.weekText.setText(DateTextUtil.weekdayName(calendar.get(Calendar.DAY_OF_WEEK)));

            } catch (ParseException e) {
                // When the date string does not match yyyy-MM-dd, the stack trace is printed and
                // the start date and weekday texts keep their previous contents.
                e.printStackTrace();
            }

        }
    }

    public class HolidayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        TextView startDateText;
        TextView tiaoxiuText;
        TextView jiaqiText;
        TextView holNumText;
        TextView weekText;

        public HolidayViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();

            nameText = (TextView)itemView.findViewById(R.id.name);
            startDateText = (TextView) itemView.findViewById(R.id.start_date);
            tiaoxiuText = (TextView)itemView.findViewById(R.id.tiaoxiu_text);
            jiaqiText = (TextView)itemView.findViewById(R.id.jiaqi_text);
            holNumText = (TextView)itemView.findViewById(R.id.hol_num);
            weekText = (TextView)itemView.findViewById(R.id.week);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // By click time this tag holds the position set in bindHolder, not the view type set
            // at inflation.
            int position = (int) v.getTag();

            // The size check drops clicks whose stored position is no longer inside the list.
            if (listener != null && holidays.size() > position) {
                listener.onItemClick(position);
            }
        }

    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
