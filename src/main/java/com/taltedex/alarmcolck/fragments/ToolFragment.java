/*
 * Builds the tools page: it finds the nearest holiday label from today, shows its name and date,
 * and sends taps on each tile either to a page of the host or to a separate activity. The inflated
 * view is cached in rootView and reused on later onCreateView calls, so initViews, including the
 * holiday search, runs only on the first inflation. The calendar field is left on the day that was
 * found and is read again when the holiday detail page is opened.
 */
package com.taltedex.alarmcolck.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.activity.UniversalActivity;
import com.taltedex.alarmcolck.calendar.AllEdit;
import com.taltedex.alarmcolck.calendar.HolidayActivity;
import com.taltedex.alarmcolck.calendar.HolidayDetailActivity;
import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;
import com.taltedex.alarmcolck.calendar.alarmtools.HolidayRepository;
import com.taltedex.alarmcolck.calendar.birthday.activity.BirthdayActivity;
import com.taltedex.alarmcolck.calendar.schedule.ScheduleList;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.lunar.LunarDate;
import com.taltedex.rsz.R;

import java.util.Arrays;
import java.util.Calendar;

public class ToolFragment extends Fragment implements View.OnClickListener {

	View rootView;

	RelativeLayout chronographLayout;
	RelativeLayout jishiLayout;
	RelativeLayout worldTimeLayout;
	RelativeLayout scheduleLayout;
	RelativeLayout birthdayLayout;
	RelativeLayout holidaySolartermLayout, holidayLayout;
	RelativeLayout memorialLayout;

	TextView addScheduleView;

	TextView holName, holDate; // 节日相关显示
	ImageView holImg;

