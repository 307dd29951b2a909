/*
 * Scans every stored schedule and turns the ones that look like birthdays into string triples of
 * name, date text and calendar type, the input BirthdayImporter parses in its filtered mode. A
 * schedule is taken if any enabled flag matches it: yearless takes repeat type 354 or 365, leapDay
 * takes repeat type 29 with at least one alarm record, and keyword takes a title containing 生日 or
 * birthday.
 */
package com.taltedex.alarmcolck.calendar.birthday.importer;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.lunar.LunarDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayLoader {

	private Context context;
	private ScheduleDao scheduleDao;
	private ScheduleHelper scheduleHelper;

	public BirthdayLoader(Context context) {
		this.context = context;
		this.scheduleDao = new ScheduleDao(context);
		this.scheduleHelper = new ScheduleHelper();
	}

	public List<String[]> getBirthdayEvents(boolean yearless, boolean leapDay, boolean keyword) {
		List<String[]> result = new ArrayList<String[]>();
		List<Schedule> schedules = scheduleDao.getAll();
		for (Schedule schedule : schedules) {
			int repeatType = schedule.getRepeatType();
			// The yearless flag both selects schedules and sets the date text: when it is set,
			// every schedule taken, keyword matches included, is written without a year.
			boolean add = yearless && (repeatType == 354 || repeatType == 365);
			if (leapDay && repeatType == 29 && hasReminder(schedule)) {
				add = true;
			}
			if (keyword) {
				String title = schedule.getTitle();
				if (title.contains("生日") || title.contains("birthday")) {
					add = true;
				}
			}
			if (add) {
				String desc, calType;
				// Solar dates are zero-padded, e.g. "--05-11" or "1990-05-11"; lunar ones are not,
				// e.g. "--5-3", which the importer's parser reads the same way.
				if (schedule.getCalendarType().equals("S")) {
					SimpleDateFormat format;
					if (yearless) {
						format = new SimpleDateFormat("--MM-dd");
					} else {
						format = new SimpleDateFormat("yyyy-MM-dd");
					}
					desc = format.format(schedule.getStartTime());
					calType = "S";
				} else {
					Calendar cal = Calendar.getInstance();
					cal.setTime(schedule.getStartTime());
					LunarDate lunar = new LunarDate(cal);
					// Year, month and day all come from the event's own lunar date.
					int lunarYear = lunar.getYear();
					int lunarMonth = lunar.getMonth();
					int lunarDay = lunar.getDay();
					if (yearless) {
						// One is added to the lunar month because the importer subtracts one after
						// parsing.
						desc = "--" + (lunarMonth + 1) + "-" + lunarDay;
					} else {
						desc = lunarYear + "-" + (lunarMonth + 1) + "-" + lunarDay;
					}
					calType = "L";
				}
				result.add(new String[] { truncateName(schedule.getTitle()), desc, calType });
			}
		}
		return result;
	}

	private String truncateName(String name) {
		// Titles of 50 or more characters are cut to their first 50; null passes through.
		if (name != null && name.length() >= 50) {
			return name.substring(0, 50);
		}
		return name;
	}

	/**
	 * True when the schedule has at least one alarm record.
	 */
	private boolean hasReminder(Schedule schedule) {
		return scheduleHelper.getAlarmRecordsBySchedule(context, schedule.getScheduleId()).size() > 0;
	}

}
