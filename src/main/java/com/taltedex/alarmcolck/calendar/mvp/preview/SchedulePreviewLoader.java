/*
 * Model for the schedule preview. It loads the schedule whose id was fixed at construction,
 * together with that schedule's alarm-time records, and delivers both through the callback. It
 * reports an error instead when the schedule is missing or its sync state is "d". The lookup is
 * synchronous, so the callback runs before loadPreview returns. The DAO and helper are created
 * once in the constructor and reused on each call.
 */
package com.taltedex.alarmcolck.calendar.mvp.preview;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewContract;
import com.taltedex.alarmcolck.calendar.mvp.schedulepreview.SchedulePreviewData;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleTimeInfo;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

import java.util.List;

public class SchedulePreviewLoader implements SchedulePreviewContract.Model {

	private Context context;
	/**
	 * Set once; every loadPreview call looks up this same schedule.
	 */
	private long scheduleId;

	private ScheduleDao dataManager;
	private ScheduleHelper scheduleStore;

	// 初始化
	public SchedulePreviewLoader(long scheduleId, Context context) {
		this.scheduleId = scheduleId;
		this.context = context;
		initModels();
	}

	// 初始化模型
	private void initModels() {

		this.dataManager = new ScheduleDao(this.context);
		this.scheduleStore = new ScheduleHelper();

	}

	@Override
	public void loadPreview(SchedulePreviewContract.Callback callback) {
		Schedule schedule = dataManager.findById(scheduleId);
		// A missing schedule or one whose sync state is "d" is reported through onError
		// instead of being shown.
		if (schedule != null && !"d".equals(schedule.getSyncState())) {
			// Records are fetched by the loaded schedule's own id, not by the id given to the
			// constructor.
			List<ScheduleTimeInfo> list = scheduleStore.getAlarmRecordsBySchedule(context, schedule.getScheduleId());
			SchedulePreviewData data = new SchedulePreviewData();
			data.setSchedule(schedule);
			data.setScheduleList(list);
			callback.onLoaded(data);
		} else {
			// The error is reported with the code "error" and an empty message.
			callback.onError("error", "");
		}
	}

}
