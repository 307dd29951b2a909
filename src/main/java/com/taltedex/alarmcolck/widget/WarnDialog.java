/*
 * Non-cancelable warning dialog, 85% of the screen width, whose heading has its final part drawn
 * in red. Each of its two buttons calls the matching listener method and then dismisses the
 * dialog.
 */
package com.taltedex.alarmcolck.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.taltedex.rsz.R;

/**
 * 警告对话框
 * 
 */
public class WarnDialog extends Dialog implements View.OnClickListener {
	
	private Context context;
	private WarnListener listener;

	public WarnDialog(Context context, int themeResId, WarnListener listener) {
		super(context, themeResId);
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		setupView();
	}

	/**
	 * 设置对话框样式
	 */
	private void setupView() {

		View layout = LayoutInflater.from(context).inflate(R.layout.popup_warn, null);
		this.setContentView(layout);
		Window dialogWindow = this.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高度
			lp.width = (int) (d.widthPixels * 0.85); // 宽度设置为屏幕的0.85
			dialogWindow.setAttributes(lp);
		}
		// The back key and outside touches cannot close it, so it is closed through a button, and
		// each button reports to the listener.
		setCancelable(false);

		// 获取控件
		View positiveBtn = layout.findViewById(R.id.warning_dialog_positive);
		View negativeBtn = layout.findViewById(R.id.warning_dialog_negative);
		
		// 添加监听事件
		positiveBtn.setOnClickListener(this);
		negativeBtn.setOnClickListener(this);
		
		// 警告文字
		TextView warningText = (TextView) layout.findViewById(R.id.warning_text);
		
		SpannableStringBuilder builder = new SpannableStringBuilder("注意以下情况无法响铃!");
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		// The text has eleven characters; the span from 6 to 11 (end exclusive) colors the last
		// five. SPAN_EXCLUSIVE_INCLUSIVE means text appended at the end would also be red.
		builder.setSpan(redSpan, 6, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		warningText.setText(builder);
	}

	/**
	 * 按钮点击事件回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.warning_dialog_positive:
				// The listener runs before dismiss, while the dialog is still showing.
				listener.onPositive();
				dismiss();
				break;
			case R.id.warning_dialog_negative:
				listener.onNegative();
				dismiss();
				break;
		}
	}

	/**
	 * 定义接口
	 */
	public interface WarnListener {
		/**
		 * Each button press calls exactly one of these.
		 */
		public void onPositive();
		public void onNegative();
	}
}