	Calendar calendar;
	String holidayName = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A reused view is detached from its old parent before it is returned, because a view can
		// have only one parent and adding it to the new container would otherwise throw.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.tool_frament_layout, container, false);
			initViews();
		}

		return rootView;
	}

	private void initViews() {
		calendar = Calendar.getInstance();
		// 查找今天起最近的一个节日，最多往后找300天
		for (int i = 0; i < 300; i++) {

			// Each pass checks one day, starting today. On a hit, calendar stays on that day and
			// holidayName takes the label. After 300 misses, holidayName stays empty and calendar
			// ends 300 days past today.
			String holiName = new HolidayRepository().getDayLabel(getContext(), calendar);
			if (!StringUtils.isNullOrBlank(holiName)) {
				holidayName = holiName;
				break;
			}

			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		chronographLayout = (RelativeLayout) rootView.findViewById(R.id.chronograph_layout);

		jishiLayout = (RelativeLayout) rootView.findViewById(R.id.jishi_layout);
		addScheduleView = (TextView) rootView.findViewById(R.id.add_schedule);

		worldTimeLayout = (RelativeLayout) rootView.findViewById(R.id.world_time_layout);
		scheduleLayout = (RelativeLayout) rootView.findViewById(R.id.schedule_layout);
		birthdayLayout = (RelativeLayout) rootView.findViewById(R.id.birthday_layout);
		holidaySolartermLayout = (RelativeLayout) rootView.findViewById(R.id.holiday_solarterm_layout);
		holidayLayout = (RelativeLayout) rootView.findViewById(R.id.holiday_layout);
		memorialLayout = (RelativeLayout) rootView.findViewById(R.id.memorial_layout);
		holName = (TextView) rootView.findViewById(R.id.hol_name);
		holDate = (TextView) rootView.findViewById(R.id.hol_date);
		holImg = (ImageView) rootView.findViewById(R.id.hol_img);

		// When no label was found this sets empty text, but the date line below still shows the
		// day 300 days ahead.
		holName.setText(holidayName);

		// MONTH is zero-based, hence the +1; for example, 5 March gives MONTH 2 and shows
		// "(03月05日)" when padTwoDigits pads to two digits.
		String date = "(" + DateTextUtil.padTwoDigits(calendar.get(Calendar.MONTH) + 1) + "月" + DateTextUtil.padTwoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "日" + ")";
		holDate.setText(date);

        // jishiLayout and chronographLayout open the host's stopwatch and timer page.
        chronographLayout.setOnClickListener(this);
		jishiLayout.setOnClickListener(this);
		// Every clickable view shares this fragment as its listener, so onClick tells them apart
		// by view id.
		addScheduleView.setOnClickListener(this);
		worldTimeLayout.setOnClickListener(this);
		scheduleLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		holidaySolartermLayout.setOnClickListener(this);
		holidayLayout.setOnClickListener(this);
		holImg.setOnClickListener(this);
		memorialLayout.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		// Stays null in the timer case, which switches pages inside the host and starts no
		// activity.
		Intent intent = null;
		switch (v.getId()) {

		    // Both tiles look up the position of "timer" in the main_pages string array and ask
		    // MainActivity to show that page. If the array has no such entry, indexOf yields -1.
		    case R.id.chronograph_layout:// 秒表
		    case R.id.jishi_layout:// 计时
			    ((MainActivity) getActivity()).showPage(Arrays.asList(getResources().getStringArray(R.array.main_pages)).indexOf("timer"));
			    break;

		    case R.id.add_schedule:// 日程添加
			     intent = new Intent(getContext(), AllEdit.class);
                // Passes the current time in milliseconds as the start time of the new schedule.
                intent.putExtra("starttime", Calendar.getInstance().getTimeInMillis());
                startActivity(intent);
			    // Each launch is followed by overridePendingTransition, which has to come after
			    // startActivity to apply to that transition.
			    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			    break;

		    case R.id.world_time_layout:// 世界时间
			    // Each tile below records a tap event through StatService, using the same text as
			    // both event id and label, before it launches its page.
			    StatService.onEvent(getContext(), "点击世界时间", "点击世界时间");
			    intent = new Intent(getContext(), UniversalActivity.class);
			    startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			    break;

		    case R.id.schedule_layout:// 日程列表
			    StatService.onEvent(getContext(), "点击日程列表", "点击日程列表");
			    intent = new Intent(getContext(), ScheduleList.class);
			    startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			    break;

		    case R.id.birthday_layout:// 生日列表
			    StatService.onEvent(getContext(), "点击生日列表", "点击生日列表");
			    intent = new Intent(getContext(), BirthdayActivity.class);
			    // BirthdayActivity serves two lists: true here opens birthdays, while the memorial
			    // tile passes false.
			    intent.putExtra("isBirthday", true);
			    startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			    break;

		    case R.id.hol_img:  //节日详情
			    StatService.onEvent(getContext(), "点击节日", "点击节日");
			    intent = new Intent(getContext(), HolidayDetailActivity.class);
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.putExtra("name", holidayName);
			    intent.putExtra("is_from_mian", true);
			    // The date comes from calendar, which holds the found holiday day, or the day 300
			    // days ahead when none was found.
			    intent.putExtra("date", new LunarDate(calendar).getDate());
			    startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			    break;
		    case R.id.holiday_layout: // 法定节假日
			    StatService.onEvent(getContext(), "点击法定节假日", "点击法定节假日");
			    intent = new Intent(getContext(), HolidayActivity.class);
			    // This extra marks the public holiday list. The holiday and solar term tile opens
			    // the same activity without it.
			    intent.putExtra("public_holidays", true);
			    startActivity(intent);
			    getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
			    break;
			case R.id.holiday_solarterm_layout: // 节日节气列表
				StatService.onEvent(getContext(), "点击节日节气列表", "点击节日节气列表");
				intent = new Intent(getContext(), HolidayActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				break;
			case R.id.memorial_layout:// 纪念日列表
				StatService.onEvent(getContext(), "点击纪念日列表", "点击纪念日列表");
				intent = new Intent(getContext(), BirthdayActivity.class);
				intent.putExtra("isBirthday", false);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
				break;
		}
	}

}
