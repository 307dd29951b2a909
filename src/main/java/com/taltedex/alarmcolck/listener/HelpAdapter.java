/*
 * Lists help topics in a RecyclerView, with each row showing an icon and a label from a HelpItem.
 * Creating a row tags its view with the view type before the holder is built, and binding retags
 * it with the position, which the holder's click handler reads back. For a non-null item, binding
 * also installs a click listener that starts HelpDetailActivity with the item's key and label.
 * That listener takes the place of the holder's own one.
 */
package com.taltedex.alarmcolck.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.alarmcolck.HelpActivity;
import com.taltedex.alarmcolck.HelpDetailActivity;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends RecyclerView.Adapter{

    private OnItemClickListener listener;
    Context context;
    private List<HelpActivity.HelpItem> helpItems;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public HelpAdapter(Context context, List<HelpActivity.HelpItem> helpItems){
        this.context = context;
        this.helpItems = helpItems;
        // A null list becomes an empty one, so getItemCount and get never see null.
        if (this.helpItems == null) {
            this.helpItems = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHelpViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHelpViewHolder((HelpViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return helpItems.size();
    }

    public HelpViewHolder createHelpViewHolder(ViewGroup parent, int viewType) {

        View helpView = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_item_layout, parent, false);
        // This tag must be set before the holder is built, because the holder's constructor
        // unboxes it to an int; without it the constructor would throw.
        helpView.setTag(viewType);
        return new HelpViewHolder(helpView);
    }

    public void bindHelpViewHolder(HelpViewHolder holder, final int position) {
        // The holder's onClick reads this tag as the row position, so it is refreshed on every
        // bind as rows are recycled.
        holder.itemView.setTag(position);
        final HelpActivity.HelpItem item = helpItems.get(position);
        if (item != null) {
            holder.iconView.setBackgroundResource(item.getIconRes());
            holder.titleText.setText(item.getLabel());
            // This replaces the listener the holder set on the same view, so taps on this row open
            // the detail screen instead of reaching OnItemClickListener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, HelpDetailActivity.class);
                    // The detail screen receives the item's key under "type" and its label under
                    // "title".
                    intent.putExtra("type", item.getKey());
                    intent.putExtra("title", item.getLabel());
                    // context must be an Activity, because the next step casts it to apply the
                    // transition animations.
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                }
            });
        }
    }

    public class HelpViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView iconView;
        public TextView titleText;

        public HelpViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();

            titleText = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView) itemView.findViewById(R.id.icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // The tap is forwarded only when a listener exists and the tagged position is still
            // inside the list.
            if (listener != null && helpItems.size() > position) {
                listener.onItemClick(position);
            }
        }
    }
}
