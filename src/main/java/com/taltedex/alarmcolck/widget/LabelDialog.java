package com.taltedex.alarmcolck.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.taltedex.rsz.R;

/**
 * 闹钟标签对话框
 * 
 */
public class LabelDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private LabelDialogListener listener;
	private String label;
	private EditText labelEdit;

	public LabelDialog(Context context, int themeResId, LabelDialogListener listener, String label) {
		super(context, themeResId);
		this.context = context;
		this.listener = listener;
		this.label = label;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		setupView();
	}

	/**
	 * 设置对话框样式
	 */
	private void setupView() {
		View layout = LayoutInflater.from(context).inflate(R.layout.dialog_label, null);
		this.setContentView(layout);
		Window dialogWindow = this.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高度
			lp.width = (int) (d.widthPixels * 0.85); // 宽度设置为屏幕的0.85
			dialogWindow.setAttributes(lp);
		}
		setCancelable(true);

		labelEdit = (EditText) layout.findViewById(R.id.label_edit);
		labelEdit.setText(label);
		if (label != null) {
			labelEdit.setSelection(label.length());
		}
		layout.findViewById(R.id.label_positive).setOnClickListener(this);
		layout.findViewById(R.id.label_negative).setOnClickListener(this);
	}

	/**
	 * 按钮点击事件回调
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.label_positive:
				listener.onLabelChanged(labelEdit.getText().toString());
				dismiss();
				break;
			case R.id.label_negative:
				dismiss();
				break;
		}
	}

	/**
	 * Callback for the confirmed label.
	 */
	public interface LabelDialogListener {
		public void onLabelChanged(String label);
	}
}
