/*
 * Hosts the memorial-editing fragment found at R.id.fragment and drives the top bar for it. On
 * every resume the activity asks that fragment to refresh its title, and updateTitleBar, the
 * InputFragment.ResultCallback method, then sets the title text and wires the buttons according to
 * a mode value. Save, cancel and the back key are forwarded to the fragment's onSave and onCancel.
 * In mode 0 or an unknown mode, the left button closes the activity without involving the
 * fragment.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.ReturnToMainActivity;
import com.taltedex.alarmcolck.calendar.fragment.InputFragment;
import com.taltedex.alarmcolck.calendar.fragment.MemorialEditFragment;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

/**
 * 编辑纪念日活动
 */
public class EditMemorialActivity extends ReturnToMainActivity implements InputFragment.ResultCallback {

    /**
     * Layout and status bar only; the title and buttons are set later through updateTitleBar, which the
     * fragment calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.memorial_edit_laoyut);

        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment in R.id.fragment must be a MemorialEditFragment. Any other type throws
        // ClassCastException here, and findFragmentById returning null makes the updateTitle call
        // throw.
        MemorialEditFragment memorialEditFragment = (MemorialEditFragment) getInputFragment();
        memorialEditFragment.updateTitle();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Stores the new intent first so that any later getIntent call sees it instead of the
        // intent that first launched this activity.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    // 结果回调
    @Override
    public void updateTitleBar(int requestCode, int mode, String title) {
        // A null or blank title falls back to the create_memorial string. For example, a title of
        // "   " shows the create text rather than spaces.
        String titleString = title;
        RelativeLayout editLayout = (RelativeLayout) this
                .findViewById(R.id.top_layout);
        if (editLayout != null) {
            TextView titleTextView = (TextView) editLayout
                    .findViewById(R.id.title_text);
            // If top_layout is missing nothing is updated, but once it is found the title and
            // left-button lookups inside it must succeed.
            if (!StringUtils.isNullOrBlank(titleString)) {
                titleTextView.setText(titleString);
            } else {
                titleTextView.setText(R.string.create_memorial);
            }
            // The right button is looked up on the whole activity, not inside top_layout. It
            // starts INVISIBLE, and the switch then makes it VISIBLE or GONE.
            final Button rightButton = (Button) this
                    .findViewById(R.id.right_button);
            rightButton.setVisibility(View.INVISIBLE);
            ImageView leftButton = (ImageView) editLayout
                    .findViewById(R.id.left_button);
            // Modes 1 and 2 show the save button and send the left button through the fragment.
            // Mode 0 and any unknown value hide save and let the left button close the activity
            // directly.
            switch (mode) {
                case 2:
                case 1:
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText("保存");
                    rightButton.setOnClickListener(confirmClickListener);

                    leftButton.setOnClickListener(cancelClickListener);
                    break;
                case 0:
                default:
                    // GONE frees the button's layout space, while the earlier INVISIBLE only hid
                    // it.
                    rightButton.setVisibility(View.GONE);
                    leftButton.setOnClickListener(backClickListener);
                    break;

            }
        }
    }

    /**
     * 获取编辑片段
     */
    private InputFragment getInputFragment() {
        // Used by every forwarding listener and by the back key, so each action reaches whichever
        // fragment currently sits in R.id.fragment.
        return (InputFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first key-down of a press is handled, so holding back does not call onCancel
        // again. Back is always consumed, and the fragment decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                getInputFragment().onCancel();
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    OnClickListener backClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Closes the activity directly, so the fragment's onCancel is not consulted in this
            // mode.
            finish();
        }
    };
    OnClickListener cancelClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            // Same path as the back key, letting the fragment decide whether and how to leave.
            getInputFragment().onCancel();
            
        }
    };
    OnClickListener confirmClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            getInputFragment().onSave();
        }
    };

    OnClickListener deleteClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            getInputFragment().onDelete();
        }
    };

}
