/*
 * Shows either the birthday list or the memorial-day list, depending on the boolean "isBirthday"
 * extra, which defaults to birthdays. A LoadBirthdaysTask runs buildList off the UI thread to fill
 * loadedList from BirthdayAlarmManager. Its onPostExecute then copies that list into displayList,
 * which BirthdayAdapter draws, under the same activity lock that buildList holds. Each reload
 * starts a fresh task: on create, after any editor or delete screen returns a non-cancelled
 * result, after a sort choice in the menu, and on the broadcasts that BirthdayReceiver listens
 * for. That receiver is registered at the end of onCreate and unregistered in onDestroy.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.birthday.importer.AlarmTimeCalculator;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.util.BirthdayTextHelper;
import com.taltedex.alarmcolck.calendar.birthday.util.MemorialTextHelper;
import com.taltedex.alarmcolck.calendar.birthday.util.TextWidthUtil;
import com.taltedex.alarmcolck.calendar.birthday.util.ZodiacHelper;
import com.taltedex.alarmcolck.calendar.birthday.widget.dialog.BirthdayMenuDialog;
import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.LoadingTask;
import com.taltedex.alarmcolck.calendar.util.PinyinUtils;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 生日列表
 */
public class BirthdayActivity extends AppCompatActivity {

	/**
	 * Set in onCreate from the shared instance, before the first load, because buildList reads
	 * every event through it.
	 */
	private BirthdayAlarmManager birthdayManager;
	private ListView listView;
	private BirthdayAdapter adapter;
	/**
	 * Created with the activity so that onDestroy unregisters the same instance that onCreate
	 * registered.
	 */
	private BirthdayReceiver updateReceiver = new BirthdayReceiver();

	/**
	 * The adapter's data, read on the UI thread; it changes only in onPostExecute, so the adapter
	 * never sees a list that is half built.
	 */
	private List<BirthdayItem> displayList = new ArrayList<BirthdayItem>();
	/**
	 * Filled by buildList on the background thread and copied into displayList once the task
	 * finishes.
	 */
	private List<BirthdayItem> loadedList = new ArrayList<BirthdayItem>();
	/**
	 * Read in the LoadBirthdaysTask constructor. Only onCreate sets it to true; a result, the
	 * update broadcast or a time change sets it to false, so those reloads show no loading
	 * message.
	 */
	boolean showLoading = true;
	private TextView createButton;
	/**
	 * 启动类型：TRUE 生日类型，FALSE 纪念日类型
	 */
	boolean isBirthday = true;
	// 无生日生日提醒布局
	private RelativeLayout noBirthLayout;

	/**
	 * Opens the matching editor for a new entry. New entries get a "starttime" of now and no "id",
	 * while rows opened from the list get an "id" and no "starttime". Request code 0 makes
	 * onActivityResult reload the list.
	 */
	View.OnClickListener createClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent();
			if (isBirthday) {
				intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
				intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
			} else {
				intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
				intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
			}

			intent.putExtra("isFromBirthdayList", true);
			startActivityForResult(intent, 0);

