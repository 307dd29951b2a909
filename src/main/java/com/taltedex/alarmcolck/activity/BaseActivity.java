/*
 * Base activity that inflates layout-resource content itself and passes the resulting view to the
 * View overload of setContentView. It also keeps an AlarmCallback that is handed in through
 * setWidget.
 */
package com.taltedex.alarmcolck.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;

import com.taltedex.alarmcolck.widget.AlarmCallback;

public class BaseActivity extends AppCompatActivity{


    private AlarmCallback widget;

    public void setWidget(AlarmCallback widget) {
        this.widget = widget;
    }


    public void setContentView(int layoutResID) {
        LayoutInflater inflater = getLayoutInflater();
        setContentView(inflater.inflate(layoutResID, null,false));


    }

    public void setContentView(View view) {
        super.setContentView(view);
    }



}
