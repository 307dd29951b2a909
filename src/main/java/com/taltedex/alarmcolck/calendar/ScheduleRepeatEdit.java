/*
 * Edits a schedule's repetition rule in a full-screen form and returns it to the caller as JSON,
 * along with a readable summary, the all-day flag and the alarm flags. The caller passes the rule,
 * all-day flag and alarms as extras. onCreate copies the rule, lays out the form and at once opens
 * the type chooser, whose result sets the rule's repeat code and redraws the form through
 * updateLayout. Widget listeners keep the shared fields in step and call updateSummary after each
 * change; these fields are rule, weekSelected, repeatType, the pickers and the Boolean tags on the
 * check boxes. On save or back, buildRule rebuilds the rule from the widgets before it is
 * serialized.
 */
package com.taltedex.alarmcolck.calendar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleData;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleJson;
import com.taltedex.alarmcolck.calendar.scheduledata.recurrence.AbsScheduleRepeatExpand;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.picker.DateTimePickerDialog;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Two codes are kept side by side: the rule's repeat type (1 daily, 5, 7 weekly, 31 monthly, 365
 * yearly, 29 and 354 lunar) and the screen-level repeatType, an index into
 * R.array.repeat_types_solar and the chooser's list. onActivityResult maps the chooser index to a
 * rule code and updateLayout maps the code back to an index.
 */
public class ScheduleRepeatEdit extends AppCompatActivity {

	/**
	 * Working copy edited by the form; buildRule replaces it with a fresh object built from the
	 * widgets.
	 */
	ScheduleData rule = new ScheduleData(); // 重复规则
	/**
	 * Parsed from the incoming extra and then left alone; buildRule takes its duration, and
	 * onBackPressed compares against it to choose between RESULT_CANCELED and RESULT_OK.
	 */
	ScheduleData originalRule; // 原来的重复规则,用于判断重复规则是否变化
	/**
	 * Monday-first flags: index 0 is Monday through index 6 Sunday, the order buildRule turns into
	 * MON to SUN codes and updateWeekText into labels; updateLayout reallocates it on every
	 * redraw.
	 */
	boolean[] weekSelected;// 周几选中
	/**
	 * Beyond 0 to 3, updateLayout also sets 4 and 5 for the lunar codes, 6 for code 5, and 7 to 9
	 * for the three preset weekday sets.
	 */
	int repeatType = 0; // 0-天，1-周，2-该月第i天，3-毎年

	/**
	 * Rebuilt by updateDateDisplay from the rule's start time; buildRule and updateSummary read
	 * its day, month and calendar, so updateDateDisplay has to run before either of them.
	 */
	DateTimePickerDialog beginPicker; // 开始日期选择器
	DateTimePickerDialog endPicker; // 结束日期选择器
	DateTimePickerDialog periodEndPicker; // 周期事件结束日期选择器

	/**
	 * One flag per entry of R.array.alarm_times, passed to AlarmSelection and back to the caller.
	 */
	boolean[] alarms; // 提醒时间
	/**
	 * allDay follows the begin picker's all-day choice; allDayRaw keeps the value received in the
	 * extras.
	 */
	boolean allDay, allDayRaw;// 是否全天事件

	/**
	 * Each check box keeps its state as a Boolean view tag, read elsewhere with
	 * getTag().equals(true); the boxes act as radio groups.
	 */
	ImageView weekDayBox; // 按星期几重复复选框
	ImageView monthDayBox; // 每月按日期重复复选框
	ImageView endNeverBox; // 永不结束
	ImageView endCountBox; // 发生多少次后结束
	ImageView endTimeBox; // 到多少日期结束

	TextView summaryText; // 摘要
	TextView repeatTypeText; // 重复类型
	TextView frequencyText; // 重复频率
	TextView alarmText; // 提醒
	TextView timeText; // 重复的星期几
	TextView beginText; // 重复开始于
	TextView beginTimeText; // 重复开始于时间
	TextView beginLunarText; // 重复开始于农历文字
	TextView endCountText; // 发生多少次后结束
	TextView endTimeText; // 到多少日期结束
	TextView periodEndText; // 周期事件 结束 日期
	TextView periodEndLunarText; // 周期事件 结束 农历文字
	TextView periodEndTimeText;// 周期事件 结束 时间

	View repeatTypeLayout;
	View dateLayout;

