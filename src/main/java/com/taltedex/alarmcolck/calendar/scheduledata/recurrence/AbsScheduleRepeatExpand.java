/*
 * Expands stored schedules into concrete occurrences inside a query window for one-time, daily,
 * weekly, workday, monthly, yearly, lunar-monthly and lunar-yearly repeat rules. A caller passes a
 * list and a window to expandSchedules, which cuts the window into calendar-year pieces, or to
 * expandDirect, which does not. Both load per-item skip and extra day sets into shared instance
 * fields and then dispatch on the repeat type to one expand method. Each expand method walks
 * candidate days, applies interval, count, until and exception rules, and hands each surviving day
 * to the subclass's buildInstances. The subclass also supplies the holiday table, which is cached
 * in a static field for all instances.
 */
package com.taltedex.alarmcolck.calendar.scheduledata.recurrence;

import android.annotation.SuppressLint;
import android.util.Log;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleData;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.lunar.LunarDate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 日程重复规则抽象类
 */
@SuppressLint("SimpleDateFormat")
public abstract class AbsScheduleRepeatExpand {

	// 节假日表状态
	static Map<String, Integer> holidayStatus = null;
	public static int counter = 0;

	/**
	 * Skip days of the current item, stored as keys of the form year*10000 + month*100 + day;
	 * refilled by fillExceptionDates for each item before its expansion, so the expand methods
	 * read the set of whichever item was filled last.
	 */
	HashSet<Integer> exceptionDates = new HashSet<>();
	/**
	 * Extra days of the current item in the same year*10000 + month*100 + day form; filled per
	 * item and read through isExtraDate to set the flag passed to buildInstances.
	 */
	HashSet<Integer> extraDates = new HashSet<>();

	/**
	 * 建立重复事件
	 *
	 * @param data 数据
	 * @param c    calendar
	 * @param c2   calendar2
	 * @return 列表
	 */
	public abstract List<Object> buildInstances(ScheduleData data, Calendar c, Calendar c2,
												boolean isExtra);

	/**
	 * Expands every item over one window and concatenates the results in list order; the window is
	 * used unchanged, so it is normally called with a single-year piece from expandSchedules.
	 */
	private List<Object> expandBySwitch(List<ScheduleData> datas, Date start, Date end) {

		List<Object> result = new ArrayList<Object>();

		for (ScheduleData item : datas) {

			// 先准备例外日期和额外日期
			fillExceptionDates((Schedule) item);
			// Both sets must be filled before the switch, because every expand method below reads
			// them through isExceptionDate and isExtraDate.
			fillExtraDates((Schedule) item);

			// Repeat codes map to methods as follows: 0 one-time, 1 daily, 7 weekly, 5 workdays,
			// 31 monthly, 365 yearly, 29 lunar monthly, 354 lunar yearly; any other code adds
			// nothing for that item.
			switch (item.getRepeatType()) {
				case 0:
					result.addAll(expandOneTime(item, start, end));
					break;
				case 1:
					result.addAll(expandDaily(item, start, end));
					break;
				case 7:
					result.addAll(expandWeekly(item, start, end));
					break;
				case 5:
					result.addAll(expandWorkdays(item, start, end));
					break;
				case 31:
					result.addAll(expandMonthly(item, start, end));
					break;
				case 365:
					result.addAll(expandYearly(item, start, end));
					break;
				case 29:
					result.addAll(expandLunarMonthly(item, start, end));
					break;
				case 354:
					result.addAll(expandLunarYearly(item, start, end));
					break;

			}
		}

		return result;
	}

	/**
	 * 日程扩展
	 *
	 * @param datas 数据
	 * @param start 开始日期
	 * @param end   结束日期
	 */
	public List<Object> expandSchedules(List<ScheduleData> datas, Date start, Date end) {
		// Returns an empty list for null or empty input; otherwise each expandBySwitch call gets a
		// window that lies within one calendar year of the first item's time zone.
		List<Object> result = new ArrayList<Object>();

		if (datas == null || datas.size() == 0) {
			return result;
		}

		// 同一年的话直接展开
		int startYear = start.getYear() + 1900;
		int endYear = end.getYear() + 1900;
		// For a window spanning years Y to Y+2 there are three calls: start to the last second of
		// Y, all of Y+1, and the first instant of Y+2 to end.
		if (startYear != endYear) {

			// 跨年时按年拆分
			Calendar cFirstYearEnd = Calendar
					.getInstance(TimeZone.getTimeZone((datas.get(0)).getTimezone()));
			cFirstYearEnd.setTime(start);
			Calendar cFirstYearStart = (Calendar) cFirstYearEnd.clone();
			cFirstYearEnd.add(Calendar.YEAR, 1);
			cFirstYearEnd.set(Calendar.MONTH, 0);
			cFirstYearEnd.set(Calendar.DATE, 1);
			cFirstYearEnd.set(Calendar.HOUR_OF_DAY, 0);
			cFirstYearEnd.set(Calendar.MINUTE, 0);
			cFirstYearEnd.set(Calendar.SECOND, 0);
			cFirstYearEnd.set(Calendar.MILLISECOND, 0);
			// Moving to the first instant of the next year and stepping back one second gives
			// 23:59:59 on the last day of the start year, so the first and next pieces do not
			// share an instant.
			cFirstYearEnd.add(Calendar.SECOND, -1);
			result.addAll(expandBySwitch(datas, cFirstYearStart.getTime(), cFirstYearEnd.getTime()));

			// Whole years between the first and the last; the loop runs zero times when the window
			// covers only two adjacent years.
			for (int year = startYear + 1; year < endYear; year++) {
				Calendar cAllYearStart = Calendar.getInstance(TimeZone.getTimeZone((datas.get(0))
						.getTimezone()));

				cAllYearStart.set(Calendar.YEAR, year);
				cAllYearStart.set(Calendar.MONTH, 0);
				cAllYearStart.set(Calendar.DATE, 1);
				cAllYearStart.set(Calendar.HOUR_OF_DAY, 0);
				cAllYearStart.set(Calendar.MINUTE, 0);
				cAllYearStart.set(Calendar.SECOND, 0);
				Calendar cAllYearEnd = (Calendar) cAllYearStart.clone();
				cAllYearEnd.add(Calendar.YEAR, 1);
				cAllYearEnd.add(Calendar.SECOND, -1);
				result.addAll(expandBySwitch(datas, cAllYearStart.getTime(), cAllYearEnd.getTime()));
			}

			Calendar cLastYearEnd = Calendar
					.getInstance(TimeZone.getTimeZone((datas.get(0)).getTimezone()));
			cLastYearEnd.setTime(end);
			Calendar cLastYearStart = (Calendar) cLastYearEnd.clone();
			// The last piece starts at midnight on the first day of the end year and keeps the
			// caller's end time unchanged.
			cLastYearStart.set(Calendar.MONTH, 0);
			cLastYearStart.set(Calendar.DATE, 1);
			cLastYearStart.set(Calendar.HOUR_OF_DAY, 0);
			cLastYearStart.set(Calendar.MINUTE, 0);
			cLastYearStart.set(Calendar.SECOND, 0);
			cLastYearStart.set(Calendar.MILLISECOND, 0);
			result.addAll(expandBySwitch(datas, cLastYearStart.getTime(), cLastYearEnd.getTime()));
		} else {
			// Same-year windows are passed through without splitting.
			result.addAll(expandBySwitch(datas, start, end));
		}
		return result;
	}

