/*
 * Shows 24 solar terms in a three-column grid and marks the first one that falls today or later.
 * loadSolarTerms takes the names from a string-array resource and the dates from
 * ChineseZodiacCalculator. It adds indices 2 to 23 of the current year, then 0 and 1 of the next
 * year, in that order. Like the holiday list, the view is built once and reused, and the adapter
 * shares the solarTerms list. A tap formats the term's month and day and opens
 * HolidayDetailActivity.
 */
package com.taltedex.alarmcolck.calendar.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;
import com.taltedex.alarmcolck.calendar.adapter.SolarTermAdapter;
import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.model.ChineseZodiacCalculator;
import com.taltedex.alarmcolck.calendar.model.SolarTermEntry;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.view.BaseCalendarFragment;
import com.taltedex.alarmcolck.calendar.view.GridDividerDecoration;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SolarTermFragment extends BaseCalendarFragment implements SolarTermAdapter.SolarTermClickListener {

	View rootView;
	RecyclerView recyclerView;
	SolarTermAdapter adapter;
	/**
	 * Filled only by loadSolarTerms and never cleared, so that method must run once per fragment
	 * instance. The cached rootView in onCreateView gives this, since a second call returns before
	 * reaching loadSolarTerms.
	 */
	List<SolarTermEntry> solarTerms = new ArrayList<>();
	private static String[] solarTermNames;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (rootView != null) {

			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
			return rootView;
		}

		rootView = inflater.inflate(R.layout.solar_term_fragment_layout, container, false);

		adapter = new SolarTermAdapter(getContext(), solarTerms);

		recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
		recyclerView.setAdapter(adapter);
		adapter.setListener(this);
		GridDividerDecoration mItemDecoration = new GridDividerDecoration(1, Color.parseColor("#30383838"));
		recyclerView.addItemDecoration(mItemDecoration);
		loadSolarTerms();

		return rootView;

	}

	Calendar[] dates = new Calendar[24];

	private void loadSolarTerms() {

		// The names array must have at least 24 entries, since both loops index it alongside
		// dates.
		solarTermNames = getActivity().getResources().getStringArray(R.array.solar_term);
		ChineseZodiacCalculator calculator=new ChineseZodiacCalculator(getContext());
		dates = ChineseZodiacCalculator.getSolarTermDates(Calendar.getInstance().get(Calendar.YEAR));
		// Shared by both loops. When no term of this year falls today or later, the highlight goes
		// to the first of next year's two terms.
		boolean solarTermHighlighted = false;
		// 今年从第三个节气开始，只高亮今天或之后的第一个节气
		for (int i = 2; i < 24; i++) {
			SolarTermEntry solarTermEntry = new SolarTermEntry();
			solarTermEntry.setText(solarTermNames[i]);
			int day = CalendarUtils.daysBetween(Calendar.getInstance(), dates[i]);
			// day is positive when the term is after today and negative when it has passed.
			// Example: with today between dates[5] and dates[6], entries 2 to 5 get false, entry 6
			// gets true, and every later entry gets false.
			if (day == 0) {
				solarTermEntry.setDone(true);
				solarTermHighlighted = true;
			} else if (!solarTermHighlighted) {
				if (day < 0) {
					solarTermEntry.setDone(false);
				} else {
					solarTermEntry.setDone(true);
					solarTermHighlighted = true;
				}
			} else {
				solarTermEntry.setDone(false);
			}
			solarTermEntry.setTime(dates[i]);
			solarTerms.add(solarTermEntry);
		}

		// dates is replaced by next year's table here, so the loop below reads indices 0 and 1
		// from the new year.
		dates = ChineseZodiacCalculator.getSolarTermDates(Calendar.getInstance().get(Calendar.YEAR) + 1);
		// 明年的前两个节气
		for (int i = 0; i < 2; i++) {
			SolarTermEntry solarTermEntry = new SolarTermEntry();
			solarTermEntry.setText(solarTermNames[i]);
			int day = CalendarUtils.daysBetween(Calendar.getInstance(), dates[i]);
			if (day == 0) {
				solarTermEntry.setDone(true);
				solarTermHighlighted = true;
			} else if (!solarTermHighlighted) {
				if (day < 0) {
					solarTermEntry.setDone(false);
				} else {
					solarTermEntry.setDone(true);
					solarTermHighlighted = true;
				}
			} else {
				solarTermEntry.setDone(false);
			}
			solarTermEntry.setTime(dates[i]);
			solarTerms.add(solarTermEntry);
		}

		adapter.notifyDataSetChanged();
	}

	@Override
	public void onSolarTermClick(String solarTermName, Calendar calendar) {

		// Calendar.MONTH counts from 0, hence the +1.
		String date = DateTextUtil.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "月"
				+ DateTextUtil.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "日";

		Intent intent = new Intent(getContext(), HolidayDetailActivity.class);
		intent.putExtra("name", solarTermName);
		intent.putExtra("date", date);
		intent.putExtra("is_solar_term", true);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
	}

}
