/*
 * Lets the user tick birthdays, or memorial days when the intent extra "isBirthdayList" is false,
 * and delete them through BirthdayAlarmManager. onCreate builds the views, then LoadBirthdaysTask
 * reads, filters and sorts the events off the main thread and copies them into the shared items
 * list that DeleteAdapter and every click handler read. Selection lives in each
 * BirthdayItem.selected flag, and the hint line is recounted from that list after every change.
 * The delete button asks for confirmation, and then DeleteTask removes the selected ids, sets
 * result code 3 and closes the screen.
 */
package com.taltedex.alarmcolck.calendar.birthday.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.importer.AlarmTimeCalculator;
import com.taltedex.alarmcolck.calendar.birthday.importer.BirthdayAlarmManager;
import com.taltedex.alarmcolck.calendar.birthday.util.BirthdayTextHelper;
import com.taltedex.alarmcolck.calendar.birthday.util.TextWidthUtil;
import com.taltedex.alarmcolck.calendar.birthday.util.ZodiacHelper;
import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.PinyinUtils;
import com.taltedex.alarmcolck.calendar.util.LoadingTask;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.view.CustomDialog;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each list row, selection flag and count used by the views comes from the items list, which is
 * filled only when the load task finishes.
 */
public class DeleteBirthdayActivity extends android.support.v7.app.AppCompatActivity {

