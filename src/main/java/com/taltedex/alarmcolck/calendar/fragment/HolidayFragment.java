/*
 * Shows a list of holidays in a RecyclerView. The first onCreateView inflates the layout, wires a
 * HolidayAdapter around the holidays list and fills that list from HolidayRepository. Later calls
 * reuse the cached root view instead, so the list is loaded once per fragment instance.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltedex.alarmcolck.calendar.adapter.HolidayAdapter;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmInfo;
import com.taltedex.alarmcolck.calendar.alarmtools.HolidayRepository;
import com.taltedex.alarmcolck.calendar.view.BaseCalendarFragment;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 节假日
 * 
 * 
 */
public class HolidayFragment extends BaseCalendarFragment {

	RecyclerView recyclerView;

	View rootView;

	HolidayAdapter holidayAdapter;

	List<AlarmInfo> holidays = new ArrayList<>();

	public HolidayFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is kept across onCreateView calls. A View can have only one parent, so a
		// view still attached to its old container is detached first; returning it while still
		// attached would make the framework throw when it adds the view again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.holiday_fragment_layout,
					container, false);
			holidayAdapter = new HolidayAdapter(getContext(), holidays);
			recyclerView = (RecyclerView) rootView
					.findViewById(R.id.recycler_view);
			recyclerView.setHasFixedSize(true);
			recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
			recyclerView.setAdapter(holidayAdapter);

			loadHolidays();

		}

		return rootView;
	}

	private void loadHolidays() {
		HolidayRepository api = new HolidayRepository();
		// The list given to the adapter at creation is cleared and refilled in place, then
		// notifyDataSetChanged asks the adapter to rebind its rows.
		holidays.clear();
		holidays.addAll(api.getHolidayDetails());
		holidayAdapter.notifyDataSetChanged();
	}
}