	/**
	 * Same dispatch as expandBySwitch but public and without year splitting, so a multi-year
	 * window reaches the expand methods as one range.
	 */
	public List<Object> expandDirect(List<ScheduleData> datas, Date start, Date end) {
		List<Object> result = new ArrayList<Object>();
		for (ScheduleData item : datas) {

			// 先准备例外日期和额外日期
			this.fillExceptionDates((Schedule) item);
			this.fillExtraDates((Schedule) item);

			switch (item.getRepeatType()) {
				case 0:
					result.addAll(expandOneTime(item, start, end));
					break;
				case 1:
					result.addAll(expandDaily(item, start, end));
					break;
				case 7:
					result.addAll(expandWeekly(item, start, end));
					break;
				case 5:
					result.addAll(expandWorkdays(item, start, end));
					break;
				case 31:
					result.addAll(expandMonthly(item, start, end));
					break;
				case 365:
					result.addAll(expandYearly(item, start, end));
					break;
				case 29:
					result.addAll(expandLunarMonthly(item, start, end));
					break;
				case 354:
					result.addAll(expandLunarYearly(item, start, end));
					break;
			}
		}
		return result;
	}

	/**
	 * 读取节假日表
	 */
	public abstract Map<String, Integer> loadHolidayStatus();

	/**
	 * 单次事件扩展
	 *
	 * @param data  数据
	 * @param sDate 开始时间
	 * @param eDate 结束时间
	 * @return
	 */
	public List<Object> expandOneTime(ScheduleData data, Date sDate, Date eDate) {

		// 单次事件只管围绕时间展开
		List<Object> result = new ArrayList<Object>();

		// sc, ec and c are all built in the schedule's own time zone so the day-field edits below
		// follow that zone's midnights.
		Calendar sc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		sc.setTime(sDate);

		Calendar ec = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ec.setTime(eDate);

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		c.setTime(data.getStartTime());

		// 起始时间或结束时间的秒上可能还有毫秒，所以可能相等的时间也比较大小要better一些
		// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
		sc.add(Calendar.SECOND, -1);
		// ec becomes midnight after eDate's day, so the whole last day of the window counts; sc is
		// pulled back one second so an instance ending exactly at sDate's second still passes the
		// strict greater-than test.
		ec.set(Calendar.HOUR_OF_DAY, 0);
		ec.set(Calendar.MINUTE, 0);
		ec.set(Calendar.SECOND, 0);
		ec.add(Calendar.DATE, 1);
		// Overlap test: instance end (start plus duration seconds) must be after sc and its start
		// before ec; for a 3600 s event starting 09:00 and a window from 09:30, the end 10:00 is
		// after 09:29:59, so it is kept.
		if (c.getTimeInMillis() + data.getDuration() * 1000l > sc.getTimeInMillis() && ec.after(c)) {
			// buildInstances gets a clone, so anything it changes on the instance does not reach
			// the stored item.
			List<Object> rsList = buildInstances((ScheduleData) data.clone(), sc, ec, false);
			if (rsList != null) {
				result.addAll(rsList);
			}
		}
		return result;
	}

	public List<Object> expandDaily(ScheduleData data, Date sDate, Date eDate) {

		List<Object> result = new ArrayList<Object>();
		// Returns an empty list for non-repeating items and for an interval below 1, since a zero
		// step would keep fc in place and never end the loop.
		if (data.getRepeatType() == 0) {
			// 永不重复不需要考虑例外
			return result;
		}
		// 日重复慎防死循环，间隔天数必定>=1
		if (data.getRepeatFrequency() < 1) {
			return result;
		}

		Calendar sc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		sc.setTime(sDate);
		// 注意这里需要增加一天才是这段时间这个点
		Calendar ec = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ec.setTime(eDate);

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		c.setTime(data.getStartTime());

		Calendar ac = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ac.setTime(eDate);

		// An until date before the start yields nothing; an earlier until date also shortens the
		// loop bound ac, while ec stays at the window end.
		if (data.getRepeatStopTime() != null) {
			Calendar dc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
			dc.setTime(data.getRepeatStopTime());
			if (dc.before(c)) {
				return result;
			}

			if (dc.before(ac)) {
				ac.setTime(dc.getTime());
			}
		}

		// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
		sc.add(Calendar.SECOND, -1);
		// ec and ac are both rounded to the following midnight so a day is included whole; the
		// loop runs over start days while fc is before ac.
		ec.add(Calendar.DATE, 1);
		ec.set(Calendar.HOUR_OF_DAY, 0);
		ec.set(Calendar.MINUTE, 0);
		ec.set(Calendar.SECOND, 0);
		ac.add(Calendar.DATE, 1);
		ac.set(Calendar.HOUR_OF_DAY, 0);
		ac.set(Calendar.MINUTE, 0);
		ac.set(Calendar.SECOND, 0);

		// 没有总重复数且间隔为1时，从查询的起始日期开始遍历
		if (data.getRepeatCount() == 0 && data.getRepeatFrequency() == 1 && sDate.after(data.getStartTime())) {
			// Fast-forward used only when there is no count and interval is 1, because then the
			// phase from the true start does not matter: it keeps sDate's day and the start's time
			// of day, both taken from epoch milliseconds modulo 86400000, i.e. measured in UTC.
			long time = sDate.getTime() / 86400000L * 86400000L
					+ data.getStartTime().getTime() % 86400000L;
			c.setTime(new Date(time));
			long secondOfRepeat = data.getDuration();
			// Steps back by the duration's whole days so instances that began before the window
			// but still run into it are visited; a 172800 s duration steps back 2 days, and the
			// result is never earlier than the real start.
			int dayOfRepeat = (int) (secondOfRepeat / 86400) * -1;
			c.add(Calendar.DATE, dayOfRepeat);
			if (c.getTime().before(data.getStartTime())) {
				// fromCalendar
				c.setTime(data.getStartTime());
			}
		}

		List<Date> exceptionDates = data.getExDates();

		int total = 0;
		// fc is the same object as c and is advanced in place by the interval in days, e.g.
		// interval 3 visits start, start+3, start+6 until ac.
		for (Calendar fc = c; fc.before(ac); fc.add(Calendar.DATE, data.getRepeatFrequency())) {

			// 有总重复数
			if (data.getRepeatCount() > 0) {
				// Every visited day counts toward the total, including days before the window,
				// which is why counted rules always iterate from the real start.
				if (total++ >= data.getRepeatCount()) {
					break;
				}
			}
			// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
			Calendar tmp = startOfDay(fc);
			// Skips days listed in the item's own exception Date list, matched against the day's
			// midnight in the schedule zone, and days in the offset-based exception set.
			if (fc.getTimeInMillis() + data.getDuration() * 1000l > sc.getTimeInMillis() && fc.before(ec)
					&& !exceptionDates.contains(tmp.getTime()) && !isExceptionDate(fc)) {
				ScheduleData clone = (ScheduleData) data.clone();
				clone.setStartTime((Date) fc.getTime().clone());
				// 开始处理
				List<Object> rsList = buildInstances(clone, sc, ec, isExtraDate(fc));
				// A null from buildInstances stops the whole expansion for this item and returns
				// what was collected so far.
				if (rsList == null) {
					return result;
				}
				result.addAll(rsList);
			}
		}

		return result;
	}

