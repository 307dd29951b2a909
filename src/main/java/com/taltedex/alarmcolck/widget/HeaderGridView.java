package com.taltedex.alarmcolck.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView with a header row: the header spans the whole width and takes the first numColumns
 * positions, so the adapter's item i sits at position i + numColumns.
 */
public class HeaderGridView extends GridView {

    private View headerView;

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addHeaderView(View view) {
        headerView = view;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(headerView == null ? adapter : new HeaderAdapter(adapter));
    }

    private class HeaderAdapter extends BaseAdapter {

        private final ListAdapter adapter;
        private final FrameLayout headerRow;

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // 头部占满一行
            headerRow = new FrameLayout(getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft()
                            - HeaderGridView.this.getPaddingRight();
                    super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            };
            headerRow.addView(headerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private int columns() {
            return Math.max(getNumColumns(), 1);
        }

        @Override
        public int getCount() {
            return columns() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return position < columns() ? null : adapter.getItem(position - columns());
        }

        @Override
        public long getItemId(int position) {
            return position < columns() ? -1 : adapter.getItemId(position - columns());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= columns() && adapter.isEnabled(position - columns());
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < columns() ? ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - columns());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return headerRow;
            }
            if (position < columns()) {
                // The rest of the header row: empty, as high as the header.
                return new View(getContext()) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), headerRow.getMeasuredHeight());
                    }
                };
            }
            return adapter.getView(position - columns(), convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }
    }
}
