/*
 * Edits the default all-day reminder time, which AlarmPreferences stores as seconds after
 * midnight. onCreate loads the value into reminderSeconds and keeps a copy in originalSeconds.
 * Each pick in the time dialog updates reminderSeconds and the label, and sets changed when the
 * picked value differs from the loaded one. Save writes the preference and then runs
 * UpdateReminderTask, which reschedules all-day and birthday alarms and finishes with RESULT_OK.
 * Cancel asks for confirmation when there are unsaved changes.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmScheduler;
import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.calendar.util.LoadingTask;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.picker.TimePickerDialog;
import com.taltedex.rsz.R;

public class ScheduleAlertSetup extends AppCompatActivity {

	AlarmPreferences reminderPrefs;
	/**
	 * Stored as seconds after midnight; for example, 08:30 is 8*3600 + 30*60 = 30600.
	 */
	int reminderSeconds;
	int originalSeconds;

	TextView saveButton;

	/**
	 * Set once a picked time differs from the loaded one, and never cleared, even if the original
	 * time is picked again later.
	 */
	boolean changed = false;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.schedule_alert_setup_layout);
		StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.main_color));
		reminderPrefs = new AlarmPreferences(ScheduleAlertSetup.this);
		reminderSeconds = reminderPrefs.getDefaultTime();
		originalSeconds = reminderSeconds;
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	private void initViews() {
		initTitleBar();
		initContent();
	}

	private void initTitleBar() {
		TextView textView = (TextView) findViewById(R.id.title_text_button);
		textView.setText("全天提醒时间");
		TextView cancelButton = (TextView) findViewById(R.id.title_left_button);
		cancelButton.setText("取消");
		cancelButton.setBackgroundColor(Color.TRANSPARENT);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no change, cancel closes at once; otherwise the dialog's positive button
				// finishes the activity and its negative button does nothing.
				if (changed) {
					new CustomDialog.Builder(ScheduleAlertSetup.this)
							.setTitle("确定退出此次编辑？").setMessage("本次编辑的内容将不保存")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											finish();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();
				} else {
					finish();
				}

			}
		});
		saveButton = (TextView) findViewById(R.id.title_right_button);
		saveButton.setText("保存");
		// The save label starts in a fixed color and only switches to the selector once changed is
		// set, matching the click handler, which ignores presses until then.
		saveButton.setTextColor(getResources().getColor(R.color.white_4));
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (changed) {
					// The new time is written to the preference before the rescheduling task
					// starts.
					reminderPrefs.setDefaultTime(reminderSeconds);
					new UpdateReminderTask(ScheduleAlertSetup.this).execute();
				}
			}
		});
	}

	private void initContent() {
		initTimeItem();
	}

	private void initTimeItem() {
		RelativeLayout layout = (RelativeLayout)findViewById(R.id.top_layout);
		timeText = (TextView) findViewById(R.id.more_item_right_first_text);
		// Reads the preference again into a local variable; this matches reminderSeconds because
		// nothing has changed since onCreate.
		AlarmPreferences reminderPrefs = new AlarmPreferences(ScheduleAlertSetup.this);
		int alarmReminderTimeSeconds = reminderPrefs.getDefaultTime();
		// With 30600 seconds, 30600/3600 gives hours 8 and (30600%3600)/60 = 1800/60 gives minutes
		// 30, both passed through padTwoDigits.
		timeText.setText(DateTextUtil.padTwoDigits(alarmReminderTimeSeconds / 3600) + ":"
				+ DateTextUtil.padTwoDigits((alarmReminderTimeSeconds % 3600) / 60));
		layout.findViewById(R.id.top_layout).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showTimePicker();
						StatService.onEvent(ScheduleAlertSetup.this, "更改全天提醒时间", "更改全天提醒时间");
					}
				});
	}

	private void showTimePicker() {
		// The dialog is seeded from reminderSeconds, so reopening it shows the last picked time
		// rather than the saved one.
		TimePickerDialog dialog = new TimePickerDialog(ScheduleAlertSetup.this,
				reminderSeconds / 3600, (reminderSeconds % 3600) / 60);
		dialog.setOnTimeSetListener(new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePickerDialog picker) {
				// Only hours and minutes are kept, so the stored value is always a whole minute.
				reminderSeconds = picker.getHour() * 3600 + picker.getMinute() * 60;
				if (reminderSeconds != originalSeconds) {
					changed = true;
					saveButton.setTextColor(getResources().getColorStateList(
							R.color.title_text_color_selector));
				}
				timeText.setText(DateTextUtil.padTwoDigits(picker.getHour()) + ":"
						+ DateTextUtil.padTwoDigits(picker.getMinute()));
			}
		});
		dialog.show();
	}

	private TextView timeText;

	/**
	 * Shows a loading message with updating_reminder while the alarms are rescheduled.
	 */
	class UpdateReminderTask extends LoadingTask<Void, Void, Void> {
		public UpdateReminderTask(Context c) {
			super(c);
			setMessageResId(R.string.updating_reminder);
		}

		@Override
		protected Void doInBackground(Void... args) {
			// Update all-day alarms
			new AlarmScheduler().resetAll(ScheduleAlertSetup.this);
			// Update birthday alarms
			BirthdayAlarmManager.getInstance(ScheduleAlertSetup.this)
					.rescheduleAll();
			return null;
		}

		@Override
		protected void onPostExecute(Void noResult) {
			super.onPostExecute(noResult);
			// The result is set only after rescheduling completes, so the caller sees RESULT_OK
			// only after a successful save.
			setResult(RESULT_OK);
			finish();
		}
	}
}
