/*
 * Shows up to five promoted apps, each row with a Glide-loaded icon, its name, an installed marker
 * and a download progress bar. Entries flagged installed are dropped from the list in the
 * constructor and again by removeCompletedApps. Tapping a row broadcasts a download request
 * carrying the apk URL and row position, shows that row's bar and logs a StatService event. Every
 * bind reads the bar state from downloadingPosition, progress and completedPosition, so
 * setCompletedPosition follows its change with a full rebind.
 */
package com.taltedex.alarmcolck.listener;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.taltedex.alarmcolck.lunar.NoteItem;
import com.taltedex.alarmcolck.service.DownLoadManagerService;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.view.RectProgressView;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * app 推广应用
 */
public class AppSpreadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<NoteItem> apps;
    private final Context context;
    /**
     * -1 matches no row, so no bar is shown by bind until this is set; completedPosition uses the
     * same sentinel.
     */
    int downloadingPosition = -1;
    /**
     * Passed to setProgress only for the row at downloadingPosition.
     */
    float progress;
    int completedPosition = -1;

    public AppSpreadAdapter(Context context, List<NoteItem> apps) {
        this.context = context;
        this.apps = apps;
        // A tap's download broadcast is served by DownLoadManagerService, as RecommendFragment's are.
        context.startService(new Intent(context, DownLoadManagerService.class));
        if (this.apps == null) {
            this.apps = new ArrayList<NoteItem>();
        }
        // Removing installed entries here changes the list the caller passed in, not a copy.
        Iterator<NoteItem> iterator = this.apps.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().installed) {
                iterator.remove();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_spread_item_layout, parent, false);
        // The tag carries viewType into AppViewHolder's constructor, which casts it back to int.
        // Without a tag, that unboxing would throw NullPointerException.
        view.setTag(viewType);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final AppViewHolder holder = (AppViewHolder) viewHolder;
        // The position tag replaces the viewType tag, which the holder's constructor has already
        // read.
        viewHolder.itemView.setTag(position);
        final NoteItem app = apps.get(position);

        // Glide is only called on the main thread; on any other thread the icon is left as it was.
        if (com.bumptech.glide.util.Util.isOnMainThread()) {
            Glide.with(context).load(app.iconUrl)
                    .into(holder.icon);
        }

        holder.nameText.setText(app.name);

        // 这里需要根据包名判断 APP 是否已安装，如果安装则显示已安装的标志
        if(AppUtils.isPackageInstalled(context,app.packageName)){
            holder.hitIcon.setVisibility(View.VISIBLE);
        } else {
            holder.hitIcon.setVisibility(View.GONE);
        }

        // Replaces the holder's own click listener from its constructor, so row taps go to
        // startDownload with the position bound here.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload(holder,position);
            }
        });
        if(downloadingPosition==position){
            holder.progressView.setVisibility(View.VISIBLE);
            holder.progressView.setProgress(progress);
        } else {
            holder.progressView.setProgress(0);
            holder.progressView.setVisibility(View.GONE);
        }
        // Checked after the downloading case, so a row that is both downloading and completed ends
        // with its bar hidden.
        if(completedPosition==position){
            holder.progressView.setProgress(0);
            holder.progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends apkUrl for download; name serves as both the event id and the event label.
     */
    private void startDownload(AppViewHolder holder,int position) {
        // The bar is shown at once, before any progress arrives. The extras carry the URL, a "new"
        // marker and the row position.
        holder.progressView.setVisibility(View.VISIBLE);
        Intent intent = new Intent("DouDouDownloadUrl.com.taltedex.alarmcolck");
        intent.putExtra("downloadUrl", apps.get(position).apkUrl);
        intent.putExtra("new", "yes");
        intent.putExtra("position",position);
        context.sendBroadcast(intent);
        Toast.makeText(context,R.string.add_download,Toast.LENGTH_SHORT).show();

        // 百度数据统计
        StatService.onEvent(context,apps.get(position).name,apps.get(position).name);
    }

    @Override
    public int getItemCount() {
        // Caps the row count at five; later entries stay in apps but are never shown.
        return apps.size() > 5 ? 5 : apps.size();
    }

    public void removeCompletedApps(){
        // Filters by each NoteItem's installed flag, not by a package check, then rebinds all
        // rows.
        Iterator<NoteItem> iterator = apps.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().installed) {
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void setCompletedPosition(int position){
        completedPosition = position;
        notifyDataSetChanged();
    }

    public class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public ImageView icon;
        public ImageView hitIcon;
        public TextView nameText;
        public RectProgressView progressView;

        public AppViewHolder(View itemView) {
            super(itemView);
            int viewType = (int) itemView.getTag();
            icon = (ImageView) itemView.findViewById(R.id.icon);
            hitIcon = (ImageView) itemView.findViewById(R.id.hit);
            nameText = (TextView) itemView.findViewById(R.id.name);
            progressView = (RectProgressView) itemView.findViewById(R.id.progress_view);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Returning false leaves long presses unconsumed.
         */
        @Override
        public boolean onLongClick(View v) {
            return false;
        }

    }

}