	/**
	 * Walks one day at a time and emits on listed weekdays, keeping an every-N-weeks cycle by
	 * counting Sundays.
	 */
	public List<Object> expandWeekly(ScheduleData data, Date sDate, Date eDate) {
		List<Object> result = new ArrayList<Object>();
		if (data.getRepeatType() == 0) {
			// 永不重复不需要考虑例外
			return result;
		}
		// 日重复慎防死循环，间隔天数必定>=1
		if (data.getRepeatFrequency() < 1) {
			return result;
		}

		Calendar sc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		sc.setTime(sDate);
		// 注意这里需要增加一天才是这段时间这个点
		Calendar ec = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ec.setTime(eDate);

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		c.setTime(data.getStartTime());

		Calendar ac = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ac.setTime(eDate);
		if (data.getRepeatStopTime() != null) {
			Calendar dc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
			dc.setTime(data.getRepeatStopTime());

			if (dc.before(c)) {
				return result;
			}

			if (dc.before(ac)) {
				ac.setTime(dc.getTime());
			}
		}

		// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
		sc.add(Calendar.SECOND, -1);
		ec.add(Calendar.DATE, 1);
		ec.set(Calendar.HOUR_OF_DAY, 0);
		ec.set(Calendar.MINUTE, 0);
		ec.set(Calendar.SECOND, 0);
		ac.add(Calendar.DATE, 1);
		ac.set(Calendar.HOUR_OF_DAY, 0);
		ac.set(Calendar.MINUTE, 0);
		ac.set(Calendar.SECOND, 0);

		// Same fast-forward rule as the daily case; here it applies only when the start is before
		// the pulled-back window start.
		if (data.getRepeatCount() == 0 && c.before(sc) && data.getRepeatFrequency() == 1) {

			// 计算实际情况
			long time = sDate.getTime() / 86400000L * 86400000L
					+ data.getStartTime().getTime() % 86400000L;
			c.setTime(new Date(time));
			long secondOfRepeat = data.getDuration();
			int dayOfRepeat = (int) (secondOfRepeat / 86400) * -1;
			c.add(Calendar.DATE, dayOfRepeat);
			if (c.getTime().before(data.getStartTime())) {
				// fromCalendar
				c.setTime(data.getStartTime());
			}

		}

		// An empty or missing weekday list gives an empty list, so no day matches and nothing is
		// emitted.
		List<Integer> rRepeatDayList = parseWeekDays(data.getRepeatDay());
		int isSameIn7Days = 0;
		int totalNum = 0;
		List<Date> exceptionDates = data.getExDates();

		for (Calendar fc = c; fc.before(ac); fc.add(Calendar.DATE, 1)) {
			int weekDay = fc.get(Calendar.DAY_OF_WEEK);
			// A weekday is used only while isSameIn7Days is 0, i.e. in the active week of each
			// interval cycle.
			if (rRepeatDayList.contains(weekDay) && isSameIn7Days == 0) {
				// 有总重复数
				if (data.getRepeatCount() > 0) {
					if (totalNum++ >= data.getRepeatCount()) {
						break;
					}
				}
				// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
				Calendar tmp = startOfDay(fc);
				if (fc.getTimeInMillis() + data.getDuration() * 1000l > sc.getTimeInMillis()
						&& fc.before(ec)
						&& !exceptionDates.contains(tmp.getTime())
						&& !isExceptionDate(fc)) {
					ScheduleData clone = (ScheduleData) data.clone();
					clone.setStartTime((Date) fc.getTime().clone());
					// 开始处理
					List<Object> rsList = buildInstances(clone, sc, ec, isExtraDate(fc));
					if (rsList == null) {
						return result;
					}
					result.addAll(rsList);
				}
			}
			// Sunday is checked before the counter moves, so weeks run Monday to Sunday; with
			// interval 2 the first week is active, its Sunday sets 1, the next week is skipped,
			// its Sunday reaches 2 and resets to 0.
			if (weekDay == Calendar.SUNDAY) {
				isSameIn7Days++;
				if (isSameIn7Days == data.getRepeatFrequency()) {
					isSameIn7Days = 0;
				}
			}
		}

		return result;
	}

