/*
 * Shows a vertical list of holidays and opens a detail screen for the one tapped. onCreateView
 * builds the view, adapter and RecyclerView once, then fills the holidays list through
 * loadHolidays. The adapter holds that same list object, so refilling it and notifying the adapter
 * is enough to redraw. Taps come back through onHolidayClick.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;
import com.taltedex.alarmcolck.calendar.adapter.HolidayAdapter2;
import com.taltedex.alarmcolck.calendar.alarmtools.HolidayRepository;
import com.taltedex.alarmcolck.calendar.model.Holiday;
import com.taltedex.alarmcolck.calendar.view.BaseCalendarFragment;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;

public class HolidayListFragment extends BaseCalendarFragment
		implements HolidayAdapter2.HolidayClickListener {

	View rootView;
	RecyclerView recyclerView;
	HolidayAdapter2 adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A view kept from an earlier call is reused. It must first leave its old parent, because
		// Android refuses to add a view that already has one.
		if (rootView != null) {

			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}

		rootView = inflater.inflate(R.layout.public_fragment_layout, container, false);

		adapter = new HolidayAdapter2(getContext(), holidays);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
		adapter.setListener(this);

		// Runs after the adapter is created, since loadHolidays notifies it.
		loadHolidays();

		return rootView;

	}

	List<Holiday> holidays = new ArrayList<>();

	private void loadHolidays() {

		holidays.clear();

		HolidayRepository holidayRepository = new HolidayRepository();
		holidays.addAll(holidayRepository.getHolidayList());

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHolidayClick(String name, String date) {
		Intent intent = new Intent(getContext(), HolidayDetailActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("date", date);
		// Sent as false here; SolarTermFragment sends the same key as true.
		intent.putExtra("is_solar_term", false);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
	}
}
