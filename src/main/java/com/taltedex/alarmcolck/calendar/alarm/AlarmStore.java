/*
 * Stores pending alarms in the provider behind its fixed URI, with one row per handler class name.
 * The rows reuse the created, modified and content columns for trigger time, class name and extra.
 * A single instance serves the whole process, and its store and read methods are synchronized on
 * that instance. removeExpired returns the due rows and deletes them, while getNextAlarm picks the
 * earliest row still in the future.
 */
package com.taltedex.alarmcolck.calendar.alarm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmStore {

	private static AlarmStore instance = null;

	protected Uri uri = Uri.parse("content://com.taltedex.alarmcolck.mixed.alarm.database");
	protected ContentResolver resolver;


	private AlarmStore(Context context) {
		resolver = context.getContentResolver();
	}

	/**
	 * Only the first caller's context is used; its ContentResolver serves every later caller.
	 */
	public static AlarmStore getInstance(Context context) {

		if (instance == null) {
			synchronized (AlarmStore.class) {
				if (instance == null) {
					instance = new AlarmStore(context);
				}
			}
		}
		return instance;
	}

	public synchronized void saveAlarm(long time, String extra, String className) {
		ContentValues values = new ContentValues();
		values.put("modified", className);
		values.put("created", time);
		values.put("content", extra);

		// Upsert keyed by class name.
		Cursor cursor = resolver.query(uri, null, "modified = ?", new String[]{className}, null);
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		if (exists) {
			resolver.update(uri, values, "modified = ?", new String[]{className});
		} else {
			resolver.insert(uri, values);
		}
	}

	public synchronized List<AlarmEntry> getAllAlarms() {

		return readAlarms(resolver.query(uri,null,null,null,null));
	}

	/**
	 * A null or empty cursor yields an empty list. The cursor is closed here, so callers must not
	 * use it afterwards.
	 */
	private List<AlarmEntry> readAlarms(Cursor cursor) {

		List<AlarmEntry> result = new ArrayList<AlarmEntry>();
		if (cursor != null) {

			if (cursor.getCount() > 0 ) {

				int timeIndex = cursor.getColumnIndex("created");
				int classNameIndex = cursor.getColumnIndex("modified");
				int extraIndex = cursor.getColumnIndex("content");

				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
					result.add(new AlarmEntry(cursor.getLong(timeIndex), cursor.getString(classNameIndex), cursor
							.getString(extraIndex)));
				}
			}
			cursor.close();
		}
		return result;
	}

	public synchronized List<AlarmEntry> removeExpired(long now) {

		Cursor cursor = null;
		// The cutoff is the 59th second of the current minute. For example, now at 10:15:20.300
		// gives 10:15:59.000, so entries up to 10:15:58.999 count as due.
		now = endOfMinute(now);
		cursor = resolver.query(uri, null, "created < ?", new String[]{String.valueOf(now)}, null);
		List<AlarmEntry> list = readAlarms(cursor);
		for (AlarmEntry entry : list)
			removeAlarm(entry.className);
		return list;
	}

	public synchronized void removeAlarm(String className) {
		resolver.delete(uri,"modified = ?", new String[]{className});
	}

	private long endOfMinute(long millisNow) {
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(millisNow);
		next.set(Calendar.SECOND, 0);
		next.set(Calendar.MILLISECOND, 0);
		next.add(Calendar.SECOND, 59);
		return next.getTimeInMillis();
	}


	public static class AlarmEntry {
		@com.google.gson.annotations.SerializedName(value = "time")
		long time;
		@com.google.gson.annotations.SerializedName(value = "cls")
		String className;
		@com.google.gson.annotations.SerializedName(value = "extra")
		String extra;

		public AlarmEntry(long time, String className, String extra) {
			this.time = time;
			this.className = className;
			this.extra = extra;
		}

	}

	/**
	 * Only entries strictly later than the current time qualify. When two entries share a time,
	 * the first one read is kept. Returns null when no entry lies in the future; past entries that
	 * were never removed are skipped.
	 */
	public AlarmEntry getNextAlarm() {
		AlarmEntry result = null;
		List<AlarmEntry> allList = getAllAlarms();
		for (AlarmEntry entry : allList) {
			if (entry.time > System.currentTimeMillis() && (result == null || result.time > entry.time))
				result = entry;
		}
		return result;
	}
}
