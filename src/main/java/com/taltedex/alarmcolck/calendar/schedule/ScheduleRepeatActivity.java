/*
 * Lets the user choose how a schedule repeats from a grid of options and returns the chosen rule
 * as JSON. The caller passes the current rule under "repeat" and a flag under "allday".
 * initSelection maps the rule to a grid index, and each tap rebuilds resultRepeat from
 * baseRepeat's start time and duration through buildResultRepeat. Cell 8 hands editRepeat to
 * ScheduleRepeatEdit and takes back a custom rule in onActivityResult. The right button returns
 * resultRepeat with RESULT_OK, while the left button and Back cancel, asking for confirmation
 * first once anything has changed.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.alarmcolck.calendar.ScheduleRepeatEdit;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleJson;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleData;
import com.taltedex.alarmcolck.calendar.scheduledata.recurrence.AbsScheduleRepeatExpand;
import com.taltedex.alarmcolck.calendar.util.ScreenUtil;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.ListDialog;
import com.taltedex.rsz.R;

import java.util.Calendar;
import java.util.Date;

public class ScheduleRepeatActivity extends android.support.v7.app.AppCompatActivity {

	GridView gridView; // 选择接口
	TextView summaryText; // 摘要
	TextView leftText; // 重复设置取消
	TextView rightText; // 结束
	boolean allDay; // 是否是全天事件
	private int monthDay; // 月日

	/**
	 * baseRepeat is the rule passed in and is never reassigned after onCreate. resultRepeat is
	 * what gets returned, and editRepeat is the copy handed to the custom editor, replaced by each
	 * rule the editor returns.
	 */
	ScheduleData resultRepeat = new ScheduleData(); // 重复对象
	ScheduleData baseRepeat = new ScheduleData(); // 默认
	ScheduleData editRepeat = new ScheduleData(); // 编辑

	/**
	 * Grid position of the current choice; -1 means no preset matched, which highlights every
	 * cell. previousIndex is restored when the custom editor is cancelled.
	 */
	private int selectedIndex = -1; // 选择索引
	private int previousIndex = -1; // 被修改的索引
	int selectedOption; // 修改的位置
	boolean modified = false; // 是否被修改
	/**
	 * Indexed by grid position and compared in onCreate against the incoming rule's duration.
	 * Positions 0 and 8 hold Long.MAX_VALUE, so they never fail that check.
	 */
	public static long[] repeatIntervals = // 重复间隔（秒）
	{ Long.MAX_VALUE, 86400L, 604800L, // 7天
			2592000L, // 30天
			31536000L, // 365天
			86400L, // 1天
			2505600L, // 29天
			30585600L, // 354天
			Long.MAX_VALUE};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_select_grid_layout);
		StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);

		// Without extras, selectedIndex stays -1 and the repeatIntervals check below is skipped.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			baseRepeat = ScheduleJson.fromJson(bundle.getString("repeat"));
			resultRepeat = (ScheduleData) baseRepeat.clone();
			editRepeat = (ScheduleData) baseRepeat.clone();
			allDay = bundle.getBoolean("allday");

			initSelection();
		}

		initViews();

		// Example: a weekly rule (604800) with a duration of 700000 shows this dialog, and its
		// only button closes the screen.
		if (selectedIndex != -1 && repeatIntervals[selectedIndex] < baseRepeat.getDuration()) {
			new CustomDialog.Builder(this).setTitle("此重复设置不可修改")
					.setMessage("此重复设置在新版中不可用，您可以尝试重新创建一个新的重复日程。")
					.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).create().show();
		}
	}

	/**
	 * Uses the length of the start date's own month, so Apr 30 and Feb 28 in a non-leap year count
	 * as the last day, but Jan 30 does not.
	 */
	private boolean isLastDayOfMonth() {
		Calendar calendar = Calendar.getInstance();
		Date d = new Date();
		d.setTime(baseRepeat.getStartTime().getTime());
		calendar.setTime(d);

		return calendar.get(Calendar.DATE) == calendar
				.getActualMaximum(Calendar.DATE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Result of the custom editor started from cell 8. On OK the returned rule becomes both
		// the result and the next editor input. On cancel the previous cell is restored and
		// rebuilt, which leaves resultRepeat unchanged when that cell was 8.
		case 1: { // 编辑重复事件
			if (resultCode == Activity.RESULT_OK) {
				resultRepeat = ScheduleJson.fromJson(data
						.getStringExtra("repeat"));
				editRepeat = (ScheduleData) resultRepeat.clone();
				summaryText.setText(ScheduleHelper.getRepeatText(this,
						resultRepeat, allDay));
				break;
			} else {
				selectedIndex = previousIndex;
				buildResultRepeat();
				summaryText.setText(ScheduleHelper.getRepeatText(this,
						resultRepeat, allDay));
				((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();
			}
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initViews() {
		summaryText = (TextView) findViewById(R.id.summary_text);
		if (selectedIndex == -1) {
			summaryText.setText("不重复");
		} else {
			summaryText.setText(ScheduleHelper.getRepeatText(this, resultRepeat,
					allDay));
		}

		// 选项
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping the selected preset again turns it back into no repeat (index 0).
				// Tapping cell 8 again relaunches the editor instead.
				if (selectedIndex == position && selectedIndex != 8) {
					selectedIndex = 0;
					summaryText.setText("不重复");
				} else {
					previousIndex = selectedIndex;
					selectedIndex = position;

					// The steps below still run for cell 8, but buildResultRepeat does nothing at
					// index 8. The summary therefore shows the current result until the editor
					// answers.
					if (selectedIndex == 8) {
						Intent i = new Intent(ScheduleRepeatActivity.this,
								ScheduleRepeatEdit.class);
						i.putExtra("repeat", ScheduleJson.toJson(editRepeat));
						i.putExtra("allday", true);
						i.putExtra("alarms", new boolean[7]);
						startActivityForResult(i, 1);
					}

					// A monthly pick whose start is a month's last day is settled by a dialog. Any
					// other pick is rebuilt now; for example, a monthly pick starting Jan 15 sets
					// monthDay to 15 and stores "15".
					if (isLastDayOfMonth() && position == 3) {
						showMonthlyDialog();
					} else {
						Calendar calendar = Calendar.getInstance();
						calendar.setTime(baseRepeat.getStartTime());
						monthDay = calendar.get(Calendar.DAY_OF_MONTH);

						buildResultRepeat();
						summaryText.setText(ScheduleHelper.getRepeatText(
								ScheduleRepeatActivity.this, resultRepeat,
								allDay));
					}

				}

				((RepeatAdapter) gridView.getAdapter()).notifyDataSetChanged();

				// The save button starts disabled and grey in initViews, and the first change
				// enables it.
				if (!modified) {
					modified = true;
					rightText.setEnabled(true);
					rightText.setTextColor(getResources().getColorStateList(
							R.color.title_text_color_selector));
				}

			}
		});
		gridView.setAdapter(new RepeatAdapter(this));

		// 标题
		TextView centerText = (TextView) findViewById(R.id.center_text);
		centerText.setText(R.string.schedule_activity_repeat);

		// 左键
		leftText = (TextView) findViewById(R.id.left_text);
		leftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If anything changed, asks before discarding; otherwise cancels at once.
				if (modified) {
					new CustomDialog.Builder(ScheduleRepeatActivity.this)
							.setTitle(R.string.edit_des_cancellation)
							.setMessage("本次编辑的内容将不保存")
							.setPositiveButton("退出", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									setResult(RESULT_CANCELED);
									finish();
								}

							})
							.setNegativeButton(R.string.alert_dialog_cancel,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
										}
									}).create().show();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});

		// 右键
		rightText = (TextView) findViewById(R.id.right_text);
		rightText.setEnabled(false);
		rightText.setTextColor(getResources().getColor(R.color.white_4));
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 3 returns the rule already built when the monthly option was settled.
				// Other presets are rebuilt from baseRepeat, and index 8 returns the editor's rule
				// because rebuilding skips that index.
				if (selectedIndex != 3) {
					buildResultRepeat();
				}

				Intent i = new Intent();
				i.putExtra("repeat", ScheduleJson.toJson(resultRepeat));
				setResult(Activity.RESULT_OK, i);
				finish();
			}
		});
	}

	// 选项
	public class RepeatAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[] repeatNames;
		private final Float density;

		/**
		 * Cells come from the repeat_types array, and their positions are the indexes used by
		 * initSelection, buildResultRepeat and repeatIntervals.
		 */
		public RepeatAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			density = context.getResources().getDisplayMetrics().density;
			repeatNames = context.getResources()
					.getStringArray(R.array.repeat_types);
		}

		@Override
		public int getCount() {
			return repeatNames.length;
		}

		@Override
		public Object getItem(int position) {
			return getRepeatName(position);
		}

		public String getRepeatName(int position) {
			return repeatNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.schedule_select_grid_item, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.name_text);
				holder.selectionImage = (ImageView) convertView
						.findViewById(R.id.selection_image);
				ScreenUtil.getInstance(ScheduleRepeatActivity.this);
				float screenWidth = ScreenUtil.getScreenWidth();
				ScreenUtil.getInstance(ScheduleRepeatActivity.this);
				// 四列，扣除 46dp 的间距
				int cellSize = (int) (screenWidth - ScreenUtil.getScreenDensity() * 46.0F) / 4;
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						cellSize, cellSize);
				convertView.setLayoutParams(params);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(getRepeatName(position));
			// With no selection (-1) every cell is highlighted; otherwise only the selected cell
			// is, and the other cells have their image cleared.
			if (selectedIndex == position || selectedIndex == -1) {
				convertView.setBackgroundColor(getResources().getColor(
						R.color.main_color));
			} else {
				holder.selectionImage.setImageDrawable(null);
				convertView.setBackgroundColor(getResources().getColor(
						R.color.item_bg_color));
			}
			return convertView;
		}

		class ViewHolder {
			TextView nameText;
			ImageView selectionImage;
		}
	}

	/**
	 * Any rule a preset cannot express goes to custom cell 8: a frequency above 1, a count, a stop
	 * time, or a monthly rule without a month day. A repeat type not listed below leaves
	 * selectedIndex at -1.
	 */
	private void initSelection() {
		if (baseRepeat.getRepeatFrequency() > 1) {
			selectedIndex = 8;
		} else if (baseRepeat.getRepeatCount() != 0) {
			selectedIndex = 8;
		} else if (baseRepeat.getRepeatStopTime() != null) {
			selectedIndex = 8;
		} else if (baseRepeat.getRepeatType() == 31
				&& StringUtils.isNullOrBlank(baseRepeat.getRepeatMonthDay())) { // 月循环
			selectedIndex = 8;
		} else {
			// 频率
			switch (baseRepeat.getRepeatType()) {
			case 0:
				selectedIndex = 0;
				break;
			case 1:
				selectedIndex = 1;
				break;
			case 5:
				selectedIndex = 5;
				break;
			// A weekly rule maps to the weekly preset (2) only when it names at most one weekday.
			// The Monday-to-Friday set and every other multi-day set both map to cell 8.
			case 7: // 周或工作日
				if (AbsScheduleRepeatExpand.parseWeekDays(baseRepeat.getRepeatDay())
						.size() == 5
						&& baseRepeat.getRepeatDay().contains("MON")
						&& baseRepeat.getRepeatDay().contains("TUE")
						&& baseRepeat.getRepeatDay().contains("WED")
						&& baseRepeat.getRepeatDay().contains("THU")
						&& baseRepeat.getRepeatDay().contains("FRI")) {
					selectedIndex = 8;
				} else if (AbsScheduleRepeatExpand.parseWeekDays(
						baseRepeat.getRepeatDay()).size() > 1) {
					selectedIndex = 8;
				} else {
					selectedIndex = 2;
				}
				break;

			case 29:
				selectedIndex = 6;
				break;
			case 31:
				selectedIndex = 3;
				break;
			case 354:
				selectedIndex = 7;
				break;
			case 365:
				selectedIndex = 4;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds a new resultRepeat for a preset: start time and duration come from baseRepeat,
	 * frequency is 1, and only the fields of the chosen type are set. Index 8 leaves resultRepeat
	 * untouched, and -1 yields a rule with no repeat type set.
	 */
	private void buildResultRepeat() {
		if (selectedIndex != 8) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(baseRepeat.getStartTime());

			resultRepeat = new ScheduleData();
			resultRepeat.setStartTime(baseRepeat.getStartTime());
			resultRepeat.setDuration(baseRepeat.getDuration());
			resultRepeat.setRepeatFrequency(1);

			// Only the monthly preset uses monthDay, so it is cleared for every other index.
			if (selectedIndex != 3) {
				monthDay = 0;
			}

			switch (selectedIndex) {
			case 0:
				resultRepeat.setRepeatType(0);
				break;
			case 1:
				resultRepeat.setRepeatType(1);
				break;
			case 2:
				resultRepeat.setRepeatDay(ScheduleHelper.weekdayCode(calendar
						.get(Calendar.DAY_OF_WEEK)));
				resultRepeat.setRepeatType(7);
				break;
			case 3:
				// monthDay holds the start's day of month, or -1 when "last day" was chosen in
				// showMonthlyDialog.
				resultRepeat.setRepeatMonthDay(monthDay + "");
				resultRepeat.setRepeatType(31);
				break;
			case 4:
				resultRepeat.setRepeatMonthDay(calendar.get(Calendar.DAY_OF_MONTH) + "");
				// Calendar.MONTH is zero-based, so a start in March stores "2".
				resultRepeat.setRepeatMonth(calendar.get(Calendar.MONTH) + "");
				resultRepeat.setRepeatType(365);
				break;
			case 5:
				resultRepeat.setRepeatType(5);
				break;
			case 6:
				// The lunar presets store the start date's lunar day, converted by LunarDate; the
				// yearly one also stores the lunar month.
				LunarDate lunarMonthDate = new LunarDate(calendar);
				resultRepeat.setRepeatMonthDay(lunarMonthDate.getLunarDay() + "");
				resultRepeat.setRepeatType(29);
				break;
			case 7:
				LunarDate lunarYearDate = new LunarDate(calendar);
				resultRepeat.setRepeatMonthDay(lunarYearDate.getLunarDay() + "");
				resultRepeat.setRepeatMonth(lunarYearDate.getLunarMonth() + "");
				resultRepeat.setRepeatType(354);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the cancel button, including its discard confirmation.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leftText.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showMonthlyDialog() {
		selectedOption = 0;
		final Calendar calendar = Calendar.getInstance();
		calendar.setTime(baseRepeat.getStartTime());
		// For an Apr 30 start, the first option repeats on day 30 of each month and the second on
		// each month's last day.
		String[] options = {
				"每月" + calendar.get(Calendar.DAY_OF_MONTH) + "重复", "每月最后一天重复" };

		ListDialog dialog = new ListDialog.ListBuilder(this)
				.setTitle("您的开始时间是当月最后一天，请选择")
				.setItems(options, 0, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Stays 0 (the pre-checked option) unless the user taps another row. The
						// value is reset each time the dialog is shown.
						selectedOption = which;
					}
				}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Option 0 keeps the start date's day number, option 1 stores -1 for the
						// last day, and -1 resets to no repeat. The rule is rebuilt and the
						// summary refreshed in every case.
						switch (selectedOption) {
						case 0: {
							monthDay = calendar.get(Calendar.DAY_OF_MONTH);
							break;
						}
						case 1: {
							monthDay = -1;
							break;
						}
						case -1: {
							selectedIndex = 0;
							summaryText.setText("不重复");
							((RepeatAdapter) gridView.getAdapter())
									.notifyDataSetChanged();
							break;
						}
						default:
							break;
						}
						buildResultRepeat();
						summaryText.setText(ScheduleHelper.getRepeatText(
								ScheduleRepeatActivity.this, resultRepeat,
								allDay));
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialogInterface, int keyCode,
							KeyEvent keyEvent) {
						// Back inside the dialog resets the choice to no repeat. Returning false
						// leaves the key unconsumed, so the dialog still handles it itself.
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							selectedIndex = 0;
							summaryText.setText("不重复");
							((RepeatAdapter) gridView.getAdapter())
									.notifyDataSetChanged();
						}
						return false;
					}
				}).create();

		// Outside touches cannot close the dialog, so the monthly choice is settled through its
		// buttons or Back.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
}
