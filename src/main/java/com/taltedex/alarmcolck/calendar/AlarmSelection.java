/*
 * Shows a list of alarm time labels with a check mark for each flag in the boolean array passed in
 * as the "alarms" extra, and hands the edited array back as the result. onCreate reads the extras
 * and initListView builds the list. Each tap flips one flag, redraws that row's check mark, marks
 * the screen modified and rebuilds the title bar. Once modified, a confirm button appears that
 * returns the array with RESULT_OK; in all-day mode the array is first expanded to seven entries.
 * The adapter reads the same shared array, so the row views and the flags stay in step.
 */
package com.taltedex.alarmcolck.calendar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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

import com.taltedex.rsz.R;

public class AlarmSelection extends AppCompatActivity {

	ListView listView;
	/**
	 * Indexed by list position in both the click listener and the adapter, so its length must be
	 * at least the number of time strings shown.
	 */
	boolean[] selectedAlarms;
	/**
	 * Chooses which string array the adapter shows and whether the confirm button remaps the flags
	 * before returning them.
	 */
	boolean allDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Handle Intent
		setContentView(R.layout.alarm_selection_layout);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			if(!extras.containsKey("alarms")){
				// Without an "alarms" extra onCreate returns before the list is built.
				return;
			}
			selectedAlarms = extras.getBooleanArray("alarms");
			allDay = extras.getBoolean("allday");
		}

		initListView();
	}

	/**
	 * Set by the first tap and never cleared; initTitleBar uses it to decide whether the confirm
	 * button is shown.
	 */
	boolean modified = false;

	private void initListView() {
		listView = (ListView) findViewById(R.id.setup_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				modified = true;
				// Only the tapped row's image is updated directly, and the adapter shows the same
				// state when the row is recycled because it reads this same array.
				selectedAlarms[position] = !selectedAlarms[position];
				ImageView selection = (ImageView) view
						.findViewById(R.id.selection);
				if (!selectedAlarms[position]) {
					selection.setImageDrawable(null);
				} else {
					selection.setImageResource(R.drawable.box_check);
				}
				// Rebuilding the title bar on every tap is what makes the confirm button appear
				// after the first change.
				initTitleBar();
			}
		});
		listView.setAdapter(new AlarmTimeAdapter(AlarmSelection.this));
		listView.setDivider(new ColorDrawable(Color.parseColor("#bfbfbf")));
		listView.setDividerHeight(1);
		initTitleBar();
	}

	/**
	 * Runs once from initListView and again on every tap; each run installs new listeners over the
	 * old ones.
	 */
	private void initTitleBar() {
		TextView textView = (TextView) findViewById(R.id.title_text_button);
		textView.setText(R.string.tixing);
		TextView button = (TextView) findViewById(R.id.title_left_button);
		TextView okButton = (TextView) findViewById(R.id.title_right_button);
		if (modified) {
			button.setVisibility(View.VISIBLE);
			button.setBackgroundResource(R.drawable.back_selector);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
			okButton.setVisibility(View.VISIBLE);
			okButton.setBackgroundResource(R.drawable.back_selector);
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (allDay) {
						// Worked example: an all-day input {true, false, true} is returned as
						// {true, false, false, false, false, false, true}. Index 0 stays in place,
						// indices 1 to 4 become false, and the old indices 1 and 2 move to 5 and
						// 6.
						boolean selectedAlarmsBackup[] = selectedAlarms;
						selectedAlarms = new boolean[] {
								selectedAlarmsBackup[0], false, false, false,
								false, selectedAlarmsBackup[1],
								selectedAlarmsBackup[2], };

					}
					Intent data = new Intent();
					data.putExtra("alarms", selectedAlarms);
					setResult(RESULT_OK, data);
					finish();
				}
			});
		} else {
			// Before any change, only the back button works, and it always returns
			// RESULT_CANCELED.
			okButton.setVisibility(View.GONE);
			button.setBackgroundResource(R.drawable.back_selector);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}

	}

	/**
	 * Produces one row per time string, and each row's check mark mirrors selectedAlarms at that
	 * position.
	 */
	public class AlarmTimeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[] times;
		private final Float density;

		public AlarmTimeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			density = context.getResources().getDisplayMetrics().density;
			if (allDay) {
				times = context.getResources().getStringArray(
						R.array.alarm_allday_times);
			} else {
				times = context.getResources().getStringArray(
						R.array.alarm_times);
			}
		}

		public int getCount() {
			return times.length;
		}

		public Object getItem(int position) {
			return getTimeText(position);
		}

		public String getTimeText(int position) {
			return times[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			AlarmTimeHolder holder;
			if (convertView == null) {
				holder = new AlarmTimeHolder();
				convertView = inflater
						.inflate(R.layout.alarm_selection_item, null);
				// The minimum height is 40 dp converted to pixels, for example 80 px at density
				// 2.0.
				convertView
						.setMinimumHeight((int) (40.0f * getResources()
								.getDisplayMetrics().density));
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.nameView.setTextColor(Color.parseColor("#363636"));
				holder.nameView.setTextSize(18.0f);
				holder.selectionView = (ImageView) convertView
						.findViewById(R.id.selection);
				convertView.setTag(holder);
			} else {
				holder = (AlarmTimeHolder) convertView.getTag();
			}
			holder.nameView.setText(getTimeText(position));
			// Recycled rows keep their old image, so the image is cleared explicitly when the flag
			// is false.
			if (!selectedAlarms[position]) {
				holder.selectionView.setImageDrawable(null);
			} else {
				holder.selectionView.setImageResource(R.drawable.box_check);
			}
			return convertView;
		}

		class AlarmTimeHolder {
			TextView nameView;
			ImageView selectionView;
		}
	}

}
