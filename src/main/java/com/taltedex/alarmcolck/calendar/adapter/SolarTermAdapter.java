/*
 * Lists solar-term entries in a RecyclerView with one row layout showing each term's name and
 * date. createHolder tags each new view with its view type, and bindHolder replaces that tag with
 * the adapter position, which onClick uses to look up the entry. Entries marked done are drawn in
 * the app's main colour and the others in white and grey. A click passes the term's name and
 * Calendar to an optional listener.
 */
package com.taltedex.alarmcolck.calendar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.model.SolarTermEntry;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 二十四节气列表适配器
 */
public class SolarTermAdapter extends RecyclerView.Adapter {

    Context context;

    /**
     * Never null after construction; the caller's list is kept by reference.
     */
    private List<SolarTermEntry> solarTerms;

    private SolarTermClickListener listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return createHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((SolarTermViewHolder) viewHolder, position);
    }

    public SolarTermAdapter(Context context, List<SolarTermEntry> solarTerms) {
        this.context = context;
        this.solarTerms = solarTerms;
        if (this.solarTerms == null) {
            this.solarTerms = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return this.solarTerms.size();
    }

    public SolarTermViewHolder createHolder(ViewGroup parent, int viewType) {

        View view = null;

        view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.solar_term_item_layout, parent, false);

        // Always 0 here, since there is only one layout; bindHolder overwrites it with the
        // position.
        view.setTag(viewType);

        return new SolarTermViewHolder(view);
    }

    public void bindHolder(SolarTermViewHolder holder, int position) {
        holder.itemView.setTag(position);
        bindItem(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    private void bindItem(SolarTermViewHolder holder, int position) {
        // A null entry is not handled here and would throw on getText.
        SolarTermEntry solarTerm = solarTerms.get(position);
        holder.name.setText(solarTerm.getText());

        // Formatting works on a copy, so the entry's own Calendar is left untouched.
        Calendar calendar = (Calendar) solarTerm.getTime().clone();

        // Produces a four-digit year and a two-digit month and day, each followed by 年, 月 and 日 in
        // turn.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        holder.date.setText(sdf.format(calendar.getTime()));

        // Both branches set both colours because a recycled holder would otherwise keep the
        // colours of its previous row.
        if (solarTerm.isDone()) {
            holder.name.setTextColor(context.getResources().getColor(R.color.main_color));
            holder.date.setTextColor(context.getResources().getColor(R.color.main_color));
        } else {
            holder.name.setTextColor(Color.parseColor("#ffffff"));
            holder.date.setTextColor(Color.parseColor("#b1b1b1"));
        }
    }

    public void setListener(SolarTermClickListener listener) {
        this.listener = listener;
    }

    public class SolarTermViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name, date;

        public SolarTermViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            name = (TextView) itemView.findViewById(R.id.name);
            date = (TextView) itemView.findViewById(R.id.date);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            int position = (int) view.getTag();

            // Ignores clicks when no listener is set or when the stored position lies past the end
            // of the list.
            if (listener != null && solarTerms.size() > position) {
                SolarTermEntry solarTerm = solarTerms.get(position);
                listener.onSolarTermClick(solarTerm.getText(), solarTerm.getTime());
            }
        }
    }

    public interface SolarTermClickListener {
        void onSolarTermClick(String name, Calendar date);
    }

}
