/*
 * Lists the repeat type names from repeat_types_solar and colors the row whose index equals the
 * incoming "type" extra. Tapping any row returns that row's index as the "selected" extra with
 * RESULT_OK, and the cancel button returns RESULT_CANCELED. The choice is sent purely by position,
 * so the caller's type numbers must follow the array order.
 */
package com.taltedex.alarmcolck.calendar;

import android.annotation.SuppressLint;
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

import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.rsz.R;

@SuppressLint("ResourceAsColor")
public class ScheduleRepeatSelection extends AppCompatActivity {

	ListView listView;

	/**
	 * Stays 0 when there are no extras, so the first row is highlighted by default.
	 */
	int selectedType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Handle Intent
		setContentView(R.layout.schedule_type_selection);
		StatusBarHelper.setStatusBarColor(this, Color.TRANSPARENT);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			selectedType = extras.getInt("type");
		}

		initListView();
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.setup_list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent data = new Intent();
				// For example, tapping the third row returns 2 even if it is already the
				// highlighted type.
				data.putExtra("selected", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		listView.setAdapter(new RepeatTypeAdapter(ScheduleRepeatSelection.this));
		listView.setDivider(new ColorDrawable(Color.parseColor("#800c3049")));
		listView.setDividerHeight(1);
		initTitleBar();
	}

	private void initTitleBar() {
		TextView rightButton = (TextView) findViewById(R.id.title_right_button);
		// The right button is hidden because a tap on a row already confirms the choice.
		rightButton.setVisibility(View.GONE);
		TextView textView = (TextView) findViewById(R.id.title_text_button);
		textView.setText(R.string.chongfuleixing);
		TextView button = (TextView) findViewById(R.id.title_left_button);
		button.setText(R.string.cancel);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	public class RepeatTypeAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private String[] types;

		public RepeatTypeAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			types = context.getResources().getStringArray(
					R.array.repeat_types_solar);
		}

		public int getCount() {
			return types.length;
		}

		public Object getItem(int position) {
			return getTypeName(position);
		}

		public String getTypeName(int position) {
			return types[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			RepeatItemHolder holder;
			if (convertView == null) {
				holder = new RepeatItemHolder();
				convertView = inflater.inflate(
						R.layout.alarm_selection_item, null);
				// The minimum height is 55 dp, for example 110 px at density 2.0.
				convertView
						.setMinimumHeight((int) (55.0f * getResources()
								.getDisplayMetrics().density));
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.selectionView = (ImageView) convertView
						.findViewById(R.id.selection);
				// Every row shows the same arrow, so it is set only when the row is first
				// inflated, and recycled rows keep it.
				holder.selectionView.setImageResource(R.drawable.schedule_edit_item_arrow_right);
				convertView.setTag(holder);
			} else {
				holder = (RepeatItemHolder) convertView.getTag();
			}
			holder.nameView.setText(getTypeName(position));
			// Both branches set a color because a recycled row may still carry the highlight from
			// another position.
			if (selectedType == position) {
				holder.nameView.setTextColor(getResources().getColor(R.color.main_color));
			}else{ 
				holder.nameView.setTextColor(Color.parseColor("#ffffff"));
			}
			return convertView;
		}

		class RepeatItemHolder {
			TextView nameView;
			ImageView selectionView;
		}
	}

}
