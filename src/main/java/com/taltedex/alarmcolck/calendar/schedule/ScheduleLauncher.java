/*
 * Opens the preview screen for a stored schedule, found by its numeric id or, failing that, by a
 * string id. open tries the id and then the string as a uuid. If both fail, openOrLoad retries the
 * string as a uuid and then as an suuid; when still nothing matches it shows a network-failure
 * toast or a loading dialog. Once a row is found, openEvent picks the follow preview or the normal
 * preview from the row's access type, and openPreview forwards the occurrence start and click
 * times.
 */
package com.taltedex.alarmcolck.calendar.schedule;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewActivity;
import com.taltedex.alarmcolck.util.NetworkUtils;
import com.taltedex.alarmcolck.calendar.util.StatusBarHelper;
import com.taltedex.alarmcolck.calendar.util.StringUtils;

public class ScheduleLauncher {

	public static void open(Context context, long id, String eventId,
			long repeatStartTime, long clickTime) {
		ScheduleDao dao = new ScheduleDao(context);
		Schedule calendarEvent = dao.findById(id);
		if (calendarEvent == null && !StringUtils.isNullOrBlank(eventId)) {
			calendarEvent = dao.findByUuid(eventId);
		}
		if (calendarEvent != null) {
			openEvent(context, calendarEvent, repeatStartTime, clickTime);
		} else {
			if (!StringUtils.isNullOrBlank(eventId)) {
				openOrLoad(context, eventId);
			}
		}
	}

	/**
	 * Reached only with a non-blank eventId that open could not resolve. A match here opens with
	 * Long.MIN_VALUE in place of both the repeat start and the click time.
	 */
	private static void openOrLoad(Context context, String eventId) {
		ScheduleDao dao = new ScheduleDao(context);
		Schedule calendarEvent = findEvent(dao, eventId);
		if (calendarEvent != null) {
			openEvent(context, calendarEvent, Long.MIN_VALUE, Long.MIN_VALUE);
		} else {
			// With no network while sync is enabled, only the toast appears. Otherwise an Activity
			// context gets a loading dialog that outside touches cannot close, and it is shown
			// only when sync is enabled.
			if (!NetworkUtils.isNetworkAvailable(context)
					&& StatusBarHelper.isSyncEnabled(context)) {
				Toast.makeText(context, "网络异常，日程同步失败", Toast.LENGTH_SHORT).show();
			} else if (context instanceof Activity) {
				final ProgressDialog progressDialog = new ProgressDialog(
						context);
				progressDialog.setMessage("读取中...");
				progressDialog.setCanceledOnTouchOutside(false);
				
				if (StatusBarHelper.isSyncEnabled(context)) {
					progressDialog.show();
				}
			}
		}
	}

	private static Schedule findEvent(ScheduleDao dao, String eventId) {
		Schedule calendarEvent = dao.findByUuid(eventId);
		if (calendarEvent != null) {
			return calendarEvent;
		} else {
			calendarEvent = dao.findBySuuid(eventId);
			if (calendarEvent != null) {
				return calendarEvent;
			} else {
				return null;
			}
		}
	}

	private static void openEvent(Context context, Schedule calendarEvent,
			long repeatStartTime, long clickTime) {
		// Types 0 and 94 break to the normal preview after the switch, the same as any unlisted
		// type. Type 96 falls through to the follow preview unless it already has a sync id and a
		// positive sync time, in which case nothing opens.
		switch (calendarEvent.getAccessType()) {
		case 0:
			break;
		case 96:
			if (!StringUtils.isNullOrBlank(calendarEvent.getSyncId())
					&& calendarEvent.getSyncTime() > 0L) {
				return;
			}
		case 92:
		case 95:
		case 91: {
			// The follow preview receives only the schedule id, without the repeat start or click
			// time.
			Intent intent = new Intent(context,
					FollowSchedulePreviewActivity.class);
			intent.putExtra("id", calendarEvent.getScheduleId());
			context.startActivity(intent);
			return;
		}
		case 94:
			break;
		default: {
			openPreview(context, calendarEvent.getScheduleId(), repeatStartTime, clickTime);
			return;
		}
		}
		openPreview(context, calendarEvent.getScheduleId(), repeatStartTime, clickTime);
	}

	private static void openPreview(Context context, long id,
			long repeatStartTime, long clickTime) {
		Intent intent = new Intent(context, SchedulePreviewActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("REPEAT_START_TIME", repeatStartTime);
		intent.putExtra("EXTRA_CLICK_TIME", clickTime);
		context.startActivity(intent);
	}

}