	View timeLayout;
	View beginLayout;
	View periodEndTimeLayout;
	View endLayout;
	View summaryLayout;
	View alarmLayout;
	View frequencyLayout; // 重复频率

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 0 returns alarm flags from AlarmSelection. Request 1 returns the chooser index
		// in "selected", which is mapped to a rule code before updateLayout redraws the form. Any
		// result other than RESULT_OK, from either request, closes this screen.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				alarms = data.getBooleanArrayExtra("alarms");
				updateAlarmText();
				break;
			case 1:
				switch (data.getIntExtra("selected", 0)) {
				case 0:
					rule.setRepeatType(1);
					break;
				case 1:
					// 选择的重复规则为按周几重复
					rule.setRepeatType(7);
					// 获取事件开始时间
					Calendar c = Calendar.getInstance();
					c.setTime(rule.getStartTime());
					// Seeds the weekly rule with the start date's weekday, so updateLayout finds
					// at least one selected day.
					rule.setRepeatDay(ScheduleHelper.weekdayCode(c.get(Calendar.DAY_OF_WEEK)));
					break;
				case 2:
					// Keeps the stored weekday pattern only when the rule is already monthly.
					// Switching from another type clears it, so updateLayout checks the month-day
					// box.
					if (rule.getRepeatType() != 31) {
						rule.setRepeatDay(null);
					}
					rule.setRepeatType(31);
					break;
				case 3:
					rule.setRepeatType(365);
					break;
				case 4:
					rule.setRepeatType(29);
					break;
				case 5:
					rule.setRepeatType(354);
					break;
				case 6:
					rule.setRepeatType(5);
					break;
				case 7:
					rule.setRepeatType(7);
					// Choices 7 to 9 are fixed weekday sets that updateLayout recognizes again and
					// shows as indexes 7, 8 and 9.
					rule.setRepeatDay("MON:TUE:WED:THU:FRI");
					break;
				case 8:
					rule.setRepeatType(7);
					rule.setRepeatDay("MON:WED:FRI");
					break;
				case 9:
					rule.setRepeatType(7);
					rule.setRepeatDay("TUE:THU");
					break;
				}
				updateLayout();
				break;
			}
		} else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	OnClickListener repeatTypeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Reopens the type chooser, passing the current screen index as "type"; its answer
			// comes back as request 1.
			Intent intent = new Intent(ScheduleRepeatEdit.this, ScheduleRepeatSelection.class);
			intent.putExtra("type", repeatType);
			startActivityForResult(intent, 1);
		}
	};
	OnClickListener weekBoxClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Makes the month-day and week-day boxes exclusive: both are cleared, then the tapped
			// one is checked and tagged true. buildRule and updateSummary read that tag for
			// monthly rules.
			monthDayBox.setImageResource(R.drawable.box_uncheck);
			monthDayBox.setTag(false);
			weekDayBox.setImageResource(R.drawable.box_uncheck);
			weekDayBox.setTag(false);
			((ImageView) v).setImageResource(R.drawable.box_check);
			v.setTag(true);
			updateSummary();

		}
	};
	OnClickListener endTypeClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Makes the three end options exclusive. The chosen option's input is enabled, and the
			// other options' text is cleared.
			endNeverBox.setImageResource(R.drawable.box_uncheck);
			endNeverBox.setTag(false);
			endCountBox.setImageResource(R.drawable.box_uncheck);
			endCountBox.setTag(false);
			endCountText.setCursorVisible(false);
			endCountText.setFocusable(false);
			endTimeBox.setImageResource(R.drawable.box_uncheck);
			endTimeBox.setTag(false);
			endTimeText.setFocusable(false);
			((ImageView) v).setImageResource(R.drawable.box_check);
			v.setTag(true);

			if (v.equals(endCountBox)) {
				endCountText.setClickable(true);
				endCountText.setFocusable(true);
				endCountText.setFocusableInTouchMode(true);
				endCountText.setCursorVisible(true);
				// An empty count defaults to 5, the same default buildRule applies.
				if (endCountText.getText().toString().equals("")) {
					endCountText.setText("5");
				}
			} else {
				endCountText.setText(null);
			}

			if (v.equals(endTimeBox)) {

				endTimeText.setFocusable(true);
				endTimeText.setClickable(true);
				endTimeText.setFocusableInTouchMode(true);
				endTimeText.requestFocus();

				Calendar c = Calendar.getInstance();
				c.setTime(rule.getStartTime());

				// An empty frequency is set to 1 first so parseInt below gets a number.
				if (frequencyText.getText().toString().equals("")) {
					frequencyText.setText("1");
				}
				// The default end date is start plus repeat code times frequency times five days.
				// Weekly code 7 with frequency 2 gives 7 * 2 * 5 = 70 days; yearly code 365 with
				// frequency 1 gives 1825 days.
				c.add(Calendar.DAY_OF_MONTH, rule.getRepeatType() * Integer.parseInt(frequencyText.getText().toString()) * 5);
				SimpleDateFormat dateFormat = DateTextUtil.createDateTimeFormat();
				dateFormat.applyPattern("yyyy-MM-dd");
				endTimeText.setText(dateFormat.format(c.getTime()));
				// A new end picker is seeded with this default date, and endDateClickListener
				// opens it on tap.
				endPicker = new DateTimePickerDialog(ScheduleRepeatEdit.this, true, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), -1, -1);
				endTimeText.setOnClickListener(endDateClickListener);
			} else {
				endTimeText.setText(null);
			}

			updateSummary();
		}
	};
	OnClickListener endDateClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 结束日期选择器，设置监听器
			endPicker.setOnDateSetListener(new DateTimePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DateTimePickerDialog dialog) {
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					Calendar endTime = endPicker.getCalendar();
					if (endTime.getTime().before(rule.getStartTime())) {
						CustomDialog.Builder builder = new CustomDialog.Builder(ScheduleRepeatEdit.this);
						builder.setMessage(R.string.chongfujieshushijianbunengzaoyukaishishijian);
						builder.setPositiveButton(R.string.alert_dialog_ok, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								Calendar c = Calendar.getInstance();
								// 已存在结束时间则以其为初始时间，否则为开始时间+重复周期*重复频率*5

								if (rule.getRepeatStopTime() != null) {
									// Reseeds from the rule's stored stop time when present.
									// Otherwise it uses the same start-plus-five-periods default
									// as the end-time box.
									c.setTime(rule.getRepeatStopTime());
								} else {
									c.setTime(rule.getStartTime());
									if (frequencyText.getText().toString().equals("")) {
										frequencyText.setText("1");
									}
									c.add(Calendar.DAY_OF_MONTH, rule.getRepeatType() * Integer.parseInt(frequencyText.getText().toString()) * 5);
								}

								endPicker = new DateTimePickerDialog(ScheduleRepeatEdit.this, true, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), -1, -1);
								// performClick runs this listener again, so the user stays in the
								// picker until a date on or after the start is chosen.
								endTimeText.performClick();
							}
						});
						builder.create().show();
					} else {
						endTimeText.setText(dateFormat.format(endTime.getTime()));
						updateSummary();
					}
				}
			}).show();
		}
	};

	// 每周，每周第一天为周一
	OnClickListener weekSelectClickListener = new OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Shows a grid of weekday toggles in an untitled dialog placed under the tapped view.
			// Taps flip weekSelected at once, but the choice is applied only when the dialog is
			// cancelled by touching outside it or pressing back.
			final Dialog dialog = new Dialog(ScheduleRepeatEdit.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.note_folder_view);
			dialog.setCanceledOnTouchOutside(true);
			GridView gridView = (GridView) dialog.findViewById(R.id.foldergrid);
			gridView.setSelector(android.R.color.transparent);
			gridView.setNumColumns(4);
			float scale = getResources().getDisplayMetrics().density;
			gridView.setPadding((int) (20 * scale), (int) (15 * scale), (int) (10 * scale), (int) (10 * scale));

			gridView.setAdapter(new WeekAdapter(ScheduleRepeatEdit.this));
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					// The colour is set from the flag before it flips: a selected item turns
					// white, and an unselected one takes the selected colour.
					if (weekSelected[position] == true) {
						((TextView) v).setTextColor(getResources().getColorStateList(R.color.white));
					} else {
						((TextView) v).setTextColor(getResources().getColorStateList(R.color.edit_view_dialog_selected));
					}
					weekSelected[position] = !weekSelected[position];
				}
			});

			DisplayMetrics dm = new DisplayMetrics();
			// 对话框
			dm = getApplicationContext().getResources().getDisplayMetrics();
			Window dialogWindow = dialog.getWindow();
			// 选择周几重复的背景
			dialogWindow.setBackgroundDrawableResource(R.drawable.repeat_week_time_pop_bg);
			// The window takes the background drawable's intrinsic size, so it matches that
			// artwork.
			Drawable d = getResources().getDrawable(R.drawable.repeat_week_time_pop_bg);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.height = d.getIntrinsicHeight();
			lp.width = d.getIntrinsicWidth();
			lp.dimAmount = 0.3f;
			Rect rt = new Rect();
			v.getGlobalVisibleRect(rt);
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			// x is the tapped view's horizontal centre minus 144dp. For a view spanning 100 to 300
			// px at density 1, x = 200 - 144 = 56. y sits 20dp above the view's bottom edge.
			lp.x = (int) (((rt.right + rt.left) / 2.0f) - (144 * dm.density)); // 新位置X坐标
			lp.y = (int) (rt.bottom - 20 * dm.density); // 新位置Y坐标
			dialogWindow.setAttributes(lp);
			dialogWindow.setAttributes(lp);
			dialog.getWindow().setGravity(Gravity.TOP);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.show();
			// If any day is selected on cancel, the week text and summary are updated. With none
			// selected the dialog is reopened through timeText and a toast is shown, so
			// updateWeekText never runs on an empty selection from here.
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					for (boolean b : weekSelected) {
						if (b) {
							updateWeekText();
							updateSummary();
							return;
						}
					}
					timeText.performClick();
					Toast.makeText(ScheduleRepeatEdit.this, "请选择周几重复", Toast.LENGTH_LONG).show();
				}
			});
		}
	};

	OnClickListener alarmClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Alarms are edited in AlarmSelection with the current flags and all-day state; the
			// result returns as request 0.
			Intent intent = new Intent(ScheduleRepeatEdit.this, AlarmSelection.class);
			intent.putExtra("alarms", alarms);
			intent.putExtra("allday", allDay);
			startActivityForResult(intent, 0);
		}
	};

	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Attached to the frequency and count fields, so each edit refreshes the summary.
			updateSummary();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_edit_repeat_view);
		StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
		TextView title = (TextView) findViewById(R.id.title_text_button);
		title.setText(R.string.chongfushezhi);
		//返回
		TextView backbtn = (TextView) findViewById(R.id.title_left_button);
		backbtn.setText(R.string.cancel);
		backbtn.setVisibility(View.VISIBLE);
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Cancel returns RESULT_CANCELED without rebuilding the rule.
				ScheduleRepeatEdit.this.setResult(RESULT_CANCELED);
				ScheduleRepeatEdit.this.finish();
			}
		});
		//保存
		TextView savebtn = (TextView) findViewById(R.id.title_right_button);
		savebtn.setVisibility(View.VISIBLE);
		savebtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The rule is rebuilt from the widgets before serializing, so the form's current
				// values are what the caller receives.
				ScheduleRepeatEdit.this.buildRule();
				Intent intent = new Intent();
				intent.putExtra("repeat", ScheduleJson.toJson(rule));
				intent.putExtra("summary", summaryText.getText());
				intent.putExtra("allday", allDay);
				intent.putExtra("alarms", alarms);
				ScheduleRepeatEdit.this.setResult(RESULT_OK, intent);
				ScheduleRepeatEdit.this.finish();
			}
		});

		repeatTypeLayout = findViewById(R.id.repeat_type_layout);

		frequencyLayout = findViewById(R.id.repeat_frequency_layout); // 重复频率
		dateLayout = findViewById(R.id.repeat_date_layout);
		timeLayout = findViewById(R.id.repeat_time_layout);
		beginLayout = findViewById(R.id.repeat_begin_layout);
		// The begin and alarm rows start hidden.
		beginLayout.setVisibility(View.GONE);
		endLayout = findViewById(R.id.repeat_end_layout);
		summaryLayout = findViewById(R.id.repeat_summary_layout);
		periodEndTimeLayout = findViewById(R.id.period_end_time_layout);
		alarmLayout = findViewById(R.id.repeat_alarm_layout);
		alarmLayout.setVisibility(View.GONE);

		// 重复类型点击
		alarmLayout.setOnClickListener(alarmClickListener);
		repeatTypeText = (TextView) findViewById(R.id.repeat_type_text);
		repeatTypeText.setOnClickListener(repeatTypeClickListener);
		frequencyText = (TextView) findViewById(R.id.repeat_frequency_text); // 重复频率
		timeText = (TextView) findViewById(R.id.repeat_time_text);
		beginText = (TextView) findViewById(R.id.repeat_begin_text);

		beginLunarText = (TextView) findViewById(R.id.repeat_begin_lunar_text);
		beginTimeText = (TextView) findViewById(R.id.repeat_begin_time_text);
		endCountText = (TextView) findViewById(R.id.repeat_end_count_text);

		endTimeText = (TextView) findViewById(R.id.repeat_end_time_text);
		alarmText = (TextView) findViewById(R.id.repeat_alarm_text);
		summaryText = (TextView) findViewById(R.id.repeat_summary_text);
		periodEndText = (TextView) findViewById(R.id.period_end_text);
		periodEndLunarText = (TextView) findViewById(R.id.period_end_lunar_text);
		periodEndTimeText = (TextView) findViewById(R.id.period_end_time_text);

		monthDayBox = (ImageView) findViewById(R.id.month_day_box);
		// Initial tags give the day boxes a Boolean before any click; updateLayout resets these
		// and gives the end boxes theirs.
		monthDayBox.setTag(true);
		monthDayBox.setOnClickListener(weekBoxClickListener);
		weekDayBox = (ImageView) findViewById(R.id.week_day_box);
		weekDayBox.setTag(false);
		weekDayBox.setOnClickListener(weekBoxClickListener);

		endNeverBox = (ImageView) findViewById(R.id.repeat_end_never_box);
		endNeverBox.setOnClickListener(endTypeClickListener);
		endCountBox = (ImageView) findViewById(R.id.repeat_end_count_box);
		endCountBox.setOnClickListener(endTypeClickListener);
		endTimeBox = (ImageView) findViewById(R.id.repeat_end_time_box);
		endTimeBox.setOnClickListener(endTypeClickListener);

		Bundle extras = getIntent().getExtras();
		// Without extras, rule stays a blank ScheduleData and originalRule stays null.
		if (extras != null) {
			// 初始化数据，从Bundle中获取数据
			originalRule = ScheduleJson.fromJson(extras.getString("repeat"));
			// The clone lets the form change rule while originalRule keeps the incoming values for
			// comparison.
			rule = (ScheduleData) originalRule.clone();
			allDayRaw = extras.getBoolean("allday");
			allDay = allDayRaw;
			alarms = extras.getBooleanArray("alarms");
			updateAlarmText();
		}

		// 初始化布局
		updateLayout();

		// 选择重复类型
		Intent intent = new Intent(this, ScheduleRepeatSelection.class);
		// The type chooser opens on every launch, before the user edits the form. Its result
		// either redraws the form or closes this screen.
		intent.putExtra("type", repeatType);
		startActivityForResult(intent, 1);

		// Replaces the title button texts set above with fixed literals.
		setTitleButtons();
	}

	@Override
	public void onBackPressed() {
		// Back saves like the confirm button, but an unchanged rule returns RESULT_CANCELED.
		// Equality is decided by ScheduleData.equals after the rebuild.
		buildRule();
		if (rule.equals(originalRule)) {
			setResult(RESULT_CANCELED);
			finish();
		} else {
			Intent intent = new Intent();
			intent.putExtra("repeat", ScheduleJson.toJson(rule));
			intent.putExtra("summary", summaryText.getText());
			intent.putExtra("allday", allDay);
			intent.putExtra("alarms", alarms);
			setResult(RESULT_OK, intent);
			finish();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes keys straight through; back handling lives in onBackPressed.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 根据界面控件重新生成重复规则
	 */
	public void buildRule() {
		// Only type, start time, timezone and the original duration carry over. Every other field
		// is derived afresh from the widgets, so a value such as an old stop time does not survive
		// when the end option changes.
		int originalType = rule.getRepeatType();
		Date startTime = rule.getStartTime();
		String tz = rule.getTimezone();
		rule = new ScheduleData();
		rule.setRepeatType(originalType);
		rule.setStartTime(startTime);
		rule.setDuration(originalRule.getDuration());
		rule.setTimezone(tz);

		// 重复频率
		if (frequencyText.getText().toString().equals("") || Integer.parseInt(frequencyText.getText().toString()) < 1) {
			frequencyText.setText("1");
		}
		rule.setRepeatFrequency(Integer.parseInt(frequencyText.getText().toString()));

		if (endCountBox.getTag().equals(true)) {
			if (endCountText.getText().toString().equals("")) {
				endCountText.setText("5");
			}
			// 如果结束次数为0，不设置结束次数
			if (!endCountText.getText().toString().equals("0")) {
				rule.setRepeatCount(Integer.parseInt(endCountText.getText().toString()));
			}
		} else if (endTimeBox.getTag().equals(true)) {
			SimpleDateFormat dateFormat = DateTextUtil.createDateTimeFormat();
			dateFormat.applyPattern("yyyy-MM-dd");
			// Text that fails to parse leaves the stop time unset; the exception is only printed.
			try {
				rule.setRepeatStopTime(dateFormat.parse(endTimeText.getText().toString()));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Lunar values come from the begin picker's date.
		LunarDate lunarDate = new LunarDate(beginPicker.getCalendar());
		// 每周、每月、每年
		switch (rule.getRepeatType()) {
		// 由开始和结束选择器计算持续时间
		case 0: {
			// Duration in seconds is the gap between the begin and period-end pickers; 09:00 to
			// 10:30 gives 5400.
			Calendar beginCalendar = beginPicker.getCalendar();
			Calendar endCalendar = periodEndPicker.getCalendar();
			rule.setDuration((int) ((endCalendar.getTimeInMillis() - beginCalendar.getTimeInMillis()) / 1000));
			break;
		}

		// 每周
		case 7: {
			// Monday-first flags become colon-joined codes. Monday and Wednesday give "MON:WED:",
			// and the trailing colon is cut to "MON:WED".
			String days = "";
			for (int i = 0; i < 7; i++) {
				if (weekSelected[i]) {
					switch (i + 1) {
					case 1:
						days += "MON:";
						break;
					case 2:
						days += "TUE:";
						break;
					case 3:
						days += "WED:";
						break;
					case 4:
						days += "THU:";
						break;
					case 5:
						days += "FRI:";
						break;
					case 6:
						days += "SAT:";
						break;
					case 7:
						days += "SUN:";
						break;
					}
				}
			}
			// 去掉尾部的分隔符
			days = days.substring(0, days.length() - 1);
			rule.setRepeatDay(days);
			break;
		}

		// 每月
		case 31: {
			// The month-day box stores the day of the month. Otherwise the weekday-in-month form
			// is built: a start on the second Tuesday gives n = 2, DAY_OF_WEEK 3 maps to wday 2,
			// and the result is "2TUE".
			if (monthDayBox.getTag().equals(true)) {
				rule.setRepeatMonthDay(beginPicker.getDay() + "");
			} else {
				Calendar calendar = beginPicker.getCalendar();
				int n = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
				// Converts Calendar's Sunday-first numbering to Monday-first 1 to 7, with Sunday
				// becoming 7.
				int wday = calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 7 : calendar.get(Calendar.DAY_OF_WEEK) - 1;
				String days = n + "";
				switch (wday) {
				case 1:
					days += "MON:";
					break;
				case 2:
					days += "TUE:";
					break;
				case 3:
					days += "WED:";
					break;
				case 4:
					days += "THU:";
					break;
				case 5:
					days += "FRI:";
					break;
				case 6:
					days += "SAT:";
					break;
				case 7:
					days += "SUN:";
					break;
				}
				days = days.substring(0, days.length() - 1);
				rule.setRepeatDay(days);
			}
			break;
		}

		// 每年
		case 365:
			// The month is stored as getMonth() returns it; updateSummary adds one to this same
			// value before showing it.
			rule.setRepeatMonth(beginPicker.getMonth() + "");
			rule.setRepeatMonthDay(beginPicker.getDay() + "");
			break;

		// 每月农历
		case 29:
			// Lunar monthly rules store only the lunar day of the begin date.
			rule.setRepeatMonthDay("" + lunarDate.getLunarDay());
			break;

		// 每年农历，用重复月份存农历月份
		case 354:
			rule.setRepeatMonth("" + lunarDate.getLunarMonth());
			rule.setRepeatMonthDay("" + lunarDate.getLunarDay());
			break;

		}

	}

	/**
	 * 重复规则更新界面，根据重复规则设置各布局是否可见，分别初始化界面数据
	 */
	private void updateLayout() {
		// A fresh flag array for each redraw; the weekly branch below marks the days to show.
		weekSelected = new boolean[8];
		frequencyLayout.setVisibility(View.VISIBLE);
		// A zero or negative frequency displays as 1.
		if (rule.getRepeatFrequency() > 0) {
			frequencyText.setText(rule.getRepeatFrequency() + "");
		} else {
			frequencyText.setText("1");
		}
		// All rows are shown first and each case hides the ones its type does not use, so a redraw
		// after a type change starts from the same state.
		dateLayout.setVisibility(View.VISIBLE);
		timeLayout.setVisibility(View.VISIBLE);
		endLayout.setVisibility(View.VISIBLE);
		periodEndTimeLayout.setVisibility(View.GONE);

		// 根据不同重复规则设置界面内容
		switch (rule.getRepeatType()) {
		// 每天
		case 1: {
			TextView unit = (TextView) frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
			dateLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			unit.setText(R.string.tian);
			repeatType = 0;
			break;
		}

		case 5:
			// Code 5 hides the frequency, date and weekday rows and shows as screen index 6.
			dateLayout.setVisibility(View.GONE);
			frequencyLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			repeatType = 6;
			break;

		// 每周
		case 7: {
			dateLayout.setVisibility(View.GONE);
			// parseWeekDays yields Calendar weekday constants, which are compared below with
			// Calendar.MONDAY and the like.
			List<Integer> weekdays = AbsScheduleRepeatExpand.parseWeekDays(rule.getRepeatDay());

			if (weekdays.size() > 0) {
				// Presets are recognized only at frequency 1, the value just written to
				// frequencyText. Five days with neither Saturday nor Sunday become index 7,
				// Monday/Wednesday/Friday index 8, and Tuesday/Thursday index 9. Each preset hides
				// the frequency and weekday rows.
				if (weekdays.size() == 5 && !weekdays.contains(Calendar.SUNDAY) && !weekdays.contains(Calendar.SATURDAY) && frequencyText.getText().toString().equals("1")) {
					frequencyLayout.setVisibility(View.GONE);
					timeLayout.setVisibility(View.GONE);
					weekSelected[0] = true;
					weekSelected[1] = true;
					weekSelected[2] = true;
					weekSelected[3] = true;
					weekSelected[4] = true;
					repeatType = 7;
				} else if (weekdays.size() == 3 && weekdays.contains(Calendar.MONDAY) && weekdays.contains(Calendar.WEDNESDAY) && weekdays.contains(Calendar.FRIDAY) && frequencyText.getText().toString().equals("1")) {
					frequencyLayout.setVisibility(View.GONE);
					timeLayout.setVisibility(View.GONE);
					weekSelected[0] = true;
					weekSelected[2] = true;
					weekSelected[4] = true;
					repeatType = 8;
				} else if (weekdays.size() == 2 && weekdays.contains(Calendar.TUESDAY) && weekdays.contains(Calendar.THURSDAY) && frequencyText.getText().toString().equals("1")) {
					frequencyLayout.setVisibility(View.GONE);
					timeLayout.setVisibility(View.GONE);
					weekSelected[1] = true;
					weekSelected[3] = true;
					repeatType = 9;
				} else {
					timeText.setOnClickListener(weekSelectClickListener);
					TextView unit = (TextView) frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
					unit.setText(R.string.zhou);
					for (Integer day : weekdays) {
						// Converts Calendar numbering to Monday-first indexes: MONDAY (2) becomes
						// 0 and SUNDAY (1) becomes 6.
						int index = (day == Calendar.SUNDAY) ? 6 : (day - 2);
						weekSelected[index] = true;
					}
					repeatType = 1;
				}
			} else {
				// With no stored days the start date's weekday is selected, so the week text is
				// not empty here.
				timeText.setOnClickListener(weekSelectClickListener);
				TextView unit = (TextView) frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
				unit.setText(R.string.zhou);
				// 获取事件开始时间
				Calendar c = Calendar.getInstance();
				c.setTime(rule.getStartTime());
				int index = (c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) ? 6 : (c.get(Calendar.DAY_OF_WEEK) - 2);
				weekSelected[index] = true;
				repeatType = 1;
			}
			updateWeekText();

			break;
		}

		// 每月按日期
		case 31: {
			timeLayout.setVisibility(View.GONE);
			TextView unit = (TextView) frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
			unit.setText(R.string.geyue);
			// Monthly rules label the two boxes for day of month and day of week; which one is
			// checked is decided below from the stored repeat day.
			TextView monthDay = (TextView) findViewById(R.id.day_in_month);
			TextView weekDay = (TextView) findViewById(R.id.day_in_week);
			repeatType = 2;
			monthDay.setText(R.string.yigeyuedemoutian);
			weekDay.setText(R.string.yizhoudemoutian);
			break;
		}
		// 每年
		case 365:
			dateLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			TextView unit3 = (TextView) frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
			unit3.setText(R.string.nian);
			repeatType = 3;
			break;

		// 每月农历按日期
		case 29:
			dateLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			TextView unit4 = (TextView) frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
			unit4.setText(R.string.geyue);
			repeatType = 4;
			break;

		// 每年农历
		case 354:
			dateLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.GONE);
			TextView unit5 = (TextView) frequencyLayout.findViewById(R.id.repeat_frequency_unit_text);
			unit5.setText(R.string.nian);
			repeatType = 5;
			break;
		}

		// 设置重复类型文字，文字是从0开始的，列表中的类型顺序为repeatType
		String repeatTypeString[] = getResources().getStringArray(R.array.repeat_types_solar);
		// The screen index doubles as a position in R.array.repeat_types_solar, so that array has
		// to follow the chooser's order.
		repeatTypeText.setText(repeatTypeString[repeatType]);

		// End options are reset, then restored in priority order: a positive count, else a stop
		// time (which also rebuilds endPicker), else never ending.
		endNeverBox.setImageResource(R.drawable.box_uncheck);
		endNeverBox.setTag(false);
		endCountBox.setImageResource(R.drawable.box_uncheck);
		endCountBox.setTag(false);
		endCountText.setCursorVisible(false);
		endCountText.setFocusable(false);
		endCountText.setText(null);
		endTimeBox.setImageResource(R.drawable.box_uncheck);
		endTimeBox.setTag(false);
		endTimeText.setFocusable(false);
		if (rule.getRepeatCount() > 0) {
			endCountBox.setImageResource(R.drawable.box_check);
			endCountBox.setTag(true);
			endCountText.setClickable(true);
			endCountText.setFocusable(true);
			endCountText.setFocusableInTouchMode(true);
			endCountText.setCursorVisible(true);
			endCountText.setText(rule.getRepeatCount() + "");
		} else if (rule.getRepeatStopTime() != null) {
			Calendar end = Calendar.getInstance();
			end.setTime(rule.getRepeatStopTime());
			endPicker = new DateTimePickerDialog(this, true, end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), -1, -1);
			endTimeText.setOnClickListener(endDateClickListener);
			endTimeBox.setImageResource(R.drawable.box_check);
			endTimeBox.setTag(true);
			endTimeText.setFocusable(true);
			endTimeText.setFocusableInTouchMode(true);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			endTimeText.setText(dateFormat.format(rule.getRepeatStopTime()));
		} else {
			endNeverBox.setImageResource(R.drawable.box_check);
			endNeverBox.setTag(true);
		}

		monthDayBox.setImageResource(R.drawable.box_uncheck);
		monthDayBox.setTag(false);
		weekDayBox.setImageResource(R.drawable.box_uncheck);
		weekDayBox.setTag(false);

		// A non-blank repeat day checks the weekday box, whatever the type; otherwise the
		// month-day box is checked.
		if (rule.getRepeatDay() != null && !rule.getRepeatDay().trim().equals("")) {
			weekDayBox.setImageResource(R.drawable.box_check);
			weekDayBox.setTag(true);
		} else {
			monthDayBox.setImageResource(R.drawable.box_check);
			monthDayBox.setTag(true);
		}

		frequencyText.addTextChangedListener(textWatcher);
		// Select-all on focus lets a single tap replace the whole number.
		frequencyText.setSelectAllOnFocus(true);
		endCountText.addTextChangedListener(textWatcher);
		endCountText.setSelectAllOnFocus(true);

		// 设置日期
		updateDateDisplay();
		// updateDateDisplay runs first because it rebuilds beginPicker and the begin texts that
		// updateSummary reads.
		updateSummary();
	}

	/**
	 * 初始化或更新日期和时间显示，根据日历和时间控件显示公历、农历和时间
	 */
	private void updateDateDisplay() {
		Calendar startTime = Calendar.getInstance();
		startTime.setTime(rule.getStartTime());
		// Both branches rebuild beginPicker from the rule's start time and write yyyy-MM-dd into
		// beginText plus the lunar text. Lunar codes 29 and 354 open the picker from the lunar
		// text, while solar types open it from the date text.
		LunarDate lunarDate = new LunarDate(startTime);

		// 农历每月或每年的重复，开始时间从农历中选择
		if (rule.getRepeatType() == 29 || rule.getRepeatType() == 354) {
			if (allDay) {
				beginPicker = new DateTimePickerDialog(this, false, true, startTime, true);
				beginTimeText.setVisibility(View.GONE);
			} else {
				beginPicker = new DateTimePickerDialog(this, false, false, startTime, true);
				beginTimeText.setVisibility(View.VISIBLE);
				// The time shows as two-digit HH:mm, so 9:05 becomes 09:05; updateSummary appends
				// this text for timed events.
				beginTimeText.setText(DateTextUtil.padTwoDigits(startTime.get(Calendar.HOUR_OF_DAY)) + ":" + DateTextUtil.padTwoDigits(startTime.get(Calendar.MINUTE)));
			}
			SimpleDateFormat dateFormat = DateTextUtil.createDateTimeFormat();
			dateFormat.applyPattern("yyyy-MM-dd");
			beginText.setText(dateFormat.format(rule.getStartTime()));
			beginText.setTextSize(16);
			beginText.setBackgroundColor(Color.TRANSPARENT);
			beginText.setClickable(false);
			beginLunarText.setText(lunarDate.getLunarText());
			beginLunarText.setTextSize(14);
			beginLunarText.setBackgroundResource(R.drawable.repeat_edit_text_shape);
			beginLunarText.setClickable(false);
			beginLunarText.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					beginPicker.setOnDateSetListener(new DateTimePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DateTimePickerDialog dialog) {
							// A chosen date also updates allDay, then the display and summary are
							// redrawn from the new start.
							allDay = dialog.isAllDay();
							rule.setStartTime(dialog.getCalendar().getTime());
							updateDateDisplay();
							updateSummary();
						}
					}).show();
				}
			});
			beginText.setPadding(0, 0, 8, 0);
			beginLunarText.setPadding(8, 0, 8, 0);
		} else {
			beginPicker = new DateTimePickerDialog(this, true, allDay, startTime, true);
			if (allDay) {
				beginTimeText.setVisibility(View.GONE);
			} else {
				beginTimeText.setVisibility(View.VISIBLE);
				beginTimeText.setText(DateTextUtil.padTwoDigits(startTime.get(Calendar.HOUR_OF_DAY)) + ":" + DateTextUtil.padTwoDigits(startTime.get(Calendar.MINUTE)));
			}
			SimpleDateFormat dateFormat = DateTextUtil.createDateTimeFormat();
			dateFormat.applyPattern("yyyy-MM-dd");
			beginText.setText(dateFormat.format(rule.getStartTime()));
			beginText.setTextSize(14);
			beginText.setBackgroundResource(R.drawable.repeat_edit_text_shape);
			beginText.setClickable(true);
			beginText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					beginPicker.setOnDateSetListener(new DateTimePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DateTimePickerDialog dialog) {

							final Calendar cRight = dialog.getCalendar();

							allDay = dialog.isAllDay();

							// 持续时间
							if (rule.getDuration() > 0) {
								// Keeps the old end fixed, where cLeft is the old start plus the
								// duration. If the new start is past that end, the duration
								// becomes one day (86400 s). Otherwise it becomes the gap: an old
								// start of 10:00 with 3600 s ends at 11:00, so a new start of
								// 10:30 gives 1800 s.
								Calendar cLeft = Calendar.getInstance();
								cLeft.setTime(rule.getStartTime());
								cLeft.add(Calendar.SECOND, rule.getDuration());

								if (cLeft.before(cRight)) {

									rule.setDuration(24 * 3600);

								} else {

									rule.setDuration((int) (cLeft.getTimeInMillis() / 1000 - cRight.getTimeInMillis() / 1000));

								}

							}

							// The start is replaced only after the duration step, since cLeft
							// needed the old start.
							rule.setStartTime(cRight.getTime());
							updateDateDisplay();
							updateSummary();
						}
					}).show();
				}
			});
			beginLunarText.setText(lunarDate.getLunarText());
			beginLunarText.setTextSize(16);
			beginLunarText.setBackgroundColor(Color.TRANSPARENT);
			beginLunarText.setClickable(false);
			beginText.setPadding(8, 0, 8, 0);
			beginLunarText.setPadding(8, 0, 0, 0);
		}
		// Refreshes the alarm labels because allDay may have changed, and allDay changes the first
		// label.
		updateAlarmText();
	}

	/**
	 * 得到摘要，从之前选择的控件里获得摘要，头部为重复类型，后面拼接频率、周几选择等组成摘要。
	 */
	private void updateSummary() {
		String summary = null;
		// The head text comes from fixed strings for indexes 0 to 3 and from the shown type name
		// for presets, code 5 and the lunar types.
		switch (repeatType) {
		case 0:
			summary = getString(R.string.meitian);
			break;
		case 1:
			summary = getString(R.string.meizhou);
			break;
		case 2:
			summary = getString(R.string.meiyue);
			break;
		case 3:
			summary = getString(R.string.meinian);
			break;

		default:
			summary = repeatTypeText.getText().toString();
		}

		// 设置重复频率，得到重复频率放到摘要的正确的位置
		if (frequencyText.getText().toString().equals("")) {
			// An empty or below-1 frequency only shows a toast; summaryText is left as it was.
			Toast.makeText(ScheduleRepeatEdit.this, R.string.chongfupinlvbunengweikong, Toast.LENGTH_SHORT).show();
			frequencyText.performClick();
		} else if (Integer.parseInt(frequencyText.getText().toString()) < 1) {
			Toast.makeText(ScheduleRepeatEdit.this, R.string.chongfupinlvdayu0, Toast.LENGTH_SHORT).show();
			frequencyText.performClick();
		} else {
			if (Integer.parseInt(frequencyText.getText().toString()) > 1) {
				// 频率插在摘要中“每”字之后
				// 获得得到“每”的后面下标索引
				int iFrequency = summary.indexOf(getString(R.string.mei)) + 1;
				if (rule.getRepeatType() == 31 || rule.getRepeatType() == 29) {
					summary = summary.substring(0, iFrequency) + frequencyText.getText().toString() + getString(R.string.ge) + summary.substring(iFrequency);
				} else {
					summary = summary.substring(0, iFrequency) + getString(R.string.ge_name) +
							frequencyText.getText().toString() + summary.substring(iFrequency);
				}
			}

			if (rule.getRepeatType() == 354) {
				summary += " " + beginLunarText.getText().toString();
			}

			if (rule.getRepeatType() == 365) {
				// Solar yearly appends the begin picker's month plus one and its day.
				summary += " " + (beginPicker.getMonth() + 1) + getString(R.string.yue) + beginPicker.getDay() + getString(R.string.ri);
			}

			if (repeatType == 4) {
				// Index 4 appends the lunar day name of the begin picker's date.
				LunarDate lunar = new LunarDate(beginPicker.getCalendar());
				summary += " " + LunarDate.getLunarDayName(lunar.getLunarDay());
			}

			if (repeatType == 1) {
				String week = " ";
				// Splits timeText's comma-joined labels and prefixes each with R.string.zhou. With
				// three labels a, b and c, the first is followed by ", ", the second by
				// R.string.he, and the last by nothing.
				String[] dayNames = this.timeText.getText().toString().split(",");
				for (int i = 0; i < dayNames.length; i++) {
					week += getString(R.string.zhou) + dayNames[i];
					if ((dayNames.length - i) > 2) {
						week += ", ";
					}
					if ((dayNames.length - i) == 2) {
						week += getString(R.string.he);
					}

				}
				summary = summary + week;
			}

			if (repeatType == 2) {
				if (monthDayBox.getTag().equals(true)) {
					summary += " " + getString(R.string.zaidi) + beginPicker.getDay() + getString(R.string.tian);
				} else {
					Calendar c = Calendar.getInstance();
					// A fresh Calendar set to the picker's date gives the weekday-in-month
					// ordinal; day 15 is always ordinal 3, since (15 - 1) / 7 + 1 = 3.
					c.set(beginPicker.getYear(), beginPicker.getMonth(), beginPicker.getDay());

					int ordn = c.get(Calendar.DAY_OF_WEEK_IN_MONTH);
					String ordns = LunarDate.getChineseNumber(ordn);
					// Each occurrence of the fixed literal in the weekday name is replaced with
					// R.string.zhou.
					summary += " " + getString(R.string.zaidi) + ordns + getString(R.string.ge) + DateTextUtil.weekdayName(c.get(Calendar.DAY_OF_WEEK)).replaceAll("周", getString(R.string.zhou));
				}
			}

			// 非全天事件加上开始时间
			if (!allDay) {
				// Timed events append the begin time text, then every summary gets the start date.
				String startTime = beginTimeText.getText().toString();
				summary += " " + startTime;
			}

			summary += ", " + getString(R.string.cong) + beginText.getText().toString() + getString(R.string.kaishi);

			// The count or end-date tail follows the checked end box; an empty count shows a toast
			// and still appends the empty text.
			if (endCountBox.getTag().equals(true)) {
				if (endCountText.getText().toString().equals("")) {
					Toast.makeText(ScheduleRepeatEdit.this, R.string.chongfucishubunengweikong, Toast.LENGTH_SHORT).show();
					endCountText.performClick();
				}
				summary += " " + getString(R.string.fasheng) + endCountText.getText().toString() + getString(R.string.cihoujieshu);
			}

			if (endTimeBox.getTag().equals(true)) {
				summary += " " + getString(R.string.dao) + endTimeText.getText().toString() + getString(R.string.jieshu);
			}
			summaryText.setText(summary);
		}

	}

	/**
	 * 活动上打勾的星期几，拼接起来形成字符串,并设置到TextVeiw
	 */
	private void updateWeekText() {
		// Labels run Monday first; index 6 uses R.string.ri and the others
		// LunarDate.getChineseNumber(i + 1), so Monday plus Wednesday yields the labels for 1 and
		// 3. Removing the last comma needs at least one selected day.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 7; i++) {
			if (weekSelected[i]) {
				// 周日显示为“日”
				if (i == 6) {
					sb.append(getString(R.string.ri)).append(",");
				} else {
					sb.append(LunarDate.getChineseNumber(i + 1)).append(",");
				}
			}
		}
		// 去掉最后一个,
		int i = sb.lastIndexOf(",");
		sb.deleteCharAt(i);
		timeText.setText(sb.toString());
	}

	/**
	 * 更新显示提醒时间
	 */
	private void updateAlarmText() {
		// Joins the labels of set flags with ", "; with allDay, the first flag shows
		// R.string.dangtian instead. Flags [true, false, true] give label0, then ", ", then
		// label2. alarms must be non-null and no longer than R.array.alarm_times.
		String alarmTimes[] = getResources().getStringArray(R.array.alarm_times);
		String alarmText = "";
		for (int i = 0; i < alarms.length; i++) {
			if (alarms[i]) {
				if (i == 0 && allDay) {
					alarmText += getString(R.string.dangtian) + ", ";
				} else {
					alarmText += alarmTimes[i] + ", ";
				}
			}
		}
		// A length above 1 means at least one label and its separator were added, so cutting two
		// characters removes only the final ", ".
		if (alarmText.length() > 1) {
			alarmText = alarmText.substring(0, alarmText.length() - 2);
		}
		this.alarmText.setText(alarmText);

	}

	/**
	 * 设置左右键的定义
	 */
	private void setTitleButtons() {
		// Overwrites the button texts set in onCreate with fixed literals; onCreate calls this
		// last.
		TextView btn = (TextView) findViewById(R.id.title_left_button);
		btn.setText("取消");
		btn = (TextView) findViewById(R.id.title_right_button);
		btn.setText("确定");
	}

	/**
	 * Feeds the weekday grid, with each position doubling as a weekSelected index; labels come
	 * from R.array.week_times.
	 */
	public class WeekAdapter extends BaseAdapter {
		private String[] weekNames;

		public WeekAdapter(Context context) {
			weekNames = context.getApplicationContext().getResources().getStringArray(R.array.week_times);
		}

		@Override
		public int getCount() {
			return weekNames.length;
		}

		@Override
		public Object getItem(int position) {
			return getWeekName(position);
		}

		public String getWeekName(int position) {
			return weekNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// New cells are 30dp high and centred; recycled cells are only recoloured and
			// relabelled.
			if (convertView == null) {
				textView = new TextView(ScheduleRepeatEdit.this);
				textView.setTextSize(14);
				float scale = getResources().getDisplayMetrics().density;
				textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (30 * scale)));
				textView.setGravity(Gravity.CENTER);
			} else {
				textView = (TextView) convertView;
			}

			// The colour mirrors weekSelected, so redrawn cells keep the state set by the dialog's
			// click listener.
			if (weekSelected[position] == true) {
				textView.setTextColor(getResources().getColorStateList(R.color.edit_view_dialog_selected));
			} else {
				textView.setTextColor(getResources().getColorStateList(R.color.white));
			}

			textView.setText(getWeekName(position));
			return textView;
		}
	}

}
