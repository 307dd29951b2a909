/*
 * Shows one stored schedule read-only. onCreate reads the "id" extra, and loadSchedule pulls the
 * record and its alarm rows through ScheduleDao and ScheduleHelper, then fills the title, time,
 * alarm, description, link, category and repeat sections. The alarm and category rows open editor
 * activities for a result (request codes 1 and 8), and onActivityResult writes their answers back
 * to storage and redraws. A broadcast receiver, registered in onCreate and unregistered in
 * onDestroy, re-fetches and redraws when the schedule update action arrives. The schedule,
 * scheduleDao, scheduleHelper and scheduleItems fields set in fetchSchedule are used by every
 * later step, so fetchSchedule has to run before any view update.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taltedex.alarmcolck.calendar.alarmtools.AlarmScheduler;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmTimeHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleTimeInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看日程详细信息
 */
public class FollowSchedulePreviewActivity extends AppCompatActivity {

	/**
	 * Set by fetchSchedule; every update method reads its fields, and the alarm editor receives it
	 * as a parcelable.
	 */
	public Schedule schedule;  //calendar中的日程对象

	public View detailLayout;

	LinearLayout scheduleLayout;

	private TextView contentText;   //标题内容

	private long scheduleId;

	/**
	 * Alarm rows of the schedule, read in fetchSchedule; updateAlarms turns them into minute
	 * offsets in alarms.
	 */
	List<ScheduleTimeInfo> scheduleItems;  //用来获取闹钟

	/**
	 * Minute offsets behind the alarm section; this same list instance is put into the bundle for
	 * ScheduleAlarmActivity and is replaced by that activity's result.
	 */
	ArrayList<Integer> alarms = new ArrayList<>();

	private ScheduleDao scheduleDao;

	AlarmTimeHelper alarmHelper;

	private float density;

	/**
	 * Computed in fetchSchedule as one third of the screen width after taking off 50 dp; for
	 * example, 1080 px at density 3 gives (1080 - 150) / 3 = 310.
	 */
	private int itemWidth;

	private int itemHeight;