	/**
	 * Emits one instance per qualifying working day from the start up to the loop bound, honouring
	 * until, count and the holiday table.
	 */
	public List<Object> expandWorkdays(ScheduleData data, Date sDate, Date eDate) {
		List<Object> result = new ArrayList<Object>();
		if (data.getRepeatType() == 0) {
			// 永不重复不需要考虑例外
			return result;
		}
		// 日重复慎防死循环，间隔天数必定>=1
		if (data.getRepeatFrequency() < 1) {
			return result;
		}

		Calendar sc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		sc.setTime(sDate);
		// 注意这里需要增加一天才是这段时间这个点
		Calendar ec = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ec.setTime(eDate);

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		c.setTime(data.getStartTime());

		Calendar ac = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ac.setTime(eDate);

		if (data.getRepeatStopTime() != null) {
			Calendar dc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
			dc.setTime(data.getRepeatStopTime());
			if (dc.before(c)) {
				return result;
			}

			if (dc.before(ac)) {
				ac.setTime(dc.getTime());
			}

		}

		// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
		sc.add(Calendar.SECOND, -1);
		ec.add(Calendar.DATE, 1);
		ec.set(Calendar.HOUR_OF_DAY, 0);
		ec.set(Calendar.MINUTE, 0);
		ec.set(Calendar.SECOND, 0);
		ac.add(Calendar.DATE, 1);
		ac.set(Calendar.HOUR_OF_DAY, 0);
		ac.set(Calendar.MINUTE, 0);
		ac.set(Calendar.SECOND, 0);

		// 没有总重复数且间隔为1时，从查询的起始日期开始遍历
		if (data.getRepeatCount() == 0 && c.before(sc) && data.getRepeatFrequency() == 1) {
			long time = sDate.getTime() / 86400000L * 86400000L
					+ data.getStartTime().getTime() % 86400000L;
			c.setTime(new Date(time));
			long secondOfRepeat = data.getDuration();
			int dayOfRepeat = (int) (secondOfRepeat / 86400) * -1;
			c.add(Calendar.DATE, dayOfRepeat);
			if (c.getTime().before(data.getStartTime())) {
				// fromCalendar
				c.setTime(data.getStartTime());
			}
		}

		// The table is loaded once per process on first use and then shared by all instances
		// through the static field.
		if (holidayStatus == null) { // 加载节假日表
			holidayStatus = loadHolidayStatus();
		}

		int total = 0;
		// Keys into the holiday table are yyyy-MM-dd strings in the schedule's zone, so the lookup
		// follows the same day boundaries as fc.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		formatter.setTimeZone(TimeZone.getTimeZone(data.getTimezone()));
		for (Calendar fc = c; fc.before(ac); fc.add(Calendar.DATE, 1)) {
			if (isExceptionDate(fc)) {
				continue;
			}
			int weekDay = fc.get(Calendar.DAY_OF_WEEK);
			String day = formatter.format(fc.getTime());
			// Monday to Friday are kept unless the table value is 1; Saturday and Sunday are kept
			// only when the table value is 2; days absent from the table follow the plain weekday
			// rule.
			if (weekDay != Calendar.SUNDAY && weekDay != Calendar.SATURDAY) {
				if (holidayStatus.containsKey(day) && holidayStatus.get(day) == 1)
					continue;
			} else {
				if (!holidayStatus.containsKey(day) || holidayStatus.get(day) != 2)
					continue;
			}
			// 有总重复数
			if (data.getRepeatCount() > 0) {
				// The count is checked after the day filters, so only qualifying days use up the
				// total.
				if (total++ >= data.getRepeatCount()) {
					break;
				}
			}
			// No overlap test against sc and ec is made here, so every qualifying day from c up to
			// ac reaches buildInstances together with sc and ec.
			ScheduleData clone = (ScheduleData) data.clone();
			clone.setStartTime((Date) fc.getTime().clone());
			// 开始处理
			List<Object> rsList = buildInstances(clone, sc, ec, isExtraDate(fc));
			if (rsList == null) {
				return result;
			}
			result.addAll(rsList);
		}

		return result;
	}

