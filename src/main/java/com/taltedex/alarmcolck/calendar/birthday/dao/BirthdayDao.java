/*
 * Reads and writes birthday and memorial rows through a content provider, mapping each row to a
 * BirthdayEvent and back. Inserts and updates convert the event's zero-based month to the stored
 * one-based month and send an update broadcast when a row is affected; deletes send none. Query
 * methods build SQL selection strings, pass them to the resolver, and hand the cursor to
 * readBirthdays for lists or to readBirthday for a single row. The list, date and count queries
 * skip rows whose syncstate is 'd' in either case, while the id and uuid lookups do not filter on
 * it. Solar rows carry 'S' and lunar rows 'L' in islunar, and each date query checks each kind
 * against its own calendar.
 */
package com.taltedex.alarmcolck.calendar.birthday.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.lunar.LunarDate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BirthdayDao {

	private Context context;
	/**
	 * Set in the constructor; several methods fetch it again from the context when it is null,
	 * while insertBirthday and updateBirthday always call context.getContentResolver() directly.
	 */
	ContentResolver resolver;

	public BirthdayDao(Context context) {

		this.context = context;
		this.resolver = context.getContentResolver();
	}

	/**
	 * 添加生日事件
	 */
	public long insertBirthday(BirthdayEvent newBirthday) {
		ContentValues values = new ContentValues();
		// Columns are filled from the event fields named after them, except startDate into
		// birthdaytime and type into islunar; readBirthdays reverses this same mapping, so both
		// must change together.
		values.put("uuid", newBirthday.getUuid());
		values.put("name", newBirthday.getName());
		values.put("birthdaytime", newBirthday.getStartDate().getTime());
		values.put("islunar", newBirthday.getType());
		values.put("note", newBirthday.getNote());
		values.put("syncstate", newBirthday.getSyncState());
		values.put("created", newBirthday.getCreated().getTime());
		values.put("modified", newBirthday.getModified().getTime());
		values.put("isignoreyear", newBirthday.getIgnoreYear());
		values.put("ownerid", newBirthday.getOwnerId());
		values.put("mobile", newBirthday.getMobile());
		values.put("sex", newBirthday.getSex());
		values.put("year", newBirthday.getYear());
		// The stored month is one-based; the event keeps it zero-based. For example, event month
		// 0 is stored as month 1.
		values.put("month", newBirthday.getMonth() + 1);
		values.put("day", newBirthday.getDay());
		values.put("is_memorial", newBirthday.getIsMemorial());

		// 添加生日事件
		Uri birthdayUri = context.getContentResolver().insert(
				Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday"), values);
		// The new row id is parsed from the path of the URI the provider returns; only a positive
		// id sends the update broadcast, so none goes out when the id is zero or negative.
		long birthId = Long.parseLong(birthdayUri.getPath());
		if (birthId > 0) {
			Intent intent = new Intent("com.taltedex.alarmcolck.action.birthday.update");
			context.sendBroadcast(intent);
		}
		return birthId;
	}

	/**
	 * 删除生日事件
	 */
	public void deleteBirthday(long id) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Uri deleteUri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
		// The row is deleted outright by _id; unlike insertBirthday and updateBirthday, no update
		// broadcast is sent.
		resolver.delete(deleteUri, "_id" + " = "
				+ id, null);
	}

	/**
	 * 更新生日事件
	 */
	public void updateBirthday(BirthdayEvent newBirthday) {
		// uuid and created are not written here, so they keep their stored values; every other
		// column that insertBirthday fills is overwritten from the event.
		ContentValues values = new ContentValues();
		values.put("name", newBirthday.getName());
		values.put("birthdaytime",
				newBirthday.getStartDate().getTime());
		values.put("islunar", newBirthday.getType());
		values.put("note", newBirthday.getNote());
		// modified is always set to the time of this update, and the passed event's modified date is
		// overwritten with it.
		newBirthday.setModified(new Date());
		values.put("modified", newBirthday.getModified()
				.getTime());
		values.put("isignoreyear", newBirthday.getIgnoreYear());
		values.put("ownerid", newBirthday.getOwnerId());
		values.put("syncstate", newBirthday.getSyncState());
		values.put("mobile", newBirthday.getMobile());
		values.put("sex", newBirthday.getSex());
		values.put("year", newBirthday.getYear());
		values.put("month", newBirthday.getMonth() + 1);
		values.put("day", newBirthday.getDay());
		values.put("is_memorial", newBirthday.getIsMemorial());

		// Rows are matched by the event's id; the broadcast goes out only when at least one row
		// changed, so an id with no row changes nothing and sends nothing.
		int rows = context.getContentResolver().update(
				Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday"), values,
				"_id" + " = " + newBirthday.getId(), null);
		if (rows > 0) {
			Intent intent = new Intent("com.taltedex.alarmcolck.action.birthday.update");
			context.sendBroadcast(intent);
		}
	}

	/**
	 * 获取所有的生日事件列表
	 */
	public List<BirthdayEvent> getAllBirthdays() {
		List<BirthdayEvent> list = new ArrayList<BirthdayEvent>();
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Uri queryUri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
		// LOWER makes the test case-insensitive, so rows with syncstate 'd' or 'D' are both left
		// out.
		String selection = "LOWER(" + "syncstate"
				+ ") <> 'd' ";
		Cursor cursor = resolver.query(queryUri, null, selection, null, null);
		if (cursor != null) {
			readBirthdays(cursor, list);
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询指定某日的生日事件
	 */
	public List<BirthdayEvent> getBirthdaysOnDate(Calendar calendar) {
		List<BirthdayEvent> list = new ArrayList<BirthdayEvent>();
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added to match the stored month; for example,
		// March gives 2 + 1 = 3.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// The lunar month and day of the same date are used to match rows marked 'L'; the lunar
		// month gets the same one added as the solar month.
		LunarDate lunarDate = new LunarDate(calendar);
		int cYear = LunarDate.getLunarYear();
		int cMonth = lunarDate.getLunarMonth() + 1;
		int cDay = lunarDate.getLunarDay();

		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Uri queryUri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");

		// Solar clause: month and day must equal the queried ones, and the stored year must be 0
		// or not after the queried year. Year 0 matches any year, while a row with year Y matches
		// only when the queried year is Y or later.
		StringBuffer selection1 = new StringBuffer();
		selection1.append("( (" + "year" + " = 0 or "
				+ "year" + " <= " + year + ") ");
		selection1.append(" and " + "month" + " = "
				+ month);
		selection1.append(" and " + "day" + " = " + day);
		selection1.append(" and UPPER(" + "islunar"
				+ ") = 'S') ");

		// Lunar clause, built the same way but against the lunar year, month and day computed
		// above.
		StringBuffer selection2 = new StringBuffer();
		selection2.append("( (" + "year" + " = 0 or "
				+ "year" + " <= " + cYear + ") ");
		selection2.append(" and " + "month" + " = "
				+ cMonth);
		selection2.append(" and " + "day" + " = "
				+ cDay);

		selection2.append(" and UPPER(" + "islunar"
				+ ") = 'L') ");

		// The two clauses are OR-ed inside parentheses so that the syncstate filter appended next
		// applies to both.
		String selection = " ( " + selection1.toString() + " or "
				+ selection2.toString() + " ) ";
		selection += " and LOWER(" + "syncstate"
				+ ") <> 'd' ";

		Cursor cursor = resolver.query(queryUri, null, selection, null, null);
		if (cursor != null) {
			readBirthdays(cursor, list);
			cursor.close();
		}

		return list;
	}

	/**
	 * 查询指定某段日期的生日事件
	 */
	public List<BirthdayEvent> getBirthdaysBetween(Calendar startDate, Calendar endDate) {
		List<BirthdayEvent> list = new ArrayList<BirthdayEvent>();
		// Only the end date's year is read; the start year plays no part. Solar bounds are the
		// start and end month and day, with months made one-based.
		int sm = startDate.get(Calendar.MONTH) + 1;
		int sd = startDate.get(Calendar.DAY_OF_MONTH);
		int ey = endDate.get(Calendar.YEAR);
		int em = endDate.get(Calendar.MONTH) + 1;
		int ed = endDate.get(Calendar.DAY_OF_MONTH);

		// Lunar bounds take lm and ld from the start date and cYear, cMonth and cDay from the end
		// date.
		LunarDate sLunarDate = new LunarDate(startDate);
		int lm = sLunarDate.getLunarMonth() + 1;
		int ld = sLunarDate.getLunarDay();
		
		LunarDate eLunarDate = new LunarDate(endDate);
		int cYear = LunarDate.getLunarYear();
		int cMonth = eLunarDate.getLunarMonth() + 1;
		int cDay = eLunarDate.getLunarDay();
		// 闰月时放宽农历日期范围
		int leapMonth = LunarDate.getLeapMonth(LunarDate.getLunarYear());
		// && binds tighter than ||, so the first test needs a positive leapMonth equal to cMonth.
		// When either test holds, the lunar window starts at day 1 of the start month and runs to
		// day 30 of the end month.
		if (cMonth == leapMonth && leapMonth > 0 || eLunarDate.isLeapMonth()) {
			cDay = 30;
			ld = 1;
		}

		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Uri queryUri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
		StringBuffer selection1 = new StringBuffer();
		selection1.append("(");
		// When the start month and day come after the end's, the range wraps past the year end, so
		// rows on or after the start OR on or before the end match. For example, start 12/20 and
		// end 1/10 give sm 12 and em 1, matching month 12 with day at least 20, or month 1 with
		// day at most 10.
		if (sm > em || sm == em && sd > ed) {
			selection1.append("( ((" + "month" + " = "
					+ sm + " and " + "day" + " >= "
					+ sd + ") or (" + "month" + " > "
					+ sm + "))");
			selection1.append(" or ");
			selection1.append(" ((" + "month" + " = "
					+ em + " and " + "day" + " <= "
					+ ed + ") or (" + "month" + " < "
					+ em + "))");
			selection1.append(" and UPPER(" + "islunar"
					+ ") = 'S' ) ");
		} else {
			// Without wrapping, both bounds must hold. For example, start 3/5 and end 3/20 leave
			// only month 3 with day 5 through 20, because month > 3 fails the end bound and month
			// < 3 fails the start bound.
			selection1.append("( ((" + "month" + " = "
					+ sm + " and " + "day" + " >= "
					+ sd + ") or (" + "month" + " > "
					+ sm + "))");
			selection1.append(" and  ");
			selection1.append(" ((" + "month" + " = "
					+ em + " and " + "day" + " <= "
					+ ed + ") or (" + "month" + " < "
					+ em + "))");
			selection1.append(" and UPPER(" + "islunar"
					+ ") = 'S' ) ");
		}

		StringBuffer selection2 = new StringBuffer();
		// Same wrap test and clause shape for lunar rows, using the lunar bounds and any
		// leap-month widening applied above.
		if (lm > cMonth || lm == cMonth && ld > cDay) {
			selection2.append("( ((" + "month" + " = "
					+ lm + " and " + "day" + " >= "
					+ ld + ") or (" + "month" + ">"
					+ lm + "))");
			selection2.append(" or  ");
			selection2.append(" ((" + "month" + " = "
					+ cMonth + " and " + "day" + " <= "
					+ cDay + ") or (" + "month" + " < "
					+ cMonth + "))");
			selection2.append(" and UPPER(" + "islunar"
					+ ") = 'L') ");
		} else {
			selection2.append("( ((" + "month" + " = "
					+ lm + " and " + "day" + " >= "
					+ ld + ") or (" + "month" + ">"
					+ lm + "))");
			selection2.append(" and  ");
			selection2.append(" ((" + "month" + " = "
					+ cMonth + " and " + "day" + " <= "
					+ cDay + ") or (" + "month" + " < "
					+ cMonth + "))");
			selection2.append(" and UPPER(" + "islunar"
					+ ") = 'L') ");
		}

		// Solar and lunar clauses are OR-ed inside the parenthesis opened at the start of
		// selection1, so the syncstate filter below covers both.
		selection1.append(" or ");
		selection1.append(selection2.toString());
		selection1.append(")");
		String selection = selection1.toString();
		selection += " and LOWER(" + "syncstate"
				+ ") <> 'd' ";
		Cursor cursor = resolver.query(queryUri, null, selection, null, null);
		if (cursor != null) {

			readBirthdays(cursor, list);
			// 筛除超出结束日期的数据
			for (int i = list.size() - 1; i >= 0; i--) {
				BirthdayEvent bir = list.get(i);
				if (bir.getYear() != 0) {
					if (bir.getType().equalsIgnoreCase("L")) {
						// getMonth() is zero-based (see readBirthdays), while cMonth and em
						// are one-based, so one is added before comparing.
						if (bir.getYear() > cYear
								|| bir.getYear() == cYear
								&& bir.getMonth() + 1 > cMonth
								|| bir.getYear() == cYear
								&& bir.getMonth() + 1 == cMonth
								&& bir.getDay() > cDay) {
							list.remove(i);
						}
					} else {
						if (bir.getYear() > ey || bir.getYear() == ey
								&& bir.getMonth() + 1 > em
								|| bir.getYear() == ey
								&& bir.getMonth() + 1 == em
								&& bir.getDay() > ed) {
							list.remove(i);
						}
					}
				}
			}

			cursor.close();
		}
		return list;
	}

	/**
	 * Looks up every column index once with getColumnIndexOrThrow, so a missing column throws
	 * IllegalArgumentException before any row is read. It then appends one event per row from
	 * first to last. An empty cursor adds nothing, because isAfterLast is true when there are no
	 * rows. The cursor is left open for the caller to close.
	 */
	private void readBirthdays(Cursor cursor, List<BirthdayEvent> list) {
		int _idIndex = cursor.getColumnIndexOrThrow("_id");
		int uuidIndex = cursor.getColumnIndexOrThrow("uuid");
		int nameIndex = cursor.getColumnIndexOrThrow("name");
		int birthdaytimeIndex = cursor
				.getColumnIndexOrThrow("birthdaytime");
		int islunarIndex = cursor
				.getColumnIndexOrThrow("islunar");
		int noteIndex = cursor.getColumnIndexOrThrow("note");
		int synstateIndex = cursor
				.getColumnIndexOrThrow("syncstate");
		int createdIndex = cursor
				.getColumnIndexOrThrow("created");
		int modifiedIndex = cursor
				.getColumnIndexOrThrow("modified");
		int isignoreyearIndex = cursor
				.getColumnIndexOrThrow("isignoreyear");
		int owneridIndex = cursor
				.getColumnIndexOrThrow("ownerid");
		int mobileIndex = cursor.getColumnIndexOrThrow("mobile");
		int sexIndex = cursor.getColumnIndexOrThrow("sex");
		int yearIndex = cursor.getColumnIndexOrThrow("year");
		int monthIndex = cursor.getColumnIndexOrThrow("month");
		int dayIndex = cursor.getColumnIndexOrThrow("day");
		int isMemorialIndex = cursor.getColumnIndexOrThrow("is_memorial");

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BirthdayEvent item = new BirthdayEvent();
			item.setId(cursor.getLong(_idIndex));
			item.setUuid(cursor.getString(uuidIndex));
			item.setName(cursor.getString(nameIndex));
			item.setStartDate(new Date(cursor.getLong(birthdaytimeIndex)));
			item.setType(cursor.getString(islunarIndex));
			item.setNote(cursor.getString(noteIndex));
			item.setSyncState(cursor.getString(synstateIndex));
			item.setCreated(new Date(cursor.getLong(createdIndex)));
			item.setModified(new Date(cursor.getLong(modifiedIndex)));
			item.setIgnoreYear(cursor.getInt(isignoreyearIndex));
			item.setOwnerId(cursor.getInt(owneridIndex));
			item.setMobile(cursor.getString(mobileIndex));
			item.setSex(cursor.getInt(sexIndex));
			item.setYear(cursor.getInt(yearIndex));
			// Converts the one-based stored month back to the zero-based event month; for example,
			// stored month 3 becomes 2.
			item.setMonth(cursor.getInt(monthIndex) - 1);
			item.setDay(cursor.getInt(dayIndex));
			item.setIsMemorial(cursor.getInt(isMemorialIndex));
			list.add(item);
			cursor.moveToNext();
		}
	}

	/**
	 * Returns null for an empty cursor; otherwise builds one event from the first row only and
	 * ignores any further rows. Unlike readBirthdays, it closes the cursor in both branches. Its
	 * column-to-field mapping, including the month conversion, repeats readBirthdays, so a change
	 * to either must be made in both.
	 */
	private BirthdayEvent readBirthday(Cursor cursor) {
		BirthdayEvent item = null;
		if (cursor.getCount() == 0) {
			cursor.close();
		} else {
			cursor.moveToFirst();
			int _idIndex = cursor.getColumnIndexOrThrow("_id");
			int uuidIndex = cursor
					.getColumnIndexOrThrow("uuid");
			int nameIndex = cursor
					.getColumnIndexOrThrow("name");
			int birthdaytimeIndex = cursor
					.getColumnIndexOrThrow("birthdaytime");
			int islunarIndex = cursor
					.getColumnIndexOrThrow("islunar");
			int noteIndex = cursor.getColumnIndexOrThrow("note");
			int synstateIndex = cursor
					.getColumnIndexOrThrow("syncstate");
			int createdIndex = cursor
					.getColumnIndexOrThrow("created");
			int modifiedIndex = cursor
					.getColumnIndexOrThrow("modified");
			int isignoreyearIndex = cursor
					.getColumnIndexOrThrow("isignoreyear");
			int owneridIndex = cursor
					.getColumnIndexOrThrow("ownerid");
			int mobileIndex = cursor
					.getColumnIndexOrThrow("mobile");
			int sexIndex = cursor.getColumnIndexOrThrow("sex");
			int yearIndex = cursor.getColumnIndexOrThrow("year");
			int monthIndex = cursor
					.getColumnIndexOrThrow("month");
			int dayIndex = cursor.getColumnIndexOrThrow("day");
			int isMemorialIndex = cursor.getColumnIndexOrThrow("is_memorial");
			item = new BirthdayEvent();
			item.setId(cursor.getLong(_idIndex));
			item.setUuid(cursor.getString(uuidIndex));
			item.setName(cursor.getString(nameIndex));
			item.setStartDate(new Date(cursor.getLong(birthdaytimeIndex)));
			item.setType(cursor.getString(islunarIndex));
			item.setNote(cursor.getString(noteIndex));
			item.setSyncState(cursor.getString(synstateIndex));
			item.setCreated(new Date(cursor.getLong(createdIndex)));
			item.setModified(new Date(cursor.getLong(modifiedIndex)));
			item.setIgnoreYear(cursor.getInt(isignoreyearIndex));
			item.setOwnerId(cursor.getInt(owneridIndex));
			item.setMobile(cursor.getString(mobileIndex));
			item.setSex(cursor.getInt(sexIndex));
			item.setYear(cursor.getInt(yearIndex));
			item.setMonth(cursor.getInt(monthIndex) - 1);
			item.setDay(cursor.getInt(dayIndex));
			item.setIsMemorial(cursor.getInt(isMemorialIndex));
			cursor.close();
		}
		return item;
	}

	/**
	 * 根据UUID读取Birthday对象
	 */
	public BirthdayEvent getBirthdayByUuid(String syncID) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Uri queryUri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
		// sqlEscapeString wraps the value in single quotes and doubles any quote inside it;
		// String.valueOf turns a null syncID into the text null first.
		String selection = "uuid" + " = "
				+ DatabaseUtils.sqlEscapeString(String.valueOf(syncID));
		Cursor cursor = resolver.query(queryUri, null, selection, null, null);
		return readBirthday(cursor);
	}

	/**
	 * 根据id读取Birthday对象
	 */
	public BirthdayEvent getBirthdayById(long id) {
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Uri queryUri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");
		// Unlike getAllBirthdays, neither this lookup nor the uuid lookup filters on syncstate, so
		// rows marked 'd' are still returned.
		String selection = "_id" + " = " + id;
		Cursor cursor = resolver.query(queryUri, null, selection, null, null);
		return readBirthday(cursor);
	}

	/**
	 * 计算有多少人与该人生辰名称和日期相同
	 */
	public int countBirthdays(String birthdayName, int year, int month, int day, String isLunar) {
		// isLunar is upper-cased and compared with UPPER(islunar), so 's' and 'S' match alike; a
		// null isLunar or birthdayName throws NullPointerException.
		isLunar = isLunar.toUpperCase();
		int result = 0;

		if (resolver == null) {
			resolver = context.getContentResolver();
		}
		Uri queryUri = Uri.parse("content://com.taltedex.alarmcolck.birthday.provider.database/name/birthday");

		// Single quotes are removed before the name is placed inside the quoted literal below; for
		// example, O'Neil is compared as ONeil.
		birthdayName = birthdayName.replaceAll("'", "");

		StringBuffer selection = new StringBuffer();
		selection.append("name");
		selection.append(" = ");
		selection.append("'" + birthdayName + "'");
		selection.append(" and ");
		selection.append("year");
		selection.append("=" + year);
		selection.append(" and ");
		selection.append("month");
		// month is the zero-based event month, so one is added to match the stored value; year is
		// compared exactly, so a year of 0 only matches rows stored with year 0.
		selection.append("=" + (month + 1));
		selection.append(" and ");
		selection.append("day");
		selection.append("=" + day);

		selection.append(" and ");
		selection.append("LOWER(" + "syncstate" + ")" + " <> 'd' ");

		selection.append(" and ");
		selection.append("UPPER(" + "islunar" + ")" + " = "
				+ DatabaseUtils.sqlEscapeString(isLunar));

		Cursor cursor = resolver.query(queryUri, null, selection.toString(), null, null);
		if (cursor != null) {
			// The count is the number of matching rows; it stays 0 when the resolver returns no
			// cursor.
			result = cursor.getCount();
			cursor.close();
		}

		return result;
	}

}