	private ScheduleHelper scheduleHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alarmHelper = new AlarmTimeHelper();
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.follow_schedule_preview_activity);
		// Registered before any early finish below, so every path through onCreate has a
		// registration for onDestroy to undo.
		registerUpdateReceiver();
		Intent intent = getIntent();
		// Without an "id" extra, scheduleId keeps its default 0 and the lookup goes ahead with
		// that value.
		if (intent.hasExtra("id")) {
			scheduleId = intent.getLongExtra("id", Integer.MAX_VALUE);
			// Integer.MAX_VALUE is the default for a missing value, so an id equal to it is
			// treated as absent and the screen closes.
			if (scheduleId == Integer.MAX_VALUE) {
				finish();
				return;
			}
		}
		initData();
		loadSchedule();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
	}

	/**
	 * 加载schedule
	 */
	public void loadSchedule() {
		// fetchSchedule finishes the activity and returns false when the record is missing, and no
		// view setup runs in that case.
		if (fetchSchedule()) {
			setupDeleteLayout();
			setupTitleBar();
			updateViews();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 注销更新reciever
		unregisterUpdateReceiver();
		super.onDestroy();
	}

	/**
	 * Shared by the back, edit and delete views of the title bar; only the ids title_left_button
	 * and left_back reach finish, so a click on title_right_button falls through the switch.
	 */
	class BackClickListener implements OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.title_left_button:
				case R.id.left_back:
					finish();
					break;
			}
		}
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 1: {
				// The stored alarm records are replaced wholesale: old rows are deleted before the
				// returned offsets are inserted, so the two lists never merge.
				if (resultCode == RESULT_OK) {
					// Request 1 comes from the alarm row. The sync state is refreshed first, then
					// stored alarm rows are rewritten from the returned offsets and the screen is
					// redrawn.
					scheduleDao.refreshSyncState(schedule);
					scheduleHelper.deleteAlarmRecordsBySchedule(this, schedule.getScheduleId());
					alarms.clear();
					alarms.addAll(data.getIntegerArrayListExtra("alarms"));
					scheduleHelper.insertAlarms(this, alarms, schedule);
					updateViews();
				} else {
					// On cancel nothing is stored; the offsets are rebuilt from scheduleItems,
					// which resets the alarms list that was handed to the editor.
					updateAlarms();
				}
				break;
			}
			case 8: {
				if (resultCode == RESULT_OK) {
					// Request 8 comes from the category row. A missing category becomes "", which
					// updateCategory shows as 未分类.
					String category = data.getStringExtra("category");
					if (category == null) {
						category = "";
					}
					schedule.setExtensionCategory(category);
					updateCategory();
					scheduleDao.refreshSyncState(schedule);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 获得Schedule对象
	 */
	@SuppressLint("SimpleDateFormat")
	private boolean fetchSchedule() {
		density = getResources().getDisplayMetrics().density;
		scheduleDao = new ScheduleDao(this);
		schedule = scheduleDao.findById(scheduleId);
		// A record whose sync state is "d" is handled the same as one not found.
		if (schedule == null || "d".equals(schedule.getSyncState())) {
			finish();
			return false;
		}
		itemWidth = (int) ((StatusBarHelper.getScreenWidth(this) - 50 * getResources().getDisplayMetrics().density) / 3);
		itemHeight = itemWidth;
		scheduleHelper = new ScheduleHelper();
		// Read once here; after the alarm editor returns, scheduleItems is not re-read, only the
		// alarms list changes.
		scheduleItems = scheduleHelper.getAlarmRecordsBySchedule(this, schedule.getScheduleId());
		return true;
	}

	public void setupDeleteLayout() {
		scheduleLayout = (LinearLayout) findViewById(R.id.schedule_linear_layout);
		contentText = (TextView) findViewById(R.id.tv_context);
		View deleteLayout = findViewById(R.id.delete_layout);
		// The remove row is shown only when findByUuid finds no schedule for this schedule's
		// extension uuid. Access type 95 also relabels its button to 退出此日程.
		Schedule deleteSchedule = scheduleDao.findByUuid(schedule.getExtensionUuid());
		if (deleteSchedule == null) {
			if (schedule.getAccessType() == 95) {
				((Button) findViewById(R.id.delete_button)).setText("退出此日程");
			}
			deleteLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showRemoveDialog();
				}
			});
			deleteLayout.setVisibility(View.VISIBLE);
		} else {
			deleteLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标题栏
	 */
	public void setupTitleBar() {
		RelativeLayout mRelativeLayout = (RelativeLayout) findViewById(R.id.title);
		View leftButton = mRelativeLayout.findViewById(R.id.left_back); 	//返回按钮
		TextView titleText = (TextView) mRelativeLayout.findViewById(R.id.title_center_text);
		TextView editButton = (TextView) mRelativeLayout.findViewById(R.id.title_right_button2);
		TextView deleteButton = (TextView) mRelativeLayout.findViewById(R.id.title_right_button);
		leftButton.setVisibility(View.VISIBLE);
		editButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);

		titleText.setText("日程详情");
		leftButton.setOnClickListener(new BackClickListener());
		editButton.setOnClickListener(new BackClickListener());
		deleteButton.setOnClickListener(new BackClickListener());

		//禁用编辑按钮
		editButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);

		if (schedule.getAccessType() == 95) {
			editButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		}
	}

	public void showRemoveDialog() {
		new CustomDialog.Builder(this).setTitle("确定将此日程移出我的日程？")
				.setPositiveButton("移出", new DialogInterface.OnClickListener() {
					// Deletes the row by id through a new ScheduleDao, asks AlarmScheduler to
					// schedule the next alarm, then closes. Any exception keeps the screen open
					// and shows a 操作失败 toast.
					public void onClick(DialogInterface dialog, int which) {
						try {
							new ScheduleDao(FollowSchedulePreviewActivity.this).deleteById(schedule.getScheduleId());
							AlarmScheduler.scheduleNext(FollowSchedulePreviewActivity.this);
							FollowSchedulePreviewActivity.this.finish();
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(FollowSchedulePreviewActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).create().show();
	}

	/**
	 * 更新视图
	 */
	public void updateViews() {
		if (schedule == null) {
			finish();
			return;
		}
		// Each section reads the current schedule, so re-running this after a fetch or a result
		// redraws every section.
		updateTitle();
		updateTime();
		updateAlarms();
		updateDescription();
		updateDetail();
		updateCategory();
		updateRepeat();
	}

	/**
	 * 显示title
	 */
	private void updateTitle() {
		contentText.setText(schedule.getTitle());
	}

	private void updateDescription() {
		TextView tv = (TextView) findViewById(R.id.desc_text);
		String desc = schedule.getDescription();
		if (!TextUtils.isEmpty(desc)) {
			tv.setText(desc);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}

	public void updateDetail() {
		String url = schedule.getUrl();
		detailLayout = findViewById(R.id.lay_detail);
		// With a URL, the link row shows it on one ellipsized line with an icon and arrow. Its
		// click handler has an empty body.
		if (!TextUtils.isEmpty(url)) {
			findViewById(R.id.detail_line).setVisibility(View.VISIBLE);
			detailLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			ImageView iconView = (ImageView) detailLayout.findViewById(R.id.icon_image);
			iconView.setImageResource(R.drawable.schedule_edit_item_url);
			detailLayout.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
			TextView detailTitle = (TextView) detailLayout.findViewById(R.id.title_text);
			detailTitle.setSingleLine(true);
			detailTitle.setEllipsize(TextUtils.TruncateAt.END);
			detailTitle.setText(schedule.getUrl());
		} else {
			detailLayout.setVisibility(View.GONE);
			findViewById(R.id.detail_line).setVisibility(View.GONE);
		}
	}

	public void updateCategory() {

		// Held as final so the click listener sends the category that was shown at bind time;
		// updateCategory runs again after request 8 to rebind it.
		final String category = schedule.getExtensionCategory();
		View type_layout = findViewById(R.id.lay_type);
		View typeLine= findViewById(R.id.type_line);
		typeLine.setVisibility(View.GONE);
		type_layout.setVisibility(View.GONE);

		RelativeLayout categoryBtn = (RelativeLayout) findViewById(R.id.category_layout);
		TextView categoryImg = (TextView) categoryBtn.findViewById(R.id.category);
		TextView categoryText = (TextView) categoryBtn.findViewById(R.id.category_text);
		// A non-blank category goes into the category view and clears the text view. A null or
		// blank one shows 类别 with 未分类.
		if (!StringUtils.isNullOrBlank(category)) {
			categoryImg.setText(category);
			categoryText.setText("");
		} else {
			categoryText.setText("未分类");
			categoryImg.setText("类别");
		}
		categoryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FollowSchedulePreviewActivity.this, ScheduleCategoryActivity.class);
				if (!StringUtils.isNullOrBlank(category)) {
					intent.putExtra("tag_cat", category);
				}
				startActivityForResult(intent, 8);
			}
		});
	}

	/**
	 * 时间
	 */
	protected void updateTime() {
		View timeLayout = findViewById(R.id.lay_time);
		ImageView iconView = (ImageView) timeLayout.findViewById(R.id.icon_image);
		iconView.setImageResource(R.drawable.schedule_edit_item_time);
		TextView timeTitle = (TextView) timeLayout.findViewById(R.id.title_text);
		timeTitle.setText(ScheduleHelper.getTimeRangeText(schedule.isAllDayEvent(), schedule));
		timeTitle.setTextColor(0xff1b1d1f);
	}

	/**
	 * 显示闹钟
	 */
	public void updateAlarms() {
		// Clearing before refilling stops repeated calls, from the receiver or a cancelled edit,
		// from piling up offsets.
		alarms.clear();
		alarms.addAll(alarmHelper.collectSortedMinutes(scheduleItems));
		View alarmLayout = scheduleLayout.findViewById(R.id.alarm_layout);
		alarmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FollowSchedulePreviewActivity.this, ScheduleAlarmActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("schedule", schedule);
				bundle.putIntegerArrayList("alarms", alarms);
				bundle.putBoolean("allday", schedule.isAllDayEvent());
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			}
		});

		LinearLayout alarmDescLayout = (LinearLayout) scheduleLayout.findViewById(R.id.alarm_desc_layout);
		alarmDescLayout.setVisibility(View.GONE);

		TextView alarmTextView = (TextView) scheduleLayout.findViewById(R.id.alarm_text);
		TextView alarmDescView = (TextView) alarmLayout.findViewById(R.id.alarm_desc_text);
		// Chosen by count. [] shows 添加提醒 and 不提醒. [10, 60] shows 提醒次数, then 2次, and lists both.
		// [10] shows the label for 10 and its trigger date.
		if (alarms.size() == 0) {
			alarmTextView.setText("添加提醒");
			alarmDescView.setText("不提醒");
		} else if (alarms.size() > 1) {
			alarmTextView.setText("提醒次数");
			alarmDescView.setText(alarms.size() + "次");
			// 显示提醒列表
			showAlarmList();
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Runs exactly once here, because this branch is only reached when the size is 1.
			for (int i = 0; i < alarms.size(); i++) {
				int time = alarms.get(i).intValue();
				alarmTextView.setText(alarmHelper.toLabel(time));
				alarmDescView.setText(dateFormat.format(AlarmScheduler.getTriggerDate(this, schedule, time)));
			}
		}
	}

	private void showAlarmList() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout alarmDescLayout = (LinearLayout) findViewById(R.id.alarm_desc_layout);
		alarmDescLayout.setVisibility(View.VISIBLE);
		// Old rows are removed first, so a redraw does not stack a second copy of the list.
		alarmDescLayout.removeAllViews();
		AlarmTimeHelper mTimeHelper = new AlarmTimeHelper();
		// Sorts the shared alarms list in place, so the order sent to the alarm editor later is
		// ascending too.
		mTimeHelper.sortAscending(alarms);
		for (int i = 0; i < alarms.size(); i++) {
			int time = alarms.get(i).intValue();
			String item = mTimeHelper.toLabel(time);
			// Inflated with a null parent, so the item's root layout params are dropped when it is
			// added to alarmDescLayout.
			View view = inflater.inflate(R.layout.schedule_alarm_desc_item_layout, null);
			TextView leftText = (TextView) view.findViewById(R.id.left_text);
			leftText.setText(item + ":");
			TextView rightText = (TextView) view.findViewById(R.id.right_text);
			rightText.setText(dateFormat.format(AlarmScheduler.getTriggerDate(this, schedule, time)));
			alarmDescLayout.addView(view);
		}
	}

	/**
	 * 显示重复
	 */
	private void updateRepeat() {
		// Repeat type 0 hides the repeat row and its divider. Any other value shows the text built
		// by ScheduleHelper.getRepeatText.
		if (schedule.getRepeatType() == 0) {
			findViewById(R.id.lay_repeat).setVisibility(View.GONE);
			findViewById(R.id.repeat_line).setVisibility(View.GONE);
		} else {
			View repeatLayout = findViewById(R.id.lay_repeat);
			ImageView iconView = (ImageView) repeatLayout.findViewById(R.id.icon_image);
			iconView.setImageResource(R.drawable.schedule_edit_item_repeat);
			TextView repeat = (TextView) repeatLayout.findViewById(R.id.title_text);
			repeat.setText(ScheduleHelper.getRepeatText(this, schedule, schedule.isAllDayEvent()));
			repeatLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.repeat_line).setVisibility(View.VISIBLE);
		}
	}


	// 更新Schedule receiver
	private UpdateReceiver updateReceiver = new UpdateReceiver();

	/**
	 * Schedule更新广播
	 */
	class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// received the update info
			if (intent.getAction().equals("com.taltedex.alarmcolck.action.schedule.update")) {
				// Re-reads the record and its alarm rows, then redraws every section.
				fetchSchedule();
				updateViews();
			}
		}
	}

	/**
	 * 注册更新Reciever
	 */
	public void registerUpdateReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taltedex.alarmcolck.action.schedule.update");
		registerReceiver(updateReceiver, filter);
	}

	/**
	 * 注销更新reciever
	 */
	public void unregisterUpdateReceiver() {
		// Pairs with the registration made in onCreate.
		unregisterReceiver(updateReceiver);
	}

}
