/*
 * Dialog for choosing one of seven snooze options through a radio group, sized to 85% of the
 * screen width. The selection lives in element 0 of an int array owned by the caller. It is
 * restored into the matching radio button when the dialog is created. Every radio change writes
 * the new index back immediately and logs an analytics event. The positive button reports the
 * current index to the listener; the negative button only dismisses.
 */
package com.taltedex.alarmcolck.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.taltedex.alarmcolck.util.EventLogger;
import com.taltedex.rsz.R;

/**
 * 稍后提醒对话框
 * 
 */
 
public class SnoozeDialog extends Dialog implements
		View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {
	
	private Context context;
	/**
	 * Caller's array; only element 0 is read or written, holding 0–6 for r0–r6. Changes stick even
	 * when the dialog is closed with the negative button.
	 */
	private int selected[];
	private SnoozeListener listener;

	public SnoozeDialog(Context context, int themeResId,
			SnoozeListener listener, int selected[]) {
		super(context, themeResId);
		this.context = context;
		this.listener = listener;
		this.selected = selected;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		setupView();
	}

	/**
	 * 设置对话框样式
	 */
	private void setupView() {

		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_later, null);
		this.setContentView(layout);
		Window dialogWindow = this.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();

			DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高度
			// For example, a screen 1080 px wide gives a dialog 918 px wide.
			lp.width = (int) (d.widthPixels * 0.85); // 宽度设置为屏幕的0.85

			dialogWindow.setAttributes(lp);
		}
		setCancelable(true);
		
		RadioGroup group = (RadioGroup) layout.findViewById(R.id.remind_radio_group);
		// The group listener is attached before the restore below, so checking the saved button
		// also runs onCheckedChanged, which logs the event and writes back the same index.
		group.setOnCheckedChangeListener(this);

		layout.findViewById(R.id.remind_positive).setOnClickListener(this);
		layout.findViewById(R.id.remind_negative).setOnClickListener(this);
		
		RadioButton r0 = (RadioButton) layout.findViewById(R.id.r0);
		RadioButton r1 = (RadioButton) layout.findViewById(R.id.r1);
		RadioButton r2 = (RadioButton) layout.findViewById(R.id.r2);
		RadioButton r3 = (RadioButton) layout.findViewById(R.id.r3);
		RadioButton r4 = (RadioButton) layout.findViewById(R.id.r4);
		RadioButton r5 = (RadioButton) layout.findViewById(R.id.r5);
		RadioButton r6 = (RadioButton) layout.findViewById(R.id.r6);
		
		// A value outside 0–6 checks no button.
		switch (selected[0]) {
		case 0:
			r0.setChecked(true);
			break;
		case 1:
			r1.setChecked(true);
			break;
		case 2:
			r2.setChecked(true);
			break;
		case 3:
			r3.setChecked(true);
			break;
		case 4:
			r4.setChecked(true);
			break;
		case 5:
			r5.setChecked(true);
			break;
		case 6:
			r6.setChecked(true);
			break;
		}
	}

	/**
	 * 按钮点击事件回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.remind_positive:
				// Reports selected[0] as last written by onCheckedChanged, not necessarily the
				// value passed in.
				listener.onSnoozeSelected(selected[0]);
				dismiss();
				break;
			case R.id.remind_negative:
				dismiss();
				break;
		}
	}

	public interface SnoozeListener {
		public void onSnoozeSelected(int value);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int id) {
		
		// 统计事件
		EventLogger.logEvent(getContext(), "clock10", "稍后提醒");

		// Ids not listed here, such as -1 when the group is cleared, leave selected[0] as it was.
		switch (id) {
			case R.id.r0:
				selected[0] = 0;
				break;
			case R.id.r1:
				selected[0] = 1;
				break;
			case R.id.r2:
				selected[0] = 2;
				break;
			case R.id.r3:
				selected[0] = 3;
				break;
			case R.id.r4:
				selected[0] = 4;
				break;
			case R.id.r5:
				selected[0] = 5;
				break;
			case R.id.r6:
				selected[0] = 6;
				break;
		}
		
	}

}