	/**
	 * Monthly rules come in two forms: by day numbers in the month, or, when those are absent, by
	 * ordinal weekdays; with neither, the result is empty.
	 */
	public List<Object> expandMonthly(ScheduleData data, Date sDate, Date edate) {
		ArrayList<Object> result = new ArrayList<Object>();
		if (data.getRepeatType() == 0) {
			// 永不重复不需要考虑例外
			return result;
		}
		// 日重复慎防死循环，间隔天数必定>=1
		if (data.getRepeatFrequency() < 1) {
			return result;
		}

		Calendar sc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		sc.setTime(sDate);
		// 注意这里需要增加一天才是这段时间这个点
		Calendar ec = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ec.setTime(edate);

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		c.setTime(data.getStartTime());

		Calendar ac = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ac.setTime(edate);
		if (data.getRepeatStopTime() != null) {
			Calendar dc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
			dc.setTime(data.getRepeatStopTime());

			if (dc.before(c)) {
				return result;
			}

			if (dc.before(ac)) {
				ac.setTime(dc.getTime());
			}

		}

		// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
		sc.add(Calendar.SECOND, -1);
		ec.add(Calendar.DATE, 1);
		ec.set(Calendar.HOUR_OF_DAY, 0);
		ec.set(Calendar.MINUTE, 0);
		ec.set(Calendar.SECOND, 0);
		ac.add(Calendar.DATE, 1);
		ac.set(Calendar.HOUR_OF_DAY, 0);
		ac.set(Calendar.MINUTE, 0);
		ac.set(Calendar.SECOND, 0);

		// 没有总重复数且间隔为1时，从查询的起始日期开始遍历
		if (data.getRepeatCount() == 0 && c.before(sc) && data.getRepeatFrequency() == 1) {
			long time = sDate.getTime() / 86400000L * 86400000L
					+ data.getStartTime().getTime() % 86400000L;
			c.setTime(new Date(time));
			long secondOfRepeat = data.getDuration();
			int dayOfRepeat = (int) (secondOfRepeat / 86400) * -1;
			c.add(Calendar.DATE, dayOfRepeat);
			if (c.getTime().before(data.getStartTime())) {
				// fromCalendar
				c.setTime(data.getStartTime());
			}

		}

		List<Date> exceptionDates = data.getExDates();
		// Day numbers may be positive or negative; negative values count back from the month end.
		if (data.getRepeatMonthDay() != null
				&& !data.getRepeatMonthDay().trim().equals("")) {
			// 按日期处理
			List<Integer> rRepeatDayList = parseIntList(data.getRepeatMonthDay());

			int totalNum = 0;

			int mToDisplay = 0;

			for (Calendar fc = c; fc.before(ac); fc.add(Calendar.DATE, 1)) {
				int monthDay = fc.get(Calendar.DAY_OF_MONTH);
				// Reverse index: in a 30-day month day 30 gives 30 - 30 - 1 = -1 and day 29 gives
				// -2, so a listed -1 means the last day.
				int monthDayReverse = monthDay - fc.getActualMaximum(Calendar.DAY_OF_MONTH)
						- 1;

				if ((rRepeatDayList.contains(monthDay) ||
				// 后N天
						rRepeatDayList.contains(monthDayReverse)) &&
						mToDisplay == 0) {
					// 有总重复数
					if (data.getRepeatCount() > 0) {
						if (totalNum++ >= data.getRepeatCount()) {
							break;
						}
					}
					// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
					Calendar tmp = startOfDay(fc);
					if (fc.getTimeInMillis() + data.getDuration() * 1000l > sc.getTimeInMillis()
							&& fc.before(ec)
							&& !exceptionDates.contains(tmp.getTime())
							&& !isExceptionDate(fc)) {
						ScheduleData clone = (ScheduleData) data.clone();
						clone.setStartTime((Date) fc.getTime().clone());
						// 开始处理
						List<Object> rsList = buildInstances(clone, sc, ec, isExtraDate(fc));
						if (rsList == null) {
							return result;
						}
						result.addAll(rsList);
					}
				}
				// The month cycle moves on each last day of a month; with interval 3 the starting
				// month is active, the next two are skipped and the fourth is active again.
				if (monthDay == fc.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					mToDisplay++;
					if (mToDisplay == data.getRepeatFrequency()) {
						mToDisplay = 0;
					}
				}
			}
		} else {
			// Ordinal weekday entries come from parseOrdinalWeekDays, and contains compares
			// through IntPair.equals.
			if (data.getRepeatDay() != null && !data.getRepeatDay().trim().equals("")) {
				// 按周数处理
				List<IntPair> rRepeatDayList = parseOrdinalWeekDays(data.getRepeatDay());

				int totalNum = 0;
				int mToDisplay = 0;

				for (Calendar fc = c; fc.before(ac); fc.add(Calendar.DATE, 1)) {
					IntPair fcOrdinalDayOfWeek = new IntPair();
					fcOrdinalDayOfWeek.second = fc.get(Calendar.DAY_OF_WEEK);// 星期几
					fcOrdinalDayOfWeek.first = fc.get(Calendar.DAY_OF_WEEK_IN_MONTH);// 这个星期是这个月的第几个星期

					IntPair backwardOrdinalDayOfWeek = new IntPair();
					backwardOrdinalDayOfWeek.second = fc.get(Calendar.DAY_OF_WEEK);
					// Backward ordinal uses the month's actual maximum of DAY_OF_WEEK_IN_MONTH;
					// with a maximum of 5 the fifth occurrence gives 5 - 5 - 1 = -1.
					backwardOrdinalDayOfWeek.first = fc.get(Calendar.DAY_OF_WEEK_IN_MONTH)
							- fc.getActualMaximum(Calendar.DAY_OF_WEEK_IN_MONTH)
							- 1;

					if ((rRepeatDayList.contains(fcOrdinalDayOfWeek) ||
					// 后N天
							rRepeatDayList.contains(backwardOrdinalDayOfWeek)) &&
							mToDisplay == 0) {
						// 有总重复数
						if (data.getRepeatCount() > 0) {
							if (totalNum++ >= data.getRepeatCount()) {
								break;
							}
						}
						// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
						if (fc.getTimeInMillis() + data.getDuration() * 1000l > sc.getTimeInMillis()
								&& fc.before(ec)
								&& !isExceptionDate(fc)) {
							ScheduleData clone = (ScheduleData) data.clone();
							clone.setStartTime((Date) fc.getTime().clone());
							// 开始处理
							List<Object> rsList = buildInstances(clone, sc, ec, isExtraDate(fc));
							if (rsList == null) {
								return result;
							}
							result.addAll(rsList);
						}
					}
					if (fc.get(Calendar.DAY_OF_MONTH) == fc.getActualMaximum(Calendar.DAY_OF_MONTH)) {
						mToDisplay++;
						if (mToDisplay == data.getRepeatFrequency()) {
							mToDisplay = 0;
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Yearly rules match either listed months with listed days, or listed months with ordinal
	 * weekdays; other combinations emit nothing.
	 */
	public List<Object> expandYearly(ScheduleData data, Date sDate, Date eDate) {
		ArrayList<Object> result = new ArrayList<Object>();
		if (data.getRepeatType() == 0) {
			// 永不重复不需要考虑例外
			return result;
		}
		// 日重复慎防死循环，间隔天数必定>=1
		if (data.getRepeatFrequency() < 1) {
			return result;
		}

		Calendar sc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		sc.setTime(sDate);
		// 注意这里需要增加一天才是这段时间这个点
		Calendar ec = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ec.setTime(eDate);

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		c.setTime(data.getStartTime());

		Calendar ac = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ac.setTime(eDate);
		if (data.getRepeatStopTime() != null) {
			Calendar dc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
			dc.setTime(data.getRepeatStopTime());
			if (dc.before(c)) {
				return result;
			}

			if (dc.before(ac)) {
				ac.setTime(dc.getTime());
			}

		}

		// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
		sc.add(Calendar.SECOND, -1);
		ec.add(Calendar.DATE, 1);
		ec.set(Calendar.HOUR_OF_DAY, 0);
		ec.set(Calendar.MINUTE, 0);
		ec.set(Calendar.SECOND, 0);
		ac.add(Calendar.DATE, 1);
		ac.set(Calendar.HOUR_OF_DAY, 0);
		ac.set(Calendar.MINUTE, 0);
		ac.set(Calendar.SECOND, 0);

		// 没有总重复数且间隔为1时，从查询的起始日期开始遍历
		if (data.getRepeatCount() == 0 && c.before(sc) && data.getRepeatFrequency() == 1) {
			long time = sDate.getTime() / 86400000L * 86400000L
					+ data.getStartTime().getTime() % 86400000L;
			c.setTime(new Date(time));
			long secondOfRepeat = data.getDuration();
			int dayOfRepeat = (int) (secondOfRepeat / 86400) * -1;
			c.add(Calendar.DATE, dayOfRepeat);
			if (c.getTime().before(data.getStartTime())) {
				// fromCalendar
				c.setTime(data.getStartTime());
			}

		}

		// 这个是，一年中的特定某月
		if (data.getRepeatMonth() != null && !data.getRepeatMonth().trim().equals("")
				&& data.getRepeatMonthDay() != null
				&& !data.getRepeatMonthDay().trim().equals("")) {

			// 移动天数
			int step = 1;
			List<Integer> rRepeatDayList = parseIntList(data.getRepeatMonthDay());
			List<Integer> rRepeatMonthList = parseIntValues(data.getRepeatMonth());
			List<Date> exceptionDates = data.getExDates();
			int totalNum = 0;

			int yToDisplay = 0;

			for (Calendar fc = c; fc.before(ac); fc.add(Calendar.DATE, step)) {

				// Calendar.MONTH is zero-based, so the parsed month values are compared against 0
				// to 11 as stored.
				int yearMonth = fc.get(Calendar.MONTH);
				int monthDay = fc.get(Calendar.DAY_OF_MONTH);
				int monthDayReverse = monthDay - fc.getActualMaximum(Calendar.DAY_OF_MONTH)
						- 1;

				if (rRepeatMonthList.contains(yearMonth) &&
						(rRepeatDayList.contains(monthDay) ||
								// 后N天
								rRepeatDayList.contains(monthDayReverse))) {

					if (yToDisplay == 0) {
						// 有总重复数
						if (data.getRepeatCount() > 0) {
							if (totalNum++ >= data.getRepeatCount()) {
								break;
							}
						}
						// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
						Calendar tmp = startOfDay(fc);
						if (fc.getTimeInMillis() + data.getDuration() * 1000l > sc.getTimeInMillis()
								&& fc.before(ec)
								&& !exceptionDates.contains(tmp.getTime())
								&& !isExceptionDate(fc)) {
							ScheduleData clone = (ScheduleData) data.clone();
							clone.setStartTime((Date) fc.getTime().clone());
							// 开始处理
							List<Object> rsList = buildInstances(clone, sc, ec, isExtraDate(fc));
							if (rsList == null) {
								return result;
							}
							result.addAll(rsList);
						}
					}
					yToDisplay++;
					if (yToDisplay == data.getRepeatFrequency()) {
						yToDisplay = 0;
					}

					// 下次从下一年的同一天开始
					fc.add(Calendar.YEAR, 1);
					step = 0;
				} else {
					// 隔1天
					step = 1;
				}
			}
		} else if (data.getRepeatMonth() != null && !data.getRepeatMonth().trim().equals("")
				&& data.getRepeatDay() != null
				&& !data.getRepeatDay().trim().equals("")) {

			// 这个是，一年中的第几个星期的第几天
			List<IntPair> rRepeatDayList = parseOrdinalWeekDays(data.getRepeatDay());
			List<Integer> rRepeatMonthList = parseIntValues(data.getRepeatMonth());
			int totalNum = 0;

			int yToDisplay = 0;

			// Steps daily; only days inside a listed month are checked against the ordinal weekday
			// list, forward ordinals only.
			for (Calendar fc = c; fc.before(ac); fc.add(Calendar.DATE, 1)) {

				int yearMonth = fc.get(Calendar.MONTH);
				if (rRepeatMonthList.contains(yearMonth)) {

					IntPair fcOrdinalDayOfWeek = new IntPair();
					fcOrdinalDayOfWeek.second = fc.get(Calendar.DAY_OF_WEEK);
					fcOrdinalDayOfWeek.first = fc.get(Calendar.DAY_OF_WEEK_IN_MONTH);

					if (rRepeatDayList.contains(fcOrdinalDayOfWeek)) {
						if (yToDisplay == 0) {
							// 有总重复数
							if (data.getRepeatCount() > 0) {
								if (totalNum++ >= data.getRepeatCount()) {
									break;
								}
							}
							// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
							if (fc.getTimeInMillis() + data.getDuration() * 1000l > sc.getTimeInMillis()
									&& fc.before(ec)
									&& !isExceptionDate(fc)) {
								ScheduleData clone = (ScheduleData) data.clone();
								clone.setStartTime((Date) fc.getTime().clone());
								// 开始处理
								List<Object> rsList = buildInstances(clone, sc, ec, isExtraDate(fc));
								if (rsList == null) {
									return result;
								}
								result.addAll(rsList);
							}
						}
					}
				}
				// The year cycle moves on the first of January, so with interval 2 every other
				// calendar year is active.
				if (fc.get(Calendar.DAY_OF_MONTH) == 1
						&& fc.get(Calendar.MONTH) == 0) {
					yToDisplay++;
					if (yToDisplay == data.getRepeatFrequency()) {
						yToDisplay = 0;
					}
				}
			}
		} else if (data.getRepeatWeekNumber() != null && data.getRepeatDay() != null) {
			// 不处理
		}
		return result;
	}

	/**
	 * 农历月份
	 *
	 * @param data
	 * @param sDate
	 * @param eDate
	 * @return
	 */
	public List<Object> expandLunarMonthly(ScheduleData data, Date sDate, Date eDate) {

		// Walks solar days converted to lunar dates and, after the first match, jumps by the
		// length of the matched lunar month.
		ArrayList<Object> result = new ArrayList<Object>();
		if (data.getRepeatType() == 0) {
			// 永不重复不需要考虑例外
			return result;
		}
		// 日重复慎防死循环，间隔天数必定>=1
		if (data.getRepeatFrequency() < 1) {
			return result;
		}

		Calendar sc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		sc.setTime(sDate);
		// 注意这里需要增加一天才是这段时间这个点
		Calendar ec = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ec.setTime(eDate);

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		c.setTime(data.getStartTime());

		Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone())).setTime(sDate);

		Calendar ac = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ac.setTime(eDate);
		if (data.getRepeatStopTime() != null) {
			Calendar dc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
			dc.setTime(data.getRepeatStopTime());
			if (dc.before(c)) {
				return result;
			}

			if (dc.before(ac)) {
				ac.setTime(dc.getTime());
			}

		}

		// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
		sc.add(Calendar.SECOND, -1);
		ec.add(Calendar.DATE, 1);
		ec.set(Calendar.HOUR_OF_DAY, 0);
		ec.set(Calendar.MINUTE, 0);
		ec.set(Calendar.SECOND, 0);
		ac.add(Calendar.DATE, 1);
		ac.set(Calendar.HOUR_OF_DAY, 0);
		ac.set(Calendar.MINUTE, 0);
		ac.set(Calendar.SECOND, 0);

		// 没有总重复数且间隔为1时，从查询的起始日期开始遍历
		if (data.getRepeatCount() == 0 && c.before(sc) && data.getRepeatFrequency() == 1) {
			long time = sDate.getTime() / 86400000L * 86400000L
					+ data.getStartTime().getTime() % 86400000L;
			c.setTime(new Date(time));
			long secondOfRepeat = data.getDuration();
			int dayOfRepeat = (int) (secondOfRepeat / 86400) * -1;
			c.add(Calendar.DATE, dayOfRepeat);
			if (c.getTime().before(data.getStartTime())) {
				// fromCalendar
				c.setTime(data.getStartTime());
			}

		}

		int mov = 1;// 移动天数

		// 按日期处理
		List<Integer> rRepeatDayList = parseIntList(data.getRepeatMonthDay());

		int totalNum = 0;

		int mToDisplay = 0;

		List<Date> exceptionDates = data.getExDates();

		for (Calendar fc = c; fc.before(ac); fc.add(Calendar.DATE, mov)) {
			LunarDate mLunar = new LunarDate(fc);
			int monthDay = mLunar.getDay();// 农历日期
			// Month length comes from LunarDate for the month index plus one; in a leap month the
			// leap-month length is used instead.
			int monthDayNum = LunarDate.getMonthDays(LunarDate.getYear(),
					mLunar.getMonth() + 1);
			if (mLunar.isLeapMonth()) {
				monthDayNum = LunarDate.getLeapMonthDays(LunarDate.getYear());
			}

			// Same reverse rule as the solar monthly case: the last lunar day gives -1, e.g. day
			// 29 of a 29-day month.
			int monthDayReverse = monthDay - monthDayNum - 1;

			if (rRepeatDayList.contains(monthDay) ||
			// 后N天
					rRepeatDayList.contains(monthDayReverse)) {
				if (mToDisplay == 0) {
					// 有总重复数
					if (data.getRepeatCount() > 0) {
						if (totalNum++ >= data.getRepeatCount()) {
							break;
						}
					}
					// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
					Calendar tmp = startOfDay(fc);
					if (fc.getTimeInMillis() + data.getDuration() * 1000l > sc.getTimeInMillis() &&
							fc.before(ec)
							&& !exceptionDates.contains(tmp.getTime())
							&& !isExceptionDate(fc)) {
						ScheduleData clone = (ScheduleData) data.clone();
						clone.setStartTime((Date) fc.getTime().clone());
						// 开始处理
						List<Object> rsList = buildInstances(clone, sc, ec, isExtraDate(fc));
						if (rsList == null) {
							return result;
						}
						result.addAll(rsList);
					}
				}
				mToDisplay++;
				if (mToDisplay == data.getRepeatFrequency()) {
					mToDisplay = 0;
				}
				// mov stays 1 until the first match, then becomes that lunar month's length so the
				// next visit lands on the same lunar day of the next month.
				mov = monthDayNum;
			}
		}

		return result;
	}

	/**
	 * 农历年
	 *
	 * @param data
	 * @param sDate
	 * @param eDate
	 * @return
	 */
	public List<Object> expandLunarYearly(ScheduleData data, Date sDate, Date eDate) {

		// Matches a listed lunar month and day, then jumps roughly one lunar year, adjusting the
		// step for leap months.
		ArrayList<Object> result = new ArrayList<Object>();
		if (data.getRepeatType() == 0) {
			// 永不重复不需要考虑例外
			return result;
		}
		// 日重复慎防死循环，间隔天数必定>=1
		if (data.getRepeatFrequency() < 1) {
			return result;
		}

		Calendar sc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		sc.setTime(sDate);
		// 注意这里需要增加一天才是这段时间这个点
		Calendar ec = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ec.setTime(eDate);

		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		c.setTime(data.getStartTime());

		Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone())).setTime(sDate);

		Calendar ac = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
		ac.setTime(eDate);
		if (data.getRepeatStopTime() != null) {
			Calendar dc = Calendar.getInstance(TimeZone.getTimeZone(data.getTimezone()));
			dc.setTime(data.getRepeatStopTime());
			if (dc.before(c)) {
				return result;
			}

			if (dc.before(ac)) {
				ac.setTime(dc.getTime());
			}

		}

		// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
		sc.add(Calendar.SECOND, -1);
		ec.add(Calendar.DATE, 1);
		ec.set(Calendar.HOUR_OF_DAY, 0);
		ec.set(Calendar.MINUTE, 0);
		ec.set(Calendar.SECOND, 0);
		ac.add(Calendar.DATE, 1);
		ac.set(Calendar.HOUR_OF_DAY, 0);
		ac.set(Calendar.MINUTE, 0);
		ac.set(Calendar.SECOND, 0);

		// 没有总重复数且间隔为1时，从查询的起始日期开始遍历
		if (data.getRepeatCount() == 0 && c.before(sc) && data.getRepeatFrequency() == 1) {
			long time = sDate.getTime() / 86400000L * 86400000L
					+ data.getStartTime().getTime() % 86400000L;
			c.setTime(new Date(time));
			long secondOfRepeat = data.getDuration();
			int dayOfRepeat = (int) (secondOfRepeat / 86400) * -1;
			c.add(Calendar.DATE, dayOfRepeat);
			if (c.getTime().before(data.getStartTime())) {
				// fromCalendar
				c.setTime(data.getStartTime());
			}

		}

		// 这个是，一年中的特定某月（农历）
		if (data.getRepeatMonth() != null && !data.getRepeatMonth().trim().equals("")
				&& data.getRepeatMonthDay() != null
				&& !data.getRepeatMonthDay().trim().equals("")) {

			// 移动天数
			int mov = 1;
			List<Integer> rRepeatDayList = parseIntList(data.getRepeatMonthDay());
			List<Integer> rRepeatMonthList = parseIntValues(data.getRepeatMonth());
			int totalNum = 0;

			int yToDisplay = 0;

			List<Date> exceptionDates = data.getExDates();

			for (Calendar fc = c; fc.before(ac); fc.add(Calendar.DATE, mov)) {

				LunarDate mLunar = new LunarDate(fc);
				int monthDay = mLunar.getDay();// 农历日期
				int yearMonth = mLunar.getMonth();// 农历月份

				if (rRepeatMonthList.contains(yearMonth) &&
						rRepeatDayList.contains(monthDay)) {

					// When the next month number is this year's leap month and the current month
					// is not itself the leap month, the step is only the current month's length,
					// so the leap month of the same number is visited next.
					if (LunarDate.getLeapMonth(LunarDate.getYear()) == mLunar.getMonth() + 1 &&
							!mLunar.isLeapMonth()) {
						// 下一个月是闰月，只移动本月天数
						int monthDayNum = LunarDate.getMonthDays(LunarDate.getYear(),
								mLunar.getMonth() + 1);
						mov = monthDayNum;
					} else {

						// 一年内各月天数之和
						int yearNum = 0;
						// Sums twelve consecutive month lengths from the current month, wrapping
						// into the next year; for month index 10 and i = 2 the year is Y + 13/13 =
						// Y + 1 and the month is 12 % 12 + 1 = 1. If the current month is a leap
						// month, its own length is used for i = 0.
						for (int i = 0; i < 12; i++) {
							if (i == 0 && mLunar.isLeapMonth()) {
								int monthDayNum = LunarDate.getLeapMonthDays(LunarDate.getYear());
								yearNum = yearNum + monthDayNum;
							} else {
								int monthDayNum = LunarDate.getMonthDays(LunarDate.getYear()
												+ (mLunar.getMonth() + 1 + i) / 13,
										(mLunar.getMonth() + i) % 12 + 1);
								yearNum = yearNum + monthDayNum;
							}
						}

						// 闰月差异
						int lDiffNum = 0;
						// 本年闰月在本月之后
						if (LunarDate.getLeapMonth(LunarDate.getYear()) > mLunar.getMonth() + 1) {
							// Leap-month days are added when this year's leap month falls after
							// the current month, or when next year's leap month falls before it,
							// since the twelve-month sum does not include them.
							lDiffNum = lDiffNum + LunarDate.getLeapMonthDays(LunarDate.getYear());
						}
						// 下一年闰月在本月之前
						if (LunarDate.getLeapMonth(LunarDate.getYear() + 1) < mLunar.getMonth() + 1) {
							lDiffNum = lDiffNum + LunarDate.getLeapMonthDays(LunarDate.getYear() + 1);
						}

						// mov is updated on every match, including matches in inactive interval
						// years, so the jump rhythm does not depend on yToDisplay.
						mov = yearNum + lDiffNum;
					}

					if (yToDisplay == 0) {

						// 有总重复数
						if (data.getRepeatCount() > 0) {
							if (totalNum++ >= data.getRepeatCount()) {
								break;
							}
						}
						// 去首零末+1原则(欲用其所不全用，必先去其头而尽其尾)
						Calendar tmp = startOfDay(fc);
						if (fc.getTimeInMillis() + data.getDuration() * 1000l > sc.getTimeInMillis() &&
								fc.before(ec)
								&& !exceptionDates.contains(tmp.getTime())
								&& !isExceptionDate(fc)) {
							ScheduleData clone = (ScheduleData) data.clone();
							clone.setStartTime((Date) fc.getTime().clone());
							// 开始处理
							List<Object> rsList = buildInstances(clone, sc, ec,
									isExtraDate(fc));
							if (rsList == null) {
								return result;
							}
							result.addAll(rsList);
						}
					}

					yToDisplay++;
					if (yToDisplay == data.getRepeatFrequency()) {
						yToDisplay = 0;
					}

				}
			}
		}
		return result;
	}

	/**
	 * Splits a colon-separated list of three-letter day codes into Calendar weekday constants;
	 * unknown codes are logged and skipped, and null or blank input gives an empty list.
	 */
	public static List<Integer> parseWeekDays(String weekDay) {
		ArrayList<Integer> weekDays = new ArrayList<Integer>(7);

		if (weekDay != null && !weekDay.trim().equals("")) {
			List<String> weekDaysStr = Arrays.asList(weekDay.split(":"));

			for (String week : weekDaysStr) {
				if ("MON".equals(week)) {
					weekDays.add(Calendar.MONDAY);
				} else if ("TUE".equals(week)) {
					weekDays.add(Calendar.TUESDAY);
				} else if ("WED".equals(week)) {
					weekDays.add(Calendar.WEDNESDAY);
				} else if ("THU".equals(week)) {
					weekDays.add(Calendar.THURSDAY);
				} else if ("FRI".equals(week)) {
					weekDays.add(Calendar.FRIDAY);
				} else if ("SAT".equals(week)) {
					weekDays.add(Calendar.SATURDAY);
				} else if ("SUN".equals(week)) {
					weekDays.add(Calendar.SUNDAY);
				} else {
					Log.e("AbsScheduleRepeatExpand", "Wrong week day: " + week);
				}
			}

		}

		return weekDays;
	}

	/**
	 * Parses colon-separated entries into pairs of ordinal and Calendar weekday; "2MON" gives (2,
	 * Monday) and "-1FRI" gives (-1, Friday).
	 */
	public static List<IntPair> parseOrdinalWeekDays(String weekDay) {
		ArrayList<IntPair> weekDays = new ArrayList<IntPair>(7);

		if (weekDay != null && !weekDay.trim().equals("")) {

			List<String> weekDaysStr = Arrays.asList(weekDay.split(":"));

			for (String weekWithCat : weekDaysStr) {
				String week = weekWithCat;
				IntPair iPair = new IntPair();
				// A leading minus sign or digit means everything except the last three characters
				// is the ordinal and the last three are the day code.
				if ('-' == weekWithCat.charAt(0)
						|| ('0' <= weekWithCat.charAt(0) && '9' >= weekWithCat.charAt(0))) {
					iPair.first = Integer.parseInt(weekWithCat.substring(0,
							weekWithCat.length() - 3));
					week = weekWithCat.substring(weekWithCat.length() - 3);
				} else {
					iPair.first = 0;
				}

				if ("MON".equals(week)) {
					iPair.second = Calendar.MONDAY;
				} else if ("TUE".equals(week)) {
					iPair.second = Calendar.TUESDAY;
				} else if ("WED".equals(week)) {
					iPair.second = Calendar.WEDNESDAY;
				} else if ("THU".equals(week)) {
					iPair.second = Calendar.THURSDAY;
				} else if ("FRI".equals(week)) {
					iPair.second = Calendar.FRIDAY;
				} else if ("SAT".equals(week)) {
					iPair.second = Calendar.SATURDAY;
				} else if ("SUN".equals(week)) {
					iPair.second = Calendar.SUNDAY;
				} else {
					Log.e("AbsScheduleRepeatExpand", "Wrong week day: " + week);
				}

				// An entry without an ordinal is expanded to ordinals 0 to 5, so the same weekday
				// matches in every week of the month.
				if (0 == iPair.first) {
					for (int i = 0; i < 6; i++) {
						IntPair oPair = (IntPair) iPair.clone();
						oPair.first = i;
						weekDays.add(oPair);
					}
				} else {
					weekDays.add(iPair);
				}
			}

		}

		return weekDays;
	}

	/**
	 * Splits on colons and parses each piece; non-numeric pieces are printed and dropped. The
	 * argument must be non-null, as split on null throws NullPointerException.
	 */
	public static List<Integer> parseIntList(String dayNumber) {
		ArrayList<Integer> repeatDays = new ArrayList<Integer>();

		List<String> daysStr = Arrays.asList(dayNumber.split(":"));

		for (String day : daysStr) {
			try {
				repeatDays.add(Integer.parseInt(day));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return repeatDays;
	}

	/**
	 * Same parsing as parseIntList; used for month lists, whose values are compared with
	 * zero-based or lunar month numbers by the callers.
	 */
	public static List<Integer> parseIntValues(String monthName) {
		ArrayList<Integer> repeatMonths = new ArrayList<Integer>();

		List<String> monthesStr = Arrays.asList(monthName.split(":"));

		for (String month : monthesStr) {
			try {
				int intMonth = Integer.parseInt(month);
				repeatMonths.add(intMonth);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return repeatMonths;
	}

	/**
	 * Works on a clone, so the caller's calendar, often the live loop variable, is not moved.
	 */
	protected Calendar startOfDay(Calendar c) {
		Calendar tmp = (Calendar) c.clone();
		tmp.set(Calendar.HOUR_OF_DAY, 0);
		tmp.set(Calendar.MINUTE, 0);
		tmp.set(Calendar.SECOND, 0);
		tmp.set(Calendar.MILLISECOND, 0);
		return tmp;
	}

	/**
	 * Turns each day offset into a day key by adding it to the item's start date in the item's
	 * zone; offset 0 is the start day itself, and the set is cleared first.
	 */
	private void fillExceptionDates(Schedule item) {
		exceptionDates.clear();
		for (Integer i : item.getExtension().getDeleteDates()) {
			int days = i;
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone(item.getTimezone()));
			c.setTime(item.getStartTime());
			c.add(Calendar.DATE, days);
			// Key packs year, one-based month and day into one int, e.g. month 3 day 5 adds 305 to
			// year*10000, so equal calendar days give equal keys.
			int day = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100
					+ c.get(Calendar.DATE);
			exceptionDates.add(day);
		}
	}

	/**
	 * Same offset-to-key conversion as fillExceptionDates, filling the extra-day set instead.
	 */
	private void fillExtraDates(Schedule item) {
		extraDates.clear();
		for (Integer i : item.getExtension().getDoneDates()) {
			int days = i;
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone(item.getTimezone()));
			c.setTime(item.getStartTime());
			c.add(Calendar.DATE, days);
			int day = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100
					+ c.get(Calendar.DATE);
			extraDates.add(day);
		}
	}

	/**
	 * Builds the key from fc in fc's own zone, which is the schedule zone in every expand method,
	 * so it lines up with keys from fillExtraDates.
	 */
	protected boolean isExtraDate(Calendar fc) {
		int day = fc.get(Calendar.YEAR) * 10000 + (fc.get(Calendar.MONTH) + 1) * 100
				+ fc.get(Calendar.DATE);

		return extraDates.contains(day);
	}

	/**
	 * Checks the offset-based skip set only; the separate Date exception list is checked by the
	 * callers.
	 */
	private boolean isExceptionDate(Calendar fc) {
		int day = fc.get(Calendar.YEAR) * 10000 + (fc.get(Calendar.MONTH) + 1) * 100
				+ fc.get(Calendar.DATE);

		return exceptionDates.contains(day);
	}

}
