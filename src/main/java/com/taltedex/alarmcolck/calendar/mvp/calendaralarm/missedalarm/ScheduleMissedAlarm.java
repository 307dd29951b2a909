/*
 * Activity that lists missed schedule alarms and leads back to the main screen. onCreate builds
 * the views before it creates the presenter, because loading answers through showSchedules, which
 * needs the adapter, or through goToMain. Leaving starts MainActivity, has the presenter clear the
 * stored missed alarms, then finishes.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.calendar.model.DayItem;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleAdapter2;
import com.taltedex.rsz.R;

import java.util.List;

/**
 * 错过的日程闹钟
 */
public class ScheduleMissedAlarm extends Activity implements View.OnClickListener, MissedAlarmContract.View {

	private TextView helpButton ;
	private ImageView closeButton ;

	private ScheduleAdapter2 adapter ;
	private RecyclerView recyclerView ;

	private MissedAlarmContract.Presenter presenter ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_missed_alarm_layout);

		initViews();

		// The activity is passed as both the Context and the View that receives results.
		presenter = new MissedAlarmPresenter(this,this);
		presenter.loadMissedAlarms();
	}

	private void initViews() {
		helpButton = (TextView ) findViewById(R.id.help_bt);
		closeButton = (ImageView ) findViewById(R.id.close_bt);

		helpButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// The adapter starts with no items, and showSchedules fills it once loading succeeds.
		adapter = new ScheduleAdapter2(this, null);

		recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);

		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void showSchedules(List<DayItem> dayItems) {
		adapter.setItems(dayItems);
	}

	@Override
	public void goToMain() {
		startActivity(new Intent(this, MainActivity.class));
		presenter.dismissAll();
		// finish comes after startActivity so that MainActivity replaces this screen rather than
		// leaving it in the back stack.
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close_bt:
				goToMain();
				break ;
			default:
				break;
		}
	}
}
