/*
 * Lists saved memories, each an Item whose first field is a time text and whose second is a name,
 * with a switch on every row. Binding styles a row from its checked flag, reports checked rows to
 * OnSelectListener and can send one item once for a requested position. Switch taps update the
 * checked flags from a shared history of tapped positions and a tap counter. They then send the
 * choice, or an empty choice, as an Intent with action MemoryRecycleViewAdaptere and rebind every
 * row. The context must be an Activity, since both senders cast it.
 */
package com.taltedex.alarmcolck.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.model.Item;
import com.taltedex.alarmcolck.util.ActivityLauncher;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class MemoryRecycleAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Item> memories;
    private OnSelectListener listener;
    /**
     * Position whose checked item is sent once on its next bind. It starts at 0 unless set and
     * becomes -1 after sending.
     */
    private int selectedPosition;
    private com.taltedex.alarmcolck.widget.ItemClickListener itemClickListener;
    /**
     * Counts switch taps since the last change of row. Its parity decides whether a repeat tap on
     * the same row checks or unchecks it.
     */
    int selectCount = 0;


    public MemoryRecycleAdapter(List<Item> memories, Context context) {
        this.memories = memories;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMemoryViewHolder((MemoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type goes into buildViewHolder's position parameter, which does not use it.
        return buildViewHolder(onCreateContentView(parent, viewType), viewType);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public void setItemClickListener(com.taltedex.alarmcolck.widget.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return memories == null ? 0 : memories.size();
    }

    public View onCreateContentView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.memory_ghzrecycleview_item_ghz, parent, false);
    }

    /**
     * The holder copies itemClickListener when it is created, so setItemClickListener must be
     * called before rows are first built. Later calls reach only holders made after them.
     */
    public MemoryViewHolder buildViewHolder(View contentView, int position) {
        MemoryViewHolder holder = new MemoryViewHolder(contentView);
        holder.clickListener = itemClickListener;
        return holder;
    }

    public void bindMemoryViewHolder(final MemoryViewHolder holder, final int position){
        final Item item = memories.get(position);
        holder.nameText.setText(item.second);
        holder.timeText.setText(item.first);

        // The row is reset to the unchecked look first because holders are reused; a row recycled
        // from a checked item would otherwise keep its colors and switch state.
        holder.itemLayout.setBackgroundColor(0x6f375e7b);
        holder.timeText.setTextColor(Color.WHITE);
        holder.chooseSwitch.setChecked(false);


        // Checked rows reuse the unchecked background RGB with alpha 0xef (239) instead of 0x6f
        // (111), and get a different time text color.
        if (item.checked) {
            holder.chooseSwitch.setChecked(true);
            // listener is called without a null check, so setOnSelectListener must come before any
            // checked item is bound. It fires on every bind of a checked row, including each full
            // refresh.
            listener.onSelected(position);
            //选中的背景颜色
            holder .itemLayout.setBackgroundColor(0xef375e7b);
            holder.timeText.setTextColor(0xff2cd8a9);
            if (selectedPosition == position) {
                sendMemoryBroadcast(item);
                // Set to -1 so that later rebinds of this row do not send the item again.
                selectedPosition = -1;
            }
        }

        holder.chooseSwitch.setOnClickListener(new View.OnClickListener() {
            // These hold the last two tapped positions; they are reassigned on each tap and read
            // only within it.
            private Integer last;
            private Integer previous;
            @Override
            public void onClick(View v) {
                try {
                    // Each tap appends to the history, and only its last two entries are compared.
                    selectedIndexes.add(Integer.valueOf(position));
                    selectCount = selectCount + 1;
                    if (selectedIndexes.size() > 1) {
                        last = selectedIndexes.get(selectedIndexes.size() - 1);
                        previous = selectedIndexes.get(selectedIndexes.size() - 2);
                        // The previously tapped row is unchecked first, even when it is this same
                        // row. The branches below then set this row's state.
                        memories.get(previous).checked = false;
                        // Compares the Integer values, so any position is matched.
                        if (last.equals(previous)) {
                            // Trace on one row: the first tap checks it (count 1); the second
                            // makes count 2 and unchecks it with an empty send; the third makes
                            // count 3 and checks it again.
                            if (selectCount % 2 == 0) {
                                item.checked = false;
                                sendEmptyMemoryBroadcast();
                            } else {
                                item.checked = true;
                                sendMemoryBroadcast(item);
                            }
                        } else {
                            // Moving to another row restarts the count at 1, so the next tap on
                            // that row makes it 2 and unchecks it.
                            selectCount = 1;
                            item.checked = true;
                            sendMemoryBroadcast(item);
                        }
                    } else {
                        // The first tap after the adapter is made has no previous row to clear.
                        item.checked = true;
                        sendMemoryBroadcast(item);
                    }
                    // notifyDataSetChanged() is the call that refreshes the list after the change.
                    notifyDataSetChanged();
                } catch (Exception ex) {
                    // Any exception, such as an index outside the list, is printed, and the list
                    // is then not refreshed.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by every row's switch listener, so a tap is compared with the last tap on any row.
     */
    private List<Integer> selectedIndexes = new ArrayList<>();

    public void sendEmptyMemoryBroadcast(){
        Intent intent = new Intent();
        // Carries the same extras and action as sendMemoryBroadcast, with a zero time and an empty
        // name in place of an item's values.
        intent.putExtra("textTimes", "00:00:00");
        intent.putExtra("memoryName","");
        // Both senders use this exact action string, so a receiver must match it character for
        // character.
        intent.setAction("MemoryRecycleViewAdaptere");
        ActivityLauncher.getInstance().send((Activity) context, intent);
    }

    private void sendMemoryBroadcast(Item item){
        Intent intent = new Intent();
        intent.putExtra("textTimes", item.first);
        intent.putExtra("memoryName", item.second);
        intent.setAction("MemoryRecycleViewAdaptere");
        ActivityLauncher.getInstance().send((Activity) context, intent);
    }

    /**
     * Being static, the holder reaches the adapter only through clickListener, which
     * buildViewHolder sets.
     */
    static class MemoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        com.taltedex.alarmcolck.widget.ItemClickListener clickListener;
        private TextView nameText;
        private TextView timeText;
        private Button deleteButton;
        private SwitchCompat chooseSwitch;
        private RelativeLayout itemLayout;

        public MemoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameText = (TextView) itemView.findViewById(R.id.memory_recycleView_item_memoryName);
            timeText = (TextView) itemView.findViewById(R.id.memory_recycleView_item_textTimes);
            deleteButton = (Button) itemView.findViewById(R.id.memory_recycleview_item_deleta_ghz);
            chooseSwitch = (SwitchCompat) itemView.findViewById(R.id.memory_recycleview_item_imageChoose_ghz);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout_recycleView);
        }

        @Override
        public void onClick(View v) {
            // Taps on the row body end up here; the switch has its own listener, set during
            // binding.
            if (clickListener != null) {
                // getAdapterPosition() is passed as the row position.
                clickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnSelectListener {
        /**
         * Called during binding with the position of each checked row, every time that row is
         * bound.
         */
        void onSelected(int position);
    }
}
