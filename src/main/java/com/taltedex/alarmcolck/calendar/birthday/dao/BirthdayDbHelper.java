/*
 * Creates and upgrades the SQLite database behind the birthday rows and keeps one writable handle
 * in a static field shared by all callers. getDatabase builds a helper for "birthdaydb" at version
 * 2 on its first call and returns the same handle afterwards. onCreate makes the birthday and
 * birthday_alarm tables in one transaction. onUpgrade adds the is_memorial column when the old
 * version is 1 and then sets it to 0 on every existing row.
 */
package com.taltedex.alarmcolck.calendar.birthday.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;

public class BirthdayDbHelper extends SQLiteOpenHelper {

	/**
	 * SQLiteDatabase进行数据库操作
	 */
	private static SQLiteDatabase database = null;

	private SimpleDateFormat sdf = new SimpleDateFormat(">>>yyyy-MM-dd/HH:mm<<<");

	/**
	 * 上下文
	 */
	private Context context;

	private BirthdayDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		// IF NOT EXISTS leaves an existing table untouched instead of failing.
		String createbirthday = "CREATE TABLE IF NOT EXISTS birthday ("
										 + "_id INTEGER PRIMARY KEY,"
										 + "uuid VARCHAR(60),"
										 + "name VARCHAR(60),"
										 + "birthdaytime INTEGER,"
										 + "islunar VARCHAR(5),"
										 + "note VARCHAR(200),"
										 + "syncstate VARCHAR(5),"
					  					 + "created INTEGER,"
					 					 + "modified INTEGER,"
					                     + "isignoreyear INTEGER,"
					                     + "ownerid INTEGER,"
					                     + "mobile VARCHAR(20),"
					                     + "sex INTEGER,"
					                     + "year INTEGER,"
					                     + "month INTEGER,"
					                     + "day INTEGER,"
					                     + "is_memorial INTEGER"
					                     +")";
		db.execSQL(createbirthday);
		
		
		String createBirthdayAlarm = "CREATE TABLE IF NOT EXISTS birthday_alarm ("
									+ "_id INTEGER PRIMARY KEY,"
									+ "birthday_id INTEGER,"
									+ "alarm_id INTEGER,"
									+ "before_minutes INTEGER,"
									+ "next_alarm INTEGER"
									+")";
		db.execSQL(createBirthdayAlarm);

		db.setTransactionSuccessful();
		db.endTransaction();
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only an old version of 1 has an upgrade step; any other old version changes nothing.
		switch (oldVersion) {
		case 1:
			// 新增是否为纪念日字段
			db.execSQL("ALTER TABLE birthday ADD is_memorial INTEGER default 0 ");
			resetMemorialFlags(db);
			break;
		default:
			break;
		}
	}

	/**
	 * 数据库升级，重置 是否为纪念日 此项
	 */
	private void resetMemorialFlags(SQLiteDatabase db) {
		// Walks every birthday row and updates each by its _id, one update per row, setting
		// is_memorial to 0.
		String[] columns = {"_id", "birthdaytime", "islunar", "isignoreyear"};
		Cursor cursor = db.query("birthday", columns, null, null, null, null, null);
		if (cursor != null) {
			int _id = cursor.getColumnIndex("_id");
			
			long id = 0;
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				id = cursor.getLong(_id);
				
				// 设置为非纪念日
				ContentValues values = new ContentValues();
				values.put("is_memorial", 0);
				db.update("birthday", values, "_id = " + id, null);
					                              
				// 光标移到下一行
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * 打开数据库，进行读写操作
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		// The context of the first call builds the helper; later calls ignore their context and
		// return the cached handle.
		if (database == null) {
			// 创建数据库帮助实例
			BirthdayDbHelper helper = new BirthdayDbHelper(context, "birthdaydb", null, 2);
			database = helper.getWritableDatabase();
		}
		return database;
	}

}
