/*
 * Edits a schedule description passed in the "des" extra and returns it under the same key with
 * RESULT_OK when the right title button is pressed. The result defaults to RESULT_CANCELED, so
 * leaving through the left button, Back or the discard dialog reports a cancel. A text watcher
 * caps the content at 3000 characters. On the first change it marks the screen edited and makes
 * the right button clickable; until then, leaving needs no confirmation.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.rsz.R;

/**
 * 日程内容编辑
 */
public class ScheduleDescriptionActivity extends android.support.v7.app.AppCompatActivity {

	/**
	 * 日程内容
	 */
	private String description;
	
	private boolean edited;
	private EditText summaryEdit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_description_layout);
		StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
		initData();
		initViews();
	}

	private void initData() {
		// Set before anything else, so every exit other than the right button reports a cancel.
		setResult(RESULT_CANCELED);
		// Without the extra, description is null and setText leaves the box empty.
		description = getIntent().getStringExtra("des");
	}

	private void initViews() {
		TextView left_text = (TextView) findViewById(R.id.left_text);
		left_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				hideKeyboard();
				if (edited) {
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(
							ScheduleDescriptionActivity.this);
					customBuilder
							.setTitle(R.string.edit_des_cancellation)
							.setMessage("本次编辑的内容将不保存")
							.setPositiveButton("退出",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
											finish();
										}
									})
							.setNegativeButton(R.string.alert_dialog_cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int which) {
										}
									}).create().show();
				} else {
					finish();
				}
			}
		});
		final TextView right_text = (TextView) findViewById(R.id.right_text);
		right_text.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View paramView) {
				String content = summaryEdit.getText().toString();
				// The same 3000 limit the watcher enforces is checked again here. Over the limit,
				// a reminder dialog is shown and no result is returned.
				if (content != null && content.length() > 3000) {
					String message = String.format(
							getString(R.string.des_content_out_of_scope), 3000);
					CustomDialog.Builder customBuilder = new CustomDialog.Builder(
							ScheduleDescriptionActivity.this);
					customBuilder
							.setTitle(R.string.tixing)
							.setMessage(message)
							.setPositiveButton(R.string.alert_dialog_ok, null)
							.create().show();
					return;
				}
				Intent intent = new Intent();
				intent.putExtra("des", content);
				setResult(RESULT_OK, intent);
				finish();
				hideKeyboard();
			}
		});
		summaryEdit = (EditText) findViewById(R.id.summary_text);
		summaryEdit.setCursorVisible(true);
		summaryEdit.setText(description);
		summaryEdit.setSelection(summaryEdit.getText().length());
		summaryEdit.requestFocus();// 获取焦点 光标出现
	
		summaryEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence lastText;
			int selStart ;
			int selEnd ;
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastText =  s;
			}	
					
				
			@Override
			public void afterTextChanged(Editable s) {
				
				selStart =  summaryEdit.getSelectionStart() ;
			    selEnd = summaryEdit.getSelectionEnd() ;
			    if (lastText.length() > 3000) {
						// Removes the excess characters just before the cursor. For example,
						// pasting 10 characters at the end of 2995 gives a length of 3005 and
						// selStart 3005, so delete(3000, 3005) cuts it back to 3000.
						s.delete(selStart-(lastText.length()-3000),selEnd);
						int tempSelection = selStart;
						summaryEdit.setText(s);
						summaryEdit.setSelection(tempSelection);
					    CustomDialog.Builder customBuilder = new CustomDialog.Builder(
					    		ScheduleDescriptionActivity.this);
					   customBuilder.setTitle("字数上限3000字")
					            .setPositiveButton("我知道了", null)
								.create()
								.show();

				} 
			    // The watcher is attached after the initial setText, so only user edits reach this
			    // point. The first one flips edited and re-enables the right button.
			    if(!edited) {
				edited = true;
				TextView right_text = ( TextView) findViewById(R.id.right_text);
				right_text.setTextColor(getResources().getColorStateList(R.color.title_text_color_selector));
				right_text.setClickable(true);
			}
		}
		
});
	
     // Sets the starting state: not edited, and the right button greyed and not clickable.
     // setClickable(false) has to come after setOnClickListener, because setting a listener makes
     // the view clickable again.
     edited = false;
	right_text.setTextColor(getResources().getColor(R.color.white_4));
	right_text.setClickable(false);
	}
			
	/**
	 * 隐藏输入法
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(summaryEdit.getWindowToken(), 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Back, including repeats, replays the left button's click, so it takes the same
	 * confirm-or-finish path.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.left_text).performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
};