	private BirthdayAlarmManager birthdayManager;
	/**
	 * One shared list object: the load task refills it in place, and the adapter and the click
	 * handlers all read it through this field.
	 */
	private List<BirthdayItem> items = new ArrayList<BirthdayItem>();
	/**
	 * Written by the delete button just before the confirmation dialog, so the dialog message
	 * shows the count at the moment of the press.
	 */
	private int selectedCount;
	/**
	 * Tracks which of its two states the select-all button is in; see its click handler.
	 */
	boolean allSelected = false;
	private TextView selectHint;
	private ListView deleteList;
	/**
	 * True shows birthdays (isMemorial 0), false shows memorial days (isMemorial 1); it also picks
	 * the title, hint and toast strings.
	 */
	boolean isBirthdayList = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.birthday_delete);
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
        // Read before initViews because initTopBar and updateSelectHint already branch on it.
        isBirthdayList = getIntent().getBooleanExtra("isBirthdayList", true);
        initViews();
        // Runs after initViews, since the load task's onPostExecute sets the adapter on
        // deleteList.
        initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The default result is canceled, so leaving by back or the top-left button reports no
		// change; DeleteTask replaces it with 3.
		setResult(RESULT_CANCELED);
        birthdayManager = BirthdayAlarmManager.getInstance(this);
        new LoadBirthdaysTask(this).execute();
	}
	
	/**
	 * 初始化界面
	 */
	private void initViews() {
		
		initTopBar();
        initSelectButtons();
        initListView();
	}
	
	/**
	 * 初始化顶部条
	 */
	private void initTopBar() {
		TextView titleText = (TextView) findViewById(R.id.title_text);
		if (isBirthdayList) {
			titleText.setText(R.string.birthday_delete_birthday2);
		} else {
			titleText.setText(R.string.memorial_delete_memorial2);
		}

        ImageView backButton = (ImageView) findViewById(R.id.left_button);
        backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each user action logs a StatService event under this activity's name, with a
				// label for the action.
				StatService.onEvent(DeleteBirthdayActivity.this,"DeleteBirthdayActivity","回退");
                finish();
			}
		});
        
        Button deleteButton = (Button) findViewById(R.id.right_button);
		deleteButton.setText("删除");
		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(DeleteBirthdayActivity.this,"DeleteBirthdayActivity","删除");
				selectedCount = countSelected();
				// With nothing selected only a toast is shown and no dialog opens.
				if (selectedCount > 0) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							DeleteBirthdayActivity.this);
					if (isBirthdayList) {
						builder.setMessage(String.format(getString(R.string.birthday_delete_confirm), selectedCount));
					} else {
						builder.setMessage(String.format(getString(R.string.memorial_delete_confirm), selectedCount));
					}
					builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									StatService.onEvent(DeleteBirthdayActivity.this,"DeleteBirthdayActivity","确认删除");
									// Deletion starts only from the dialog's positive button, and
									// it runs on the task's worker thread.
									new DeleteTask(DeleteBirthdayActivity.this).execute();
								}
					}).setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StatService.onEvent(DeleteBirthdayActivity.this,"DeleteBirthdayActivity","取消删除");
						}
					}).create().show();
				} else {
					if (isBirthdayList) {
						Toast.makeText(DeleteBirthdayActivity.this, R.string.birthday_delete_no_select, Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(DeleteBirthdayActivity.this, R.string.memorial_delete_no_select, Toast.LENGTH_LONG).show();
					}
				}
			}
        });
	}
	
	/**
	 * 初始化选择按钮
	 */
	private void initSelectButtons() {
        selectHint = (TextView) findViewById(R.id.select_hint);
        // Shows zero at start-up, before any data has loaded.
        updateSelectHint(0);
        
        final Button selectAllButton = (Button) findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int selectCount = 0;
				// The button alternates between two states. The first press selects every item.
				// The next press inverts each flag instead of clearing them all: if the user then
				// unticked one of five items, that item becomes selected and the other four
				// unselected, giving a count of 1.
				allSelected = !allSelected;
				if (allSelected) {
					selectAllButton.setText(R.string.birthday_reverse_select);
					StatService.onEvent(DeleteBirthdayActivity.this,"DeleteBirthdayActivity","选择全部");
					for (BirthdayItem item:items) {
						item.selected = true;
						selectCount++;
					}
					updateSelectHint(selectCount);
					// The adapter is null until the load task has finished, so a press during
					// loading changes only the flags.
					DeleteAdapter adapter = (DeleteAdapter) deleteList.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					StatService.onEvent(DeleteBirthdayActivity.this,"DeleteBirthdayActivity","反选");
					selectAllButton.setText(R.string.birthday_select_all);
					selectCount = 0;
					for (BirthdayItem item : items) {
						item.selected = !item.selected;
						if (item.selected) {
							selectCount++;
						}
					}
					updateSelectHint(selectCount);
					DeleteAdapter adapter = (DeleteAdapter) deleteList.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
        });
        
		Button reverseButton = (Button) findViewById(R.id.select_reverse);
		// Hidden, so inversion is reached only through the select-all button's second state.
		reverseButton.setVisibility(View.GONE);		
		reverseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StatService.onEvent(DeleteBirthdayActivity.this,"DeleteBirthdayActivity","反选");
				int selectCount = 0;
				for (BirthdayItem item : items) {
					item.selected = !item.selected;
					if (item.selected) {
						selectCount++;
					}
				}
				updateSelectHint(selectCount);
				DeleteAdapter adapter = (DeleteAdapter) deleteList.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}
	
	/**
	 * 更新选择提示
	 */
	private void updateSelectHint(int selectCount) {
		String text;
		if (isBirthdayList) {
			text = String.format(getString(R.string.birthday_select_birthday), selectCount);
        } else {
        	text = String.format(getString(R.string.memorial_select_memorial), selectCount);
        }
		// Finds the first occurrence of the count's decimal text in the formatted string. The span
		// covers those digits plus one more character: for count 12 found at index 5, it colors
		// indexes 5 to 7.
		int begin = text.indexOf("" + selectCount);
		int end = begin + ("" + selectCount).length() + 1;
        SpannableStringBuilder builder =  new SpannableStringBuilder(text);
        // Colors the count and the character after it with a fixed green.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#2dd8aa")), begin, end,
                       Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        selectHint.setText(builder);
	}
	
	/**
	 * 初始化列表
	 */
	private void initListView() {
        deleteList = (ListView) findViewById(R.id.delete_list);
        deleteList.setClickable(true);
        deleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	StatService.onEvent(DeleteBirthdayActivity.this,"DeleteBirthdayActivity","选择删除项");
            	DeleteAdapter adapter = (DeleteAdapter) parent.getAdapter();
            	// The position maps straight to the shared list, because getItemId and getItemAt
            	// use the list index.
            	BirthdayItem item = adapter.getItemAt(position);
            	item.selected = !item.selected;
            	// Counts the whole list again instead of adjusting a running total, so the hint
            	// can't drift from the flags.
            	int selectCount = 0;
				for (BirthdayItem entry : items) {
					if (entry.selected) {
						selectCount++;
					}
				}
				updateSelectHint(selectCount);
                adapter.notifyDataSetChanged();
            }
        });
        // Zero is a transparent cache color, so scrolling draws no solid background behind the
        // rows.
        deleteList.setCacheColorHint(0);
	}
	
	/**
	 * 计算选择的个数
	 */
	private int countSelected() {
		// Counts the flags at the moment of the call; the delete button uses this count rather
		// than the number shown in the hint.
		int count = 0;
		for (BirthdayItem item:items) {
			if (item.selected) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * 删除选择
	 */
	private void deleteSelected() {
        // Called from DeleteTask.doInBackground, so each deleteBirthday call runs off the main
        // thread, one id at a time.
        for (BirthdayItem item : items) {
            if (item.selected) {
                birthdayManager.deleteBirthday(item.id);
            }
        }
	}
	
	/**
	 * 加载数据任务
	 */
	class LoadBirthdaysTask extends LoadingTask<Integer,Integer,Integer> {
		/**
		 * Filled on the worker thread into this task's own list. The activity's list is replaced
		 * only in onPostExecute, so the adapter never sees a list that is still being filled.
		 */
		List<BirthdayItem> items = new ArrayList<BirthdayItem>();
		/**
		 * Ascending days until the next alarm; ties keep their load order because Collections.sort
		 * is stable.
		 */
		Comparator<BirthdayItem> byDaysLeft = new Comparator<BirthdayItem>() {
			@Override
			public int compare(BirthdayItem object1, BirthdayItem object2) {
				return compareDaysLeft(object1, object2);
			}
			public int compareDaysLeft(BirthdayItem object1, BirthdayItem object2) {
	            return object1.daysLeft - object2.daysLeft;
	        }
		};
		/**
		 * Ascending by the name's pinyin string, compared with String.compareTo.
		 */
		Comparator<BirthdayItem> byPinyin = new Comparator<BirthdayItem>() {
			@Override
			public int compare(BirthdayItem object1, BirthdayItem object2) {
				return comparePinyin(object1, object2);
			}
			public int comparePinyin(BirthdayItem object1, BirthdayItem object2) {
	            return object1.pinyin.compareTo(object2.pinyin);
	        }
		};
		
        public LoadBirthdaysTask(Context context) {
			super(context);
			// The loading message shown by LoadingTask while the list is read.
			setMessageResId(R.string.birthday_loading);
		}
		
		@Override
        protected Integer doInBackground(Integer... params) {
            items.clear();
            // Taken once, so every item's days-left count is measured from the same moment.
            Calendar today = Calendar.getInstance();
            List<BirthdayEvent> events = birthdayManager.getAllBirthdays();
            for (BirthdayEvent event:events) {
            	if (isBirthdayList) {
					// Skips events whose day is not positive, and keeps only those whose
					// isMemorial flag matches the list mode.
					if (event.getDay() > 0 && event.getIsMemorial() == 0) {
						BirthdayItem item = new BirthdayItem();
			            item.id = event.getId();
			            item.name = event.getName();
			            item.pinyin = PinyinUtils.toPinyin(event.getName());
			            item.type = event.getSex();
			            // A type of "L", in either case, marks a lunar-calendar date; any other
			            // type is treated as solar.
			            item.lunar = event.getType().equalsIgnoreCase("L");
			            item.year = event.getYear();
			            item.month = event.getMonth();
			            item.day = event.getDay();
			            item.selected = false;
			            // Days until the event's next alarm, used only by the byDaysLeft ordering.
			            item.daysLeft = new AlarmTimeCalculator(DeleteBirthdayActivity.this, today, event).getDaysUntilAlarm();
			            items.add(item);
					}
				} else {
					if (event.getDay() > 0 && event.getIsMemorial() == 1) {
						BirthdayItem item = new BirthdayItem();
			            item.id = event.getId();
			            item.name = event.getName();
			            item.pinyin = PinyinUtils.toPinyin(event.getName());
			            item.type = event.getSex();
			            item.lunar = event.getType().equalsIgnoreCase("L");
			            item.year = event.getYear();
			            item.month = event.getMonth();
			            item.day = event.getDay();
			            item.selected = false;
			            item.daysLeft = new AlarmTimeCalculator(DeleteBirthdayActivity.this, today, event).getDaysUntilAlarm();
			            items.add(item);
					}
				}
            }
            
            //排序
            int sortIndex = getSharedPreferences("birthday", MODE_PRIVATE).getInt("sortWay", 0);
            // For birthdays the saved "sortWay" preference picks the order: 0 sorts by days left,
            // 1 by pinyin, and any other value keeps the order from getAllBirthdays. Memorial days
            // are always sorted by days left.
            if (isBirthdayList) {
	            if (sortIndex == 0) {
	        		Collections.sort(items, byDaysLeft);
	        	} else if (sortIndex == 1) {
	        		Collections.sort(items, byPinyin);
	        	}
            } else {
            	Collections.sort(items, byDaysLeft);
            }
            
            return null;
        }
        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Clears and refills the same list object, so the adapter and handlers keep reading
            // the field they already hold.
            DeleteBirthdayActivity.this.items.clear();
            DeleteBirthdayActivity.this.items.addAll(items);
            DeleteAdapter adapter = null;
            // The first load creates and attaches the adapter; a later load only refreshes it.
            if (deleteList.getAdapter() == null) {
            	adapter = new DeleteAdapter(DeleteBirthdayActivity.this);
            	deleteList.setAdapter(adapter);
            } else {
            	adapter = (DeleteAdapter) deleteList.getAdapter();
            }
            adapter.notifyDataSetChanged();
        }
    }
	
	/**
	 * 删除任务
	 */
	class DeleteTask extends LoadingTask<Integer,Integer,Integer> {

		public DeleteTask(Context context) {
			super(context);
			setMessageResId(R.string.birthday_deleting);
		}
		
		@Override
        protected Integer doInBackground(Integer... params) {
			// Reads the selection flags from the activity's list while on the worker thread.
			deleteSelected();
            return null;
        }
		
		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// Result code 3 replaces the canceled result set in initData, so the caller can tell
			// that a delete ran.
			DeleteBirthdayActivity.this.setResult(3);
			finish();
			// Called right after finish so the exit uses these animations instead of the default
			// transition.
			overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
		}
	}
	
	/**
	 * 列表适配器
	 */
	class DeleteAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView selectIcon;
			TextView nameView;
			ImageView alarmIcon;
			TextView birthView;
			TextView otherView;
		}
		
		private Context context;
		private LayoutInflater inflater;
		/**
		 * A reused field. getView resets it to today and then sets it to each dated item's solar
		 * date, and the memorial branch measures days elapsed from it.
		 */
		Calendar calendar;

		public DeleteAdapter(Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			calendar = Calendar.getInstance();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}
		
		public BirthdayItem getItemAt(int position) {
			// Indexes the activity's shared list directly, so positions always match the current
			// load.
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just the position, which matches how the click handler looks items up.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is given; a recycled row's child views
			// come back from the ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.birthday_delete_list_item, null);
				holder = new ViewHolder();
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.select);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.alarmIcon = (ImageView) convertView.findViewById(R.id.alarm);
				holder.birthView = (TextView) convertView.findViewById(R.id.birth);
				holder.otherView = (TextView) convertView.findViewById(R.id.other);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BirthdayItem item = getItemAt(position);
			// Reset to today on each call, so a row without a year leaves it at today instead of
			// keeping the previous row's date.
			calendar = Calendar.getInstance();
			if (item != null) {
				if (item.selected) {
					holder.selectIcon.setBackgroundResource(R.drawable.birthday_friend_selected2);
				} else {
					holder.selectIcon.setBackgroundResource(R.drawable.birthday_friend_unselected);
				}
				String name = item.name.trim();
				// Trims the name, then shortens it with TextWidthUtil using a limit of 10.
				name = TextWidthUtil.truncateText(name, 10);
				holder.nameView.setText(name);
				String birth = "";
				String lunarBirth = "";
				// The main label is in the item's own calendar, and the part in brackets is the
				// same date in the other calendar. The second part is added only when the year is
				// positive, because a conversion needs the full date.
				if (item.lunar) {
					if (item.year > 0) {
						// LunarConverter takes and returns months counted from 1, while items and
						// Calendar count from 0: a stored lunar month of 7 is sent as 8, and a
						// returned solar month of 9 becomes 8.
						int[] solarDate = LunarConverter.lunarToSolar(item.year, item.month + 1, item.day);
						int year = solarDate[0];
						int month = solarDate[1] - 1;
						int day = solarDate[2];
						lunarBirth = BirthdayTextHelper.getDateLabel(context, year, month, day, !item.lunar);
						// Keeps the converted solar date, from which the memorial branch measures
						// days elapsed.
						calendar.set(year, month, day);
					}
					birth = BirthdayTextHelper.getDateLabel(context, item.year, item.month, item.day, item.lunar);
					if (lunarBirth != null && !lunarBirth.equals("")) {
						birth = birth + "(" +  lunarBirth + ")";
					}
				} else {
					if (item.year > 0) {
						Calendar calendar1 = Calendar.getInstance();
						// Fixed at 9:00:00.000 so the lunar conversion gets a set time on that
						// date rather than the current time of day.
						calendar1.set(item.year, item.month, item.day, 9, 0, 0);
						calendar1.set(Calendar.MILLISECOND, 0);
						LunarDate lunarCalendar = new LunarDate(calendar1);
						// The lunar year comes from lunarCalendar, so it follows the item's own
						// year.
						int lunaryear = lunarCalendar.getYear();
						int lunarmonth = lunarCalendar.getMonth();
						int lunarday = lunarCalendar.getDay();
						lunarBirth = BirthdayTextHelper.getDateLabel(context, lunaryear, lunarmonth, lunarday, !item.lunar);
						calendar.set(item.year, item.month, item.day);
					}
					birth = BirthdayTextHelper.getDateLabel(context, item.year, item.month, item.day, item.lunar);
					if (lunarBirth != null && !lunarBirth.equals("")) {
						birth = birth + "(" +  lunarBirth + ")";
					}
				}
				holder.birthView.setText(birth);
				// Birthday rows show the Chinese zodiac and the star sign, joined with a comma in
				// that order; memorial rows show a day count instead.
				if (isBirthdayList) {
					String zodiacText = "";
					String chineseZodiacText = "";
					if (item.lunar) {
						if (item.year > 0) {
							int[] solarDate = LunarConverter.lunarToSolar(item.year, item.month + 1, item.day);
							int year = solarDate[0];
							int month = solarDate[1] - 1;
							int day = solarDate[2];
							// Star signs use the converted solar date. The Chinese zodiac uses the
							// solar year with month and day, as ZodiacHelper expects.
							int zodiac = ZodiacHelper.getZodiacNameRes(month + 1, day);
							zodiacText = context.getString(zodiac);
							int chineseZodiac = ZodiacHelper.getChineseZodiacNameRes(context, year, month + 1, day);
							chineseZodiacText = context.getString(chineseZodiac);
						}
					} else {
						// A solar date without a year still gives a star sign from its month and
						// day, but no Chinese zodiac, which needs a year.
						if (item.year > 0) {
							Calendar calendar1 = Calendar.getInstance();
							calendar1.set(item.year, item.month, item.day, 9, 0, 0);
							calendar1.set(Calendar.MILLISECOND, 0);
							// ZodiacHelper is given months counted from 1, hence the +1 on the
							// stored month.
							int zodiac = ZodiacHelper.getZodiacNameRes(item.month + 1, item.day);
							zodiacText = context.getString(zodiac);
							int chineseZodiac = ZodiacHelper.getChineseZodiacNameRes(context, item.year, item.month + 1, item.day);
							chineseZodiacText = context.getString(chineseZodiac);
						} else {
							int zodiac = ZodiacHelper.getZodiacNameRes(item.month + 1, item.day);
							zodiacText = context.getString(zodiac);
						}
					}
					String other = "";
					// When only one of the two texts is set, it appears alone with no comma; a
					// lunar item without a year gets an empty line.
					if (chineseZodiacText != null && !chineseZodiacText.equals("")) {
						if (other != null && !other.equals("")) {
							other = other + ",";
						}
						other = other + chineseZodiacText;
					}
					if (zodiacText != null && !zodiacText.equals("")) {
						if (other != null && !other.equals("")) {
							other = other + ",";
						}
						other = other + zodiacText;
					}
					holder.otherView.setText(other);
				} else {
					Calendar calendar1 = Calendar.getInstance();
					// Measures from the row's solar date, or from today when the item has no year,
					// to the current time; a count of 0 shows the same-day text.
					int dayCount = CalendarUtils.daysBetween(calendar, calendar1);
					String other = "";
					if(dayCount == 0){
						other = "纪念日当天";
					}else{
						other = "已经有"+ dayCount + "天";
					}
					holder.otherView.setText(other);
				}
			}
			return convertView;
		}
	}
	
    /**
     * One loaded event, copied out of BirthdayEvent. month is 0-based like Calendar, a year of 0
     * or less means no year is known, type holds the event's sex value, and selected is the only
     * field that changes after loading.
     */
    private class BirthdayItem {
        long id;
        String name;
        String pinyin;
        int type;
        boolean lunar;
        int year;
        int month;
        int day;
        int daysLeft;
        boolean selected;
    }
}
