package com.taltedex.alarmcolck.widget;

public interface ItemClickListener {

    void onItemClick(int position);
}
