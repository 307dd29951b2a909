/*
 * Runs the alarm screen: a reorderable, swipe-to-delete list of WeatherInfo alarms and an inline
 * editor that builds or changes one alarm, with a live countdown to its next ring. The list lives
 * in alarms. saveAlarms writes it to SharedPreferences as a JSON array, and loadAlarms and
 * AlarmReceiver2 read it back. Each change is also passed to the bound AlarmManageService through
 * setAlarm or cancelAlarm. The editor works on currentAlarm: the label, snooze and repeat dialogs
 * write into it through listener callbacks, and the save button either replaces alarms[alarmIndex]
 * (when editing is true) or appends it. onCreateView must run first, since loadAlarms creates the
 * adapter and binds the service; the editor views exist only after refreshEditor first inflates
 * the stub.
 */
package com.taltedex.alarmcolck.fragments;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.HelpActivity;
import com.taltedex.alarmcolck.activity.RingingActivity;
import com.taltedex.alarmcolck.daemon.DaemonHelper2;
import com.taltedex.alarmcolck.listener.AlarmAdapter;
import com.taltedex.alarmcolck.listener.TaskCallback;
import com.taltedex.alarmcolck.model.WeatherInfo;
import com.taltedex.alarmcolck.service.AlarmManageService;
import com.taltedex.alarmcolck.service.JobScheduleService;
import com.taltedex.alarmcolck.util.AppUtils;
import com.taltedex.alarmcolck.util.EventLogger;
import com.taltedex.alarmcolck.view.picker.ColckDatePicker;
import com.taltedex.alarmcolck.widget.AlarmItemAnimator;
import com.taltedex.alarmcolck.widget.LabelDialog;
import com.taltedex.alarmcolck.widget.RepeatDialog;
import com.taltedex.alarmcolck.widget.SnoozeDialog;
import com.taltedex.alarmcolck.widget.WarnDialog;
import com.taltedex.rsz.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Alarm list and editor screen. Each WeatherInfo field is stored under the JSON key of its name,
 * except content (key "repetition"), remindInterval ("remind", in ms) and sequence ("position");
 * month is 0-based. loadAlarms, saveAlarms and AlarmReceiver2 must keep this mapping in step.
 */
