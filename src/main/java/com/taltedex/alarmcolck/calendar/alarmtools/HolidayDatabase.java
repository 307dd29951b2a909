/*
 * Provides the holiday SQLite database: the constructor copies the bundled calendar_holiday.db
 * asset into the app's databases directory when no file is there yet, and open2 then opens that
 * file read-write. The handle is kept in a field that getDatabase and close use, so open2 must run
 * first; before it, getDatabase returns null and close does nothing.
 */
package com.taltedex.alarmcolck.calendar.alarmtools;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HolidayDatabase {

	private Context context;
	private SQLiteDatabase database;
	private String dbDir;
	
	public HolidayDatabase(Context context) {
		this.context = context;
		// the app's databases directory, where open2 looks
		dbDir = context.getDatabasePath("calendar_holiday.db").getParent() + "/";
		// Copy failures are only printed, so construction still succeeds.
		try {
			copyFromAssets();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null instead of throwing when the file cannot be opened; each call replaces the
	 * stored handle.
	 */
	public SQLiteDatabase open2() {
		String dbPath = dbDir + "calendar_holiday.db";
		try {
			database = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READWRITE);
		} catch(Exception e) {
			database = null;
		}
		return database;
	}
	
	public void close() {
		if (database != null)
			database.close();
	}

	public SQLiteDatabase getDatabase(){
		return database;
	}

	private void copyFromAssets() throws IOException {
		String dbFile = dbDir + "calendar_holiday.db";
		File aFile = new File(dbDir);
		
		// mkdirs creates the databases directory along with any missing parent directories.
		if (!aFile.exists()){
			aFile.mkdirs();
		}
		aFile = new File(dbFile);
		// The copy happens only when the file is absent, so an existing file is never overwritten.
		if (!aFile.exists()){
			aFile.createNewFile();
			InputStream inputStream = null;
			OutputStream outputStream = null;
			boolean copied = false;
			try {
				inputStream = context.getAssets().open("calendar_holiday.db");
				outputStream = new FileOutputStream(dbFile);
				byte[] buffer = new byte[1024];
				int length;
				// Copies in 1024-byte chunks until read reports no more data.
				while((length = inputStream.read(buffer)) > 0) {
					outputStream.write(buffer,0,length);
				}
				outputStream.flush();
				outputStream.close();
				outputStream = null;
				copied = true;
			} finally {
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException ignored) {
					}
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException ignored) {
					}
				}
				if (!copied) {
					aFile.delete();
				}
			}
		}
	}

}
