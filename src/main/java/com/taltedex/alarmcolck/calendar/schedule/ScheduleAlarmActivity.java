/*
 * Shows a grid of reminder offsets for one schedule, lets the user toggle them, and returns the
 * chosen list to the caller. The shared selectedAlarms list is both the model and the result:
 * click handling edits it, AlarmOptionAdapter rebuilds its options from it to mark which cells are
 * selected, and refreshAlarmDesc lists each entry with its computed trigger time. Extras must be
 * read before initViews, because the adapter's constructor picks its option set from isAllDay and
 * isGroup. Save returns the list under "alarms" with RESULT_OK; back and cancel go through the
 * same discard check.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.ScheduleAlertSetup;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmScheduler;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmTimeHelper;
import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.calendar.ringtone.GuidePreferences;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.ScreenUtil;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.alarmcolck.calendar.view.GroupGridView;
import com.taltedex.alarmcolck.calendar.view.ReminderTimeDialog;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScheduleAlarmActivity extends android.support.v7.app.AppCompatActivity {

	GroupGridView gridView;
	TextView leftText, rightText;

	/**
	 * Becomes true on the first edit or on a successful return from the all-day time setup, and
	 * stays true; it gates both the save button and the discard dialog.
	 */
	boolean modified = false;
	/**
	 * Holds offset values such as 0, 5 or 1440, kept sorted ascending; an empty list is what marks
	 * the "no reminder" cell as selected.
	 */
	ArrayList<Integer> selectedAlarms;
	AlarmTimeHelper alarmHelper;
	String title, alarmHint;
	boolean isAllDay;
	/**
	 * Group mode drops the custom cell from every option set, so only preset offsets can be
	 * chosen.
	 */
	boolean isGroup = false;
	/**
	 * Passed to the custom time dialog and to AlarmScheduler to turn each offset into a concrete
	 * date.
	 */
	Schedule schedule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.schedule_select_grid_layout);

		StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);

		selectedAlarms = new ArrayList<Integer>();
		Bundle bundle = getIntent().getExtras();

		alarmHelper = new AlarmTimeHelper();

		if (bundle != null) {
			// Without an "alarms" extra, setup stops here, so none of the later extras are read
			// and initViews is never called.
			if (!bundle.containsKey("alarms"))
				return;
			selectedAlarms.addAll(bundle.getIntegerArrayList("alarms"));
			isAllDay = bundle.getBoolean("allday");
			schedule = bundle.getParcelable("schedule");

			if (bundle.containsKey("title"))
				title = bundle.getString("title");

			if (bundle.containsKey("alarm_hint"))
				alarmHint = bundle.getString("alarm_hint");

			if (bundle.containsKey("is_group"))
				isGroup = bundle.getBoolean("is_group");
		}

		final GuidePreferences guidePrefs = new GuidePreferences(this);
		final String ALARM_WHITE_LIST_KEY = "alarm_white_list";

		// One-time hint asking the user to allow notifications and whitelist the app
		if (guidePrefs.shouldShowGuide(ALARM_WHITE_LIST_KEY)) {

			// The dialog appears while guidePrefs.shouldShowGuide reports true for this key, and only the
			// positive button calls markGuideShown, so dismissing it any other way leaves it to
			// show again next time.
			new CustomDialog.Builder(this).setTitle("为了保证您能够收到日程提醒，请务必保证以下几点:").setTitleColor(Color.parseColor("#1b1d1f")).setTitleSize(20)
					.setTitleLineSpacing(1.3f).setMessageColor(Color.parseColor("#888e92")).setMessageSize(16).setMessageLineSpacing(1.4f)
					.setMessage("1.请为“豆豆闹钟”开启系统通知。\n2.请把“豆豆闹钟”加入360手机助手等各类手机助手的白名单内。\n这样才能保证您顺利收到提醒。").setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							guidePrefs.markGuideShown(ALARM_WHITE_LIST_KEY);
						}
					}).create().show();
		}

		this.initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		AlarmPreferences alarmPrefs = new AlarmPreferences(this);
		TextView hintTextView = (TextView) findViewById(R.id.hint);
		// The hint is rebuilt here so that a new default time chosen in ScheduleAlertSetup shows
		// up on return. getDefaultTime is split as seconds of the day, so 30600 gives 30600/3600 =
		// 8 and (30600%3600)/60 = 30, shown as 08:30.
		if (isAllDay) {
			hintTextView.setVisibility(View.VISIBLE);
			SpannableString hintspanString = new SpannableString("全天提醒时间为：" + DateTextUtil.padTwoDigits(alarmPrefs.getDefaultTime() / 3600) + ":"
					+ DateTextUtil.padTwoDigits((alarmPrefs.getDefaultTime() % 3600) / 60) + "   更改");
			// Colours only the last two characters, the trailing "change" text that acts as the
			// link.
			hintspanString.setSpan(new ForegroundColorSpan(0xff2dd8aa), hintspanString.length() - 2, hintspanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			hintTextView.setText(hintspanString);
		} else {
			hintTextView.setVisibility(View.GONE);
		}
		// Trigger dates can shift when the all-day default time changes, so the list is recomputed
		// on every resume.
		this.refreshAlarmDesc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is the all-day time setup started from the hint; an OK result counts as
		// an edit so the user can save.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				enableSave();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	private void initViews() {

		TextView tv = (TextView) findViewById(R.id.alarm_hint);
		tv.setVisibility(View.VISIBLE);
		if (!StringUtils.isNullOrBlank(alarmHint)) {
			tv.setText(alarmHint);
		}
		findViewById(R.id.summary_relative_layout).setVisibility(View.GONE);

		gridView = (GroupGridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {

				enableSave();
				// The clicked option's times were computed by buildOptions from the current
				// selection, so for the custom cell they are the non-preset times already chosen.
				AlarmOption option = (AlarmOption) parent.getItemAtPosition(position);
				// Tapping a selected cell removes all of its times; for the "no reminder" cell the
				// list is empty, so nothing changes and the cell stays selected.
				if (option.selected) {
					selectedAlarms.removeAll(option.times);
				} else {
					switch (option.type) {
					// Fixed offset: add its value once, skipping duplicates, so a selection of [5,
					// 60] plus a tap on 10 ends up as [5, 10, 60] after sorting.
					case -3:
						for (Integer integer : option.times) {
							if (!selectedAlarms.contains(integer)) {
								selectedAlarms.add(integer);
							}
						}
						break;
					case -1:
						// Choosing "no reminder" empties the list, which deselects every other
						// cell on the next rebuild.
						selectedAlarms.clear();
						break;
					case -2:
						// Custom option: let the user pick a reminder time
						int startTime = option.times.size() > 0 ? option.times.get(0) : 0;
						new ReminderTimeDialog(ScheduleAlarmActivity.this, startTime, schedule).setOnTimePickedListener(new ReminderTimeDialog.OnTimePickedListener() {

							// Runs later, after the dialog closes, so it repeats the sort, rebuild
							// and refresh itself; the steps after the switch have already run with
							// the unchanged list.
							@Override
							public void onTimePicked(int time) {
								if (!selectedAlarms.contains(time)) {
									selectedAlarms.add(time);
								}
								alarmHelper.sortAscending(selectedAlarms);
								((AlarmOptionAdapter) parent.getAdapter()).notifyDataSetChanged();
								refreshAlarmDesc();
							}
						}).show();
						break;
					}
				}
				// Notifying the adapter calls its override, which rebuilds every option's selected
				// flag from the edited list before the grid redraws.
				alarmHelper.sortAscending(selectedAlarms);
				((AlarmOptionAdapter) parent.getAdapter()).notifyDataSetChanged();
				refreshAlarmDesc();
			}
		});
		gridView.setAdapter(new AlarmOptionAdapter(this));

		TextView centerTitle = (TextView) findViewById(R.id.center_text);
		if (StringUtils.isNullOrBlank(title)) {
			centerTitle.setText(R.string.schedule_activity_alarm);
		} else {
			centerTitle.setText(title);
		}

		leftText = (TextView) findViewById(R.id.left_text);
		leftText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once any edit has been made, leaving asks for confirmation; the negative button
				// just closes the dialog and keeps the screen open.
				if (modified) {
					new CustomDialog.Builder(ScheduleAlarmActivity.this).setTitle(R.string.edit_des_cancellation).setMessage("本次编辑的内容将不保存").setPositiveButton("退出", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							setResult(RESULT_CANCELED);
							finish();
						}
					}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).create().show();
				} else {
					setResult(RESULT_CANCELED);
					finish();
				}
			}
		});

		rightText = (TextView) findViewById(R.id.right_text);
		// Save starts disabled and dimmed; enableSave is the only place that turns it on.
		rightText.setEnabled(false);
		rightText.setTextColor(getResources().getColor(R.color.white_4));
		rightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller gets back the whole sorted list, which may be empty when "no
				// reminder" is chosen.
				intent.putIntegerArrayListExtra("alarms", selectedAlarms);
				setResult(RESULT_OK, intent);
				finish();

			}
		});

		AlarmPreferences alarmPrefs = new AlarmPreferences(this);
		TextView hintTextView = (TextView) findViewById(R.id.hint);
		if (isAllDay) {
			hintTextView.setVisibility(View.VISIBLE);
			SpannableString hintspanString = new SpannableString("全天提醒时间为：" + DateTextUtil.padTwoDigits(alarmPrefs.getDefaultTime() / 3600) + ":"
					+ DateTextUtil.padTwoDigits((alarmPrefs.getDefaultTime() % 3600) / 60) + "   更改");
			hintspanString.setSpan(new ForegroundColorSpan(0xff33abee), hintspanString.length() - 2, hintspanString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			hintTextView.setText(hintspanString);

			// Opens the all-day time setup with request code 1, which onActivityResult watches
			// for.
			hintTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ScheduleAlarmActivity.this, ScheduleAlertSetup.class);
					startActivityForResult(intent, 1);
					StatService.onEvent(ScheduleAlarmActivity.this, "点全天提醒设置", "点全天提醒设置");
				}
			});

		} else {
			hintTextView.setVisibility(View.GONE);
		}
		this.refreshAlarmDesc();
	}

	/**
	 * Idempotent: the modified flag makes the button restyle happen only on the first call.
	 */
	private void enableSave() {
		if (!modified) {
			modified = true;
			rightText.setEnabled(true);
			rightText.setTextColor(getResources().getColorStateList(R.color.title_text_color_selector));
		}
	}

	/**
	 * Rebuilds the summary from scratch each time, one row per selected offset with its label and
	 * its trigger date as yyyy-MM-dd HH:mm; removeAllViews keeps old rows from piling up, and an
	 * empty list hides the block instead.
	 */
	private void refreshAlarmDesc() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout layout = (LinearLayout) findViewById(R.id.alarm_desc_layout);

		// Sorting here keeps the rows in ascending offset order even if a caller passed an
		// unsorted list.
		alarmHelper.sortAscending(selectedAlarms);
		if (selectedAlarms.size() > 0) {
			layout.setVisibility(View.VISIBLE);
			layout.removeAllViews();
			for (int i = 0; i < selectedAlarms.size(); i++) {
				int alarmTime = selectedAlarms.get(i);
				String alarmDesc = alarmHelper.toLabel(alarmTime);
				View view = inflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
				TextView tv = (TextView) view.findViewById(R.id.left_text);
				tv.setText(alarmDesc + ":");
				tv = (TextView) view.findViewById(R.id.right_text);
				tv.setText(sdf.format(AlarmScheduler.getTriggerDate(this, schedule, alarmTime)));
				layout.addView(view);
			}
		} else {
			layout.setVisibility(View.GONE);
		}
	}

	/**
	 * One grid cell as built by buildOptions: its display label, its type code, the offsets it
	 * stands for, and whether any of them is currently selected.
	 */
	class AlarmOption {
		boolean selected;
		SpannableString label;
		ArrayList<Integer> times;
		int type;
	}

	/**
	 * Each option set is three parallel lists indexed by position: label resources, values and
	 * types. The resource arrays must have the same length as the value lists (4, 5, 8 or 9),
	 * since getCount uses the labels while buildOptions also indexes values and types.
	 */
	public class AlarmOptionAdapter extends BaseAdapter {

		private String[] labels;
		private LayoutInflater inflater;
		private List<AlarmOption> options = new ArrayList<AlarmOption>();
		/**
		 * Preset offsets per cell, with -1 and -2 standing in for the "no reminder" and custom
		 * cells; 1440 and 4320 are one and three days counted in minutes.
		 */
		private List<Integer> values;
		// -1: no reminder, -2: custom, -3: fixed offset
		private int[] types;

		private final Float density;

		class ViewHolder {
			TextView nameText;
			ImageView imageView;
		}

		@Override
		public Object getItem(int position) {
			return getOption(position);
		}

		public AlarmOptionAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			density = context.getResources().getDisplayMetrics().density;
			if (isAllDay == true) {
				if (isGroup) {
					labels = context.getResources().getStringArray(R.array.group_alarm_allday_times);
					// All-day schedules only offer the same-day, one-day and three-day offsets
					// besides "no reminder".
					values = Arrays.asList(new Integer[] { -1, 0, 1440, 4320 });
					types = new int[] { -1, -3, -3, -3 };
				} else {
					labels = context.getResources().getStringArray(R.array.alarm_allday_times);
					values = Arrays.asList(new Integer[] { -1, 0, 1440, 4320, -2 });
					types = new int[] { -1, -3, -3, -3, -2 };
				}
			} else {
				if (isGroup) {
					labels = context.getResources().getStringArray(R.array.group_alarm_times);
					values = Arrays.asList(new Integer[] { -1, 0, 5, 10, 30, 60, 1440, 4320 });
					types = new int[] { -1, -3, -3, -3, -3, -3, -3, -3 };
				} else {
					labels = context.getResources().getStringArray(R.array.alarm_times);
					values = Arrays.asList(new Integer[] { -1, 0, 5, 10, 30, 60, 1440, 4320, -2 });
					types = new int[] { -1, -3, -3, -3, -3, -3, -3, -3, -2 };
				}
			}

			this.buildOptions();
		}

		@Override
		public void notifyDataSetChanged() {
			this.buildOptions();
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return labels.length;
		}

		public AlarmOption getOption(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.schedule_select_grid_item, null);
				viewHolder.nameText = (TextView) convertView.findViewById(R.id.name_text);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.selection_image);
				// Cells are squares sized for four columns after 46dp of total spacing: a 1080px
				// screen at density 3 gives (1080 - 138) / 4 = 235px per side.
				float width = ScreenUtil.getInstance(ScheduleAlarmActivity.this).getScreenWidth();
				float density = ScreenUtil.getInstance(ScheduleAlarmActivity.this).getScreenDensity();
				int size = (int) (width - 46 * density) / 4;
				convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			AlarmOption option = getOption(position);

			viewHolder.nameText.setText(option.label);

			// Recycled views keep their image, so the unselected branch clears it; selected cells
			// are marked by the background colour.
			if (option.selected) {
				convertView.setBackgroundColor(ScheduleAlarmActivity.this.getResources().getColor(R.color.main_color));
			} else {
				viewHolder.imageView.setImageDrawable(null);
				convertView.setBackgroundColor(ScheduleAlarmActivity.this.getResources().getColor(R.color.item_bg_color));
			}

			return convertView;
		}

		/**
		 * Called on construction and on every notify, so the options always mirror selectedAlarms;
		 * the "no reminder" cell counts as selected exactly when the list is empty.
		 */
		private void buildOptions() {
			options.clear();
			for (int i = 0; i < labels.length; i++) {
				AlarmOption option = new AlarmOption();
				option.label = this.formatLabel(i);
				option.type = types[i];
				option.times = expandOption(i);
				if (option.type == -1) {
					option.selected = selectedAlarms.size() == 0;
				} else {
					option.selected = containsAny(option.times);
				}

				options.add(option);
			}
		}

		/**
		 * Returns false for an empty list, so a custom cell with no custom times shows as
		 * unselected.
		 */
		private boolean containsAny(ArrayList<Integer> times) {
			for (Integer integer : times) {
				if (selectedAlarms.contains(integer))
					return true;
			}
			return false;
		}

		// Custom option collects every selected time that is not one of the preset values
		private ArrayList<Integer> expandOption(int i) {
			ArrayList<Integer> times = new ArrayList<Integer>();
			switch (values.get(i)) {
			case -2:
				for (Integer integer : selectedAlarms) {
					if (!values.contains(integer)) {
						times.add(integer);
					}
				}
				break;
			case -1:
				break;
			default:
				times.add(values.get(i));
				break;
			}
			return times;
		}

		/**
		 * Labels at positions 2 to 7 are split after their leading one or two characters, which
		 * are drawn at 32sp above the rest of the label at 10sp; positions 0 and 1, and the
		 * all-day custom cell at 4, use a single 15sp size, and positions beyond 7 keep the plain
		 * label.
		 */
		private SpannableString formatLabel(int i) {
			SpannableString spannableString = new SpannableString(labels[i]);
			switch (i) {
			case 0:
				spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				break;
			case 1:
				spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			case 2:
				if (isAllDay) {
					spannableString = new SpannableString(labels[i].substring(0, 1) + "\n" + labels[i].substring(1));
					spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					spannableString = new SpannableString(labels[i].substring(0, 1) + "\n" + labels[i].substring(1));
					spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				break;
			case 3:
				if (isAllDay) {
					spannableString = new SpannableString(labels[i].substring(0, 1) + "\n" + labels[i].substring(1));
					spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					// In timed mode this cell's label starts with a two-character number, so the
					// split comes after the second character.
					spannableString = new SpannableString(labels[i].substring(0, 2) + "\n" + labels[i].substring(2));
					spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					spannableString.setSpan(new AbsoluteSizeSpan(10, true), 2, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				break;
			case 4:
				if (isAllDay) {
					spannableString = new SpannableString(labels[i]);
					spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					spannableString = new SpannableString(labels[i].substring(0, 2) + "\n" + labels[i].substring(2));
					spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

					spannableString.setSpan(new AbsoluteSizeSpan(10, true), 2, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				break;
			case 5:
				spannableString = new SpannableString(labels[i].substring(0, 1) + "\n" + labels[i].substring(1));
				spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			case 6:
				spannableString = new SpannableString(labels[i].substring(0, 1) + "\n" + labels[i].substring(1));
				spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			case 7:
				spannableString = new SpannableString(labels[i].substring(0, 1) + "\n" + labels[i].substring(1));
				spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

				spannableString.setSpan(new AbsoluteSizeSpan(10, true), 1, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				break;
			}

			return spannableString;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes through the same path as the cancel button, so unsaved edits always get
			// the discard dialog.
			leftText.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
