/*
 * Shows a scrollable agenda of schedules, optionally merged with birthday and memorial entries,
 * grouped into per-day items and paged in 90-day windows around today. On creation a
 * ScheduleLoader builds the first forward page, and pulling at the top or bottom calls onRefresh,
 * which loads one more 90-day page backward or forward and prepends or appends it to dayItems, the
 * list the adapter shows. Each page queries schedules through queryRange and querySchedules,
 * builds birthday days with buildDayItems, and joins both in mergeItems. The Calendar cursors
 * forwardDate, backwardDate, startDate, backStartDate and endDate, plus the counter pageCount, are
 * shared state that these methods advance in step. A schedule or birthday update broadcast reloads
 * the whole loaded range and tries to keep the scroll date.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.calendar.AllEdit;
import com.taltedex.alarmcolck.calendar.agenda.AgendaProvider;
import com.taltedex.alarmcolck.calendar.agenda.BirthdayItem;
import com.taltedex.alarmcolck.calendar.agenda.CalendarItem;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditBirthdayActivity;
import com.taltedex.alarmcolck.calendar.birthday.activity.EditMemorialActivity;
import com.taltedex.alarmcolck.calendar.model.DayItem;
import com.taltedex.alarmcolck.calendar.ringtone.CalendarPreferences;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.LoadingTask;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.view.swipe2refresh.SwipeDirection;
import com.taltedex.alarmcolck.calendar.view.swipe2refresh.SwipeRefreshLayout;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ScheduleList extends AppCompatActivity
		implements SwipeRefreshLayout.OnRefreshListener {
	
	private TextView titleText;
	private RelativeLayout titleLayout;
	private RelativeLayout backLayout;
	private TextView backTodayView;
	private TextView addScheduleView;
	private RelativeLayout noScheduleLayout;
	private TextView noText;
	private SwipeRefreshLayout swipeRefreshLayout;
	private RecyclerView recyclerView;
	/**
	 * Built over dayItems, so every change to that list must be followed by notifyDataSetChanged
	 * for the view to follow.
	 */
	private ScheduleAdapter adapter;
	LinearLayoutManager layoutManager;
	/**
	 * True from the loader's onPreExecute until its onPostExecute; reload and initData check it to
	 * avoid starting a second load while one runs.
	 */
	private boolean loading = false;
	/**
	 * The day groups currently displayed; replaced wholesale by ScheduleLoader and extended in
	 * place by onRefresh.
	 */
	private List<DayItem> dayItems = new ArrayList<>();
	/**
	 * Every schedule loaded so far across all pages, used when a non-first ScheduleLoader run
	 * merges the full range again.
	 */
	List<Schedule> schedules = new ArrayList<>();
	/**
	 * Birthday day groups loaded so far; only filled while hasBirthList is true.
	 */
	ArrayList<DayItem> birthdayDayItems = new ArrayList<>();
	ScheduleReceiver receiver = new ScheduleReceiver();
	/**
	 * Passed to mergeItems and compared against this initial value to pick which empty-list text
	 * to show.
	 */
	String selectedCategory = "全部";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.schedule_list);
        StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
        // The birthday flag is then stored as the intent set it; the broadcast receiver later
        // rereads it from these preferences.
        preferences = new CalendarPreferences(this);
        if(getIntent() != null && getIntent().hasExtra("birthdayList")) {
        	hasBirthList = true;
        }
        preferences.setHasBirthList(hasBirthList);
        initViews();
        // initData must follow initViews because the loader it starts looks up the loading views
        // and its result feeds the adapter created there.
        initData();
    }
	
    @Override
	protected void onDestroy() {
    	// Pairs with the registerReceiver call in initData.
    	unregisterReceiver(receiver);
		super.onDestroy();
	}
    
    @Override
    protected void onResume() {
    	titleLayout.setVisibility(View.VISIBLE);
    	super.onResume();
    }

	/**
	 * Set to the moment of creation; the other cursors start as clones of it.
	 */
	private Calendar today;
	/**
	 * Lower cursor: the next backward page ends on the day before this value, and each backward
	 * page moves it 90 days earlier.
	 */
	private Calendar backwardDate;
	/**
	 * Upper cursor: the next forward page starts on this value, and each forward page moves it 90
	 * days later.
	 */
	private Calendar forwardDate;
	/**
	 * The date treated as "today" for the back-to-today button and scroll, fixed at creation.
	 */
	private Calendar selectedDate;

	private void initViews() {

		noText = (TextView) findViewById(R.id.no_text);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		titleText = (TextView) findViewById(R.id.title_text_button);
		if(hasBirthList) {
			titleText.setText("全部列表");
		} else {
			titleText.setText(R.string.schedule_list);
		}
		backLayout = (RelativeLayout) findViewById(R.id.left_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
			}
		});
		backTodayView = (TextView) findViewById(R.id.back_today);
		backTodayView.setVisibility(View.GONE);
		backTodayView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToToday();
			}
		});

		addScheduleView = (TextView) findViewById(R.id.add_schedule);
		addScheduleView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScheduleList.this,AllEdit.class);
                intent.putExtra("starttime",Calendar.getInstance().getTimeInMillis());
                intent.putExtra("hasBirthList",hasBirthList);
                startActivity(intent);
                overridePendingTransition(R.anim.out_anim,R.anim.enter_anim);
			}
		});
		
		noScheduleLayout = (RelativeLayout) findViewById(R.id.no_schedule_layout);

		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresher);
		// BOTH lets a pull at the top load an older page and a pull at the bottom load a newer
		// one, as handled in onRefresh.
		swipeRefreshLayout.setDirection(SwipeDirection.BOTH);
		swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#2dd8aa"),
				Color.parseColor("#2dd8aa"));
		swipeRefreshLayout.setOnRefreshListener(this);

		adapter = new ScheduleAdapter(this, dayItems);
		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(ScheduleList.this));

		recyclerView.setAdapter(adapter);
		// The listener re-evaluates the back-to-today button after every scroll.
		recyclerView
				.addOnScrollListener(new RecyclerView.OnScrollListener() {
					@Override
					public void onScrolled(RecyclerView recyclerView,
										   int dx, int dy) {
						super.onScrolled(recyclerView, dx, dy);
						updateBackTodayVisibility();
					}
				});

		adapter.setListener(new ScheduleAdapter.OnItemActionListener() {
			@Override
			public void onItemClick(int position) {
				// A null item or one of another type is ignored; CalendarItems open through
				// ScheduleLauncher, BirthdayItems open the memorial or birthday editor with the
				// item id.
				Object item = adapter.getItem(position);
				if (item == null) {
					return;
				} else {
					if (item instanceof CalendarItem) {
						CalendarItem calendarItem = (CalendarItem) item;
						openCalendarItem(calendarItem);
						StatService.onEvent(ScheduleList.this, "日程列表点击日程", "日程列表点击日程");
					} else if (item instanceof BirthdayItem) {
						Intent intent = null;
						BirthdayItem birthdayItem = (BirthdayItem) item;
						if(birthdayItem.isMemorial()) {
							StatService.onEvent(ScheduleList.this, "日程列表点击纪念日", "日程列表点击纪念日");
							intent = new Intent(ScheduleList.this,EditMemorialActivity.class);
							// Only the memorial editor gets this extra; the birthday editor
							// receives just the id.
							intent.putExtra("isFromBirthdayList", true);
						} else {
							StatService.onEvent(ScheduleList.this, "日程列表点击生日", "日程列表点击生日");
							intent = new Intent(ScheduleList.this,EditBirthdayActivity.class);
						}
						intent.putExtra("id",birthdayItem.getId());
						startActivity(intent);
					} else {
						return;
					}
				}
			}

			@Override
			public boolean onItemLongClick(int position) {
				return false;
			}
		});

		layoutManager = (LinearLayoutManager) recyclerView
				.getLayoutManager();
	}

	@Override
	public void onRefresh(final SwipeDirection direction) {
		// Waits two seconds, and two more each time a loader is still running, before loading the
		// page and updating the list on the UI thread, then toggles the refresh indicator around
		// the synchronous load.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (loading) {
							onRefresh(direction);
							return;
						}
						swipeRefreshLayout.setRefreshing(true);
						List<DayItem> list = null;
						// TOP means older data: loadPage(false) walks backward and its days go in
						// front; any other direction loads the next forward page and appends it.
						if (direction == SwipeDirection.TOP) {
							list = loadPage(false);
							if(list != null && list.size() > 0){
								dayItems.addAll(0,list);
							}
						} else {
							list = loadPage(true);
							if(list != null && list.size() > 0){
								dayItems.addAll(list);
							}
						}
						swipeRefreshLayout.setRefreshing(false);
						adapter.notifyDataSetChanged();
						// Shows the empty layout with one of two texts, depending on whether
						// selectedCategory still holds its initial value.
						if(adapter.getItemCount() == 0){
							findViewById(R.id.no_schedule_layout).setVisibility(View.VISIBLE);
							if(selectedCategory.equals("全部")){
								noText.setText("暂无日程\n快创建日程，养成良好记录习惯\n让时间听你的话~");
							}else {
								noText.setText("近期无此类别的日程");
							}
						}else{
							findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
						}
						if(list != null && list.size() > 0){
							DayItem dayItem = null;
							if(direction == SwipeDirection.TOP){
								// After prepending, scrolls to the second-to-last new day so the
								// user sees older data right above where they were, e.g. with 5
								// new days index 3, with a single day index 0.
								dayItem = list.get(list.size()-(list.size()==1?1:2));
							}else {
								dayItem = list.get(0);
							}
							if(dayItem != null) {
								scrollToDate(dayItem.date);
							}
						}
						updateBackTodayVisibility();
					}
				});
			}
		}, 2000);
	}
	
	public void backToToday(){
		// Finds the adapter row for selectedDate; a negative result means that date is not loaded,
		// so nothing scrolls and the button stays as it was.
		int position = adapter.findPositionOfDate(selectedDate);
		if(position >= 0){
			layoutManager.scrollToPositionWithOffset(position, 0);
			backTodayView.setVisibility(View.GONE);
		}
		StatService.onEvent(ScheduleList.this, "日程列表回今天", "日程列表回今天");
	}
	
	public void updateBackTodayVisibility() {
		// Posted so the check runs after the current layout pass has settled.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				boolean containToday = false;
				if(dayItems != null && dayItems.size() > 0){
					// Scans loaded days for selectedDate; if it is absent the button is always
					// hidden, since there would be nowhere to jump.
					for(int i = 0; i < dayItems.size(); i ++){
						Calendar calendar = dayItems.get(i).date;
						if(CalendarUtils.isSameDay(calendar, selectedDate)){
							containToday = true;
							break;
						}else {
							containToday = false;
							continue;
						}
					}
				}

				if (containToday) {
					int position = layoutManager
							.findFirstVisibleItemPosition();
					if (position < 0) {
						position = 0;
					}
					DayItem firstVisibleItem = null;
					int currentIndex = 0;
					// Walks adapter rows back to day groups, counting one row for each day plus
					// one per event; with days of 2 and 3 events, row 4 gives day 1 and row 3 (the
					// second day's own row) gives day 1 as well.
					while (currentIndex < dayItems.size()) {
						firstVisibleItem = dayItems
								.get(currentIndex);
						if (position == 0) {
							break;
						}
						position -= 1;
						if (position >= firstVisibleItem.events
								.size()) {
							position -= firstVisibleItem.events
									.size();
							currentIndex += 1;
						} else {
							break;
						}
					}
					// 确定第一个可见dayItem时间是否是今天,如果不是今天显示回今天的按钮
					if (firstVisibleItem != null) {
						if (CalendarUtils.isSameDay(firstVisibleItem.date,selectedDate)) {
							backTodayView.setVisibility(View.GONE);
						} else {
							backTodayView.setVisibility(View.VISIBLE);
						}
					}
				} else {
					backTodayView.setVisibility(View.GONE);
				}

			}
		});
	}

	boolean hasBirthList = false;
	private void initData() {
		// Both update actions are handled by ScheduleReceiver, which reloads the list.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.taltedex.alarmcolck.action.schedule.update");
		filter.addAction("com.taltedex.alarmcolck.action.birthday.update");
		registerReceiver(receiver,filter);
		today = Calendar.getInstance();
		
		backwardDate = (Calendar) today.clone();
		forwardDate = (Calendar) today.clone();
		selectedDate = (Calendar) today.clone();
		// backStartDate starts at today so a later loadRange that covers only forward pages begins
		// there.
		backStartDate = (Calendar) today.clone();

		scheduleDao = new ScheduleDao(ScheduleList.this);
		if (!loading) {
			// The false argument reaches ScheduleLoader.doInBackground as its refresh flag; the true
			// constructor flag makes it build the initial page.
			new ScheduleLoader(this, true).execute(false);
		}
	}

	/**
	 * Re-queries every schedule from the earliest loaded day to the last forward day, and rebuilds
	 * birthdays across pageCount * 90 days from backStartDate; used when data changed, not for
	 * paging.
	 */
	public void loadRange() {
		schedules.clear();
		schedules.addAll(querySchedules(backStartDate, endDate));
		if(hasBirthList) {
			birthdayDayItems.clear();
			birthdayDayItems.addAll(buildDayItems(true, false));
		}
	}

	/**
	 * Replaces the schedule list with one page, while birthday days are appended to the existing
	 * list.
	 */
	private List<DayItem> loadInitialPage(boolean isForward) {
		
		List<Schedule> querySchedules = queryRange(isForward);
		schedules.clear();
		schedules.addAll(querySchedules);
		
		if(hasBirthList) {
			List<DayItem> birthDayItems = buildDayItems(isForward, true);
			birthdayDayItems.addAll(birthDayItems);
		}
		
		return mergeItems(selectedCategory,schedules, birthdayDayItems);
	}

	/**
	 * Unlike loadInitialPage, merges only the newly queried schedules and birthdays, so the result
	 * holds just the new page for onRefresh to splice in; the full lists still grow for later
	 * reloads.
	 */
	private List<DayItem> loadPage(boolean isForward) {
		
		List<Schedule> querySchedules = queryRange(isForward);
		schedules.addAll(querySchedules);

		List<DayItem> birthDayItems = null;
		if(hasBirthList) {
			birthDayItems = buildDayItems(isForward, true);
			birthdayDayItems.addAll(birthDayItems);
		}
		
		if(birthDayItems == null) {
			birthDayItems = new ArrayList<DayItem>();
		}
		
		return mergeItems(selectedCategory, querySchedules, birthDayItems);
	}

	/**
	 * Advances one cursor by 90 days and returns that window's schedules; startDate is left at the
	 * day buildDayItems should walk from, in the same direction.
	 */
	private List<Schedule> queryRange(boolean isForward) {
		
		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		
		if (isForward) {

			// Forward example: on the first call the window runs from today to today+89 and
			// forwardDate becomes today+90.
			startDate = (Calendar) forwardDate.clone();
			startCalendar = (Calendar) forwardDate.clone();

			forwardDate.add(Calendar.DAY_OF_MONTH, 90);
			endCalendar = (Calendar) forwardDate.clone();
			endCalendar.add(Calendar.DAY_OF_MONTH, -1);
			endDate = (Calendar) endCalendar.clone();

		} else {

			// Backward example: on the first call the window runs from today-90 to today-1;
			// startDate is today-1 because buildDayItems walks backward from it.
			endCalendar = (Calendar) backwardDate.clone();
			endCalendar.add(Calendar.DAY_OF_MONTH, -1);
			startDate = (Calendar) endCalendar.clone();

			backwardDate.add(Calendar.DAY_OF_MONTH, -90);
			startCalendar = (Calendar) backwardDate.clone();
			backStartDate = (Calendar) backwardDate.clone();
		}

		return querySchedules(startCalendar,endCalendar);
	}
	
	private List<Schedule> querySchedules(Calendar startCalendar,
			Calendar endCalendar) {
		
		List<Schedule> list = new ArrayList<Schedule>();
		
		// Includes repeat occurrences in the range; the loop below then adjusts entries in place
		// for display.
		list = scheduleDao.getInRangeWithRepeats(startCalendar.getTime(), endCalendar.getTime());
		
		// 跨天日程：在结束当天显示的从当天零点开始，其余按全天日程显示
		for (Schedule schedule : list) {
			Date start = schedule.getUpdateTime();
			// Duration is in seconds, so it is widened to milliseconds as a long before adding.
			Date end = new Date(start.getTime() + schedule.getDuration()
					* 1000L);
			
			/**
			 * 判断是否是跨天日程，且不在开始当天显示
			 */
			if (schedule.getDuration() != 0
					&& !CalendarUtils.isSameDay(start, end)
					&& !CalendarUtils.isSameDay(start, schedule.getStartTime())) {
				if (CalendarUtils.isSameDay(end, schedule.getStartTime())) {
					/**
					 * 日程从之前开始，在结束当天显示为从00:00开始
					 * */
					Calendar startOfDay = Calendar.getInstance();
					startOfDay.setTime(schedule.getStartTime());
					startOfDay.set(Calendar.HOUR_OF_DAY, 0);
					startOfDay.set(Calendar.MINUTE, 0);
					startOfDay.set(Calendar.SECOND, 0);
					startOfDay.set(Calendar.MILLISECOND, 0);
					schedule.setStartTime(startOfDay.getTime());
				} else {
					/**
					 * 其余日子按全天日程显示
					 * */
					schedule.setAllDayEvent(true);
				}
			}
		}
		
		// Compares the longs instead of subtracting them, so large time differences cannot
		// overflow the int result.
		Collections.sort(list, new Comparator() {
			@Override
	        public int compare(Object o1, Object o2) {
				Schedule schedule = (Schedule) o1;
				Schedule schedule2 = (Schedule) o2;
                if(schedule.getStartTime().getTime() > schedule2.getStartTime().getTime()){
                    return 1;
                }else if(schedule.getStartTime().getTime() < schedule2.getStartTime().getTime()){
                    return -1;
                }else {
                    return 0;
                }
            }
		});
		
		// The sorted list passes through ScheduleHelper.filterRepeatedSchedules, and that result is what callers
		// receive.
		list = ScheduleHelper.filterRepeatedSchedules(this, list);

		return list;
	}

	/**
	 * With isFirstLoad, counts one more page and walks 90 days from startDate; otherwise walks
	 * pageCount * 90 days from backStartDate, the span every counted page covers together.
	 */
	private List<DayItem> buildDayItems(boolean isForward, boolean isFirstLoad) {
		ArrayList<DayItem> list = new ArrayList<DayItem>();
		int daysLimit;
		Calendar now = Calendar.getInstance();
		Calendar start = null;

		if (isFirstLoad) {
			pageCount++;
			daysLimit = 90;
			start = (Calendar) startDate.clone();
		} else {
			daysLimit = pageCount * 90;
			start = (Calendar) backStartDate.clone();
		}

		for (int i = 0; i < daysLimit; i++) {
			DayItem itemDay = new DayItem();
			// A new Calendar per day is needed because start keeps moving while each DayItem keeps
			// its date.
			itemDay.date = Calendar.getInstance();
			itemDay.date.setTimeInMillis(start.getTimeInMillis());

			itemDay.events = AgendaProvider.birthdayItems(
					this, itemDay.date);
			
			// Days without birthdays are dropped, so the list only holds days that have entries.
			if (itemDay.events.size() > 0) {
				list.add(itemDay);
			}

			if (isForward) {
				start.add(Calendar.DAY_OF_MONTH, 1);
			} else {
				start.add(Calendar.DAY_OF_MONTH, -1);
			}
		}
		return list;
	}

	private List<DayItem> mergeItems(String selectedCategory, List<Schedule> schedules, List<DayItem> birthdayDayItems) {
		
		// schedules 转化成 DayItem
        // Grouping works on a copy so the caller's schedule list is left as it was.
        List<Schedule> copySchedules = new ArrayList<>();
        copySchedules.addAll(schedules);
        List<DayItem> scheduleDayItems = ScheduleViewMapper.buildGroups(this, copySchedules);
        
		ArrayList<DayItem> mergeDayItems = new ArrayList<DayItem>();
		
		// A birthday day on a date that already has schedules has its events appended to that
		// schedule day; otherwise the birthday day is added on its own.
		if(birthdayDayItems != null) {
			for (int i = 0; i < birthdayDayItems.size(); i++) {
				DayItem day = birthdayDayItems.get(i);
				boolean isSameDay = false;
				for(DayItem scheduleDayItem: scheduleDayItems) {
					if (CalendarUtils.isSameDay(day.date,
							scheduleDayItem.date)) {
						scheduleDayItem.events.addAll(day.events);
						isSameDay = true;
						break;
					}
				}
				
				if(!isSameDay) {
					mergeDayItems.add(day);
				}
			}
		}
		
		if(scheduleDayItems != null && scheduleDayItems.size() > 0){
			mergeDayItems.addAll(scheduleDayItems);
		}
		
		// Puts schedule and birthday days back in date order, since they were gathered in two
		// separate passes.
		Collections.sort(mergeDayItems, new Comparator() {
				@Override
		        public int compare(Object o1, Object o2) {
					DayItem dayItem = (DayItem) o1;
					DayItem dayItem2 = (DayItem) o2;
					if(dayItem != null && dayItem2 != null && dayItem.date.getTimeInMillis() > dayItem2.date.getTimeInMillis()){
						return 1;
					}else if(dayItem != null && dayItem2 != null && dayItem.date.getTimeInMillis() < dayItem2.date.getTimeInMillis()){
						return -1;
					}else {
						return 0;
					}
	            }
		});

		// Without the birthday list the schedule groups are returned as built, and the merged list
		// is discarded.
		return hasBirthList ? mergeDayItems : scheduleDayItems;
	}

	private void openCalendarItem(CalendarItem event) {
		// An id of -1 is skipped rather than opened.
		if (event.getId() == -1) {
			return;
		}
		ScheduleLauncher.open(this, event.getId(),
				event.getUuid(), event.getTimeMillis(),
				event.getStartTimeMillis());
	}

	  /**
	   * Records the date of the row returned by the layout manager into scrollDate so a later
	   * ScheduleLoader can scroll back to it; a null item clears pendingScroll instead.
	   */
	  public void updateScrollDate() {
		    recyclerView.post(new Runnable() {
		      @Override public void run() {
		        int position = layoutManager
		            .findFirstVisibleItemPosition();
		        // Stops when the position is negative or past the adapter's end, leaving
		        // scrollDate unchanged.
		        if (position < 0 || adapter == null || adapter.getItemCount() <= position) {
		          return;
		        }
		        Object item = adapter.getItem(position);
		        if (item == null) {
		          pendingScroll = false;
		          return;
		        }
		        if (item instanceof CalendarItem) {
		          CalendarItem calendarItem = (CalendarItem) item;
		          scrollDate.setTimeInMillis(calendarItem.getStartTimeMillis());
		        } else if (item instanceof BirthdayItem) {
		          BirthdayItem birthdayItem = (BirthdayItem) item;
		          scrollDate.setTimeInMillis(birthdayItem.getTimeMillis());
		        }
		      }
		    });
		  }

		  private void scrollToDate(Calendar date) {
		    // Hands the row found for date to the layout manager with a zero offset.
		    int position = adapter.findPositionOfDate(date);
		    layoutManager.scrollToPositionWithOffset(position, 0);
		  }

		  /**
		   * Set by the receiver and cleared after each ScheduleLoader finishes, so the saved
		   * scroll date is used only once.
		   */
		  boolean pendingScroll = false;
		  Calendar scrollDate = Calendar.getInstance();

		Calendar startDate = Calendar.getInstance();
		/**
		 * Earliest day loaded so far; loadRange and the non-first birthday walk start here.
		 */
		Calendar backStartDate = Calendar.getInstance();
		/**
		 * Last day of the newest forward page, used as the upper end in loadRange.
		 */
		Calendar endDate = Calendar.getInstance();

		/**
		 * Created on the main thread, so messages sent from the reload thread run loadData there.
		 */
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 100:
					boolean isSwitch = msg.getData().getBoolean("isSwitch");
					loadData(isSwitch);
					break;

				default:
					break;
				}
			}

		};

	    public void reload(final boolean isSwitch) {
			if (!loading) {
				loadData(isSwitch);
			} else {
				// While a load runs, waits 200 ms on a background thread, then sends message 100,
				// which calls loadData directly without checking loading again.
				new Thread() {
					@Override
					public void run() {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = new Message();
						msg.what = 100;
						Bundle bundle = new Bundle();
						bundle.putBoolean("isSwitch", isSwitch);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}.start();
			}
	    }
	    
		/**
		 * 加载数据
		 */
		private void loadData(boolean isSwitch) {
			findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
			// A non-first loader: it merges all loaded data rather than building the initial page.
			new ScheduleLoader(this, false).execute(isSwitch);
		}

    class ScheduleReceiver extends BroadcastReceiver {

    	/**
    	 * 日程或生日更新时收到广播，重新加载列表
    	 */
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// 重新读取是否显示生日列表
	    	preferences = new CalendarPreferences(ScheduleList.this);
	    	// Rereads the flag so mergeItems and loadRange follow the stored setting on the next
	    	// load.
	    	hasBirthList = preferences.getHasBirthList();
	    	pendingScroll = true;
		    updateScrollDate();
		    // refresh is false, so the loader re-queries the whole range through loadRange before
		    // merging.
		    reload(false);
	    }
    }

	private ScheduleDao scheduleDao;
	CalendarPreferences preferences;
	/**
	 * Pages counted by buildDayItems on first-load calls; non-first walks span pageCount * 90
	 * days.
	 */
	int pageCount = 0;

	class ScheduleLoader extends LoadingTask {

		RelativeLayout loadingLayout;
		boolean firstLoad = true;
		boolean refresh = false;
		ImageView loadingIcon;

	    public ScheduleLoader(Context context,boolean isFirstLoad) {
			super(context);
			this.setShowDialog(false);
			this.firstLoad = isFirstLoad;
			
			// Only the first load shows the rotating loading icon; later reloads update the list
			// without it.
			if(firstLoad) {
				loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
				loadingIcon = (ImageView) findViewById(R.id.loading_icon);
				loadingLayout.setVisibility(View.VISIBLE);
				Animation rotation = AnimationUtils.loadAnimation(context, R.anim.weather_rotate_anim);
				loadingIcon.startAnimation(rotation);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			// Casts the untyped result and hands it to the typed overload below.
			onPostExecute((List<DayItem>) result);
		}

		protected void onPostExecute(List<DayItem> result) {

			super.onPostExecute(result);

			if(firstLoad) {
				loadingLayout.setVisibility(View.GONE);
				if (loadingIcon.getAnimation() != null) {
					loadingIcon.setAnimation(null);
				}
			}
			
			// Swaps in the whole result, so the list always matches the merge just performed.
			dayItems.clear();
			dayItems.addAll(result);
			
			adapter.notifyDataSetChanged();
			
			loading = false;
			
			// Scrolls only after the adapter has the new rows, so the saved date can be found.
			if(pendingScroll) {
				scrollToDate(scrollDate);
			}

			pendingScroll = false;

			if(adapter.getItemCount() == 0){
				findViewById(R.id.no_schedule_layout).setVisibility(View.VISIBLE);
				if(selectedCategory.equals("全部")){
					noText.setText("暂无日程\n快创建日程，养成良好记录习惯\n让时间听你的话~");
				}else {
					noText.setText("近期无此类别的日程");
				}
			}else{
				findViewById(R.id.no_schedule_layout).setVisibility(View.GONE);
			}
			updateBackTodayVisibility();
		}

		@Override
		protected List<DayItem> doInBackground(Object... params) {
			
			// params[0] is the boolean passed to execute; when it is true a non-first load skips
			// re-querying and merges the data already held.
			refresh = (Boolean) params[0];
			List<DayItem> list = new ArrayList<DayItem>();
			if(firstLoad) {
				list = loadInitialPage(true);
			} else {
				if (!refresh) {
					loadRange();
				}
				list = mergeItems(selectedCategory, schedules, birthdayDayItems);
			}

			return list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;
		}

	}
}
