/*
 * Builds the home screen list from a list of AgendaItem, where each position has a fixed role.
 * Position 0 uses one static layout, position 1 is the schedule section, and positions from 2 on
 * use the holiday section layout. getItemViewType maps positions to types 0, 1 and 2,
 * inflateHolder picks the layout for the type and tags the row with it, and HomeViewHolder looks
 * up only the views of that type. bindHolder then switches on the position rather than the type,
 * so only positions 1 and 2 are filled. The selected date is shared by the nested schedule list
 * and the add-schedule button.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.AllEdit;
import com.taltedex.alarmcolck.calendar.HolidayActivity;
import com.taltedex.alarmcolck.calendar.agenda.AgendaGroup;
import com.taltedex.alarmcolck.calendar.agenda.AgendaGroup.HolidayItem;
import com.taltedex.alarmcolck.calendar.agenda.AgendaItem;
import com.taltedex.alarmcolck.calendar.agenda.CalendarItem;
import com.taltedex.alarmcolck.calendar.common.AdapterItemListener;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Calendar;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    private OnItemClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HomeViewHolder) holder, position);
    }

    /**
     * The constructor replaces this initial list with the caller's list as is, so the caller's
     * list must not be null, because getItemCount calls size() on it.
     */
    private ArrayList<AgendaItem> scheduleItems = new ArrayList<AgendaItem>();

    /**
     * The date the nested ScheduleAdapter is built with and that new schedules start at; it
     * defaults to the current time at construction.
     */
    private Calendar selectedDate;

    public HomeAdapter(Context context, ArrayList<AgendaItem> scheduleItems) {
        this.context = context;
        this.scheduleItems = scheduleItems;
        selectedDate = Calendar.getInstance();
    }

    public void setSelectedDate(Calendar calendar) {
        // Stores a copy, so later changes to the caller's Calendar do not reach the adapter. The
        // add-schedule button reads this field at tap time, while the nested schedule list picks
        // up the new date only when position 1 is bound again.
        selectedDate = (Calendar) calendar.clone();
    }

    @Override
    public int getItemCount() {
        return scheduleItems.size();
    }

    public HomeViewHolder inflateHolder(ViewGroup parent, int viewType) {

        View view = null;
        switch (viewType) {

            case 0: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_no_layout, parent, false);
                break;
            }

            case 1: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_schedule_layout, parent, false);
                break;
            }

            case 2: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_holiday_layout, parent, false);
                break;
            }

            default: {
                break;
            }
        }

        // The tag must be set before the holder is built, because the HomeViewHolder constructor
        // reads it as the view type.
        view.setTag(viewType);
        return new HomeViewHolder(view);
    }

    public void bindHolder(HomeViewHolder holder, int position) {
        // Replaces the type tag with the position, which the row click handler reads.
        holder.itemView.setTag(position);

        // Position 0, and any position above 2, falls to the default branch and gets nothing
        // beyond the tag.
        switch (position) {

            case 1: {
                bindScheduleItem(holder, position);
                break;
            }

            case 2: {
                bindHolidayItem(holder, position);
                break;
            }

            default: {
                break;
            }
        }

    }

    @Override
    public int getItemViewType(int position) {

        // Positions 0 and 1 keep their own types, and every later position maps to 2; for example,
        // position 5 gives type 2.
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        }
        return 2;
    }

    private void bindHolidayItem(HomeViewHolder holder, int position) {
        // The more button is wired before the group checks, so it opens HolidayActivity even when
        // no holidays are listed. The cast below requires the adapter's context to be an Activity.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, HolidayActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
        AgendaItem agendaItem = scheduleItems.get(position);
        if (agendaItem != null) {
            // Only an AgendaGroup fills the holiday rows; any other item type leaves them as they
            // were last bound.
            if (agendaItem instanceof AgendaGroup) {
                AgendaGroup agendaGroup = (AgendaGroup) agendaItem;
                if (agendaGroup.getItems() == null || agendaGroup.getItems().size() == 0) {
                    // An empty holiday group hides the three rows and returns early.
                    holder.itemLayout.setVisibility(View.GONE);
                    holder.itemLayout1.setVisibility(View.GONE);
                    holder.itemLayout2.setVisibility(View.GONE);
                    return;
                }

                // The three row slots follow the same steps for items 0, 1 and 2. A null item or a
                // list too short hides the slot; otherwise the slot shows the date, lunar text,
                // relative label and name, and opens the item's intent on tap.
                final HolidayItem firstItem = agendaGroup.getItems().get(0);

                if (firstItem != null) {
                    holder.itemLayout.setVisibility(View.VISIBLE);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(firstItem.getDate());

                    // Day first, then the one-based month: day 5 with MONTH 0 is shown as "5/1".
                    holder.holidayDate.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1));

                    if (!StringUtils.isNullOrBlank(firstItem.getLunarText())) {
                        holder.desText.setText(firstItem.getLunarText());
                        holder.desText.setVisibility(View.VISIBLE);
                    } else {
                        holder.desText.setVisibility(View.GONE);
                    }

                    holder.dayAfterText.setText(CalendarUtils.getRelativeDayLabel(context, calendar));

                    holder.holidayText.setText(firstItem.getName());

                    // The final local lets the listener open this item's intent. Each bind sets a
                    // new listener, so a recycled row never opens an earlier item.
                    holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            context.startActivity(firstItem.getIntent());
                        }
                    });
                } else {
                    holder.itemLayout.setVisibility(View.GONE);
                }

                // The second slot needs at least two items; with only one item it is hidden.
                if (agendaGroup.getItems().size() > 1) {

                    final HolidayItem secondItem = agendaGroup.getItems().get(1);

                    if (secondItem != null) {
                        holder.itemLayout1.setVisibility(View.VISIBLE);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(secondItem.getDate());

                        holder.holidayDate1.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1));

                        if (!StringUtils.isNullOrBlank(secondItem.getLunarText())) {
                            holder.desText1.setText(secondItem.getLunarText());
                            holder.desText1.setVisibility(View.VISIBLE);
                        } else {
                            holder.desText1.setVisibility(View.GONE);
                        }

                        holder.dayAfterText1.setText(CalendarUtils.getRelativeDayLabel(context, calendar));

                        holder.holidayText1.setText(secondItem.getName());

                        holder.itemLayout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.startActivity(secondItem.getIntent());
                            }
                        });
                    } else {
                        holder.itemLayout1.setVisibility(View.GONE);
                    }

                } else {
                    holder.itemLayout1.setVisibility(View.GONE);
                }

                // The third slot needs at least three items, and items after the third are never
                // shown.
                if (agendaGroup.getItems().size() > 2) {

                    final HolidayItem thirdItem = agendaGroup.getItems().get(2);

                    if (thirdItem != null) {
                        holder.itemLayout2.setVisibility(View.VISIBLE);
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(thirdItem.getDate());

                        holder.holidayDate2.setText(calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1));

                        if (!StringUtils.isNullOrBlank(thirdItem.getLunarText())) {
                            holder.desText2.setText(thirdItem.getLunarText());
                            holder.desText2.setVisibility(View.VISIBLE);
                        } else {
                            holder.desText2.setVisibility(View.GONE);
                        }

                        holder.dayAfterText2.setText(CalendarUtils.getRelativeDayLabel(context, calendar));

                        holder.holidayText2.setText(thirdItem.getName());

                        holder.itemLayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                context.startActivity(thirdItem.getIntent());
                            }
                        });
                    } else {
                        holder.itemLayout2.setVisibility(View.GONE);
                    }
                } else {
                    holder.itemLayout2.setVisibility(View.GONE);
                }
            }
        }
    }

    private void bindScheduleItem(HomeViewHolder holder, int position) {
        if (scheduleItems != null) {

            AgendaItem agendaItem = scheduleItems.get(position);
            if (agendaItem != null && agendaItem instanceof CalendarItem) {
                CalendarItem calendarItem = (CalendarItem) agendaItem;
                // With children, the empty-state layout is hidden and the list is shown. With no
                // children, or when the item is not a CalendarItem, the reverse happens.
                if (calendarItem != null && calendarItem.getChildren() != null && calendarItem.getChildren().size() > 0) {
                    holder.noScheduleLayout.setVisibility(View.GONE);
                    holder.scheduleRecycler.setVisibility(View.VISIBLE);
                    // A new ScheduleAdapter gets the selectedDate as it is at this bind, so a
                    // later setSelectedDate reaches it only after this row is bound again.
                    ScheduleAdapter scheduleAdapter = new ScheduleAdapter(context, selectedDate, calendarItem.getChildren());
                    // The layout manager overrides canScrollVertically() to return false.
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context) {
                        @Override
                        public boolean canScrollVertically() {
                            return false;
                        }
                    };
                    // With vertical scrolling turned off, vertical drags are not taken by the
                    // nested list.
                    holder.scheduleRecycler.setLayoutManager(linearLayoutManager);
                    holder.scheduleRecycler.setHasFixedSize(true);
                    holder.scheduleRecycler.setAdapter(scheduleAdapter);
                } else {
                    holder.noScheduleLayout.setVisibility(View.VISIBLE);
                    holder.scheduleRecycler.setVisibility(View.GONE);
                }
            } else {
                holder.noScheduleLayout.setVisibility(View.VISIBLE);
                holder.scheduleRecycler.setVisibility(View.GONE);
            }

            // The button is wired on every bind, whichever branch ran, so a schedule can also be
            // added from a day with none.
            holder.addScheduleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatService.onEvent(context, "添加日程", "添加日程");
                    Intent newEvent = new Intent(context, AllEdit.class);
                    // The start time is read from selectedDate at tap time, in milliseconds since
                    // the epoch.
                    newEvent.putExtra("starttime", selectedDate.getTimeInMillis());
                    // Started for a result with request code 123 on the activity that
                    // AdapterItemListener.getActivity returns for the tapped view, so the result
                    // arrives in that activity's onActivityResult.
                    AdapterItemListener.getActivity(view).startActivityForResult(newEvent, 123);
                }
            });
        }

    }

    public class HomeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RecyclerView scheduleRecycler;
        RelativeLayout noScheduleLayout;

        public RelativeLayout holidayLayout;
        public RelativeLayout itemLayout;
        public TextView holidayText;
        public TextView holidayDate;
        public TextView desText;
        public TextView dayAfterText;

        public RelativeLayout itemLayout1;
        public TextView holidayText1;
        public TextView holidayDate1;
        public TextView desText1;
        public TextView dayAfterText1;

        public RelativeLayout itemLayout2;
        public TextView holidayText2;
        public TextView holidayDate2;
        public TextView desText2;
        public TextView dayAfterText2;

        ImageView addScheduleButton;

        public TextView moreButton;

        public HomeViewHolder(View itemView) {

            super(itemView);

            // Only the views of the row's own type are looked up and the others stay null, which
            // matches bindHolder using holiday views at position 2 and schedule views at position
            // 1.
            int viewType = (int) itemView.getTag();

            if (viewType == 2) {

                holidayLayout = (RelativeLayout) itemView.findViewById(R.id.holiday_layout);
                itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_layout);
                holidayText = (TextView) itemView.findViewById(R.id.holiday_text);
                holidayDate = (TextView) itemView.findViewById(R.id.holiday_date);
                desText = (TextView) itemView.findViewById(R.id.des);
                dayAfterText = (TextView) itemView.findViewById(R.id.day_after);

                itemLayout1 = (RelativeLayout) itemView.findViewById(R.id.item_layout1);
                holidayText1 = (TextView) itemView.findViewById(R.id.holiday_text1);
                holidayDate1 = (TextView) itemView.findViewById(R.id.holiday_date1);
                desText1 = (TextView) itemView.findViewById(R.id.des1);
                dayAfterText1 = (TextView) itemView.findViewById(R.id.day_after1);

                itemLayout2 = (RelativeLayout) itemView.findViewById(R.id.item_layout2);
                holidayText2 = (TextView) itemView.findViewById(R.id.holiday_text2);
                holidayDate2 = (TextView) itemView.findViewById(R.id.holiday_date2);
                desText2 = (TextView) itemView.findViewById(R.id.des2);
                dayAfterText2 = (TextView) itemView.findViewById(R.id.day_after2);
                moreButton = (TextView) itemView.findViewById(R.id.more_button);
            } else if (viewType == 1) {
                scheduleRecycler = (RecyclerView) itemView.findViewById(R.id.recycler_view);
                noScheduleLayout = (RelativeLayout) itemView.findViewById(R.id.no_schedule);
                addScheduleButton = (ImageView) itemView.findViewById(R.id.add_schedule);
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int position = (int) v.getTag();

            // The size check drops clicks whose stored position is no longer inside the list.
            if (listener != null && scheduleItems.size() > position) {
                listener.onItemClick(position);
            }
        }

    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    long lastClickTime = 0;

}
