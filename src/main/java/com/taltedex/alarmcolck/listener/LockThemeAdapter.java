/*
 * Supplies lock-screen theme tiles to an AdapterView from a list of Flag entries. Each tile shows
 * the entry's image, plus a selection mark when its selected flag is set. Rows are recycled
 * through convertView, with a holder kept in the view's tag so the two ImageViews are found once
 * per inflated view.
 */
package com.taltedex.alarmcolck.listener;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.taltedex.alarmcolck.model.Flag;
import com.taltedex.rsz.R;

import java.util.List;

public class LockThemeAdapter extends BaseAdapter {

    private List<Flag> lockThemes;

    private DisplayMetrics displayMetrics;

    private LayoutInflater inflater;

    public LockThemeAdapter(Context context, List<Flag> lockThemes) {
        this.lockThemes = lockThemes;
        inflater = LayoutInflater.from(context);
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getItem and getView are never reached for it.
        return lockThemes != null ? lockThemes.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return lockThemes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lock_theme_item, parent, false);
            // The holder is stored in the tag so that reused views skip findViewById.
            convertView.setTag(new LockThemeViewHolder(convertView));
        }

        LockThemeViewHolder viewHolder = (LockThemeViewHolder) convertView.getTag();
        Flag lockTheme = lockThemes.get(position);

        // value is used as a drawable resource id for the tile image.
        viewHolder.themeView.setImageResource(lockTheme.value);
        // Both branches run on every call, so a recycled view never keeps the mark from its
        // previous theme.
        if (lockTheme.selected) {
            viewHolder.selectView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space in the layout.
            viewHolder.selectView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    class LockThemeViewHolder {

        public ImageView themeView;
        public ImageView selectView;

        public LockThemeViewHolder(View itemView) {
            themeView = (ImageView) itemView.findViewById(R.id.lock_theme_view);
            selectView = (ImageView) itemView.findViewById(R.id.lock_theme_select);
        }
    }
}
