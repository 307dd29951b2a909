/*
 * Loads the schedules that belong to the stored missed-alarm ids and hands them to a LoadCallback.
 * Inside the emitter block, ids come from MissedAlarmStore and ScheduleDao.findByIds resolves
 * them. An empty result is signalled as a Throwable, and the Throwable handler reports null, so
 * the callback gets either a non-empty list or null.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm;

import a.a.d.d;
import a.a.d_2;
import a.a.e_2;
import a.a.f_2;

import android.content.Context;

import com.taltedex.alarmcolck.calendar.ringtone.MissedAlarmStore;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;

import java.util.List;

/**
 * 错过的日程闹钟
 */
public class MissedAlarmLoader {

	public interface LoadCallback {
		void onLoaded(List<Schedule> schedules);
	}

	private Context context ;

	/**
	 * Receives exactly one onLoaded call for each loadMissedAlarms call.
	 */
	LoadCallback callback;

	public MissedAlarmLoader(Context context, LoadCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void loadMissedAlarms() {
		d_2.a(new f_2<List<Schedule>>() {
			@Override
			public void a(e_2<List<Schedule>> emitter) throws Exception {
				MissedAlarmStore store = new MissedAlarmStore(context);
				List<Long> ids = store.getMissedAlarmIds();
				// No ids means nothing was missed, so the DAO query is skipped.
				if (ids == null || ids.size() == 0){
					emitter.a(new Throwable("no data"));
				} else {
					ScheduleDao scheduleDao = new ScheduleDao(context);
					List<Schedule> schedules = scheduleDao.findByIds(ids);
					// If the ids match no schedules, this is reported the same way as having no
					// ids.
					if (schedules == null || schedules.size() == 0){
						emitter.a(new Throwable("no data"));
					} else {
						emitter.a(schedules);
						emitter.d_();
					}
				}
			}
		}).b(a.a.g.a_2.b())
				.a(a.a.a.b.a_2.a())
				.a(new d<List<Schedule>>() {
					@Override
					public void a(List<Schedule> schedules) throws Exception {
						callback.onLoaded(schedules);
					}
				}, new d<Throwable>() {
					@Override
					public void a(Throwable throwable) throws Exception {
						// Every Throwable, including the "no data" ones above, reaches the
						// callback as null.
						callback.onLoaded(null);
					}
				});
	}

	/**
	 * Uses the context passed in here, not the field.
	 */
	public void clearMissedAlarms(Context context){
		MissedAlarmStore store = new MissedAlarmStore(context);
		store.clearMissedAlarms();
	}
}
