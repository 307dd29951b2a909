/*
 * Shows the steps of one help topic, each row holding an image and a text from a
 * HelpDetailActivity.HelpItem. Row creation tags the view with its view type for the holder's
 * constructor, and binding retags it with the position. Binding adds no click handler, so taps go
 * to the holder's onClick, which passes the position to OnItemClickListener when one is set.
 */
package com.taltedex.alarmcolck.listener;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taltedex.alarmcolck.HelpDetailActivity;
import com.taltedex.alarmcolck.view.ResizableImageView;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class HelpDetailAdapter extends RecyclerView.Adapter{

    private OnItemClickListener listener;
    Context context;
    private List<HelpDetailActivity.HelpItem> detailItems;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public HelpDetailAdapter(Context context, List<HelpDetailActivity.HelpItem> detailItems){
        this.context = context;
        this.detailItems = detailItems;
        // A null list is swapped for an empty one, so the count and lookups work without checks.
        if (this.detailItems == null) {
            this.detailItems = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHelpDetailViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHelpDetailViewHolder((HelpDetailViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return detailItems.size();
    }

    public HelpDetailViewHolder createHelpDetailViewHolder(ViewGroup parent, int viewType) {

        View helpDetailView = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_detail_item_layout, parent, false);
        // This must come first, since the holder's constructor unboxes this tag to an int.
        helpDetailView.setTag(viewType);
        return new HelpDetailViewHolder(helpDetailView);
    }

    public void bindHelpDetailViewHolder(HelpDetailViewHolder holder, final int position) {
        // onClick reads this back as the position; it is rewritten on each bind because a holder
        // is reused for other positions.
        holder.itemView.setTag(position);
        final HelpDetailActivity.HelpItem item = detailItems.get(position);
        // A null entry leaves the row's image and text as they were.
        if (item != null) {
            holder.imageView.setImageResource(item.getImageResId());
            holder.titleText.setText(item.getText());
        }
    }

    public class HelpDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ResizableImageView imageView;
        public TextView titleText;

        public HelpDetailViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();

            titleText = (TextView) itemView.findViewById(R.id.title);
            imageView = (ResizableImageView) itemView.findViewById(R.id.icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            // The size check drops taps whose tagged position lies past the end of the list.
            if (listener != null && detailItems.size() > position) {
                listener.onItemClick(position);
            }
        }
    }
}
