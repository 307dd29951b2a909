/*
 * Lists audio files found under a system media directory as selectable alarm rings, with a leading
 * entry for the default notification sound. onCreate creates the preferences object and builds the
 * views. loadRingList scans, sorts and prepends the default entry, picks the row whose name
 * matches the stored ring name, and creates the shared MediaPlayer. A row click saves the ring's
 * name and path, previews it through playRing, and redraws the list so RingAdapter moves the check
 * icon to selectedIndex. The player is reset in onPause and released in onDestroy, so it must be
 * created before either runs.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CalendarSetupAlarmRings extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// settings must exist before initViews, because the item click listener writes the chosen
		// ring through it.
		settings = new AlarmPreferences(this);
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Resetting stops any preview still playing when the screen leaves the foreground, while
		// keeping the player usable for the next click.
		player.reset();
	}

	@Override
	protected void onDestroy() {
		// The player is released before super so its resources are freed once the activity is
		// going away; nothing uses it after this.
		player.release();
		super.onDestroy();
	}


	private void initViews() {
		setContentView(R.layout.setup_alarm_rings_view);
		StatusBarHelper.setStatusBarColor(this, getResources().getColor(R.color.main_color));
		TextView titleText = (TextView) findViewById(R.id.title_text_button);
		titleText.setText("提醒铃声");
		TextView backButton = (TextView) findViewById(R.id.title_left_button);
		backButton.setBackgroundResource(R.drawable.back_bt);
		backButton.setOnClickListener(backListener);

		// loadRingList has to run before the adapter is built, since getCount and getView read
		// ringItems and selectedIndex directly.
		loadRingList();
		adapter = new RingAdapter(this);
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setDivider(null);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The position indexes ringItems directly because the adapter's rows are that list
				// in order; position 0 is the default entry with an empty path.
				selectedIndex = position;
				String ringPath = ringItems.get(selectedIndex).path;
				String ringName = ringItems.get(selectedIndex).name;
				settings.setAlertRingName(ringName);
				settings.setAlertRingPath(ringPath);
				playRing(ringPath);
				// Redrawing makes getView show the icon on the newly selected row only.
				adapter.notifyDataSetChanged();

			}
		});
	}

	/**
	 * Root directory for the recursive scan in scanRings.
	 */
	private  String ringDir = "/system/media/audio";
	private MediaPlayer player;
	private List<RingItem> ringItems;
	/**
	 * Index into ringItems of the highlighted row; 0 is the default entry.
	 */
	private int selectedIndex;

	private RingAdapter adapter;
	private ListView listView;
	private AlarmPreferences settings;

	View.OnClickListener backListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			CalendarSetupAlarmRings.this.finish();
		}
	};

	private void loadRingList() {
		AlarmPreferences settings = new AlarmPreferences(this);
		ringItems = scanRings(ringDir);
		// Sorts names alphabetically ignoring case, e.g. "beep" before "Chime"; the default entry
		// is inserted afterwards, so it stays first.
		Collections.sort(ringItems, new Comparator<Object>() {
			public int compare(Object m1, Object m2) {
				return compareByName((RingItem) m1, (RingItem) m2);
			}

			public int compareByName(RingItem m1, RingItem m2) {
				return (m1.name.compareToIgnoreCase(m2.name));
			}
		});

		// Empty entry at the top stands for the system default ring
		RingItem noItem = new RingItem();
		noItem.name = "";
		noItem.path = "";
		ringItems.add(0, noItem);

		// The stored name is compared with each row's name and the first match wins; no match
		// leaves row 0 selected.
		String ringName = settings.getAlertRingName();
		selectedIndex = 0;
		int count = ringItems.size();
		for (int i = 0; i < count; i++) {
			if (ringName.equals(ringItems.get(i).name)) {
				selectedIndex = i;
				break;
			}
		}

		// One player is created for the whole activity and reused by every preview.
		player = new MediaPlayer();
	}

	/**
	 * Comma-terminated list of every name accepted so far, e.g. "Alarm1,Beep,". It is a field, so
	 * it is shared by the recursive scanRings calls and later files with an already accepted base
	 * name are skipped.
	 */
	String scannedNames = "";

	private List<RingItem> scanRings(String filePath) {
		List<RingItem> ringItems = new ArrayList<RingItem>();
		// Any path containing "camera" or "ui" anywhere gives an empty result, together with
		// everything below it.
		if((filePath.indexOf("camera")<0)&&(filePath.indexOf("ui")<0)){
			File[] files = new File(filePath).listFiles();
			// listFiles returns null when the path is not a readable directory, so such a path
			// adds nothing.
			if (files == null) {
				return ringItems;
			}
			int count = files.length;
			for (int n = 0; n < count; n++) {
				if (files[n].isDirectory()) {
					ringItems.addAll(scanRings(files[n].getAbsolutePath()));
				} else if (files[n].isFile()) {
					RingItem item = new RingItem();
					// The base name drops the last extension: "Alarm_Beep.ogg" gives "Alarm_Beep"
					// and "a.b.mp3" gives "a.b". A dot at index 0, as in ".nomedia", keeps the
					// whole name.
					if (files[n].getName().lastIndexOf(".") > 0) {
						item.name = files[n].getName().substring(
								0,
								files[n].getName().lastIndexOf("."));
					} else {
						item.name = files[n].getName();
					}
					item.path = files[n].getAbsolutePath();
					// The leading comma makes the match work on whole names. With scannedNames
					// "Beep,", the name "Beep" finds ",Beep," and is skipped, while "Bee" finds no
					// ",Bee," and is added. Among duplicates, the first file the scan meets is
					// kept.
					if (StringUtils.isNullOrBlank(scannedNames)
							|| !("," + scannedNames).contains("," + item.name + ",")) {
						scannedNames += item.name + ",";
						ringItems.add(item);
					}
				}
			}
		}
		return ringItems;
	}

	private void playRing(String ringPath) {
		// reset returns the player to the idle state, so setDataSource is allowed even while a
		// previous ring is prepared or playing.
		player.reset();
		try {
			// An empty path marks the default row, which plays the system default notification
			// sound.
			if (ringPath.equals("")) {
				player.setDataSource(this, RingtoneManager.getDefaultUri(
						RingtoneManager.TYPE_NOTIFICATION));
			} else {
				player.setDataSource(ringPath);
			}
			// The ring stream makes the preview follow the ringer volume.
			player.setAudioStreamType(AudioManager.STREAM_RING);
			// prepare is synchronous, so start runs only once the source is ready.
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	class RingItem {
		public String name = "";
		public String path = "";
	}

	/**
	 * Rows come straight from ringItems, and the check icon shows only at selectedIndex.
	 */
	class RingAdapter extends BaseAdapter {

		private Context context;
		private LayoutInflater inflater;

		public RingAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return ringItems.size();
		}

		public Object getItem(int position) {
			return ringItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			RingViewHolder holder = null;
			// View holder pattern: the child views are cached in the tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				holder = new RingViewHolder();
				convertView = inflater.inflate(
						R.layout.ring_list_item_text, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.text);
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (RingViewHolder) convertView.getTag();
			}

			holder.icon.setBackgroundResource(R.drawable.music_icon);
			// Row 0 shows a localized default-ring label in place of its empty name.
			if (position == 0) {
				holder.title.setText(getString(R.string.alarm_default_ring));
			} else {
				holder.title.setText(ringItems.get(position).name);
			}

			// INVISIBLE rather than GONE keeps the icon's space, so text stays aligned across
			// rows.
			if (position == selectedIndex) {
				holder.icon.setVisibility(View.VISIBLE);
			} else {
				holder.icon.setVisibility(View.INVISIBLE);
			}

			return convertView;

		}
	}

	class RingViewHolder {
		TextView title;
		ImageView icon;
	}

}