public class AlarmClockFragment extends android.support.v4.app.Fragment implements TextWatcher, View.OnClickListener, TaskCallback,
		AlarmAdapter.AlarmActionListener, LabelDialog.LabelDialogListener, SnoozeDialog.SnoozeListener, RepeatDialog.RepeatListener {

	/**
	 * Reports the page as started or ended to EventLogger whenever the fragment's visibility to
	 * the user changes, for example when its tab is switched.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			EventLogger.onPageStart(this.getContext(), "clock1", "闹钟");
		} else {
			EventLogger.onPageEnd(this.getContext(), "clock1", "闹钟");
		}
	}

	/**
	 * Despite its name, opens the editor on the alarm at position. Every field is copied into a
	 * fresh WeatherInfo, so the list item stays untouched until save puts the copy back at
	 * alarmIndex; closing the editor discards the copy. editing is set so the save button replaces
	 * the item instead of appending a new one.
	 */
	@Override
	public void onItemDelete(int position) {
		editing = true;
		alarmIndex = position;
		currentAlarm = new WeatherInfo();
		WeatherInfo item = alarms.get(position);
		currentAlarm.globalId = item.globalId;
		currentAlarm.year = item.year;
		currentAlarm.month = item.month;
		currentAlarm.day = item.day;
		currentAlarm.bellPath = item.bellPath;
		currentAlarm.label = item.label;
		currentAlarm.hour = item.hour;
		currentAlarm.minute = item.minute;
		currentAlarm.second = item.second;
		currentAlarm.shake = item.shake;
		currentAlarm.remindInterval = item.remindInterval;
		currentAlarm.content = item.content;
		currentAlarm.open = item.open;
		currentAlarm.sequence = item.sequence;
		currentAlarm.alarmBell = item.alarmBell;
		currentAlarm.notRingFlag = item.notRingFlag;
		currentAlarm.futureTimeInterval = item.futureTimeInterval;
		// Cleared so a repeat choice from an earlier editing session does not carry over.
		notRingFlag = false;
		// For interval repeats ("7", "8", "9") the stored date and time are the next ring.
		// Subtracting futureTimeInterval and adding one second gives the start of the current
		// interval, and that start is what the editor shows.
		if (currentAlarm.content != null && (currentAlarm.content.equals("7") || currentAlarm.content.equals("8") || currentAlarm.content.equals("9"))) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.MILLISECOND, 0);
			c.set(Calendar.SECOND, 0);
			Calendar c2 = Calendar.getInstance();
			c2.set(Calendar.MILLISECOND, 0);
			c2.set(Calendar.SECOND, 0);
			new SimpleDateFormat("yyyy-MM-dd EE HH:mm:ss");
			c.set(item.year, item.month, item.day, item.hour, item.minute, item.second);
			// 编辑时显示上一次的间隔起点
			Calendar start = Calendar.getInstance();
			start.set(Calendar.MILLISECOND, 0);
			start.set(Calendar.SECOND, 0);
			// setTimeInMillis replaces the whole time, including the millisecond and second
			// cleared just above. Example: stored 10:00:00 with a one-hour interval gives 10:00:00
			// − 3,600,000 + 1,000 ms = 09:00:01, so the editor gets hour 9, minute 0, second 1.
			start.setTimeInMillis(c.getTimeInMillis() - item.futureTimeInterval + 1000L);
			int year = start.get(Calendar.YEAR);
			int month = start.get(Calendar.MONTH);
			int day = start.get(Calendar.DATE);
			int hour = start.get(Calendar.HOUR_OF_DAY);
			int minute = start.get(Calendar.MINUTE);
			int second = start.get(Calendar.SECOND);
			currentAlarm.year = year;
			currentAlarm.month = month;
			currentAlarm.day = day;
			currentAlarm.hour = hour;
			currentAlarm.minute = minute;
			currentAlarm.second = second;
		}
		// Inflates the editor on first use, or refills its fields, then shows it and starts the
		// countdown.
		refreshEditor();
	}

	@Override
	public void onAlarmUpdated(WeatherInfo alarm) {
		// The open flag holds the on/off switch state, so it decides whether the alarm is
		// scheduled or cancelled.
		if (alarm.open) {
			if (alarmService != null) {
				alarmService.setAlarm(alarm);
			}
		} else if (alarmService != null) {
			alarmService.cancelAlarm(alarm);
		}
		// saveAlarms rewrites the whole list, so the new open flag is stored together with every
		// other alarm.
		saveAlarms();
		// When an alarm is switched off, its entry is removed from the separate "_TWO" preference
		// list. The other entries are copied into a new array, and a stop broadcast carrying the
		// alarm's globalId is sent for each match. If any entry lacks a readable globalId, getInt
		// throws, the catch logs it and nothing is written back.
		if (!alarm.open) {
			SharedPreferences preferences = getContext().getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_MULTI_PROCESS);
			String alarmString = preferences.getString("dou_dou_alarm", null);
			if (alarmString != null) {
				try {
					JSONArray array = new JSONArray();
					JSONArray alarmsArray = new JSONArray(alarmString);
					for (int i = 0; i < alarmsArray.length(); i++) {
						JSONObject o = alarmsArray.getJSONObject(i);
						int id = o.getInt("globalId");
						if (id != alarm.globalId) {
							array = array.put(o);
						} else {
							Intent broadcast = new Intent("DOU_DOU_BIRD_STOP_REMIND_LATER");
							broadcast.putExtra("globalId", id);
							getContext().sendBroadcast(broadcast);
						}
					}
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("dou_dou_alarm", array.toString());
					editor.apply();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Notified after the editor saves or is closed, so the host can react to changes in the list.
	 */
	public interface OnAlarmChangeListener {
		void onAlarmChanged();
	}

	private OnAlarmChangeListener changeListener;

	public void setOnAlarmChangeListener(OnAlarmChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * The Handler is created with the looper of the thread that builds the fragment, so
	 * updateCountdown runs there. The Timer thread started in inflateEditor cannot touch views
	 * itself and posts what = 0 here instead; 1 and 2 lead to the same refresh.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 0:
			case 1:
			case 2:
				updateCountdown();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Chooses between two countdowns. Interval repeats ("7"/"8"/"9") count from a stored anchor
	 * time. Every other non-null content counts down to the next weekday and clock time. With null
	 * content nothing is updated; content "" reaches updateDaysCountdown, which shows 0 days.
	 */
	private void updateCountdown() {

		if (currentAlarm.content != null) {
			// "7"/"8"/"9" 表示按小时/天/月间隔重复
			if (currentAlarm.content.equals("7") || currentAlarm.content.equals("8") || currentAlarm.content.equals("9")) {
				Calendar c = Calendar.getInstance();
				c.set(Calendar.MILLISECOND, 0);
				c.set(Calendar.SECOND, 0);
				// 当前时间
				Calendar c2 = Calendar.getInstance();
				c2.set(Calendar.MILLISECOND, 0);
				c2.set(Calendar.SECOND, 0);
				//按间隔日[保存的第一个闹钟时间]的时间
				c.set(currentAlarm.year,currentAlarm.month, currentAlarm.day, currentAlarm.hour, currentAlarm.minute, 0);
				// Milliseconds from the anchor to now, both cut to the whole minute. A positive
				// value means the anchor lies in the past.
				long cTime = c2.getTimeInMillis() - c.getTimeInMillis();
				
				if(cTime > 0){
					if(currentAlarm.futureTimeInterval > 0){
						// Once the anchor has passed, the next ring is the next whole multiple of
						// the interval after it. Example: anchor 08:00, interval 3 h, now 12:30
						// gives 4.5 h elapsed; 4.5 h mod 3 h = 1.5 h, so 1.5 h remain. With a zero
						// interval this branch leaves the old text in place.
						showCountdown(currentAlarm.futureTimeInterval - (cTime % currentAlarm.futureTimeInterval));	
					}
				}else{
					// The anchor is now or still ahead, so the countdown is simply the time until
					// it.
					showCountdown(-cTime);	
				}
			}else {
				updateTimeCountdown();
				updateDaysCountdown();
			}
		}
	}

	/**
	 * Splits a millisecond span into whole days, hours and minutes, cutting off remainders.
	 * Example: 90,061,000 ms gives 1 day, 3,661,000 ms left gives 1 hour, 61,000 ms left gives 1
	 * minute. Both tests are strict, so exactly 24 h shows as 0 days 24 hours, and exactly 1 h
	 * shows as 60 minutes.
	 */
	private void showCountdown(long cTime){
		if (cTime > (1000 * 60 * 60 * 24)) {

			long day = cTime / (1000 * 60 * 60 * 24);
			cTime = cTime - day * 1000 * 60 * 60 * 24;

			long hour = (cTime) / (1000 * 60 * 60);
			cTime = cTime - (1000 * 60 * 60 * hour);

			long minute = cTime / (1000 * 60);
			minuteHintText.setText(minute + "");
			hourHintText.setText(hour + "");
			dayHintText.setText(day + "");

		} else if (cTime > (1000 * 60 * 60)) {


			long hour = cTime / (1000 * 60 * 60);
			cTime = cTime - hour * 1000 * 60 * 60;

			long minute = cTime / (1000 * 60);

			minuteHintText.setText(minute + "");
			hourHintText.setText(hour + "");
			dayHintText.setText("0");


		} else {

			long minute = cTime / (1000 * 60);

			minuteHintText.setText(minute + "");
			hourHintText.setText("0");
			dayHintText.setText("0");


		}
	}
	/**
	 * Sets only the day figure for weekday repeats; updateTimeCountdown sets hours and minutes.
	 * content lists weekday indexes with 0 = Monday to 6 = Sunday. When the alarm's clock time has
	 * already passed today, the hour figure wraps past midnight and already covers part of a day,
	 * so several branches subtract one day.
	 */
	private void updateDaysCountdown() {

		int week = getWeekdayIndex();

		if (currentAlarm.content != null && !currentAlarm.content.equals("")) {

			String[] numSet = currentAlarm.content.split(",");
			Integer[] res = new Integer[numSet.length];

			// An empty piece, as from a stray comma, counts as 0 (Monday).
			for (int i = 0; i < numSet.length; i++) {
				if (numSet[i].equals("") || numSet[i] == null) {
					res[i] = 0;
				} else {
					res[i] = Integer.parseInt(numSet[i]);
				}

			}
			List<Integer> list = new ArrayList<>();
			List<Integer> listString = new ArrayList<>();

			int m = 0;
			if (res != null && res.length > 0) {
				// list gets the chosen days from today onward and listString the days earlier in
				// the week. Example: on Wednesday (2) with content "4,0", list = [4] and
				// listString = [0].
				for (Integer temp : res) {
					if (week <= temp.intValue()) {

						list.add(temp);

					} else if (week > temp.intValue()) {

						listString.add(temp);

					}
				}
			}

			int max = Collections.max(Arrays.asList(res));

			int min = Collections.min(Arrays.asList(res));

			SimpleDateFormat format = new SimpleDateFormat("HH:mm");

			Date curDate = new Date(System.currentTimeMillis());

			String time = format.format(curDate);

			int curM = 0;

			// Current time as minutes since midnight, from the HH:mm text: "07:45" gives 7 × 60 +
			// 45 = 465.
			if (!time.substring(0, time.indexOf(":")).equals("") && !time.substring(time.indexOf(":") + 1, time.length()).equals("")) {

				curM = Integer.parseInt(time.substring(0, time.indexOf(":"))) * 60;

				curM += Integer.parseInt(time.substring(time.indexOf(":") + 1, time.length()));
			}

			// Alarm time as minutes of the day: hour × 60 + minute.
			int k = (currentAlarm.hour) * 60;

			k = k + currentAlarm.minute;

			if (list.size() > 0) {

				// After sorting, t is the nearest chosen day from today onward, and list.get(1) is
				// the one after it.
				Collections.sort(list);

				Integer t = Collections.min(list);

				// The alarm's clock time is still ahead today, or equal to now. If t is today, 0
				// days remain; otherwise the figure is the plain weekday gap, e.g. Wednesday to
				// Friday shows 2.
				if (k - curM >= 0) {

					if (t.intValue() == week) {
						dayHintText.setText("0");
					} else {
						int mm = t.intValue() - week;

						if (mm >= 0) {
							m = mm;
						}
						dayHintText.setText(m + "");
					}

				} else {

					// Today's time has passed. If today is chosen, the next ring is the next
					// chosen day this week, else the earliest chosen day next week, else today
					// again next week (6 days plus the wrapped hours).
					if (t.intValue() == week) {

						if (list != null && list.size() > 1) {

							Integer s = list.get(1);

							// Example: today Wednesday (2), list = [2, 5], time passed: 5 − 2 − 1
							// = 2 days, plus the hours the time figure has wrapped past midnight,
							// reaching Saturday.
							m = s.intValue() - week - 1;

							dayHintText.setText(m + "");

						} else if (listString != null && listString.size() > 0) {

							Integer ss = Collections.min(listString);

							// Example: today Friday (4), list = [4], listString = [0], 14:00 now,
							// alarm 08:00: 0 + (6 − 4) = 2 days plus 18 wrapped hours, which is
							// the span to Monday 08:00.
							m = ss.intValue() + (6 - week);

							dayHintText.setText(m + "");
						} else {
							dayHintText.setText("6");
						}

					} else {
						// Today's time has passed and the nearest chosen day is later this week.
						// Example: Wednesday 14:00 to Friday 08:00 gives 4 − 2 − 1 = 1 day plus 18
						// hours.
						int mm = t.intValue() - week - 1;

						dayHintText.setText(mm + "");
					}

				}
			} else {

				// Every chosen day is earlier in the week, so the next ring falls next week on the
				// smallest of them. Example: Saturday (5) to Monday (0) gives 0 + 2 = 2 days, or 1
				// day plus the wrapped hours once today's time has passed.
				if (listString != null && listString.size() > 0) {

					Integer s = Collections.min(listString);

					if ((curM - k) > 0) {

						m = s.intValue() + (7 - week) - 1;

						dayHintText.setText(m + "");
					} else {
						m = s.intValue() + (7 - week);

						dayHintText.setText(m + "");
					}
				}
			}

		} else {

			// With no weekday content the alarm rings once, and its countdown never exceeds a day.
			dayHintText.setText("0");

		}
	}

	/**
	 * Maps Calendar's Sunday-first DAY_OF_WEEK onto the Monday = 0 … Sunday = 6 indexes used in
	 * content, formatRepetition and the RepeatDialog checkbox array.
	 */
	private int getWeekdayIndex() {
		Calendar calendar = Calendar.getInstance();
		int dayOW = calendar.get(Calendar.DAY_OF_WEEK);
		int res = 0;
		switch (dayOW) {
			case Calendar.SUNDAY: {
				res = 6;
			}
			break;
			case Calendar.MONDAY: {
				res = 0;
			}
			break;
			case Calendar.TUESDAY: {
				res = 1;
			}
			break;
			case Calendar.WEDNESDAY: {
				res = 2;
			}
			break;
			case Calendar.THURSDAY: {
				res = 3;
			}
			break;
			case Calendar.FRIDAY: {
				res = 4;
			}
			break;
			case Calendar.SATURDAY: {
				res = 5;
			}
			break;
		}
		return res;
	}

	/**
	 * Hours and minutes until the alarm's clock time, wrapping to tomorrow when that time has
	 * passed today. Example: now 22:30 (1350), alarm 07:15 (435) gives 1440 − 915 = 525 minutes,
	 * shown as 8 h 45 min.
	 */
	private void updateTimeCountdown() {
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");

		Date curDate = new Date(System.currentTimeMillis());

		String time = format.format(curDate);

		int curM = 0;

		if (!time.substring(0, time.indexOf(":")).equals("") && !time.substring(time.indexOf(":") + 1, time.length()).equals("")) {

			curM = Integer.parseInt(time.substring(0, time.indexOf(":"))) * 60;

			curM += Integer.parseInt(time.substring(time.indexOf(":") + 1, time.length()));
		}

		int k = currentAlarm.hour * 60;

		k = k + currentAlarm.minute;

		if (k - curM > 0) {

			int hour = (k - curM) / 60;
			int m = (k - curM) % 60;
			hourHintText.setText(hour + "");
			minuteHintText.setText(m + "");

		} else if (k - curM < 0) {

			int hour = (24 * 60 - (curM - k)) / 60;
			int m = (24 * 60 - (curM - k)) % 60;
			hourHintText.setText(hour + "");
			minuteHintText.setText(m + "");
		} else if (k - curM == 0) {

			hourHintText.setText("0");
			minuteHintText.setText("0");
		}
	}

	/**
	 * The same list object is handed to AlarmAdapter, so every change here must be followed by a
	 * notify call on the adapter.
	 */
	private ArrayList<WeatherInfo> alarms;
	/**
	 * The alarm shown in the editor. loadAlarms and AlarmReceiver2 also use it as a loop variable;
	 * the receiver puts the editor's alarm back afterwards, loadAlarms does not.
	 */
	private WeatherInfo currentAlarm;
	/**
	 * globalId given to the next new alarm. It is raised by 6 each time a new alarm is saved and
	 * is stored as "alarm_id".
	 */
	private int alarmId;
	private EditText moodEditText;
	private TextView moodText;
	private View moodBoardNormal;
	private View moodBoardEdit;
	private ImageView moodEditButton;
	private ImageView moodEditCompleteButton;
	private SwipeMenuRecyclerView alarmRecyclerView;
	private AlarmAdapter alarmAdapter;
	private ViewStub newAlarmStub;
	private View alarmListView;
	private View newAlarmView;
	private ImageView deleteButton;
	private ImageView helpButton;
	private TextView labelText;
	private TextView repetitionText;
	private TextView shakeText;
	private TextView bellText;
	private TextView remindText;
	private Vibrator vibrator;
	private ImageView emptyWaveImage;
	private TextView emptyHintText;
	private TextView hintText;

	private TextView hourHintText;
	private TextView minuteHintText;
	private TextView dayHintText;
	private String mood;
	/**
	 * True while the editor holds a copy of an existing alarm; it tells the save button to replace
	 * alarms[alarmIndex] instead of appending.
	 */
	private boolean editing;
	/**
	 * Follows the userChanged argument of the repeat callbacks, and is cleared when an edit begins
	 * or the repeat option is opened.
	 */
	private boolean notRingFlag = false;
	/**
	 * ViewStub.inflate works only once, so this flag makes later editor openings refill the
	 * existing views. onDestroyView clears it because a new view brings a new stub.
	 */
	private boolean editorInflated;
	private Timer editorTimer;
	private int hourOffset;
	private int dayOffset;
	private int minuteOffset;
	private int monthOffset;
	/**
	 * Interval values prefilled into RepeatDialog; showRepetitionDialog parses them from the
	 * repetition label.
	 */
	private int intervalMonths;
	private int intervalDays;
	private int intervalHours;
	private int intervalMinutes;
    private AlarmReceiver2 receiver;
	/**
	 * Position in alarms that a save with editing = true overwrites.
	 */
	private int alarmIndex;
    private JobScheduler jobScheduler;
    ColckDatePicker datePicker;
	/**
	 * While a row is being dragged, adapter refreshes are paused, the phone vibrates for 200 ms
	 * and the row turns grey. When the drag ends, the background is restored, and refresh is
	 * resumed in a posted Runnable, so that notifyDataSetChanged runs after the current layout
	 * pass and not inside it.
	 */
	private com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener stateChangedListener = new com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener() {

		@Override
		public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
			if (actionState == com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener.ACTION_STATE_DRAG) {
				alarmAdapter.pauseRefresh();
				vibrator.vibrate(200);
				viewHolder.itemView.setBackgroundColor(Color.GRAY);
			} else {
				// 0: 列表处于静止状态
				if (alarmRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && alarmRecyclerView.isComputingLayout()) {
					return;
				}
				android.support.v4.view.ViewCompat.setBackground(viewHolder.itemView, new ColorDrawable(255286907));
				alarmRecyclerView.post(new Runnable() {
					@Override
					public void run() {
						alarmAdapter.resumeRefresh();
						alarmAdapter.notifyDataSetChanged();
					}
				});
			}
		}
	};
	/**
	 * Adds a single delete item, 100 × 70 dp converted to pixels, to the right-hand swipe menu of
	 * every row.
	 */
	private com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator swipeMenuCreator = new com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator() {
		@Override
		public void onCreateMenu(com.yanzhenjie.recyclerview.swipe.SwipeMenu swipeLeftMenu, com.yanzhenjie.recyclerview.swipe.SwipeMenu swipeRightMenu, int viewType) {
			com.yanzhenjie.recyclerview.swipe.SwipeMenuItem deleteItem = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItem(AlarmClockFragment.this.getContext())
					.setBackgroundColor(-7337)
					.setText("删除")
					.setTextColor(Color.BLACK)
					.setWidth(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, AlarmClockFragment.this.getResources().getDisplayMetrics())))
					.setHeight(Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, AlarmClockFragment.this.getResources().getDisplayMetrics())));
			swipeRightMenu.addMenuItem(deleteItem);
		}
	};
	/**
	 * Deletes the swiped row. The service alarm is cancelled, the row is removed from alarms and
	 * from the adapter, the alarm's entry is purged from the "_TWO" preference list along with a
	 * stop broadcast, and saveAlarms then rewrites the main list. Only the right-hand menu is
	 * handled.
	 */
	private com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener menuClickListener = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener() {
		@Override
		public void onItemClick(com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge menuBridge) {
			int adapterPosition = menuBridge.getAdapterPosition(), direction = menuBridge.getDirection();
			menuBridge.closeMenu();
			if (direction == SwipeMenuRecyclerView.RIGHT_DIRECTION) {
				if (alarmService != null) {
					alarmService.cancelAlarm(alarms.get(adapterPosition));
				}
				menuBridge.closeMenu();

				// The id is read before the removal, because afterwards adapterPosition points at
				// the next alarm.
				int deletedId = alarms.get(adapterPosition).globalId;

				alarms.remove(adapterPosition);


				alarmAdapter.notifyItemRemoved(adapterPosition);

                SharedPreferences  preferences =getContext().getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO",Context.MODE_MULTI_PROCESS);
				String alarmString = preferences.getString("dou_dou_alarm", null);
	
				if (alarmString != null) {
					try {
						JSONArray array = new JSONArray();
                        JSONArray alarmsArray = new JSONArray(alarmString);

                        for (int i = 0; i < alarmsArray.length(); i++) {
                            JSONObject o = alarmsArray.getJSONObject(i);
                            int id = o.getInt("globalId");
                            if (id != deletedId) {
                                array = array.put(o);

                            }else {
                                Intent broadcast = new Intent("DOU_DOU_BIRD_STOP_REMIND_LATER");
                                broadcast.putExtra("globalId", deletedId);
                                getContext().sendBroadcast(broadcast);
                            }

                        }

						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("dou_dou_alarm", array.toString());
						editor.apply();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Once the last alarm is gone, the empty-state wave and hint come back.
				if (alarms == null || alarms.size() == 0) {

					emptyWaveImage.setVisibility(View.VISIBLE);
					emptyHintText.setVisibility(View.VISIBLE);
				}

				saveAlarms();
			}
		}
	};

	/**
	 * Each drag step swaps two adjacent rows and saves at once, so moving a row three places
	 * writes the list three times and the stored order always matches the screen. onItemDismiss is
	 * empty because swiping is used for the delete menu.
	 */
	private com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener moveListener = new com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener() {
		@Override
		public void onItemDismiss(RecyclerView.ViewHolder viewHolder) {
		}

		@Override
		public boolean onItemMove(RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
			int fromPosition = fromHolder.getAdapterPosition(), toPosition = toHolder.getAdapterPosition();
			Collections.swap(alarms, fromPosition, toPosition);
			alarmAdapter.notifyItemMoved(fromPosition, toPosition);
			saveAlarms();
			return true;
		}
	};

	/**
	 * Null until the binding completes and again after a disconnect. Every call site checks for
	 * null, so changes made meanwhile are saved to preferences but not passed to the service.
	 */
	private AlarmManageService alarmService;
	ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
			AlarmManageService.AlarmBinder binder = (AlarmManageService.AlarmBinder) iBinder;
			alarmService = binder.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			alarmService = null;
		}
	};

	/**
	 * The views looked up here must exist before loadAlarms runs, since it writes the mood text,
	 * hides the empty-state views and sets up the RecyclerView. On Android 13 and later
	 * AlarmReceiver2 is registered as not exported, so it receives "BroadcastAction" only from
	 * this app.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_alarm_colck, container, false);

		alarms = new ArrayList<WeatherInfo>();

		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);

		View newAlarmButton = view.findViewById(R.id.new_alarm_clock);
		
		newAlarmStub = (ViewStub) view.findViewById(R.id.view_stub_new_alarm_clock);

			alarmListView = view.findViewById(R.id.alarm_clock_fragment);
		alarmRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.alarm_recycler_view);

			moodBoardNormal = view.findViewById(R.id.clock_mood_board_1);
		moodBoardEdit = view.findViewById(R.id.clock_mood_board_2);
		moodText = (TextView) view.findViewById(R.id.clock_mood_text);
		moodEditButton = (ImageView) view.findViewById(R.id.clock_mood_edit);
		moodEditCompleteButton = (ImageView) view.findViewById(R.id.clock_mood_edit_complete);
		moodEditText = (EditText) view.findViewById(R.id.clock_mood_text_edit);
		emptyWaveImage = (ImageView) view.findViewById(R.id.clock_wave);
		emptyHintText = (TextView) view.findViewById(R.id.clock_text_remind);

		newAlarmButton.setOnClickListener(this);
		moodEditText.addTextChangedListener(this);
		moodEditButton.setOnClickListener(this);
		moodEditCompleteButton.setOnClickListener(this);
		try {
			IntentFilter filter = new IntentFilter();
			filter.addAction("BroadcastAction");
			receiver = new AlarmReceiver2();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				getActivity().registerReceiver(receiver, filter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 1: 纵向排列
		alarmRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

		loadAlarms();
		return view;
	}

	/**
	 * Rebuilds alarms from the JSON stored under "dou_dou_alarm". getInt, getString, getBoolean
	 * and getLong throw when a key is missing, which ends the loop but keeps the alarms read so
	 * far; optString gives "" for a missing label, repetition or alarmBell. The service is then
	 * started with the whole list as a parcelable extra and bound, so later edits can reach it.
	 */
	private void loadAlarms() {

		SharedPreferences preferences = getContext().getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST",Context.MODE_MULTI_PROCESS);

		String alarmString = preferences.getString("dou_dou_alarm", null);
		alarmId = preferences.getInt("alarm_id", 0);
		mood = preferences.getString("clock_mood", "你所浪费的今天，是未来的你回不去的曾经！");
	
		moodText.setText(mood);
		if (alarmString != null) {
			try {
				JSONArray alarmsArray = new JSONArray(alarmString);
				for (int i = 0; i < alarmsArray.length(); i++) {
					JSONObject o = alarmsArray.getJSONObject(i);

					currentAlarm = new WeatherInfo();
					currentAlarm.globalId = o.getInt("globalId");
					currentAlarm.year = o.getInt("year");
					currentAlarm.month = o.getInt("month");
					currentAlarm.day = o.getInt("day");
					currentAlarm.hour = o.getInt("hour");
					currentAlarm.minute = o.getInt("minute");
					currentAlarm.second = o.getInt("second");
					currentAlarm.label = o.optString("label");
					currentAlarm.content = o.optString("repetition");
					currentAlarm.bellPath = o.getString("bellPath");
					currentAlarm.shake = o.getBoolean("shake");
					currentAlarm.remindInterval = o.getInt("remind");
					currentAlarm.open = o.getBoolean("open");
					currentAlarm.alarmBell = o.optString("alarmBell");
					currentAlarm.sequence = o.getInt("position");
					currentAlarm.notRingFlag = o.getBoolean("notRingFlag");
					currentAlarm.futureTimeInterval = o.getLong("futureTimeInterval");

					alarms.add(currentAlarm);

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		 
		// The empty-state views are only ever hidden here; their shown state comes from the
		// layout.
		if (alarms != null && alarms.size() > 0) {

			emptyWaveImage.setVisibility(View.GONE);
			emptyHintText.setVisibility(View.GONE);
		}

		alarmRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
		alarmRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
		alarmRecyclerView.setSwipeMenuItemClickListener(menuClickListener);
		alarmAdapter = new AlarmAdapter(getContext(), alarms, this);
		alarmRecyclerView.setAdapter(alarmAdapter);
		alarmRecyclerView.setLongPressDragEnabled(true);
		alarmRecyclerView.setOnItemMoveListener(moveListener);

		// 自定义的动画：
		alarmRecyclerView.setItemAnimator(new AlarmItemAnimator());
		alarmRecyclerView.setOnItemStateChangedListener(stateChangedListener);

		// 开启服务
		Intent alarmServiceIntent = new Intent(getContext(), AlarmManageService.class);
		alarmServiceIntent.putParcelableArrayListExtra("alarmArrayList", alarms);
		getContext().startService(alarmServiceIntent);
		Intent intent = new Intent(getContext(), AlarmManageService.class);

		getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		 
		// Also registers the periodic background job whenever the list is loaded.
		scheduleJob();
	}

// 开始执行任务
	private void scheduleJob() {
//        判断是否是5.0以上
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			jobScheduler = (JobScheduler) getContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
			JobInfo.Builder builder = new JobInfo.Builder(1993, new ComponentName(getContext()
					.getPackageName(), JobScheduleService.class.getName()));
			builder.setPeriodic(1000);
			builder.setPersisted(true);
			try {
				jobScheduler.schedule(builder.build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The Timer is stopped first so it no longer posts countdown messages to views that are going
	 * away. The service is then unbound and the receiver unregistered, matching the bind and the
	 * registration done while the view was created.
	 */
	@Override
	public void onDestroyView() {
		if (editorTimer != null) {
			editorTimer.cancel();
			editorTimer = null;
		}
		editorInflated = false;
		if (this.serviceConnection != null &&getContext() != null) {
			getContext().unbindService(this.serviceConnection);
		}

		if (receiver != null && getContext() != null) {
			getActivity().unregisterReceiver(receiver);
		}

		super.onDestroyView();
	}
	
	
	/**
	 * Recomputed on each save; true when at least one alarm is switched on.
	 */
	boolean hasOpenAlarm = false;
	/**
	 * Writes every alarm with the same JSON keys loadAlarms and AlarmReceiver2 read. A
	 * JSONException drops only that alarm from the written array. Tells other components, through
	 * AppUtils, whether any alarm is on, and stores alarmId along with the list.
	 */
	private void saveAlarms() {

		hasOpenAlarm = false;
	try {
		SharedPreferences preferences = getContext().getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		JSONArray array = new JSONArray();

		for (int indx = 0; indx < alarms.size(); indx++) {
			WeatherInfo alarm = alarms.get(indx);

			JSONObject o = new JSONObject();
			try {
				o.put("globalId", alarm.globalId);
				o.put("year", alarm.year);
				o.put("month", alarm.month);
				o.put("day", alarm.day);
				o.put("hour", alarm.hour);
				o.put("minute", alarm.minute);
				o.put("second", alarm.second);
				o.put("label", alarm.label);
				o.put("repetition", alarm.content);
				o.put("bellPath", alarm.bellPath);
				o.put("shake", alarm.shake);
				o.put("remind", alarm.remindInterval);
				o.put("open", alarm.open);
				o.put("alarmBell", alarm.alarmBell);
				o.put("position", alarm.sequence);

				if (alarm.open) {
					hasOpenAlarm = true;
				}
				o.put("notRingFlag",alarm.notRingFlag);
				o.put("futureTimeInterval",alarm.futureTimeInterval);
				array.put(o);

			} catch (JSONException e) {
				e.printStackTrace();

			}
		}

		// An empty list and a list with every alarm off both send false.
		if (alarms != null && alarms.size() > 0) {

			if (hasOpenAlarm) {
				AppUtils.sendAlarmChangedBroadcast(getActivity(), true);
			} else {
				AppUtils.sendAlarmChangedBroadcast(getActivity(), false);
			}
		} else {

			AppUtils.sendAlarmChangedBroadcast(getActivity(), false);
		}

		editor.putString("dou_dou_alarm", array.toString());
		editor.putInt("alarm_id", alarmId);
		editor.apply();
	} catch (Exception e) {
		e.printStackTrace();
	}
	}

	/**
	 * Handles every button of the list and the editor. The whole switch sits in one try, so an
	 * exception in a branch is logged and the remaining steps of that branch are skipped.
	 */
	@Override
	public void onClick(View view) {
	try {
		switch (view.getId()) {

			// A new alarm gets globalId = alarmId, the bell last chosen in "VOIVE_ZZ", today's
			// date and current time, every weekday, a 10-minute snooze, shake on and open on.
			// alarmId itself is raised only when the alarm is saved.
			case R.id.new_alarm_clock: {

				EventLogger.onEvent(getContext(), "clock3", "新建闹钟+");

				 // 新建闹钟

				currentAlarm = new WeatherInfo();

		
		        currentAlarm.globalId = alarmId;
				int position = 0;
				String alarmPath = null;
				String alarmTitle = null;
				SharedPreferences preferences = getActivity().getSharedPreferences("VOIVE_ZZ",Context.MODE_PRIVATE);

				position = preferences.getInt("position", 0);

				alarmTitle = preferences.getString("title", "dudu");

				alarmPath = preferences.getString("fileUrl", "");

				// With no saved file, the first system alarm ringtone is used and written back to
				// "VOIVE_ZZ", so the next new alarm finds it. Column 1 of RingtoneManager's cursor
				// is the title column.
				if (alarmPath == null || alarmPath.equals("")) {
					try {
						RingtoneManager rm = new RingtoneManager(getActivity());
						rm.setType(RingtoneManager.TYPE_ALARM);
						Cursor cursor = rm.getCursor();
						if (cursor != null && cursor.moveToFirst()) {
							alarmPath = rm.getRingtoneUri(0).toString();
							alarmTitle = cursor.getString(1);
							position = 1;

							SharedPreferences.Editor editor = preferences.edit();
							editor.putInt("position", position);
							editor.putString("fileUrl", alarmPath);
							editor.putString("title", alarmTitle);
							editor.apply();
						}
					} catch (Exception e) {
						e.printStackTrace();
						alarmPath = null;
						alarmTitle = null;
					}

				}
				if (!TextUtils.isEmpty(alarmPath)) {

					currentAlarm.bellPath = alarmPath;

				} else {

					currentAlarm.bellPath = "";

				}

				currentAlarm.label = "闹钟";
	
				Calendar calendar = Calendar.getInstance();
				currentAlarm.hour = calendar.get(Calendar.HOUR_OF_DAY);
				currentAlarm.minute = calendar.get(Calendar.MINUTE);
				currentAlarm.second = calendar.get(Calendar.SECOND);
				currentAlarm.year = calendar.get(Calendar.YEAR);
				currentAlarm.month = calendar.get(Calendar.MONTH);
				currentAlarm.day = calendar.get(Calendar.DATE);

				currentAlarm.shake = true;

				currentAlarm.remindInterval = 600000;

				currentAlarm.content = "6,5,4,3,2,1,0";

				currentAlarm.open = true;
				// sequence = -1 marks "no chosen bell", and the bell button then opens the picker
				// without a preselection.
				if (TextUtils.isEmpty(alarmTitle)) {
					currentAlarm.alarmBell = null;
					currentAlarm.sequence = -1;
				} else {
					currentAlarm.alarmBell = alarmTitle;
					currentAlarm.sequence = position;
				}

				currentAlarm.notRingFlag = false;
				currentAlarm.futureTimeInterval = 0;

				intervalMinutes = 0;
				intervalHours = 0;
				intervalDays = 0;
				intervalMonths = 0;
				refreshEditor();

			}
			break;

			case R.id.alarm_clock_return: { // 保存按钮
				EventLogger.onEvent(getContext(), "clock14", "保存");
				if (editing) {
					editing = false;
					// A repeating alarm keeps the picked clock time and gets today's date; for
					// interval repeats this date becomes the anchor that updateCountdown counts
					// from.
					if (currentAlarm.content != null && !currentAlarm.content.equals("")) {
						Calendar calendar = Calendar.getInstance();
						/*** 年 ***/
						currentAlarm.year = calendar.get(Calendar.YEAR);
						/*** 月 ***/
						currentAlarm.month = calendar.get(Calendar.MONTH);
						/*** 日 ***/
						currentAlarm.day = calendar.get(Calendar.DATE);
					} else {
						// A one-off alarm whose time has already passed moves forward a day at a
						// time, so it is always in the future.
						Calendar c = Calendar.getInstance();
						c.set(Calendar.MILLISECOND, 0);
						c.set(currentAlarm.year,currentAlarm.month, currentAlarm.day, currentAlarm.hour, currentAlarm.minute, 0);
						// 时间已过则顺延一天
						while (System.currentTimeMillis() > c.getTimeInMillis() ) {
							// 86,400,000 ms is one day. Example: 08:00 set at 09:00 today becomes
							// 08:00 tomorrow; older dates move ahead day by day until they are in
							// the future.
							c.setTimeInMillis(c.getTimeInMillis() + 86400000);
							/*** 年 ***/
							currentAlarm.year = c.get(Calendar.YEAR);
							/*** 月 ***/
							currentAlarm.month = c.get(Calendar.MONTH);
							/*** 日 ***/
							currentAlarm.day = c.get(Calendar.DATE);
							/*** 小时 ***/
							currentAlarm.hour = c.get(Calendar.HOUR_OF_DAY);
							/*** 分钟 ***/
							currentAlarm.minute = c.get(Calendar.MINUTE);
							/*** 秒 ***/
							currentAlarm.second = c.get(Calendar.SECOND);
							
						}
					}
					// Overwrites the original item with the edited copy; alarmIndex must still
					// point at the same alarm.
					alarms.set(alarmIndex,currentAlarm);
					alarmAdapter.notifyDataSetChanged();
					if (currentAlarm.open) {
						if (alarmService != null) {
							alarmService.setAlarm(currentAlarm);
						}
					}
					saveAlarms();
					// Requires setOnAlarmChangeListener to have been called; otherwise the
					// exception is caught by onClick's try and the editor stays visible.
					changeListener.onAlarmChanged();
					newAlarmView.setVisibility(View.INVISIBLE);
					alarmListView.setVisibility(View.VISIBLE);
					alarmAdapter.restartMinuteTicker();
				} else { // 保存新建闹钟
					// The new alarm already holds the old alarmId as its globalId. Raising the
					// counter here gives the next new alarm a different id: 0, 6, 12 and so on.
					// saveAlarms below persists it.
					alarmId = alarmId + 6;

					// A new alarm's date is the day the editor opened, so one day's shift moves a
					// passed one-off time to the next day.
					if (currentAlarm.content == null || currentAlarm.content.equals("")) {
						Calendar c = Calendar.getInstance();
						c.set(Calendar.MILLISECOND, 0);
						c.set(currentAlarm.year, currentAlarm.month, currentAlarm.day, currentAlarm.hour, currentAlarm.minute, 0);
						// 时间已过则顺延一天
						if (System.currentTimeMillis() > c.getTimeInMillis()) {
							c.setTimeInMillis(c.getTimeInMillis() + 86400000);
							currentAlarm.year = c.get(Calendar.YEAR);
							currentAlarm.month = c.get(Calendar.MONTH);
							currentAlarm.day = c.get(Calendar.DATE);
							currentAlarm.hour = c.get(Calendar.HOUR_OF_DAY);
							currentAlarm.minute = c.get(Calendar.MINUTE);
							currentAlarm.second = c.get(Calendar.SECOND);
						}
					}

					alarms.add(currentAlarm);
					
					// A new alarm is always scheduled, since it starts with open = true.
					if (alarmService != null) {
						alarmService.setAlarm(currentAlarm);
					}
					
					alarmAdapter.notifyDataSetChanged();
					changeListener.onAlarmChanged();
					
					emptyWaveImage.setVisibility(View.GONE);
					emptyHintText.setVisibility(View.GONE);
					newAlarmView.setVisibility(View.INVISIBLE);
					alarmListView.setVisibility(View.VISIBLE);

					saveAlarms();
					
					alarmAdapter.restartMinuteTicker();
					
					// The hint dialog shows after each new alarm until the user takes the negative
					// choice, which stores warning = false.
					final  SharedPreferences my_warn = getContext().getSharedPreferences("my_warn",Context.MODE_PRIVATE);
					
                    boolean warning = my_warn.getBoolean("warning", true);
                    
                   if(warning){
                      new WarnDialog(getContext(), R.style.commentCustomDialog, new WarnDialog.WarnListener(){
           			
   					@Override
   					public void  onPositive(){
   						
   					}
   					@Override
   					public void onNegative() {
   						SharedPreferences.Editor editor = my_warn.edit();
   						editor.putBoolean("warning", false);
   						editor.apply();
   					}
   				}).show();
                   }
				}
			}
			break;
			// Closing keeps alarms unchanged, because edits went into the copy made by
			// onItemDelete or into a new alarm not yet added. The countdown figures are set to 0
			// so they do not show on the next opening.
			case R.id.alarm_clock_delete: { // 关闭编辑界面
				if (editing) {
					editing = false;
				}

				dayHintText.setText("0");
				hourHintText.setText("0");
				minuteHintText.setText("0");
				changeListener.onAlarmChanged();
				newAlarmView.setVisibility(View.INVISIBLE);
				alarmListView.setVisibility(View.VISIBLE);
			}
			break;
			case R.id.alarm_clock_label: { // 标签选项
				showLabelDialog();
			}
			break;
			case R.id.alarm_clock_repetition: { // 重复选项
				// Cleared before the repeat dialog opens; saveRepeat or schedule then sets it from
				// the dialog's userChanged.
				notRingFlag = false;
				showRepetitionDialog();
			}
			break;
			case R.id.alarm_clock_remind: { // 提醒选项
				showRemindDialog();
			}
			break;
			
			case R.id.alarm_clock_shake: { // 摇一摇选项
				if (currentAlarm.shake) {
					shakeText.setText("关");
					currentAlarm.shake = false;
				} else {
					shakeText.setText("开");
					currentAlarm.shake = true;
				}
			}
			break;
			// RingingActivity stores the chosen bell in "VOIVE_ZZ", and onStart copies it into
			// currentAlarm when the editor comes back into view.
			case R.id.alarm_clock_bell: { // 闹钟铃声
				int btnPosition = currentAlarm.sequence;
				String btnTitle = currentAlarm.alarmBell;
				String btnPath = currentAlarm.bellPath;
				Intent intent = new Intent(getActivity(), RingingActivity.class);
				intent.putExtra("bell", true);
				if (btnPosition != -1) {
					intent.putExtra("btnPosition", btnPosition);
					intent.putExtra("btnTitle", btnTitle);
					intent.putExtra("btnPath", btnPath);
				}
				startActivity(intent);

			}
			break;
			// Puts the cursor after the existing text and forces the keyboard open;
			// afterTextChanged keeps mood in step while typing.
			case R.id.clock_mood_edit: {
				EventLogger.onEvent(getContext(), "clock2", "编辑心情");
				moodBoardNormal.setVisibility(View.GONE);
				moodBoardEdit.setVisibility(View.VISIBLE);
				moodEditText.setText(mood);
				moodEditText.requestFocus();
				moodEditText.setSelection(mood.length());
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				//显示键盘
				imm.showSoftInput(moodEditText, InputMethodManager.SHOW_FORCED);
			}
			break;
			case R.id.clock_mood_edit_complete: {
//				关闭键盘
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(moodEditText.getWindowToken(), 0);
				moodText.setText(mood);

				// Stored in the same preference file and key that loadAlarms and AlarmReceiver2
				// read for the mood line.
				SharedPreferences sharedPref = getContext().getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_MULTI_PROCESS);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("clock_mood", mood);
				editor.apply();

				moodBoardEdit.setVisibility(View.GONE);
				moodBoardNormal.setVisibility(View.VISIBLE);

			}
			break;
			case R.id.help_bt:{
				StatService.onEvent(getContext(), "创建点击帮助须知","创建点击帮助须知");
				Intent intent = new Intent(getContext(), HelpActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			}
			break;
			default:
				break;

		}
	}
	catch (Exception e){
		e.printStackTrace();
	}
	}

	/**
	 * On the first call inflateEditor builds and fills the views; later calls only refill them
	 * from currentAlarm. The editor is then shown, the countdown recomputed, and the time picker
	 * reset to the alarm's hour and minute.
	 */
	private void refreshEditor() {

		if (!editorInflated) {
			inflateEditor();
		} else {

			labelText.setText(currentAlarm.label);
			
			if (currentAlarm.alarmBell != null && !currentAlarm.alarmBell.equals("")) {
				bellText.setText(currentAlarm.alarmBell);
			} else {
				// Without a bell title, the last path segment is shown, e.g. "a/b/c.ogg" shows
				// "c.ogg"; an empty bellPath shows an empty label.
				String[] slist = currentAlarm.bellPath.split("/");
				String lastWord = slist[slist.length - 1];
				bellText.setText(lastWord);
			}
			repetitionText.setText(formatRepetition(currentAlarm.content));
			if (currentAlarm.shake) {
				shakeText.setText("开");
			} else {
				shakeText.setText("关");
			}

			// remindInterval is the snooze length in ms. Values outside these seven leave the previous
			// text.
			switch (currentAlarm.remindInterval) {
				case 60000:
					remindText.setText("一分钟");
					break;
				case 120000:
					remindText.setText("两分钟");
					break;
				case 300000:
					remindText.setText("五分钟");
					break;
				case 600000:
					remindText.setText("十分钟");
					break;
				case 1800000:
					remindText.setText("三十分钟");
					break;
				case 3600000:
					remindText.setText("一小时");
					break;
				case 7200000:
					remindText.setText("两小时");
					break;

			}

		}

		alarmListView.setVisibility(View.INVISIBLE);
		newAlarmView.setVisibility(View.VISIBLE);

		updateCountdown();

		setupDatePicker();

	}

	/**
	 * Inflates the editor once, wires its buttons to onClick and fills them from currentAlarm. It
	 * then starts the minute Timer that drives the countdown. The hint TextViews are looked up
	 * here, so updateCountdown can run only after this.
	 */
	private void inflateEditor() {

		View root = newAlarmStub.inflate();

		alarmListView.setVisibility(View.INVISIBLE);
		editorInflated = true;
		datePicker = (ColckDatePicker) root.findViewById(R.id.time_picker_layout);
		helpButton = (ImageView) root.findViewById(R.id.help_bt);
		helpButton.setOnClickListener(this);
		
		Button saveButton = (Button) root.findViewById(R.id.alarm_clock_return);
		newAlarmView = root.findViewById(R.id.new_alarm_clock_scroll_view);
		newAlarmView.setVisibility(View.VISIBLE);
		saveButton.setOnClickListener(this);
		labelText = (TextView) root.findViewById(R.id.alarm_clock_label_text);
		RelativeLayout labelButton = (RelativeLayout) root.findViewById(R.id.alarm_clock_label);
		labelButton.setOnClickListener(this);
		repetitionText = (TextView) root.findViewById(R.id.alarm_clock_repetition_text);
		RelativeLayout repetitionButton = (RelativeLayout) root.findViewById(R.id.alarm_clock_repetition);
		repetitionButton.setOnClickListener(this);
		shakeText = (TextView) root.findViewById(R.id.alarm_clock_shake_text);
		RelativeLayout shakeButton = (RelativeLayout) root.findViewById(R.id.alarm_clock_shake);
		shakeButton.setOnClickListener(this);
		bellText = (TextView) root.findViewById(R.id.alarm_clock_bell_text);
		RelativeLayout bellButton = (RelativeLayout) root.findViewById(R.id.alarm_clock_bell);
		bellButton.setOnClickListener(this);
		remindText = (TextView) root.findViewById(R.id.alarm_clock_remind_text);
		RelativeLayout remindButton = (RelativeLayout) root.findViewById(R.id.alarm_clock_remind);
		remindButton.setOnClickListener(this);
		deleteButton = (ImageView) root.findViewById(R.id.alarm_clock_delete);
		deleteButton.setOnClickListener(this);
		labelText.setText(currentAlarm.label);
		repetitionText.setText(formatRepetition(currentAlarm.content));
		if (currentAlarm.alarmBell != null && !currentAlarm.alarmBell.equals("")) {
			bellText.setText(currentAlarm.alarmBell);
		} else {
			String[] slist = currentAlarm.bellPath.split("/");
			String lastWord = slist[slist.length - 1];
			bellText.setText(lastWord);
		}
		
		if (currentAlarm.shake) {
			shakeText.setText("开");
		} else {
			shakeText.setText("关");
		}
		
		switch (currentAlarm.remindInterval) {
		case 60000:
			remindText.setText("一分钟");
			break;
		case 120000:
			remindText.setText("两分钟");
			break;
		case 300000:
			remindText.setText("五分钟");
			break;
		case 600000:
			remindText.setText("十分钟");
			break;
		case 1800000:
			remindText.setText("三十分钟");
			break;
		case 3600000:
			remindText.setText("一小时");
			break;
		case 7200000:
			remindText.setText("两小时");
			break;

		}

		hintText = (TextView) root.findViewById(R.id.hint_ghz);

		hourHintText = (TextView) root.findViewById(R.id.hint_hour_ghz);
		minuteHintText = (TextView) root.findViewById(R.id.hint_minute_ghz);
		dayHintText = (TextView) root.findViewById(R.id.hint_day_ghz);

		Timer nTimer = new Timer();
		editorTimer = nTimer;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);

		// 每分钟刷新一次倒计时
		nTimer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {

				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
				String now = sdf.format(new Date());
				Message msg = Message.obtain();
				msg.what = 0; // 此处是你自定义的一个值，用于标识handler
				msg.obj = now; // 此处是你要传的String值
				handler.sendMessage(msg);

			}

		}, calendar.getTime(), 1000 * 60);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {	
	}

	/**
	 * mood follows every edit but is only stored when the complete button is pressed.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		mood = s.toString();
	}

	/**
	 * Required by TaskCallback; this screen does nothing on it.
	 */
	@Override
	public void notifyChanged() {
	}

	/**
	 * Result of LabelDialog; shown at once and kept in currentAlarm until save.
	 */
	@Override
	public void onLabelChanged(String title) {
		labelText.setText(title);
		currentAlarm.label = title;
		currentAlarm.label = title;
	}

	/**
	 * The picker starts on today's date with the alarm's hour and minute. Its changes write back
	 * only hour and minute, leaving the alarm's date fields as they were, and refresh the
	 * countdown each time.
	 */
	private void setupDatePicker() {
		Calendar c = Calendar.getInstance();
		if (currentAlarm != null) {
		c.set(Calendar.HOUR_OF_DAY, currentAlarm.hour);
		c.set(Calendar.MINUTE, currentAlarm.minute);
		}
		datePicker.init(getContext(), c);
		datePicker.setOnDateChangedListener(new ColckDatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(ColckDatePicker picker) {

				if(currentAlarm != null){
					currentAlarm.hour = picker.getHour();
					currentAlarm.minute =picker.getMinute();

				}
				updateCountdown();
			}
		});
		updateCountdown();
	}
	
	/**
	 * A nonzero repeatType ("7"/"8"/"9") means an interval repeat and replaces the weekdays.
	 * Otherwise the checked days are prepended, so Mon+Wed gives "2,0".
	 */
	@Override
	public void saveRepeat(boolean[] repeat, int repeatType,boolean userChanged) {
       this.notRingFlag=userChanged;
		currentAlarm.content = null; // 重复

		// With repeatType 0 and no day checked, content stays null. formatRepetition then shows a
		// one-off, and save treats the alarm as a one-off.
		if (repeatType != 0) {
			currentAlarm.content = "" + repeatType;
		} else {
			for (int i = 0; i < repeat.length; i++) {
				if (repeat[i]) {
					if (currentAlarm.content == null) {
						currentAlarm.content = "" + String.valueOf(i);
					} else if (currentAlarm.content != null) {
						currentAlarm.content = i + "," + currentAlarm.content;
					}
				}
			}
		}

		// Label and countdown are refreshed at once; nothing is stored until the save button.
		repetitionText.setText(formatRepetition(currentAlarm.content));
		updateCountdown();
	}

	/**
	 * total has the form "months!days#hours$minutes". All four markers must be present, or
	 * substring throws. An empty part keeps the previous offset.
	 */
	@Override
	public void schedule(String total, long delay,boolean userChanged) {

		String months = total.substring(0, total.indexOf("!"));
		if (!months.equals("")) {
			monthOffset = Integer.parseInt(months);
		}
		String days = total.substring(total.indexOf("!") + 1, total.indexOf("#"));
		if (!days.equals("")) {
			dayOffset = Integer.parseInt(days);
		}

		String hours = total.substring(total.indexOf("#") + 1, total.indexOf("$"));
		if (!hours.equals("")) {
			hourOffset = Integer.parseInt(hours);
		}

		String minutes = total.substring(total.indexOf("$") + 1, total.length());
		if (!minutes.equals("")) {
			minuteOffset = Integer.parseInt(minutes);
		}
		// delay is the interval length in ms and is read by updateCountdown and formatRepetition;
		// content itself ("7"/"8"/"9") is set only by saveRepeat.
		currentAlarm.futureTimeInterval = delay;// 重复间隔
		repetitionText.setText(formatRepetition(currentAlarm.content));
		this.notRingFlag=userChanged;
		updateCountdown();
	}

	/**
	 * Turns content into the label shown in the editor. Three presets have fixed names. Other
	 * weekday lists are read back to front, so "2,0" gives Monday then Wednesday, and the trailing
	 * space is cut off at the end. For "7"/"8"/"9" the builder is cleared and the interval is
	 * printed instead.
	 */
	private String formatRepetition(String repeatValue) {
		if (repeatValue == null || repeatValue.equals("")) {
			return "重复一次";
		} else {
			String repeat = "";
			switch (repeatValue) {
			case "6,5,4,3,2,1,0":
				repeat = "每天";
				break;
			case "4,3,2,1,0":
				repeat = "周一至周五";
				break;
			case "6,5":
				repeat = "周末";
				break;
			default: {
				StringBuilder builder = new StringBuilder();
				builder.append("周");
				String[] res = repeatValue.split(",");
				for (int i = res.length - 1; i >= 0; i--) {
					switch (res[i]) {
					case "6": {
						builder.append("日 ");
					}
						break;
					case "5": {
						builder.append("六 ");
					}
						break;
					case "4": {
						builder.append("五 ");
					}
						break;
					case "3": {
						builder.append("四 ");
					}
						break;
					case "2": {
						builder.append("三 ");
					}
						break;
					case "1": {
						builder.append("二 ");
					}
						break;
					case "0": {
						builder.append("一 ");
					}
						break;

					// 间隔时长
					case "7": {
						builder.delete(0, builder.length());
						// Example: 9,000,000 ms gives 2 h and (9,000,000 − 7,200,000) / 60,000 =
						// 30 min. showRepetitionDialog parses the numbers back out of this text
						// between its markers, so the two formats must stay in step.
						int h = (int) (currentAlarm.futureTimeInterval / (1000 * 60 * 60));
						builder.append("间隔" + h + "时"
								+ (int) ((currentAlarm.futureTimeInterval - h * 1000 * 60 * 60) / (1000 * 60)) + "分" + " ");
					}
						break;

					case "8": {
						builder.delete(0, builder.length());
						// Whole days, cut off: 90,000,000 ms shows 1 day.
						builder.append("间隔" + (currentAlarm.futureTimeInterval / (1000 * 60 * 60 * 24)) + "天" + " ");
					}
						break;

					case "9": {
						builder.delete(0, builder.length());
						// A month counts as 30 days here, to the nearest, so February's 28 are one;
						// the long cast keeps the product from overflowing int.
						builder.append("间隔" + ((currentAlarm.futureTimeInterval + (long)1000 * 60 * 60 * 24 * 15) / ((long)1000 * 60 * 60 * 24 * 30)) + "月" + " ");
					}
						break;
					}
				}
				// Removes the trailing space every appended piece ends with.
				builder.delete(builder.length() - 1, builder.length());
				repeat = builder.toString();
			}
			break;
			}

			return repeat;
		}
	}

	/**
	 * Index 0–6 maps to 1, 2, 5, 10, 30, 60 and 120 minutes, the same order showRemindDialog uses
	 * to preselect; any other index changes nothing.
	 */
	@Override
	public void onSnoozeSelected(int which) {
		switch (which) {
			case 0:
				currentAlarm.remindInterval = 60000;
				remindText.setText("一分钟");
				break;
			case 1:
				currentAlarm.remindInterval = 120000;
				remindText.setText("两分钟");
				break;
			case 2:
				currentAlarm.remindInterval = 300000;
				remindText.setText("五分钟");
				break;
			case 3:
				currentAlarm.remindInterval = 600000;
				remindText.setText("十分钟");
				break;
			case 4:
				currentAlarm.remindInterval = 1800000;
				remindText.setText("三十分钟");
				break;
			case 5:
				currentAlarm.remindInterval = 3600000;
				remindText.setText("一小时");
				break;
			case 6:
				currentAlarm.remindInterval = 7200000;
				remindText.setText("两小时");
				break;
		}
	}

	private void showLabelDialog() {
		new LabelDialog(getContext(), R.style.labelDialog, this, currentAlarm.label).show();
	}

	/**
	 * Finds the list index of the current snooze length; an unknown length preselects index 0. It
	 * is handed over as a one-element array.
	 */
	private void showRemindDialog() {
		new android.support.v7.app.AlertDialog.Builder(getContext()).setTitle("提醒间隔");
		int[] cc ={0};
				switch (currentAlarm.remindInterval) {
				case 60000:
					cc[0]=0;
					break;
				case 120000:
					cc[0]=1;
					break;
				case 300000:
					cc[0]=2;
					break;
				case 600000:
					cc[0]=3;
					break;
				case 1800000:
					cc[0]=4;
					break;
				case 3600000:
					cc[0]=5;
					break;
				case 7200000:
					cc[0]=6;
					break;

			}
new SnoozeDialog(getContext(),R.style.labelDialog, this, cc).show();
	}

	/**
	 * Turns content back into seven weekday checkboxes; "7"/"8"/"9" match no case and leave every
	 * box unchecked. For interval repeats the numbers are parsed from the repetition label, e.g.
	 * "间隔2时30分" gives 2 hours and 30 minutes. If a marker is missing, parseInt or substring throws
	 * and onClick's try catches it, so the dialog does not open.
	 */
	private void showRepetitionDialog() {
		 
		new android.support.v7.app.AlertDialog.Builder(getContext()).setTitle("重复");

		boolean[] repeat = new boolean[7];
		String[] res = null;
		if (currentAlarm.content != null) {
			res = currentAlarm.content.split(",");
		}

		if (res != null) {
		 
			for (String s : res) {

				switch (s) {
				case "0":
					repeat[0] = true;
					break;
				case "1":
					repeat[1] = true;
					break;
				case "2":
					repeat[2] = true;
					break;
				case "3":
					repeat[3] = true;
					break;
				case "4":
					repeat[4] = true;
					break;
				case "5":
					repeat[5] = true;
					break;
				case "6":
					repeat[6] = true;
					break;

				}
			}
		}

		if (currentAlarm.content != null) {
			if (currentAlarm.content.equals("7")) {

				// 间隔小时
				intervalMonths = 0;
				intervalDays = 0;

				String beginTime = repetitionText.getText().toString();

				if (beginTime != null && !beginTime.equals("")) {

					intervalHours = Integer.parseInt(beginTime.substring(beginTime.indexOf("隔") + 1, beginTime.indexOf("时")));

					intervalMinutes = Integer.parseInt(beginTime.substring(beginTime.indexOf("时") + 1, beginTime.indexOf("分")));

				}

			} else if (currentAlarm.content.equals("8")) {

				// 间隔日
				intervalMonths = 0;
				intervalHours = 0;
				intervalMinutes = 0;
				String beginTime = repetitionText.getText().toString();

				if (beginTime != null && !beginTime.equals("")) {

					intervalDays = Integer.parseInt(beginTime.substring(beginTime.indexOf("隔") + 1, beginTime.indexOf("天")));
				}

			} else if (currentAlarm.content.equals("9")) {

				// 间隔月
				intervalHours = 0;
				intervalMinutes = 0;
				intervalDays = 0;
				String beginTime = repetitionText.getText().toString();

				if (beginTime != null && !beginTime.equals("")) {

					intervalMonths = Integer.parseInt(beginTime.substring(beginTime.indexOf("隔") + 1, beginTime.indexOf("月")));

				}
			} else {
				intervalMonths =0;
				intervalDays = 0;
				intervalHours = 0;
				intervalMinutes = 0;
			}
		} else {
			intervalMonths = 0;
			intervalDays = 0;
			intervalHours = 0;
			intervalMinutes = 0;
		}

		RepeatDialog dialog  = new RepeatDialog(getContext(), R.style.repetitionDialog, this, repeat,
				intervalMonths, intervalDays, intervalHours, intervalMinutes);
		updateCountdown();
		dialog.show();
		StatService.onEvent(getContext(), "设置重复", "设置重复");

	}

	/**
	 * Ends the page sessions of this screen and of the three icon pages before the fragment
	 * pauses.
	 */
	@Override
	public void onPause() {
		EventLogger.onPageEnd(getContext(), "clock1", "闹钟");
		EventLogger.onPageEnd(getContext(), "clock20", "chronograph_icon");
		EventLogger.onPageEnd(getContext(), "clock24", "timer_icon");
		EventLogger.onPageEnd(getContext(), "clock29", "word_time_icon");
		super.onPause();
	}
	
	/**
	 * Picks up the bell chosen in RingingActivity from "VOIVE_ZZ" for the alarm in the editor. "dudu"
	 * as fileUrl means no file was saved, so the system default alarm sound is used.
	 */
	@Override
	    public void onStart(){
		    super.onStart();
	        if (currentAlarm != null && newAlarmView != null && newAlarmView.getVisibility() == View.VISIBLE){
		                SharedPreferences preferences = getActivity().getSharedPreferences("VOIVE_ZZ",Context.MODE_PRIVATE);
		                String fileUrl = preferences.getString("fileUrl", "dudu");
		                String title = preferences.getString("title", "dudu");
		                int position = preferences.getInt("position", 0);
		                if (fileUrl.equals("dudu")){
		               	Uri alarmSound = RingtoneManager.getActualDefaultRingtoneUri(getContext(),
		               		RingtoneManager.TYPE_ALARM);
		                   currentAlarm.bellPath = String.valueOf(alarmSound);
		                   if (bellText != null){
		               	    bellText.setText(title);
		                       currentAlarm.alarmBell = title;
		                       currentAlarm.sequence = position;
		                   }
		               }else{
		                   currentAlarm.bellPath = fileUrl;
		                   if (bellText != null){
		               	    bellText.setText(title);
		                       currentAlarm.alarmBell = title;
		                       currentAlarm.sequence = position;
		                   }
		               }
		        }
		   }
	/**
	 * Called from outside the fragment. While the editor is visible, Back acts like its close
	 * button; otherwise the Activity's back handling goes to DaemonHelper2.
	 */
	public void onBackPressed(){
		try{
			if(newAlarmView != null && newAlarmView.getVisibility() == View.VISIBLE){
				onClick(deleteButton);
			}else{
				DaemonHelper2.handleBackPressed(getActivity());
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles "BroadcastAction" by reloading the stored list, clearing notRingFlag of the alarm
	 * whose globalId matches the extra, updating that alarm's date and time for interval repeats,
	 * and writing the array back. alarms is rebuilt in place. Missing int extras count as 0.
	 */
	class AlarmReceiver2 extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
            int id = intent.getIntExtra("globalId",0);
			int  year = intent.getIntExtra("year",0);
			int  month = intent.getIntExtra("month",0);
			int  day = intent.getIntExtra("day",0);
			int  hour = intent.getIntExtra("hour",0);
			int  minute = intent.getIntExtra("minute",0);
			int  second = intent.getIntExtra("second",0);
			String  repetition = intent.getStringExtra("repetition");
			// The rebuild loop uses currentAlarm as scratch, so the editor's alarm is kept here
			// and put back afterwards.
			WeatherInfo editorAlarm = currentAlarm;
			alarms.clear();
            SharedPreferences preferences = getContext().getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_MULTI_PROCESS);
			String alarmString = preferences.getString("dou_dou_alarm", null);
			alarmId = preferences.getInt("alarm_id", 0);
			mood = preferences.getString("clock_mood", "你所浪费的今天，是未来的你回不去的曾经！");
				moodText.setText(mood);
			if (alarmString != null) {
				try {
					JSONArray array = new JSONArray(alarmString);
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
				
						if(o.getInt("globalId") == id){
							o.put("notRingFlag",false);
							array.put(i,o);
						}
						
						if(repetition!=null){
							if(repetition.equals("7")||repetition.equals("8")||repetition.equals("9")) {
								if ((o.getInt("year") != year) || (o.getInt("month") != month) || (o.getInt("day") != day) ||
									(o.getInt("hour") != hour) || (o.getInt("minute") != year) || (o.getInt("year") != minute) ||
									(o.getInt("second") != second)) {
									// Only the entry whose globalId matches takes the extras' date
									// and time; the others are rebuilt unchanged.
									if (o.getInt("globalId") == id) {
										o.put("year", year);
										o.put("month", month);
										o.put("day", day);
										o.put("hour", hour);
										o.put("minute", minute);
										o.put("second", second);
										array.put(i, o);
									}
								}
							}
						}
						currentAlarm = new WeatherInfo();
						currentAlarm.globalId = o.getInt("globalId");
						currentAlarm.year = o.getInt("year");
						currentAlarm.month = o.getInt("month");
						currentAlarm.day = o.getInt("day");
						currentAlarm.hour = o.getInt("hour");
						currentAlarm.minute = o.getInt("minute");
						currentAlarm.second = o.getInt("second");
						currentAlarm.label = o.optString("label");
						currentAlarm.content = o.optString("repetition");
						currentAlarm.bellPath = o.getString("bellPath");
						currentAlarm.shake = o.getBoolean("shake");
						currentAlarm.remindInterval = o.getInt("remind");
						currentAlarm.open = o.getBoolean("open");
						currentAlarm.alarmBell = o.optString("alarmBell");
						currentAlarm.sequence = o.getInt("position");
						currentAlarm.notRingFlag = o.getBoolean("notRingFlag");
						currentAlarm.futureTimeInterval = o.getLong("futureTimeInterval");
						alarms.add(currentAlarm);
	
					}
					// Written back only when every entry parsed; a JSONException leaves the
					// preferences unchanged and alarms holding only the entries read so far.
					SharedPreferences.Editor sharedPrefs = preferences.edit();
					sharedPrefs.putString("dou_dou_alarm", array.toString());
					sharedPrefs.apply();
				} catch (JSONException e) {
					e.printStackTrace();
				 
				}
			}
			currentAlarm = editorAlarm;
			// The adapter holds this same list object, so its contents were replaced under it and
			// a full refresh is needed.
			alarmAdapter.notifyDataSetChanged();
		}
	}

}
