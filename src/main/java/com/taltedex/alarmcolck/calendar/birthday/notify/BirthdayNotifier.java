/*
 * Counts the birthdays falling in the current month and posts a single notification with that
 * number. notifyBirthdays only calls loadBirthdayCount. Its first callback adds this month's
 * events from BirthdayDao to the schedules tagged "生日" in the same range and passes the total to
 * emitter.onNext. The next callback receives the value and calls showNotification, while the last one
 * receives errors and does nothing. A total of zero is passed as a Throwable, so in that case no
 * notification is posted.
 */
package com.taltedex.alarmcolck.calendar.birthday.notify;

import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.taltedex.alarmcolck.MainActivity;
import com.taltedex.alarmcolck.calendar.birthday.dao.BirthdayDao;
import com.taltedex.alarmcolck.calendar.birthday.importer.AlarmTimeCalculator;
import com.taltedex.alarmcolck.calendar.birthday.model.BirthdayEvent;
import com.taltedex.alarmcolck.calendar.scheduledata.ScheduleDao;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.util.CalendarUtils;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BirthdayNotifier {

    public static void notifyBirthdays(Context context) {
        loadBirthdayCount(context);
    }

    // 获取本月生日事项
    private static void loadBirthdayCount(final Context context) {

        Observable
                .create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                        // 获取当月的起止时间
                        Calendar calendarStart = CalendarUtils.getFirstDayOfMonth();
                        Calendar calendarEnd = CalendarUtils.getFirstDayOfNextMonth();
                        // the month's last second, so a birthday on next month's 1st is not counted
                        calendarEnd.add(Calendar.SECOND, -1);
                        // 获取当月生日事件的数量
                        BirthdayDao birthdayDao = new BirthdayDao(context);
                        List<BirthdayEvent> event = birthdayDao.getBirthdaysBetween(calendarStart, calendarEnd);
                        List<BirthdayEvent> birthdayEvent = new ArrayList<BirthdayEvent>();
                        for (BirthdayEvent bEvent : event) {
                            // Lunar-type events, matched case-insensitively on "L", count only if
                            // AlarmTimeCalculator's day count from month start lands before month end.
                            // Any other type is counted as returned by getBirthdaysBetween. getType must
                            // be non-null here.
                            if (bEvent.getType().equalsIgnoreCase("L")) {
                                AlarmTimeCalculator birthdayClock = new AlarmTimeCalculator(context,
                                        calendarStart, bEvent);
                                // Example: a month start of 1 June plus an offset of 20 gives 21
                                // June, which counts; an offset of 40 reaches July and the event
                                // is dropped.
                                Calendar oldClockTime = (Calendar) calendarStart
                                        .clone();
                                oldClockTime.add(Calendar.DAY_OF_MONTH,
                                        birthdayClock.getDaysUntilAlarm());
                                if (oldClockTime.before(calendarEnd)) {
                                    birthdayEvent.add(bEvent);
                                }
                            } else {
                                birthdayEvent.add(bEvent);
                            }
                        }
                        // birthdayEvent is never null here, so this is always its size.
                        int birthdayEventSize = birthdayEvent != null ? birthdayEvent.size() : 0;

                        // 获取生日日程安排事项
                        ScheduleDao scheduleMgr = new ScheduleDao(context);
                        List<Schedule> calScheduleList = scheduleMgr
                                .getInRangeWithRepeats(calendarStart.getTime(), calendarEnd.getTime());
                        List<Schedule> birthdayScheduleList = new ArrayList<Schedule>();
                        for (Schedule schedule : calScheduleList) {
                            String tag = schedule.getExtensionCategory();
                            // This is the same exact "生日" tag match that BirthdayDayMarks uses.
                            if (!StringUtils.isNullOrBlank(tag)
                                    && tag.equals("生日")) {
                                birthdayScheduleList.add(schedule);
                            }
                        }
                        int birthdayScheduleSize = birthdayScheduleList != null ? birthdayScheduleList.size() : 0;

                        int total = birthdayEventSize + birthdayScheduleSize;

                        // An empty month is reported as a Throwable, which the error callback
                        // below ignores, so nothing is shown.
                        if (total == 0) {
                            emitter.onError(new Throwable("no data"));
                        } else {
                            emitter.onNext(Integer.valueOf(total));
                            emitter.onComplete();
                        }
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Exception {
                        showNotification(context, integer.intValue());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                    }
                });
    }

    /**
     * Builds the notification from a custom layout whose content text carries the count; tapping
     * it opens MainActivity.
     */
    private static void showNotification(Context context, int total) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        NotificationManager manager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The same resource id serves as the request code here and as the notification id below. A
        // later call therefore updates this pending intent and replaces the shown notification
        // instead of adding another. FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                R.id.birth_push_notify_id, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews remoteView = new RemoteViews(context.getPackageName(),
                R.layout.birthday_msg_push_notify_layout);
        // Example: a total of 3 gives "本月您有3位伙伴过生日，记得给TA祝福".
        remoteView.setTextViewText(
                R.id.content,
                "本月您有" + total
                        + "位伙伴过生日，记得给TA祝福");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContent(remoteView).setContentIntent(pendingIntent).setTicker("青柠提醒消息")
                .setWhen(System.currentTimeMillis()).setPriority(NotificationCompat.PRIORITY_DEFAULT).setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
                .setSmallIcon(R.mipmap.logo);
        Notification mNoti = builder.build();
        // This is an assignment, not an OR, so any flags the builder set are replaced and only
        // auto-cancel remains: a tap dismisses the notification.
        mNoti.flags = Notification.FLAG_AUTO_CANCEL;
        manager.notify(R.id.birth_push_notify_id, mNoti);
    }

}
