/*
 * Loads the schedules that belong to the stored missed-alarm ids and hands them to a LoadCallback.
 * Inside the emitter block, ids come from MissedAlarmStore and ScheduleDao.findByIds resolves
 * them. An empty result is signalled as a Throwable, and the Throwable handler reports null, so
 * the callback gets either a non-empty list or null.
 */
package com.taltedex.alarmcolck.calendar.mvp.calendaralarm.missedalarm;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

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
		Observable.create(new ObservableOnSubscribe<List<Schedule>>() {
			@Override
			public void subscribe(ObservableEmitter<List<Schedule>> emitter) throws Exception {
				MissedAlarmStore store = new MissedAlarmStore(context);
				List<Long> ids = store.getMissedAlarmIds();
				// No ids means nothing was missed, so the DAO query is skipped.
				if (ids == null || ids.size() == 0){
					emitter.onError(new Throwable("no data"));
				} else {
					ScheduleDao scheduleDao = new ScheduleDao(context);
					List<Schedule> schedules = scheduleDao.findByIds(ids);
					// If the ids match no schedules, this is reported the same way as having no
					// ids.
					if (schedules == null || schedules.size() == 0){
						emitter.onError(new Throwable("no data"));
					} else {
						emitter.onNext(schedules);
						emitter.onComplete();
					}
				}
			}
		}).subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Consumer<List<Schedule>>() {
					@Override
					public void accept(List<Schedule> schedules) throws Exception {
						callback.onLoaded(schedules);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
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