			if (isBirthday) {
				StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "点击创建生日");
			} else {
				StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "点击创建纪念日");
			}
		}
	};

	/**
	 * The clicked row comes from displayList through the adapter's getItem, and its birthdayId is
	 * passed as "id" so the editor opens that existing event.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "生日列表条目点击打开生日");

			BirthdayItem item = (BirthdayItem) parent.getItemAtPosition(position);
			Intent intent = new Intent();
			if (isBirthday) {
				intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
			} else {
				intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
			}
			intent.putExtra("id", item.birthdayId);
			intent.putExtra("isFromBirthdayList", true);
			startActivityForResult(intent, 0);
		}

	};

	/**
	 * Orders rows by daysLeft, smallest first. For example, 5 against 12 returns -1, so the row
	 * due in 5 days comes first. Rows with equal counts return 0, and since Collections.sort is
	 * stable they keep the order buildList added them in.
	 */
	Comparator<BirthdayItem> dateComparator = new Comparator<BirthdayItem>() {
		@Override
		public int compare(BirthdayItem obj1, BirthdayItem obj2) {

			return compareByDate(obj1, obj2);
		}

		public int compareByDate(BirthdayItem obj1, BirthdayItem obj2) {

			if (obj1.daysLeft == obj2.daysLeft) {
				return 0;
			}

			return obj1.daysLeft > obj2.daysLeft ? 1 : -1;
		}
	};

	/**
	 * Sorts by the pinyin form of the name, so Chinese names end up in alphabetical order
	 * by their romanization rather than by raw character code.
	 */
	Comparator<BirthdayItem> nameComparator = new Comparator<BirthdayItem>() {
		@Override
		public int compare(BirthdayItem obj1, BirthdayItem obj2) {

			return compareByName(obj1, obj2);
		}

		public int compareByName(BirthdayItem obj1, BirthdayItem obj2) {
			// String.compareTo compares UTF-16 code units one by one, so upper- and lower-case
			// pinyin are not treated as equal.
			return obj1.sortName.compareTo(obj2.sortName);
		}
	};

	/**
	 * The dialog is given the clicked view and the mode, and menuCallback receives the chosen
	 * action.
	 */
	View.OnClickListener menuClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "生日菜单");

			BirthdayMenuDialog dlg = new BirthdayMenuDialog(BirthdayActivity.this, v, isBirthday);
			dlg.setListener(menuCallback);
			dlg.show();
		}
	};

	View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "回退");

			finish();
			overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
		}
	};

	/**
	 * Each choice records a statistics event. Import, create and delete open another screen; the
	 * two sort choices store a preference and reload in place.
	 */
	BirthdayMenuDialog.MenuListener menuCallback = new BirthdayMenuDialog.MenuListener() {

		@Override
		public void onImport() {

			StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "生日菜单-导入生日");

			// Plain startActivity followed by finish, so this list closes and no result comes back
			// to trigger a reload.
			Intent intent = new Intent();
			intent.setClass(BirthdayActivity.this, ImportTypeActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);

		}

		@Override
		public void onCreate() {

			Intent intent = new Intent();
			if (isBirthday) {
				StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "生日菜单-创建生日");

				intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
				intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
			} else {
				StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "生日菜单-创建纪念日");

				intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
				intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
			}
			intent.putExtra("isFromBirthdayList", true);
			startActivityForResult(intent, 0);

			overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
		}

		@Override
		public void onDelete() {

			if (isBirthday) {
				StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "生日菜单-删除生日");
			} else {
				StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "生日菜单-删除纪念日");

			}
			// The mode is passed under the key "isBirthdayList". Because request code 0 is used, a
			// non-cancelled result from the delete screen reloads the list.
			Intent intent = new Intent();
			intent.setClass(BirthdayActivity.this, DeleteBirthdayActivity.class);
			intent.putExtra("isBirthdayList", isBirthday);
			startActivityForResult(intent, 0);

			overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
		}

		@Override
		public void onTimeSort(BirthdayMenuDialog dlg) {

			StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "生日菜单-时间排序");

			// sortWay 0 means date order and 1 means name order. commit writes the value before
			// the task starts, so buildList reads the new choice.
			SharedPreferences sp = getSharedPreferences("birthday", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("sortWay", 0);
			edit.commit();

			LoadBirthdaysTask task = new LoadBirthdaysTask(
					BirthdayActivity.this);
			task.execute();
		}

		@Override
		public void onNameSort(BirthdayMenuDialog dlg) {

			StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "生日菜单-名称排序");

			SharedPreferences sp = getSharedPreferences("birthday", MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("sortWay", 1);
			edit.commit();

			LoadBirthdaysTask task = new LoadBirthdaysTask(BirthdayActivity.this);
			task.execute();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.birthday_main);
		StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);

		birthdayManager = BirthdayAlarmManager.getInstance(this);

		// Read before the title, the empty-state text and the first load, all of which branch on
		// it.
		isBirthday = getIntent().getBooleanExtra("isBirthday", true);

		Button rightButton = (Button) findViewById(R.id.right_button);
		rightButton.setBackgroundResource(R.drawable.brith_menu);
		rightButton.setOnClickListener(menuClickListener);

		ImageView left = (ImageView) findViewById(R.id.left_button);
		left.setOnClickListener(backClickListener);

		TextView name = (TextView) findViewById(R.id.title_text);
		if (isBirthday){
			name.setText(R.string.birthday_list);
		} else {
			name.setText(R.string.memorial_list);
		}

		ImageView imageView = (ImageView) findViewById(R.id.right_img);
		imageView.setVisibility(View.GONE);
		imageView.setBackgroundResource(R.drawable.birthday_help_icon);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// The adapter reads displayList directly, so the list shows nothing until the first task
		// finishes.
		listView = (ListView) findViewById(R.id.list);
		adapter = new BirthdayAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		createButton = (TextView) findViewById(R.id.create_birthday);
		createButton.setOnClickListener(createClickListener);
		TextView noText = (TextView) findViewById(R.id.no_text);
		if (isBirthday) {
			noText.setText("不错过家人、好友生日");
		} else {
			noText.setText("创建纪念日");
		}

		// 无生日提醒信息时显示
		noBirthLayout = (RelativeLayout) findViewById(R.id.no_birth_layout);
		// Kept hidden until onPostExecute knows whether the loaded list is empty, so it does not
		// flash during the first load.
		noBirthLayout.setVisibility(View.GONE);

		noBirthLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				if (isBirthday) {
					StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "点击创建生日");

					intent.setClass(BirthdayActivity.this, EditBirthdayActivity.class);
					intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
				} else {

					StatService.onEvent(BirthdayActivity.this, "BirthdayActivity", "点击创建纪念日");

					intent.setClass(BirthdayActivity.this, EditMemorialActivity.class);
					intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
				}
				intent.putExtra("isFromBirthdayList", true);
				startActivityForResult(intent, 0);

			}
		});

		// Set before the first task is built, because the task's constructor reads it.
		showLoading = true;
		LoadBirthdaysTask task = new LoadBirthdaysTask(this);
		task.execute();

		// TIME_TICK arrives every minute and is filtered in BirthdayReceiver. The other system
		// actions, and the app's own update action, always reload.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		intentFilter.addAction("com.taltedex.alarmcolck.action.birthday.update");
		registerReceiver(updateReceiver, intentFilter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	/**
	 * Runs on the background thread. It rebuilds loadedList from every stored event, keeps only
	 * the events of the current mode, computes each event's days left from a single "now", then
	 * sorts the list. Loads may overlap (a result and an update broadcast), so one builds at a time.
	 */
	private synchronized void buildList() {

		// Each load rebuilds the list from scratch, so events deleted elsewhere disappear on the
		// next load.
		this.loadedList.clear();

		// Every AlarmTimeCalculator below gets this same instant, so all rows count their days
		// from one moment even if the loop runs past midnight.
		Calendar now = Calendar.getInstance();

		for (BirthdayEvent event : birthdayManager.getAllBirthdays()) {
			if (isBirthday) {
				// Birthdays are the events with isMemorial 0, and memorial days are those with
				// isMemorial 1. A day of 0 or less means no day of month is set, so the event is
				// skipped.
				if (event.getDay() > 0 && event.getIsMemorial() == 0) {
					BirthdayItem item = new BirthdayItem();
					item.birthdayId = event.getId();
					item.name = event.getName();
					item.sortName = PinyinUtils.toPinyin(event.getName());
					item.calendarType = event.getSex();
					// Any type other than "L", in any letter case, is treated as a solar date.
					item.isLunar = event.getType().equalsIgnoreCase("L");
					item.year = event.getYear();
					// The month is zero-based, which matches
					// Calendar.MONTH. The lunar converter below adds 1 to it.
					item.month = event.getMonth();
					item.day = event.getDay();
					// Holds the boolean result of hasDayAlarm; it does not hold display text.
					item.extraText = BirthdayTextHelper.hasDayAlarm(event);
					AlarmTimeCalculator calculator = new AlarmTimeCalculator(this, now, event);
					// The count comes from AlarmTimeCalculator. The adapter maps 0, 1 and 2 to
					// today, tomorrow and the day after, and uses it for the row colour.
					item.daysLeft = calculator.getDaysUntilAlarm();

					loadedList.add(item);
				}
			} else {
				// Same field mapping as the birthday branch, but for events flagged isMemorial 1.
				if (event.getDay() > 0 && event.getIsMemorial() == 1) {
					BirthdayItem item = new BirthdayItem();
					item.birthdayId = event.getId();
					item.name = event.getName();
					item.sortName = PinyinUtils.toPinyin(event.getName());
					item.calendarType = event.getSex();
					item.isLunar = event.getType().equalsIgnoreCase("L");
					item.year = event.getYear();
					item.month = event.getMonth();
					item.day = event.getDay();
					item.extraText = BirthdayTextHelper.hasDayAlarm(event);
					AlarmTimeCalculator calculator = new AlarmTimeCalculator(this, now, event);
					item.daysLeft = calculator.getDaysUntilAlarm();

					loadedList.add(item);
				}
			}

		}
		// Any sortWay other than 0 or 1 leaves birthdays in the order getAllBirthdays returned
		// them.
		SharedPreferences sp = getSharedPreferences("birthday", MODE_PRIVATE);
		int sortWay = sp.getInt("sortWay", 0);

		if (isBirthday) {
			if (sortWay == 0) {
				Collections.sort(loadedList, dateComparator);
			} else if (sortWay == 1) {
				Collections.sort(loadedList, nameComparator);
			}
		} else {
			// Memorial days ignore the stored sortWay and are always in date order.
			Collections.sort(loadedList, dateComparator);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every startActivityForResult in this class uses request code 0. Any result other than
		// RESULT_CANCELED reloads the list quietly, with no loading message.
		switch (requestCode) {
			case 0:
				if (resultCode != RESULT_CANCELED) {
					showLoading = false;
					LoadBirthdaysTask task = new LoadBirthdaysTask(this);
					task.execute();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Each load uses a new instance. The constructor runs on the calling thread and fixes the
	 * message from the value showLoading has at that moment.
	 */
	class LoadBirthdaysTask extends LoadingTask<Integer, Integer, Integer> {

		public LoadBirthdaysTask(Context context) {
			super(context);

			// With showLoading false no message resource is set, which the reloads after the first
			// one rely on.
			if (showLoading) {
				this.setMessageResId(R.string.birthday_loading);
			}
		}

		@Override
		protected Integer doInBackground(Integer... params) {

			// Fills loadedList only. displayList and the views are left to onPostExecute on the UI
			// thread.
			buildList();

			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {

			super.onPostExecute(result);

			// Holds the same lock as the synchronized buildList, so a load still running cannot
			// change loadedList in the middle of the copy.
			synchronized (BirthdayActivity.this) {
				displayList.clear();
				displayList.addAll(loadedList);
			}
			adapter.notifyDataSetChanged();

			// An empty list shows the create-prompt layout in place of the rows.
			if (displayList.size() == 0) {
				noBirthLayout.setVisibility(View.VISIBLE);
			} else {
				noBirthLayout.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Registered in onCreate for the actions added to the IntentFilter there, so each intent it
	 * receives carries one of those actions.
	 */
	class BirthdayReceiver extends BroadcastReceiver {


		@Override
		public void onReceive(Context context, Intent intent) {

			// The app's own update action reloads quietly, with no loading message.
			if (intent.getAction().equals("com.taltedex.alarmcolck.action.birthday.update")) {
				showLoading = false;
				LoadBirthdaysTask task = new LoadBirthdaysTask(context);
				task.execute();
			} else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
				Calendar cal = Calendar.getInstance();
				int hour = cal.get(Calendar.HOUR_OF_DAY);
				int minute = cal.get(Calendar.MINUTE);

				// TIME_TICK comes every minute; reloading only at 00:00 refreshes each daysLeft
				// once per day instead of once per minute.
				if (hour == 0 && minute == 0) {
					LoadBirthdaysTask task = new LoadBirthdaysTask(context);
					task.execute();
				}
			} else {
				// TIME_CHANGED, TIMEZONE_CHANGED and DATE_CHANGED can move "today", so each of
				// them reloads at once.
				showLoading = false;
				LoadBirthdaysTask task = new LoadBirthdaysTask(context);
				task.execute();
			}
		}
	}

	/**
	 * Turns each BirthdayItem in displayList into a row showing the name, the date in both
	 * calendars, zodiac or elapsed-days text, the countdown and the age or anniversary label.
	 */
	private class BirthdayAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context context;
		/**
		 * A working Calendar that getView resets to now and then overwrites with each dated solar
		 * birth date. The memorial branch then counts the days from that date to now.
		 */
		Calendar today;

		@Override
		public Object getItem(int position) {

			return getBirthday(position);
		}


		public BirthdayAdapter(Context context) {

			this.context = context;
			this.inflater = LayoutInflater.from(context);

			today = Calendar.getInstance();
		}

		@Override
		public int getCount() {
			return displayList.size();
		}

		public BirthdayItem getBirthday(int location) {

			return displayList.get(location);
		}

		@Override
		public long getItemId(int position) {

			// The row position doubles as the id; the click handler uses the item itself, not this
			// id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are inflated once, and the views they hold are cached in the tag; a recycled
			// convertView gets its holder back from that tag.
			ViewHolder holder = new ViewHolder();
			BirthdayItem item;
			String birthday;

			if (convertView == null) {

				convertView = inflater.inflate(R.layout.birthday_list_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.alarmImage = (ImageView) convertView.findViewById(R.id.alarm);
				holder.birthText = (TextView) convertView.findViewById(R.id.birth);
				holder.otherText = (TextView) convertView.findViewById(R.id.other);
				// 右侧布局
				holder.rightLayout = (LinearLayout) convertView.findViewById(R.id.right);
				holder.leftDaysText = (TextView) convertView.findViewById(R.id.left_days);
				holder.dateText = (TextView) convertView.findViewById(R.id.date);
				holder.weekDayText = (TextView) convertView.findViewById(R.id.week_day);
				holder.ageText = (TextView) convertView.findViewById(R.id.age_text);
				holder.dayAfterText = (TextView) convertView.findViewById(R.id.day_after);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			item = getBirthday(position);
			// Reset for every row, so a date set for an earlier row never carries over into this
			// one.
			today = Calendar.getInstance();

			// The name is trimmed and then cut to a width of 10 by TextWidthUtil before display.
			holder.nameText.setText(TextWidthUtil.truncateText(item.name.trim(), 10));

			String lunarBirthday = "";
			if (item.isLunar) {
				if (item.year > 0) {
					// The stored month is zero-based and the converter takes a one-based month, so
					// 1 is added. For example, stored month 0 is passed as 1, and a returned month
					// of 2 becomes Calendar month 1.
					int[] result = LunarConverter.lunarToSolar(item.year, item.month + 1, item.day);
					int year = result[0];
					int month = result[1] - 1;
					int day = result[2];
					// Passing !item.isLunar asks for a label in the other calendar. Here that
					// means the solar date of a lunar birthday, which is shown in parentheses
					// after the main date.
					lunarBirthday = BirthdayTextHelper.getDateLabel(context, year, month, day, !item.isLunar);

					// When the label contains the R.string.nian text, everything up to and
					// including the character at that index is dropped, so the parenthesized part
					// keeps only what follows it.
					int nian = lunarBirthday.indexOf(context.getResources().getString(R.string.nian));
					if (nian > -1) {
						lunarBirthday = lunarBirthday.substring(nian + 1, lunarBirthday.length());
					}
					// set changes only year, month and day, so today keeps the current time of
					// day; the memorial branch counts days from this date.
					today.set(year, month, day);
				}
				birthday = BirthdayTextHelper.getDateLabel(context, item.year, item.month, item.day, item.isLunar);
				if (lunarBirthday != null && !lunarBirthday.equals("")) {
					birthday += "(" + lunarBirthday + ")";
				}
			} else {
				if (item.year > 0) {
					Calendar cal = Calendar.getInstance();
					// The time fields are fixed at 09:00:00.000 so that the LunarDate conversion
					// starts from the same instant for a given date whenever the row is drawn.
					cal.set(item.year, item.month, item.day, 9, 0, 0);
					cal.set(Calendar.MILLISECOND, 0);
					LunarDate lunar = new LunarDate(cal);
					int year = LunarDate.getLunarYearBase();
					int month = lunar.getMonth();
					int day = lunar.getDay();
					lunarBirthday = BirthdayTextHelper.getDateLabel(context, year, month, day, !item.isLunar);

					int nian = lunarBirthday.indexOf(context.getResources().getString(R.string.nian));
					if (nian > -1) {
						lunarBirthday = lunarBirthday.substring(nian + 1, lunarBirthday.length());
					}
					// A solar entry with a known year sets today to its own date, which the
					// memorial count below reads.
					today.set(item.year, item.month, item.day);

				}
				birthday = BirthdayTextHelper.getDateLabel(context, item.year, item.month, item.day, item.isLunar);
				if (lunarBirthday != null && !lunarBirthday.equals("")) {
					birthday += "(" + lunarBirthday + ")";
				}
			}
			holder.birthText.setText(birthday);

			// Birthday rows show the Chinese zodiac and the western zodiac. For a lunar entry both
			// come from the converted solar date; a lunar entry without a year shows neither.
			if (isBirthday) {
				String zodiac = "", chineseZodiac = "";
				if (item.isLunar) {
					if (item.year > 0) {
						int[] result = LunarConverter.lunarToSolar(item.year, item.month + 1, item.day);
						int year = result[0];
						int month = result[1] - 1;
						int day = result[2];

						// ZodiacHelper takes a one-based month, hence month + 1 here and
						// item.month + 1 in the solar branch.
						int zodiacRes = ZodiacHelper.getZodiacNameRes(month + 1, day);
						zodiac = context.getString(zodiacRes);

						int chineseZodiacRes = ZodiacHelper.getChineseZodiacNameRes(context, year, month + 1, day);
						chineseZodiac = context.getString(chineseZodiacRes);
					}
				} else {
					if (item.year > 0) {
						Calendar cal = Calendar.getInstance();
						cal.set(item.year, item.month, item.day, 9, 0, 0);
						cal.set(Calendar.MILLISECOND, 0);
						int zodiacRes = ZodiacHelper.getZodiacNameRes(item.month + 1, item.day);
						zodiac = context.getString(zodiacRes);

						int chineseZodiacRes = ZodiacHelper.getChineseZodiacNameRes(context, item.year, item.month + 1, item.day);
						chineseZodiac = context.getString(chineseZodiacRes);
					} else {
						int zodiacRes = ZodiacHelper.getZodiacNameRes(item.month + 1, item.day);
						zodiac = context.getString(zodiacRes);
					}
				}
				// Joins the non-empty parts with a comma, Chinese zodiac first. If both are empty
				// the text is set to "".
				String otherText = "";
				if (chineseZodiac != null && !chineseZodiac.equals("")) {
					otherText += (otherText != null && !otherText.equals("")) ? "," : "";
					otherText += chineseZodiac;
				}
				if (zodiac != null && !zodiac.equals("")) {
					otherText += (otherText != null && !otherText.equals("")) ? "," : "";
					otherText += zodiac;
				}
				holder.otherText.setText(otherText);
			} else {
				// Counts from today, which holds the event's solar date when the year is known, to
				// now. If the year is 0, today is still the current moment. A result of 0 gives
				// the same-day text; for example, 100 gives "已经有100天".
				int days = CalendarUtils.daysBetween(today, Calendar.getInstance());
				String otherText = days == 0 ? "纪念日当天" : "已经有" + days + "天";
				holder.otherText.setText(otherText);
			}

			String daysLeftText;
			// Counts of 0, 1 and 2 use their own strings; any other value, such as 7, becomes "7"
			// followed by the birthday_days_after string.
			if (item.daysLeft == 0) {
				daysLeftText = context.getString(R.string.birthday_today);
			} else if (item.daysLeft == 1) {
				daysLeftText = context.getString(R.string.birthday_tomorrow);
			} else if (item.daysLeft == 2) {
				daysLeftText = context.getString(R.string.birthday_the_day_after_tomorrow);
			} else {
				daysLeftText = item.daysLeft + context.getString(R.string.birthday_days_after);
			}

			String ageLabel = "";
			if (isBirthday) {

				int age = 0;
				// On the day itself the label shows the current age; otherwise it shows the age
				// that will be reached on the coming birthday.
				if (item.daysLeft == 0) {
					age = BirthdayTextHelper.getAge(context, item.year, item.month, item.day, item.isLunar);
					ageLabel = BirthdayTextHelper.getAgeLabel(context, age);
				} else {
					age = BirthdayTextHelper.getAgeOnNextBirthday(context, item.year, item.month, item.day, item.isLunar);
					ageLabel = BirthdayTextHelper.getBirthdayAgeLabel(context, age);
				}
				// For the plain labels "生日" and "出生", no number is shown in ageText. If the
				// countdown has the day_after suffix, ageText shows the birthday_text string;
				// otherwise the label is appended to the countdown.
				if (!StringUtils.isNullOrBlank(ageLabel) && (ageLabel.equals("生日") || ageLabel.equals("出生"))) {
					if (daysLeftText.contains(context.getResources().getString(R.string.day_after))) {
						holder.leftDaysText.setText(daysLeftText.replace(context.getResources().getString(R.string.day_after), ""));
						holder.dayAfterText.setVisibility(View.VISIBLE);
						holder.ageText.setVisibility(View.VISIBLE);
						holder.ageText.setText(context.getResources().getString(R.string.birthday_text));
					} else {
						holder.leftDaysText.setText(daysLeftText + ageLabel);
						holder.ageText.setVisibility(View.GONE);
						holder.dayAfterText.setVisibility(View.GONE);
					}
				} else {
					holder.ageText.setVisibility(View.VISIBLE);
					holder.ageText.setText(ageLabel);
					// The day_after suffix moves from the countdown into its own dayAfterText
					// view, so the number and the suffix can be styled apart.
					if (daysLeftText.contains(context.getResources().getString(R.string.day_after))) {
						holder.dayAfterText.setVisibility(View.VISIBLE);
						holder.leftDaysText.setText(daysLeftText.replace(context.getResources().getString(R.string.day_after), ""));
					} else {
						holder.dayAfterText.setVisibility(View.GONE);
						holder.leftDaysText.setText(daysLeftText);
					}
				}

			} else {
				int year = 0;
				// Memorial rows use the same rule as birthdays: on the day, the current
				// anniversary count; otherwise the count on the next occurrence.
				if (item.daysLeft == 0) {
					year = MemorialTextHelper.getMemorialAge(context, item.year, item.month, item.day, item.isLunar);
					ageLabel = MemorialTextHelper.getMemorialAgeLabel(context, year);
				} else {
					year = MemorialTextHelper.getMemorialAgeOnNextBirthday(context, item.year, item.month, item.day, item.isLunar);
					ageLabel = MemorialTextHelper.getMemorialLabel(context, year);
				}

				// For the plain "纪念日" label, ageText shows the memorial_text string and the
				// countdown keeps any suffix, because dayAfterText is hidden.
				if (!StringUtils.isNullOrBlank(ageLabel) && ageLabel.equals("纪念日")) {
					holder.leftDaysText.setText(daysLeftText);
					holder.ageText.setVisibility(View.VISIBLE);
					holder.ageText.setText(context.getResources().getString(R.string.memorial_text));
					holder.dayAfterText.setVisibility(View.GONE);
				} else {
					holder.ageText.setVisibility(View.VISIBLE);
					holder.ageText.setText(ageLabel);
					if (daysLeftText.contains(context.getResources().getString(R.string.day_after))) {
						holder.dayAfterText.setVisibility(View.VISIBLE);
						holder.leftDaysText.setText(daysLeftText.replace(context.getResources().getString(R.string.day_after), ""));
					} else {
						holder.dayAfterText.setVisibility(View.GONE);
						holder.leftDaysText.setText(daysLeftText);
					}
				}

			}

			holder.dateText.setVisibility(View.VISIBLE);
			holder.weekDayText.setVisibility(View.VISIBLE);
			// The date and weekday of the next occurrence are hidden on the day itself, since the
			// countdown text already says today.
			if (item.daysLeft == 0) {
				holder.dateText.setVisibility(View.GONE);
				holder.weekDayText.setVisibility(View.GONE);
			} else {
				holder.dateText.setVisibility(View.VISIBLE);
				holder.weekDayText.setVisibility(View.VISIBLE);

				holder.dateText.setText(BirthdayTextHelper.getMonthDayLabel(context, item.daysLeft));
				holder.weekDayText.setText(BirthdayTextHelper.getWeekdayName(context, item.daysLeft));
			}

			int colorId = 0;
			// The thresholds are inclusive: daysLeft 30 uses 0xFFFF747A, 45 uses 0xFFFFBB00, and
			// 91 uses 0xFF4FC1D0.
			if (item.daysLeft <= 30) {
				colorId = 0xFFFF747A;
			} else if (item.daysLeft <= 90) {
				colorId = 0xFFFFBB00;
			} else {
				colorId = 0xFF4FC1D0;
			}
			holder.dateText.setTextColor(colorId);
			holder.weekDayText.setTextColor(colorId);

			// Any click listener on the right-hand area is removed for rows that are not due
			// today.
			if (item.daysLeft != 0) {
				holder.rightLayout.setOnClickListener(null);
			}

			return convertView;
		}


		class ViewHolder {
			TextView nameText;

			ImageView alarmImage;

			TextView birthText;

			TextView otherText;

			// 右侧布局
			LinearLayout rightLayout;

			TextView leftDaysText;

			TextView dateText;

			TextView weekDayText;

			TextView ageText;

			TextView dayAfterText;
		}
	}

	/**
	 * A flat, display-ready copy of one BirthdayEvent, built in buildList and read by the adapter;
	 * the month is zero-based.
	 */
	private class BirthdayItem {
		long birthdayId;

		String name;

		/**
		 * The pinyin form of name, used only by nameComparator.
		 */
		String sortName;

		// 提醒时间
		int calendarType;

		// 阴历生日
		boolean isLunar;

		// 生日对应的年、月、日
		int year;
		int month;
		int day;

		/**
		 * The day count from AlarmTimeCalculator, measured from the moment buildList started.
		 */
		int daysLeft;

		/**
		 * Copied from BirthdayTextHelper.hasDayAlarm for the event.
		 */
		boolean extraText;
	}
}
