/*
 * Hosts ScheduleEditFragment for editing a schedule. onCreate sets the layout and status bar
 * before calling the superclass onCreate, reads an optional "type" extra and, for type "note", an
 * "id" extra, then puts the fragment into content_layout. The fragment calls updateTitleBar, which
 * wires the title bar Cancel and Done buttons to the fragment's onCancel and onSave. The back key
 * also goes to onCancel.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.ReturnToMainActivity;
import com.taltedex.alarmcolck.calendar.fragment.InputFragment;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

/**
 * 日程编辑Activity
 */
public class ScheduleActivity extends ReturnToMainActivity implements InputFragment.ResultCallback {


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 加载布局
		setContentView(R.layout.schedule_activity_layout);

		StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);

		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// A present "type" extra replaces the default "schedule", even when its value is null. A
		// null type then matches neither the note check nor the delete check in saveListener.
		if (intent.hasExtra("type")){
			type=intent.getStringExtra("type");
			if (type!=null){
				if (type.equalsIgnoreCase("note")) {
					if (intent.hasExtra("id")) {
						// scheduleId is only filled for the note type. saveListener reads "id"
						// straight from the intent instead.
						scheduleId = intent.getLongExtra("id", Integer.MAX_VALUE);
						if (scheduleId == Integer.MAX_VALUE) {
							finish();
							return;
						}
					}
				}
			}
		}


		fragment = new ScheduleEditFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.content_layout, fragment);
		transaction.commit();
	}

	ScheduleEditFragment fragment;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key is consumed here, so cancelling is left to the fragment and the default
			// back handling never runs.
			fragment.onCancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 设置事件按键外观，为各个按键函数初始化
	 */
	@Override
	public void updateTitleBar(int requestCode, int mode, String title) {
		RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.title);
		Button back = (Button) titleLayout.findViewById(R.id.title_left_text);
		TextView done = (TextView) titleLayout.findViewById(R.id.title_right_text);
		TextView text = (TextView) titleLayout.findViewById(R.id.title_text);

		if (!StringUtils.isNullOrBlank(title)){
			text.setText(title);
		}
		// Mode 2 shows a greyed Done that is not clickable; mode 3 enables it with the save
		// listener.
		switch (mode) {
			case 2: {
				back.setVisibility(View.VISIBLE);
				back.setText("取消");
				back.setOnClickListener(cancelListener);
				done.setVisibility(View.VISIBLE);
				done.setText(R.string.schedule_activity_done);
				done.setTextColor(getResources().getColor(R.color.white_4));
				done.setClickable(false);
				break;
			}
			case 3: {
				back.setVisibility(View.VISIBLE);
				back.setText("取消");
				back.setOnClickListener(cancelListener);
				done.setVisibility(View.VISIBLE);
				done.setText(R.string.schedule_activity_done);
				done.setTextColor(getResources().getColor(R.color.white));
				done.setOnClickListener(saveListener);
				break;

			}
			// Any mode other than 2 or 3 shows Done but leaves its color, clickability and
			// listener as they already were.
			default:{
				back.setVisibility(View.VISIBLE);
				back.setText("取消");
				back.setOnClickListener(cancelListener);
				done.setVisibility(View.VISIBLE);
				done.setText(R.string.schedule_activity_done);
			}
		}
		if (type!=null){
			if (type.equalsIgnoreCase("note")) {
				// Note mode always shows Done, even when the mode would otherwise hide it.
				done.setVisibility(View.VISIBLE);
				done.setText(R.string.schedule_activity_done);
			}
		}


	}

	/**
	 * 保存按键
	 */
	View.OnClickListener saveListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Only in schedule mode, and only when the fragment reports a nonzero pending request
			// code, is the row whose id came in the intent deleted before onSave. The default id
			// is 0.
			if ("schedule".equals(getIntent().getStringExtra("type"))  && fragment.getPendingRequestCode() != 0) {
				new ScheduleDao(ScheduleActivity.this).deleteById(getIntent().getLongExtra("id", 0));
			}
			fragment.onSave();
		}
	};

	/**
	 * 取消按键
	 */
	View.OnClickListener cancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			fragment.onCancel();
		}
	};

	/**
	 * Default when no "type" extra is given; onCreate and updateTitleBar compare it to "note",
	 * case-insensitively.
	 */
	public String type="schedule";

	long scheduleId;
}
