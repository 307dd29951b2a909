package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.ReturnToMainActivity;
import com.taltedex.alarmcolck.calendar.fragment.BirthEditFragment;
import com.taltedex.alarmcolck.calendar.fragment.InputFragment;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

/**
 * Editor screen for a birthday entry. The edit logic lives in the fragment at R.id.fragment; this
 * activity only wires the top bar buttons to it.
 */
public class EditBirthdayActivity extends ReturnToMainActivity 
		implements InputFragment.ResultCallback {
	
	//关闭监听
	View.OnClickListener closeListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	//后退监听
	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Back goes through the fragment's onCancel, so the fragment, not the activity,
			// decides whether to ask before closing.
			getInputFragment().onCancel();
		}
	};
	//保存监听
	View.OnClickListener saveListener = new View.OnClickListener() {
		public void onClick(View v) {
			getInputFragment().onSave();
		}
	};
	//完成监听
	View.OnClickListener deleteListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			getInputFragment().onDelete();
		}
	};
	
	@Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_edit_birthday);
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
    }

	@Override
	protected void onResume() {
		super.onResume();
		BirthEditFragment editFragment = (BirthEditFragment) getInputFragment();
		// Refreshes the top bar on every resume, because the fragment can change mode while the
		// activity is paused.
		editFragment.updateActionBar();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// Set before the super call so that getIntent() returns the new intent to anything that
		// reads it while handling this one.
		setIntent(intent);
		super.onNewIntent(intent);
	}

    @Override
    public void updateTitleBar(int requestCode, int mode, String title) {
        RelativeLayout topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        if(topLayout != null){
            TextView titleText = (TextView) topLayout.findViewById(R.id.title_text);
            if(!StringUtils.isNullOrBlank(title)){
                titleText.setText(title);
            }else{
                titleText.setText(R.string.birthday_create_birthday);
            }
            Button rigthButton = (Button) findViewById(R.id.right_button);
            rigthButton.setVisibility(View.INVISIBLE);
            ImageView leftButton = (ImageView) topLayout.findViewById(R.id.left_button);

            // Modes 1 and 2 show Save, and back returns to the fragment. Any other mode hides
            // Save and closes the screen.
            switch (mode) {
                case 1:
                case 2:
                    rigthButton.setVisibility(View.VISIBLE);
                    rigthButton.setText("保存");
                    rigthButton.setOnClickListener(saveListener);
                    leftButton.setOnClickListener(backListener);
                    break;
                default:
                    rigthButton.setVisibility(View.GONE);
                    leftButton.setOnClickListener(closeListener);
                    break;
            }
        }
    }
	
	private InputFragment getInputFragment() {
        return (InputFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
        		// Acts only on the first key event of a press, so holding the back key does not
        		// step back through several layers. The repeats are consumed as well.
        		if (event.getRepeatCount() == 0) {	
        			getInputFragment().onCancel();
	        	}
        		handled = true;
	            break;
	    }

	    if (!handled) {
	        handled = super.onKeyDown(keyCode, event);
	    }

	    return handled;
	}
}
