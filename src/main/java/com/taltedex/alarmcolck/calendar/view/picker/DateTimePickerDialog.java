/*
 * Shows a dialog at the bottom of the screen where the user picks a date on year, month and day
 * wheels, plus an hour and a minute unless the event is all-day. Both constructors go through
 * initDialog, which saves the opening values as the restore point, wires the buttons and the range
 * switch, and then calls initWheels. In isLunar mode the date wheels hold plain numbers and the
 * getters read them directly; otherwise they hold lunar month and day names, and each getter
 * converts the selection through LunarConverter.lunarToSolar. Wheel listeners rebuild the day list
 * whenever the year or month moves. Confirm copies the getters into the stored fields and then
 * notifies the OnDateSetListener.
 */
package com.taltedex.alarmcolck.calendar.view.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.lunar.LunarConverter;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DateTimePickerDialog extends Dialog implements DialogInterface.OnCancelListener {

	private OnDateSetListener dateSetListener;
	
	/**
	 * The year wheel covers 1901 to 2049 inclusive, which is 149 items. Index 0 is startYear, so a
	 * year sits at index year - startYear.
	 */
	private static int startYear = 1901;
	
	private static int endYear = 2049;
	
	/**
	 * Week views of this dialog, set in initDialog.
	 */
	private LinearLayout weekLayout;
	/**
	 * Of these labels, only weekText3 ever receives text, and updateWeekText is what sets it.
	 */
	private TextView weekText1;
	private TextView weekText2;
	private TextView weekText3;
	private TextView weekText4;
	private TextView weekText5;
	
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;
	
	/**
	 * When true, the date wheels show numbers with Gregorian month lengths. When false, they show
	 * lunar month and day names, and the getters convert the selection to a solar date.
	 */
	private boolean isLunar;
	
	private boolean isAllDay;
	/**
	 * These fields are the restore point: the values at opening or at the last confirm. Month is
	 * 0-based as in Calendar, and an hour or minute below zero means all-day.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	
	
	/**
	 * 是否开始时间。
	 */
	private boolean isStartTime = true;
	
	/**
	 * 是否范围选择开关。
	 */
	private boolean isSwitchOn = false;
	
	/**
	 * Whether the wheel listeners have been added.
	 */
	private boolean listenersAdded = false;
	
	/**
	 * The dialog is already dismissed and its fields updated when this fires, so the listener can
	 * read getCalendar or the other getters.
	 */
	public interface OnDateSetListener {
		
		void onDateSet(DateTimePickerDialog dialog);
	}
	
	/**
	 * Returns this so the call can be chained onto the constructor.
	 */
	public DateTimePickerDialog setOnDateSetListener(OnDateSetListener callBack) {
		
		this.dateSetListener = callBack;
		return this;
	}
	
	/**
	 * 构造器。
	 * @param context				        context
	 */
	public DateTimePickerDialog(Context context, boolean isLunar, int year, int month, int day, int hour, int minute) {
		super(context);
		
		// Passes showSwitch as false, so initDialog hides the switch and the week row and replaces
		// the title with the end-time text, even though isStartTime is true.
		initDialog(
			isLunar,
			year,
			month,
			day,
			hour,
			minute,
			true,
			false
		);
	}
	
	/**
	 * 构造器。
	 * @param context				        context
	 * @param isStartTime	       	true开始时间（无范围option），false结束时间（有范围选择option）
	 */
	public DateTimePickerDialog(Context context, boolean isLunar, boolean isAllDay, Calendar calendar, boolean isStartTime) {
		super(context);
		
		// For all-day, -1 is passed for hour and minute; initDialog and initWheels read that as
		// all-day and hide the time wheels. Calendar.MONTH is already 0-based.
		if(isAllDay) {
			initDialog(
					isLunar,
					calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH),
					-1,
					-1,
					isStartTime,
					true
			);
		} else {
			initDialog(
				isLunar,
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH),
				calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE),
				isStartTime,
				true
			);
		}
	}
	
	/**
	 * This runs on back press or an outside tap. It returns the wheels to the restore point, so
	 * reopening the same dialog shows the last confirmed values. isAllDay is recomputed first
	 * because initWheels reads it to decide whether to show the hour and minute wheels.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		
		if(minute < 0 || hour < 0) {

			isAllDay = true;
		} else {
			isAllDay = false;
		}
		
		// 恢复为打开时的日期时间。
		initWheels(year, month, day, hour, minute);
		
		this.dismiss();
	}

	/**
	 * 初始化Dialog。
	 */
	private void initDialog(boolean isLunar, int year, int month, int day, int hour, int minute, boolean isStartTime, boolean showSwitch) {
		
		this.setCanceledOnTouchOutside(true);
		// Registers the dialog as its own cancel listener, so a cancel goes through onCancel
		// above.
		this.setOnCancelListener(this);
		
		this.isStartTime = isStartTime;
		
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.isLunar = isLunar;
		
		// A negative hour or minute marks all-day. For example, the -1 values from the second
		// constructor land here.
		if(hour < 0 || minute < 0) { // 全天。
			
			isAllDay = true;
		} else {
			
			isAllDay = false;
		}
		
		// 去掉标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setCanceledOnTouchOutside(true);
		
		// setContentView has to follow requestWindowFeature, because Android rejects feature
		// requests once content has been added.
		this.setContentView(R.layout.picker_date_time_allday_layout);
	
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// These attributes ask for a window that spans the full width, is as tall as its content
		// and sits at the bottom of the screen.
		WindowManager.LayoutParams param = window.getAttributes();
		param.width = WindowManager.LayoutParams.MATCH_PARENT;
		param.height = WindowManager.LayoutParams.WRAP_CONTENT;
		param.gravity = Gravity.BOTTOM;
		
		weekText1 = (TextView) findViewById(R.id.week_text1);
		weekText2 = (TextView) findViewById(R.id.week_text2);
		weekText3 = (TextView) findViewById(R.id.week_text3);
		weekText4 = (TextView) findViewById(R.id.week_text4);
		weekText5 = (TextView) findViewById(R.id.week_text5);
		
		weekLayout = (LinearLayout) findViewById(R.id.week_layout);
		
		final ImageView switchIcon = (ImageView) findViewById(R.id.switch_icon);
		TextView titleText = (TextView) findViewById(R.id.title);
		
		// Only the end-time dialog shows the range switch.
		if(isStartTime) {
			titleText.setText("设置开始时间");
			switchIcon.setVisibility(View.GONE);
		} else {
			titleText.setText("设置结束时间");
			switchIcon.setVisibility(View.VISIBLE);
		}
		
		// Without the switch, the switch and the week row are both hidden, and the title becomes
		// the end-time text whatever isStartTime says.
		if(!showSwitch) {
			switchIcon.setVisibility(View.GONE);
			weekLayout.setVisibility(View.GONE);
			titleText.setText("设置结束时间");
		} else {
			weekLayout.setVisibility(View.VISIBLE);
		}
		
		
		// Sets the icon to match isSwitchOn, which starts as false.
		if(isSwitchOn) {
			switchIcon.setBackgroundResource(R.drawable.picker_switch_off);
		} else {
			switchIcon.setBackgroundResource(R.drawable.picker_switch_on);
		}
		
		switchIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Flips the switch, then rebuilds the wheels from the current getters so the
				// selection stays put while scrolling is locked or unlocked.
				isSwitchOn = !isSwitchOn;
				
				if(isSwitchOn) {
					
					switchIcon.setBackgroundResource(R.drawable.picker_switch_off);
				} else {
					
					switchIcon.setBackgroundResource(R.drawable.picker_switch_on);
				}

				initWheels(getYear(), getMonth(), getDay(), getHour(), getMinute());
			}
		});
		
		findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does the same as onCancel, because dismiss() alone does not run the cancel
				// listener.
				if(DateTimePickerDialog.this.minute < 0 || DateTimePickerDialog.this.hour < 0) {

					isAllDay = true;
				} else {
					isAllDay = false;
				}
				
				initWheels(DateTimePickerDialog.this.year, 
						   DateTimePickerDialog.this.month, 
						   DateTimePickerDialog.this.day, 
						   DateTimePickerDialog.this.hour, 
						   DateTimePickerDialog.this.minute);
				DateTimePickerDialog.this.dismiss();
			}
		});
		
		findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Saves the selection as the new restore point before dismissing, so a later
				// cancel comes back here. In non-isLunar mode, each of these getters runs its own
				// lunar-to-solar conversion.
				DateTimePickerDialog.this.year = getYear();
				DateTimePickerDialog.this.month = getMonth();
				DateTimePickerDialog.this.day = getDay();
				DateTimePickerDialog.this.hour = getHour();
				DateTimePickerDialog.this.minute = getMinute();
				
				DateTimePickerDialog.this.dismiss();
				if (dateSetListener != null) {
				
					dateSetListener.onDateSet(DateTimePickerDialog.this);
				}
			}
		});
		
		// Fills the wheels for the first time; this is also the first call, so it adds the
		// listeners.
		initWheels(year, month, day, hour, minute);
	}
	
	/**
	 * Rebuilds every wheel and adds listeners on the first call; month is 0-based, and hour or
	 * minute below zero means all-day.
	 */
	public void initWheels(final int year, int month, int day, int hour, int minute) {
	
		// Only the date fields are set. The LunarDate built from this date gives the lunar month
		// and day used to place the wheels in non-isLunar mode.
		Calendar calendar = Calendar.getInstance();
		calendar.set(year, month, day);
		LunarDate lunarDate = new LunarDate(calendar);
		
		// Month numbers are kept as strings and matched with String.valueOf(month) to pick 31 or
		// 30 days. Month 2 matches neither list and falls through to the leap-year test.
		String longMonths[] = "1,3,5,7,8,10,12".split(",");
		final List<String> longMonthList = Arrays.asList(longMonths);
		String shortMonths[] = "4,6,9,11".split(",");
		final List<String> shortMonthList = Arrays.asList(shortMonths);
		
		// 年。
		yearWheel = (WheelView) findViewById(R.id.year);
		// With 149 items, NumericWheelAdapter labels each year as its value followed by "年".
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(startYear, endYear);
		yearWheel.setAdapter(numericWheelAdapter);
		yearWheel.setCyclic(false);
		
		if(isLunar) {
			
			// For example, 2024 gives index 2024 - 1901 = 123.
			yearWheel.setCurrentItem(year - startYear);
		} else {
			yearWheel.setCurrentItem(LunarDate.getLunarYear() - startYear);
		}
		
		// 月。
		monthWheel = (WheelView) findViewById(R.id.month);
			
		if(isLunar) {
			
			// Twelve items get "N月" labels, and the 0-based month is used as the index as it is.
			NumericWheelAdapter numberMonthAdapter = 
					new NumericWheelAdapter(1, 12);
			monthWheel.setAdapter(numberMonthAdapter);
			monthWheel.setCurrentItem(month);
		} else {
			
			ArrayWheelAdapter<String> monthAdapter = 
					new ArrayWheelAdapter<String>(getMonthNames(LunarDate.getLunarYear()));
			monthWheel.setAdapter(monthAdapter);
			
			// The index moves one slot later for the leap month itself and for any month after it,
			// because getMonthNames puts the leap month right after its base month. With leap
			// month 4, months 1 to 4 sit at slots 0 to 3, leap 4 at slot 4, and month 5 at slot 5.
			int monthCount = lunarDate.getMonth() + 1;
			if ((monthCount > LunarDate.getLeapMonth(LunarDate.getLunarYear()) && 
					LunarDate.getLeapMonth(LunarDate.getLunarYear()) > 0) || lunarDate.isLeapMonth()) {
				
				monthCount++;
			}
			
			monthWheel.setCurrentItem(monthCount - 1);
		}
		
		monthWheel.setCyclic(true);
		

		// 日
		dayWheel = (WheelView) findViewById(R.id.day);
		dayWheel.setCyclic(true);
		
		// Uses Gregorian month lengths. February has 29 days when year%4 == 0 and year%100 != 0,
		// or year%400 == 0, so 2000 gives 29 and 1901 gives 28.
		if (isLunar) {

			if(longMonthList.contains(String.valueOf(month+1))) {
				NumericWheelAdapter numeral31DayAdapter = 
						new NumericWheelAdapter(1, 31);
				dayWheel.setAdapter(numeral31DayAdapter);
			}else if (shortMonthList.contains(String.valueOf(month+1))) {
				NumericWheelAdapter numeral30DayAdapter = 
						new NumericWheelAdapter(1, 30);
				dayWheel.setAdapter(numeral30DayAdapter);
			}else if((year%4 == 0 && year%100 !=0) || year%400 == 0) {
				NumericWheelAdapter numeral29DayAdapter = 
						new NumericWheelAdapter(1, 29);
				dayWheel.setAdapter(numeral29DayAdapter);
			}else{
				NumericWheelAdapter numeral28DayAdapter = 
						new NumericWheelAdapter(1, 28);
				dayWheel.setAdapter(numeral28DayAdapter);
			}
			// The index is day - 1 because the adapter starts at 1.
			dayWheel.setCurrentItem(day - 1);
		} else {
			// Uses the month wheel's 1-based slot, which was set just above, so the day names
			// match the leap-month shift.
			ArrayWheelAdapter<String> dayAdapter = 
					new ArrayWheelAdapter<String>(getDayNames(LunarDate.getLunarYear(), monthWheel.getCurrentItem() + 1));
			dayWheel.setAdapter(dayAdapter);
			dayWheel.setCurrentItem(lunarDate.getDay() - 1);
		}
		
		
		// 更新星期显示。
		updateWeekText();
		
		
		// 设置是否是全天。
		hourWheel = (WheelView) findViewById(R.id.hour);
		minuteWheel = (WheelView) findViewById(R.id.min);
		
		// When the time wheels are hidden, getHour and getMinute return -1, and that keeps the
		// all-day convention through onCancel and the switch toggle.
		if(!isAllDay) {
			
			hourWheel.setVisibility(View.VISIBLE);
			minuteWheel.setVisibility(View.VISIBLE);
			yearWheel.setVisibility(View.VISIBLE);
			monthWheel.setVisibility(View.VISIBLE);
			
			NumericWheelAdapter numericWheelAdapterHour = new NumericWheelAdapter(0, 23);
			hourWheel.setAdapter(numericWheelAdapterHour);
			hourWheel.setCyclic(true);
			// The index equals the hour because the range starts at 0; the same holds for minutes
			// below.
			hourWheel.setCurrentItem(hour);
			
			NumericWheelAdapter numericWheelAdapterMinute = new NumericWheelAdapter(0, 59);
			minuteWheel.setAdapter(numericWheelAdapterMinute);
			minuteWheel.setCyclic(true);
			minuteWheel.setCurrentItem(minute);
		} else {
			
			hourWheel.setVisibility(View.GONE);
			minuteWheel.setVisibility(View.GONE);
			yearWheel.setVisibility(View.VISIBLE);
			monthWheel.setVisibility(View.VISIBLE);
		}
		
		// 年监听，改变日历天数。
		final OnWheelChangedListener yearListener = new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				// Turns the wheel index back into a year, for example index 99 gives 2000.
				int year = startYear + newValue;
				
				if(isLunar) {

					if(longMonthList.contains(String.valueOf(monthWheel.getCurrentItem()+1))) {
						NumericWheelAdapter numeral31DayAdapter = 
								new NumericWheelAdapter(1, 31);
						dayWheel.setAdapter(numeral31DayAdapter);
					}else if (shortMonthList.contains(String.valueOf(monthWheel.getCurrentItem()+1))) {
						NumericWheelAdapter numeral30DayAdapter = 
								new NumericWheelAdapter(1, 30);
						dayWheel.setAdapter(numeral30DayAdapter);
					}else if((year%4 == 0 && year%100 !=0) || year%400 == 0) {
						NumericWheelAdapter numeral29DayAdapter = 
								new NumericWheelAdapter(1, 29);
						dayWheel.setAdapter(numeral29DayAdapter);
					}else{
						NumericWheelAdapter numeral28DayAdapter = 
								new NumericWheelAdapter(1, 28);
						dayWheel.setAdapter(numeral28DayAdapter);
					}
				} else {
					// Both adapters are rebuilt because a year with a leap month has 13 month
					// names instead of 12, and every month length can change.
					final ArrayWheelAdapter<String> monthAdapter = 
							new ArrayWheelAdapter<String>(getMonthNames(year));
					monthWheel.setAdapter(monthAdapter);
					
					final ArrayWheelAdapter<String> dayAdapter = 
							new ArrayWheelAdapter<String>(getDayNames(year, monthWheel.getCurrentItem() + 1));
					dayWheel.setAdapter(dayAdapter);
				}
			
				// Clamps the index when the new list is shorter. For example, slot 12 in a
				// 13-month year becomes slot 11 in a 12-month year.
				if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
	                monthWheel.setCurrentItem(monthWheel.getAdapter().getItemsCount() - 1, true);
	            }
				
	            // For example, day index 29 (day 30) becomes 28 when the new month has only 29
	            // days.
	            if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
	                dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1);
	            }
	            
	            // 更新星期显示。
	            updateWeekText();
			}
		};
		
		// initWheels runs again on cancel, on the negative button and on a switch toggle. The flag
		// keeps those later calls from adding the listeners again.
		if(!listenersAdded) {
			yearWheel.addChangingListener(yearListener);
		}
		
		// 月 监听，改变日历天数。
		final OnWheelChangedListener monthListener = new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				// Turns the index into a 1-based month to match the lists and getDayNames.
				int month = newValue + 1;
				
				if(isLunar) {
					
					if(longMonthList.contains(String.valueOf(month))) {
						NumericWheelAdapter numeral31DayAdapter = 
								new NumericWheelAdapter(1, 31);
						dayWheel.setAdapter(numeral31DayAdapter);
					}else if (shortMonthList.contains(String.valueOf(month))) {
						NumericWheelAdapter numeral30DayAdapter = 
								new NumericWheelAdapter(1, 30);
						dayWheel.setAdapter(numeral30DayAdapter);
					}else if(((yearWheel.getCurrentItem()+startYear)%4 == 0 && (yearWheel.getCurrentItem()+startYear)%100 != 0) 
							|| (yearWheel.getCurrentItem()+startYear)%400 == 0) {
						NumericWheelAdapter numeral29DayAdapter = 
								new NumericWheelAdapter(1, 29);
						dayWheel.setAdapter(numeral29DayAdapter);
					}else {
						NumericWheelAdapter numeral28DayAdapter = 
								new NumericWheelAdapter(1, 28);
						dayWheel.setAdapter(numeral28DayAdapter);
					}
				} else {
					ArrayWheelAdapter<String> dayAdapter = new ArrayWheelAdapter<String>(
							getDayNames(yearWheel.getCurrentItem() + startYear, newValue + 1));
					dayWheel.setAdapter(dayAdapter);
				}
				
				// Clamps the day index when the new month is shorter, as the year listener does.
				if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
					dayWheel.setCurrentItem(dayWheel.getAdapter().getItemsCount() - 1);
				}
				
				// 更新星期显示。
				updateWeekText();
			}
		};
		
		if(!listenersAdded) {
			monthWheel.addChangingListener(monthListener);
		}
		
		
		// 日。
		OnWheelChangedListener dayListener = new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				// 更新星期显示。
				updateWeekText();
			}
		};
		
		if(!listenersAdded) {
			dayWheel.addChangingListener(dayListener);
			// The flag is set only after all three listeners are added, so the first call adds all
			// of them together.
			listenersAdded = true;
		}
		
		// With the range switch on, all five wheels are locked and show value text style 1.
		// Turning it off restores scrolling and style 0.
		if(isSwitchOn) { // 如果打开了范围开关。
			
			yearWheel.setIsScroll(false);
			monthWheel.setIsScroll(false);
			dayWheel.setIsScroll(false);
			hourWheel.setIsScroll(false);
			minuteWheel.setIsScroll(false);
			
			yearWheel.setValueTextColor(1);
			monthWheel.setValueTextColor(1);
			dayWheel.setValueTextColor(1);
			hourWheel.setValueTextColor(1);
			minuteWheel.setValueTextColor(1);
		} else {
			
			yearWheel.setIsScroll(true);
			monthWheel.setIsScroll(true);
			dayWheel.setIsScroll(true);
			hourWheel.setIsScroll(true);
			minuteWheel.setIsScroll(true);
			
			yearWheel.setValueTextColor(0);
			monthWheel.setValueTextColor(0);
			dayWheel.setValueTextColor(0);
			hourWheel.setValueTextColor(0);
			minuteWheel.setValueTextColor(0);
		}
	}
	
	/**
	 * Returns 12 names, or 13 when the year has a leap month, with the leap name inserted right
	 * after its base month. With leap month 4, the order is 1, 2, 3, 4, leap 4, 5 and so on, each
	 * name with "月" removed.
	 */
	private String[] getMonthNames(int year) {

		List<String> list = new ArrayList<String>();
		int leapMonth = LunarDate.getLeapMonth(year);

		for (int i = 1; i <= 12; i++) {

			list.add(LunarDate.getMonthName(i, false).replaceAll("月", ""));

			if (i == leapMonth) {

				list.add(LunarDate.getMonthName(i, true).replaceAll("月", ""));
			}
		}

		String[] months = new String[list.size()];
		list.toArray(months);
		return months;
	}

	private String[] getDayNames(int year, int month) {

		List<String> list = new ArrayList<String>();
		// The month is the 1-based wheel slot; in a leap year the slot after the leap month's base
		// month is the leap month itself, and later slots shift down by one.
		int leapMonth = LunarDate.getLeapMonth(year);

		int days;

		// With leap month 4, slot 5 takes the leap month's length, slot 6 takes month 5, and slot
		// 3 takes month 3. With no leap month, the slot is the month itself.
		if (leapMonth != 0 && month == leapMonth + 1) {

			days = LunarDate.getLeapMonthDays(year);
		} else if (leapMonth != 0 && month > leapMonth + 1) {
			days = LunarDate.getMonthDays(year, month - 1);
		} else {
			days = LunarDate.getMonthDays(year, month);
		}

		for (int i = 1; i <= days; i++) {

			list.add(LunarDate.getDayName(i));
		}

		String[] months = new String[list.size()];
		list.toArray(months);
		return months;
	}
	
	/**
	 * 更新星期显示，当天显示“今天”。
	 */
	private void updateWeekText() {

		// These values are the solar date from the getters, whichever mode the wheels are in.
		int year = getYear();
		int month = getMonth();
		int day = getDay();
		Calendar calendar = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		
		calendar2.set(year, month, day);
		// Only the year, month and day are compared. The time fields inherited from getInstance
		// play no part.
		if(calendar2.get(Calendar.YEAR) == calendar.get(Calendar.YEAR)
				&& calendar2.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
				&& calendar2.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)) {
			
			weekText3.setText("今天");
		} else {
			
			weekText3.setText(DateTextUtil.weekdayName(calendar2.get(Calendar.DAY_OF_WEEK)));
		}
	}
	
	public int getYear() {
		
		
		if(isLunar) {
			
			return yearWheel.getCurrentItem() + startYear;
		} else {
			
			int month = monthWheel.getCurrentItem() + 1;
			int leapMonth = LunarDate.getLeapMonth(yearWheel.getCurrentItem()
					+ startYear);
			
			// This maps the slot back to a lunar month and marks the leap month by adding 12. With
			// leap month 4, index 4 gives month 5, then 4, which equals the leap month, so 16 is
			// used; index 5 gives 6 and then 5.
			if (leapMonth > 0 && month > leapMonth) {
					
				month--;
				if (month == leapMonth) {
					
					month += 12;
				}
			}
			
			// dateInt holds the solar year, month and day at positions 0, 1 and 2; getMonth and
			// getDay read the other two.
			int[] dateInt = LunarConverter.lunarToSolar(yearWheel.getCurrentItem()
					+ startYear, month, dayWheel.getCurrentItem()+ 1);
			return dateInt[0];
		}
	}
	
	public int getMonth() {
		
		if(isLunar) {
			
			// The wheel index already equals the 0-based month.
			return monthWheel.getCurrentItem();
		} else {
			
			int month = monthWheel.getCurrentItem() + 1;
			int leapMonth = LunarDate.getLeapMonth(yearWheel.getCurrentItem()
					+ startYear);
			
			if (leapMonth > 0 && month > leapMonth) {
					
				month--;
				if (month == leapMonth) {
					
					month += 12;
				}
			}
			
			int[] dateInt = LunarConverter.lunarToSolar(yearWheel.getCurrentItem()
					+ startYear, month, dayWheel.getCurrentItem()+ 1);
			// Subtracts 1 to give a 0-based month, as Calendar.MONTH expects.
			return dateInt[1] - 1;
		}
	}
	
	
	public int getDay() {
		
		if(isLunar) {
			
			return dayWheel.getCurrentItem() + 1;
		} else {
			
			int month = monthWheel.getCurrentItem() + 1;
			int leapMonth = LunarDate.getLeapMonth(yearWheel.getCurrentItem()
					+ startYear);
			
			if (leapMonth > 0 && month > leapMonth) {
					
				month--;
				if (month == leapMonth) {
					
					month += 12;
				}
			}
			
			int[] dateInt = LunarConverter.lunarToSolar(yearWheel.getCurrentItem()
					+ startYear, month, dayWheel.getCurrentItem()+ 1);
			return dateInt[2];
		}
		
	}
	
	/**
	 * Returns -1 when the wheel is hidden, which matches the all-day convention in initDialog.
	 */
	public int getHour() {
		
		if(hourWheel.getVisibility() == View.VISIBLE) {
			
			return hourWheel.getCurrentItem();
		}
		
		return -1;
	}
	
	public int getMinute() {
		
		if(minuteWheel.getVisibility() == View.VISIBLE) {
			
			return minuteWheel.getCurrentItem();
		}
		
		return -1;
	}
	
	/**
	 * An all-day selection gives 09:00:00. Seconds and milliseconds are always zero. isAllDay
	 * agrees with the wheels, since initWheels shows the time wheels only when isAllDay is false.
	 */
	public Calendar getCalendar() {
		
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		
		if (isAllDay) {
			
			calendar.set(getYear(), getMonth(), getDay(), 9, 0, 0);
		} else {
			
			calendar.set(getYear(), getMonth(), getDay(), getHour(), getMinute(), 0);
		}
		
		return calendar;
	}
	
	public boolean isAllDay() {
		
		return isAllDay;
	}
	
	public boolean isSwitchOn() {
		
		return isSwitchOn;
	}
	
}
