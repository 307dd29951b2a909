/*
 * Reads birthday candidates from one of two sources, turns them into BirthdayContact entries, and
 * later writes the ones the user keeps as BirthdayEvent records. loadAll or loadFiltered stores
 * the mode and filter flags in fields and starts a LoadTask, which reads those fields, parses each
 * date string, sorts the list by name and reports it with a duplicate flag through the listener's
 * onLoaded. importBirthdays starts an ImportTask that cleans names and years, builds events and
 * adds each one the manager does not already hold. The number added goes back through onImported.
 */
package com.taltedex.alarmcolck.calendar.birthday.importer;

import android.content.Context;
import android.widget.Toast;

import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayContact;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.birthday.util.BirthdayTextHelper;
import com.taltedex.alarmcolck.calendar.util.DebugLog;
import com.taltedex.alarmcolck.calendar.util.LoadingTask;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class BirthdayImporter {
	
	/**
	 * Used both to write imported events and as the duplicate test before each write;
	 * birthdayExists returning true means an equal entry already exists.
	 */
	private BirthdayAlarmManager dao;
	private Context context;
	private ImportListener listener;
	
	// 0:none 1:load all 2:load filtered
	private int mode;
	
	/**
	 * Filter flags saved by loadFiltered and read by LoadTask in mode 2; loadAll leaves them as
	 * they were.
	 */
	private boolean yearless;
	private boolean includeLeapDay;
	private boolean includeKeyword;
	
	/**
	 * Last loaded list; onPostExecute replaces its contents rather than the list object, so the
	 * list passed to onLoaded is this same object and changes again on every later load.
	 */
	private List<BirthdayContact> birthdays = new ArrayList<BirthdayContact>();
	/**
	 * Only duplicateChecker sets this to true; LoadTask resets it just before each sort.
	 */
	private boolean hasDuplicate;
	
	// Sorts by name and marks entries with equal names as duplicates
	Comparator<BirthdayContact> duplicateChecker = new Comparator<BirthdayContact>() {
		@Override
		public int compare(BirthdayContact lhs, BirthdayContact rhs) {
			return compareBirthdays(lhs, rhs);
		}
		// Compares names with String.compareTo, so case and exact characters matter; any pair the
		// sort compares with equal names gets both entries flagged, e.g. two entries named Anna
		// both get isDuplicated true and hasDuplicate becomes true.
		public int compareBirthdays(BirthdayContact c1, BirthdayContact c2) {
			int nameComp = c1.name.compareTo(c2.name);
			if(nameComp == 0) {
				c1.isDuplicated = true;
				c2.isDuplicated = true;
				BirthdayImporter.this.hasDuplicate = true;
			}
			return nameComp;
		}
	};
	
	public BirthdayImporter(Context c) {
		context = c;
		dao = BirthdayAlarmManager.getInstance(context);
	}
	
	/**
	 * Mode 1 reads every birthday from ContactsBirthdayReader.
	 */
	public void loadAll() {
		mode = 1;
		LoadTask t = new LoadTask(context);
		t.execute();		
	}
	
	/**
	 * Mode 2 reads schedule events through BirthdayLoader; the flags are stored in fields before
	 * the task starts because LoadTask reads them there, not from arguments.
	 */
	public void loadFiltered(boolean yearless, boolean leapDay, boolean keyword) {
		mode = 2;
		this.yearless = yearless;
		includeLeapDay = leapDay;
		includeKeyword = keyword;
		LoadTask t = new LoadTask(context);
		t.execute();		
	}
	
	/**
	 * The list goes to the task by reference, and its selected entries are changed in place during
	 * import: name suffixes are removed and out-of-range years are cleared.
	 */
	public void importBirthdays(List<BirthdayContact> birthdays) {
		ImportTask t = new ImportTask(context);
		t.setBirthdays(birthdays); 
		t.execute();
	}
	
	public void setListener(ImportListener listener) {
		this.listener = listener;
	}
	
	class LoadTask extends LoadingTask<Integer, Integer, Integer> {
		
		public LoadTask(Context context) {
			super(context);
			this.setMessageResId(R.string.birthday_loading);
		}
		
		List<BirthdayContact> loaded = new ArrayList<BirthdayContact>();
		
		/**
		 * Set when a date string throws during parsing; onPostExecute then shows the
		 * unknown-format toast. Strings in no recognised format return zeros without setting it.
		 */
		boolean hasParseError = false;
		
		@Override
		protected Integer doInBackground(Integer... params) {
			
			loaded.clear();
			
			List<String[]> list = new ArrayList<String[]>();
			
			if(mode == 1) {
				list.addAll(ContactsBirthdayReader.getInstance(context).getContactBirthdays());
			} else if(mode == 2) {
				list.addAll(new BirthdayLoader(context).getBirthdayEvents(yearless, includeLeapDay, includeKeyword));
			}
			
			for(String[] info : list) {
				
				// Stays all zeros if parsing throws, so the month check below drops that entry.
				int[] dates = {0,0,0};
				
				try {
					dates = parseBirthDate(info[1]);
				} catch (Exception e) {
					hasParseError = true;
					e.printStackTrace();
				}
				
				// A zero month means the date was not recognised, so the entry is skipped instead
				// of being loaded.
				if(dates[1] == 0) {
					continue;
				}
				
				BirthdayContact b = new BirthdayContact();
				b.name = info[0];
				b.sex = 2;
				b.year = dates[0];
				// Parsed months are 1-based and stored months 0-based: "1990-05-11" gives year
				// 1990, month 4, day 11.
				b.month = dates[1] - 1;
				b.day = dates[2];
				// Only "S", in any case, marks a solar date; every other type value is treated as
				// lunar.
				b.isLunar = !info[2].equalsIgnoreCase("S");
				b.selected = true;
				b.isDuplicated = false;
				loaded.add(b);
			}
			
			// Reset before sorting because the comparator can only set it, never clear it.
			hasDuplicate = false;
			Collections.sort(loaded, duplicateChecker);
			
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			// birthdays is refilled from loaded only here, after doInBackground has finished, and
			// is then handed to the listener.
			birthdays.clear();
			birthdays.addAll(loaded);
			if(listener != null) {
				listener.onLoaded(mode, birthdays, hasDuplicate);
			}
			
			if ( hasParseError ) {
				Toast.makeText(context, R.string.birthday_unknown_format, Toast.LENGTH_LONG).show();
			}
		}
		
		/**
		 * Returns {year, month, day} with a 1-based month and year 0 when absent. "--05-11" loses
		 * its "--" and splits into two parts, giving {0, 5, 11}; "1990/05/11" splits into three,
		 * giving {1990, 5, 11}. The last part is cut to two characters, so "1990-05-11T00:00"
		 * still gives day 11. Non-numeric parts throw NumberFormatException, which the caller
		 * catches; any other part count returns all zeros.
		 */
		private int[] parseBirthDate(String birthStr) {
			DebugLog.log(">>>>>getYearMonthDay.birthStr = " + birthStr);
			int[] dates = { 0, 0, 0 };
			if ( birthStr != null ) {
				// 格式：yyyy-MM-dd 或 MM-dd（例如 --05-11）
				if ( birthStr.contains("-") ) {
					// 去掉无年份格式的 "--" 前缀
					if ( birthStr.contains("--") ) {
						birthStr = birthStr.replace("--", "");
					}
					String[] splits = birthStr.split( "-" );
					if ( splits.length == 3 ) {
						dates[0] = Integer.valueOf( splits[0] );
						dates[1] = Integer.valueOf( splits[1] );
						if ( splits[2].length() > 2 ) {
							splits[2] = splits[2].substring(0, 2);
						}
						dates[2] = Integer.valueOf( splits[2] );
					} else if ( splits.length == 2 ) {
						dates[0] = 0;
						dates[1] = Integer.valueOf( splits[0] );
						if ( splits[1].length() > 2 ) {
							splits[1] = splits[1].substring(0, 2);
						}
						dates[2] = Integer.valueOf( splits[1] );
					}
				} else if (  birthStr.contains("/") ) {  // 格式：yyyy/MM/dd 或 MM/dd（例如 //05/12）
					// 去掉无年份格式的 "//" 前缀
					if ( birthStr.contains("//") ) {
						birthStr = birthStr.replace("//", "");
					}
					String[] splits = birthStr.split( "/" );
					if ( splits.length == 3 ) {
						dates[0] = Integer.valueOf( splits[0] );
						dates[1] = Integer.valueOf( splits[1] );
						if ( splits[2].length() > 2 ) {
							splits[2] = splits[2].substring(0, 2);
						}
						dates[2] = Integer.valueOf( splits[2] );
					} else if ( splits.length == 2 ) {
						dates[0] = 0;
						dates[1] = Integer.valueOf( splits[0] );
						if ( splits[1].length() > 2 ) {
							splits[1] = splits[1].substring(0, 2);
						}
						dates[2] = Integer.valueOf( splits[1] );
					}
				}
			}
			return dates;
		}
		
	}
	
	class ImportTask extends LoadingTask<Integer, Integer, Integer> {
		
		public ImportTask(Context context) {
			super(context);
			this.setMessageResId(R.string.birthday_importing);
		}
		
		List<BirthdayContact> birthdays;
		
		int importedCount = 0;
		/**
		 * Set when a selected entry had its year cleared for being outside 1901 to 2048.
		 */
		boolean yearOutOfRange;
		
		public void setBirthdays(List<BirthdayContact> birthdays) {
			this.birthdays = birthdays;
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			importAll();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			listener.onImported(importedCount);
			if(yearOutOfRange) {
				Toast.makeText(context, R.string.birthday_import_year_oversteped, Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * Removes one trailing occurrence only; a string without the suffix comes back unchanged.
		 */
		private String removeSuffix(String str, String suffix) {
			if(str.endsWith(suffix)) {
				return str.substring(0, str.length() - suffix.length());
			}
			return str;
		}

		/**
		 * A null list imports nothing, and onImported then reports 0.
		 */
		private void importAll() {
			if(birthdays == null) {
				return;
			}
			yearOutOfRange = false;
			importedCount = 0;
			for(BirthdayContact b : birthdays) {
				
				// Entries the user deselected are skipped and not counted.
				if(!b.selected) {
					continue;
				}
				
				// Years outside 1901 to 2048 are cleared instead of rejected: 1850 becomes 0, so
				// the birthday is imported with ignoreYear 1. Year 0 is already yearless and
				// passes unchanged.
				if(b.year != 0 && (b.year < 1901 || b.year > 2048)) {
					b.year = 0;
					yearOutOfRange = true;
				}
				
				// Longer suffixes are stripped first so the character before 生日 goes too: "Tom的生日"
				// becomes "Tom", whereas stripping 生日 first would leave "Tom的".
				b.name = removeSuffix(b.name, "的生日");
				b.name = removeSuffix(b.name, "得生日");
				b.name = removeSuffix(b.name, "地生日");
				b.name = removeSuffix(b.name, "生日");
				
				BirthdayEvent info = new BirthdayEvent();
				// A random uuid gives each imported event its own identity; the person's name
				// goes into name.
				info.setUuid(UUID.randomUUID().toString());
				info.setName(b.name);
				info.setSex(b.sex);
				info.setSyncState("n");
				info.setCreated(new Date());
				info.setModified(new Date());
				info.setYear(b.year);
				info.setMonth(b.month);
				info.setDay(b.day);
				// ignoreYear is 1 when the year is unknown and 0 when it is known.
				info.setIgnoreYear(b.year == 0 ? 1 : 0);
				info.setNote(context.getString(R.string.birthday_default_note));
				// Lunar entries get type L and a start date from the lunar helper, solar ones get
				// type S and a date from the solar helper; both use the possibly cleared year.
				if(b.isLunar) {
					info.setType("L");
					info.setStartDate(new Date(BirthdayTextHelper.getLunarBirthdayMillis(getContext(), b.year, b.month, b.day)));
				} else {
					info.setType("S");
					info.setStartDate(new Date(BirthdayTextHelper.getBirthdayMillis(context, b.year, b.month, b.day)));
				}
				
				// importedCount counts only events the manager did not already hold, so importing
				// the same list again reports fewer or none.
				if(!dao.birthdayExists(info)) {
					importedCount += 1;
					dao.addBirthday(info);
				}
			}
		}
	}
	
	public interface ImportListener {
		void onLoaded(int mode, List<BirthdayContact> birthdays, boolean hasDuplicate);
		void onImported(int importedCount);
	}
	
}
