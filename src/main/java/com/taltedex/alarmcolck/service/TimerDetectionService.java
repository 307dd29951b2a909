/*
 * Watches stored alarm lists and starts the alert screen when an alarm's minute arrives, while a
 * wake lock, a repeating AlarmManager restart and a foreground notification keep the service
 * running. onCreate registers the receivers, takes the wake lock and starts a Timer whose task
 * runs checkAlarms about once a minute. checkAlarms reads two JSON lists from SharedPreferences
 * and hands due entries to fireAlarm or fireAlarmNoRepeat. Those methods check the startRinging
 * flag, which the StartRing broadcast sets, and a per-minute record before they launch
 * AlarmAlertActivityTwo. Remind-later notifications live in remindEntries, and a main-thread
 * Handler refreshes them each second under stateLock.
 */
package com.taltedex.alarmcolck.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.SparseArray;
import android.widget.RemoteViews;

import com.taltedex.alarmcolck.activity.LockScreenActivity;
import com.taltedex.alarmcolck.lunar.NotificationHolder;
import com.taltedex.alarmcolck.model.WeatherInfo;
import com.taltedex.alarmcolck.receiver.ScreenStateReceiver;
import com.taltedex.rsz.R;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used only as a started service, because onBind throws. onCreate does all the setup, and
 * onDestroy undoes it and starts the service again.
 */
public class TimerDetectionService extends Service {

    /**
     * Both fields are filled by scheduleAlarm. The PendingIntent is kept so the same repeating
     * alarm can be found again.
     */
    AlarmManager alarmManager;
    PendingIntent alarmIntent;
    private ScreenStateReceiver screenReceiver;
    private int serviceNotificationId = 123;
    /**
     * Set to null after the first connection, so bindAssistService makes a fresh connection object
     * on any later call.
     */
    private AssistConnection assistConnection;
    /**
     * A null value means no wake lock is held. It is held from onCreate until releaseWakeLock runs
     * in onDestroy.
     */
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Kept only so that onDestroy can cancel the Timer and stop its thread.
     */
    private Timer minuteTimer;
    /**
     * onReceive runs on the main thread, so each broadcast hands checkAlarms to a new thread and
     * returns at once.
     */
    private BroadcastReceiver minuteTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    checkAlarms(context);
                }
            });
            thread.start();
        }
    };

    /**
     * The null check stops wake locks from piling up over repeated calls. The lock is taken with
     * no timeout, so the CPU stays awake until releaseWakeLock is called.
     */
    private void acquireWakeLock() {
        if (null == wakeLock) {
            PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running while the screen is off. ON_AFTER_RELEASE
            // only changes how the screen timeout behaves once the lock is released.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                    "PostLocationService");
            if (null != wakeLock) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        // Setting the field back to null after release lets a later acquireWakeLock create a new
        // lock, not reuse a released one.
        if (null != wakeLock) {
            wakeLock.release();
            wakeLock = null;
        }
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();
        //StartRing
        startRingReceiver = new StartRingReceiver();
        IntentFilter filterStartRing = new IntentFilter();
        filterStartRing.addAction("StartRing");
        registerAppReceiver(startRingReceiver, filterStartRing);
        if (screenReceiver == null) {
            screenReceiver = new ScreenStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction("changeIsAliveValue");
            registerAppReceiver(screenReceiver, intentFilter);
        }
        // Only the two remind-later actions do any work in actionReceiver. The screen and dialog
        // actions go to empty branches.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction("RemindMeLater");
        filter.addAction("DOU_DOU_BIRD_STOP_REMIND_LATER");

        // actionReceiver is registered before notificationManager is set. This works because
        // broadcasts reach these receivers on the main thread, which only happens after onCreate
        // returns.
        registerAppReceiver(actionReceiver, filter);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        acquireWakeLock();
        scheduleMinuteTimer(this);
        // On API 23 and lower, the service goes foreground with the process id as the notification
        // id. It then binds AssistService, whose connection callback finishes the foreground
        // setup.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            startForeground(android.os.Process.myPid(), buildForegroundNotification());
            bindAssistService();
        }
        // Set up last, so every setup step above is done before the first restart alarm is sent.
        scheduleAlarm();

    }

    /**
     * On API 33 and higher, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching these
     * receivers. Older versions register without that flag.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    /*
    Called when all clients have disconnected from a particular interface
        published by the service.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    /**
     * BIND_AUTO_CREATE creates AssistService if it is not already running. The result arrives
     * later in AssistConnection.onServiceConnected.
     */
    private void bindAssistService() {
        if (null == assistConnection)
            assistConnection = new AssistConnection();
        Intent intent = new Intent(this, AssistService.class);
        bindService(intent, assistConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The notification opens MainActivity, whose class name is built from the package name.
     * Request code -3 keeps this PendingIntent apart from the others in this class.
     */
    private Notification buildForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.logo);
        builder.setContentTitle("\"豆豆闹钟\"正在运行");
        builder.setContentText("准时响铃服务，点击即可打开应用");
        // pending Intent
        Intent notificationIntent = new Intent();
        ComponentName component = new ComponentName(this.getPackageName(), getPackageName() + ".MainActivity");
        notificationIntent.setComponent(component);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, -3,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        // build() was added in Jelly Bean. Earlier versions only offer the older
        // getNotification().
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build()
                : builder.getNotification();
    }


    /**
     * The 5-second restart alarm lands here when the service already exists. onCreate does not run
     * again, so nothing is rescheduled. START_STICKY asks the system to recreate the service if it
     * is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Any attempt to bind to this service throws UnsupportedOperationException, so it can only be
     * started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Used once: when the connection is made, it moves both services into the foreground and then
     * drops the binding.
     */
    private class AssistConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // This cast relies on AssistService returning its AssistBinder from onBind.
            AssistService.AssistBinder assistBinder = (AssistService.AssistBinder) service;
            AssistService assistService = assistBinder.getService();
            // Both services go foreground with the same notification id. AssistService then stops
            // its foreground state with removal set to true, and TimerDetectionService stays in
            // the foreground.
            TimerDetectionService.this.startForeground(android.os.Process.myPid(), buildForegroundNotification());
            assistService.startForeground(android.os.Process.myPid(), buildForegroundNotification());
            assistService.stopForeground(true);
            // The binding is dropped right away, so AssistService is no longer held bound by this
            // service.
            TimerDetectionService.this.unbindService(assistConnection);
            TimerDetectionService.this.assistConnection = null;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }


    /**
     * FLAG_CANCEL_CURRENT replaces any earlier PendingIntent that has request code 0. The alarm
     * then restarts this service with RTC_WAKEUP from now, about every 5 seconds. It is inexact,
     * so the system may batch or stretch the interval.
     */
    @SuppressLint("WrongConstant")
    private void scheduleAlarm() {
        Intent intent = new Intent(getApplicationContext(),
                TimerDetectionService.class);
// wrapping intent so the alarm restarts this service
        alarmIntent = PendingIntent.getService(this, 0,
                intent, PendingIntent.FLAG_CANCEL_CURRENT);
        long firstMillis = System.currentTimeMillis(); // alarm is set right away
        alarmManager =
                (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, firstMillis,
                5 * 1000, alarmIntent);
    }


    /**
     * The first run time is the start of the current minute, which is already past, so
     * scheduleAtFixedRate runs the task at once. Later runs keep to minute boundaries. Example:
     * created at 10:15:37, the task runs right away and then at 10:16:00 and 10:17:00.
     */
    private void scheduleMinuteTimer(final Context context) {
        Timer timer = new Timer();
        minuteTimer = timer;
// Create a new calendar set to the start of the current minute

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's single background thread, so a slow check delays the
                // next tick instead of overlapping it.
                checkAlarms(context);
                Intent manageServiceIntent = new Intent();
                // AlarmManageService is started by a class name built from the package name, once
                // per tick.
                manageServiceIntent.setComponent(new ComponentName(getApplicationContext(), getPackageName() + ".service.AlarmManageService"));
                startService(manageServiceIntent);
            }

        }, calendar.getTime(), 60 * 1000);
    }

    /**
     * Overwritten by each fire and reschedule call. It holds the alarm handled most recently and
     * is shared across those methods.
     */
    WeatherInfo currentAlarm;

    /**
     * The first list holds alarms that may repeat and are never removed here. The second list
     * holds alarms that fire once and are pruned on every run. Both use the same JSON fields and
     * the same minute rules.
     */
    private void checkAlarms(Context context) {
        // With MODE_MULTI_PROCESS, the file is reloaded when the preferences are fetched, so edits
        // made by other processes are seen.
        SharedPreferences sharedPre = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_MULTI_PROCESS);
        String alarmList = sharedPre.getString("dou_dou_alarm", null);
        if (alarmList != null) {
            try {
                JSONArray array = new JSONArray(alarmList);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject alarmObject = array.getJSONObject(i);
                    // A missing "open" key, or any other getX call that fails, throws. The catch
                    // sits outside the loop, so the rest of the first list is skipped on this
                    // tick.
                    boolean open = alarmObject.getBoolean("open");
                    if (open) {
                        JSONObject jsonObject = alarmObject;
                        String repetition = jsonObject.optString("repetition");
                        Calendar calendarAlarm = Calendar.getInstance();
                        calendarAlarm.set(Calendar.MILLISECOND, 0);
                        // The month is stored 0-based, as Calendar expects, and
                        // rescheduleRepeating writes it back the same way. The stored seconds are
                        // ignored here.
                        calendarAlarm.set(jsonObject.getInt("year"), jsonObject.getInt("month"), jsonObject.getInt("day"), jsonObject.getInt("hour"), jsonObject.getInt("minute"), 0);
                        Calendar calendarC = Calendar.getInstance();
                        calendarC.set(Calendar.MILLISECOND, 0);
                        // Both times are cut to the whole minute, so timeDifference is always a
                        // multiple of 60,000 and is 0 only within the alarm's minute.
                        calendarC.set(Calendar.SECOND, 0);
                        int dayOfWeek = 0;
                        int dayOfWeekC = calendarC.get(Calendar.DAY_OF_WEEK);
                        // Maps Calendar's Sunday=1…Saturday=7 to the repetition digits
                        // 0=Monday…6=Sunday. Example: Sunday 1 gives 6, Monday 2 gives 0, Saturday
                        // 7 gives 5.
                        if (dayOfWeekC == 1) {
                            dayOfWeekC = 6;
                        } else {
                            dayOfWeekC = dayOfWeekC - 2;
                        }
                        long timeDifference = calendarC.getTimeInMillis() - calendarAlarm.getTimeInMillis();
                        // A negative difference means the alarm's start time has not arrived yet,
                        // so nothing fires.
                        if (timeDifference >= 0) {
                            // Repetitions "7", "8" and "9" repeat by futureTimeInterval, cut down
                            // to whole seconds. Example: an interval of 3,600,500 becomes
                            // 3,600,000, and two hours in, 7,200,000 % 3,600,000 = 0 fires it. An
                            // interval under 1000 becomes 0, and the remainder then throws
                            // ArithmeticException, which the JSONException catch does not handle.
                            if (repetition.equals("7") || repetition.equals("8") || repetition.equals("9")) {
                                long interval = jsonObject.getLong("futureTimeInterval") / 1000 * 1000;
                                if (timeDifference % interval == 0) {
                                    fireAlarmNoRepeat(context, jsonObject);
                                }
                            } else {
                                // Handles the first occurrence in its exact minute, when today's
                                // digit is in the list or the list is empty. Example: "0,2,4" on a
                                // Wednesday gives dayOfWeekC 2, which the string contains.
                                if (timeDifference == 0 && (repetition.contains(String.valueOf(dayOfWeekC)) || repetition.equals(""))) {
                                    fireAlarm(context, jsonObject);
                                } else if (repetition != null && !repetition.equals("")) {
                                    int startWeekday = 0, todayWeekday = 0;
                                    // For the every-day list, the alarm fires whenever the elapsed
                                    // time is whole days. Example: three days later, 259,200,000 %
                                    // 86,400,000 = 0. Both weekday values stay 0 here, so the loop
                                    // below never matches and the alarm cannot fire twice.
                                    if ("6,5,4,3,2,1,0".equals(repetition)) {
                                        if (timeDifference % (24 * 60 * 60 * 1000) == 0) {
                                            fireAlarm(context, jsonObject);
                                        }
                                    } else {
                                        // This is a second scale, 1=Monday…7=Sunday, used by
                                        // computeWeekdayDelay. Example: Sunday 1 becomes 7, and
                                        // Tuesday 3 becomes 2.
                                        int startDay = calendarAlarm.get(Calendar.DAY_OF_WEEK);
                                        dayOfWeek = calendarC.get(Calendar.DAY_OF_WEEK);
                                        if (startDay == 1) {
                                            startDay = 7;
                                        } else {
                                            startDay = startDay - 1;
                                        }
                                        if (dayOfWeek == 1) {
                                            dayOfWeek = 7;
                                        } else {
                                            dayOfWeek = dayOfWeek - 1;
                                        }
                                        startWeekday = startDay;
                                        todayWeekday = dayOfWeek;
                                    }
                                    // Each digit d is tested as weekday d+1 on the 1…7 scale. The
                                    // first match fires and breaks out, so one entry starts at
                                    // most once per tick in this loop.
                                    String[] split = repetition.split(",");
                                    for (String string : split) {
                                        boolean solved = false;
                                        switch (string) {
                                            case "0":
                                                if (computeWeekdayDelay(todayWeekday, startWeekday, 1, timeDifference) == 0) {
                                                    solved = true;
                                                }
                                                break;
                                            case "1":
                                                if (computeWeekdayDelay(todayWeekday, startWeekday, 2, timeDifference) == 0) {
                                                    solved = true;
                                                }
                                                break;
                                            case "2":
                                                if (computeWeekdayDelay(todayWeekday, startWeekday, 3, timeDifference) == 0) {
                                                    solved = true;
                                                }

                                                break;
                                            case "3":
                                                if (computeWeekdayDelay(todayWeekday, startWeekday, 4, timeDifference) == 0) {
                                                    solved = true;
                                                }

                                                break;
                                            case "4":
                                                if (computeWeekdayDelay(todayWeekday, startWeekday, 5, timeDifference) == 0) {
                                                    solved = true;
                                                }
                                                break;
                                            case "5":
                                                if (computeWeekdayDelay(todayWeekday, startWeekday, 6, timeDifference) == 0) {
                                                    solved = true;
                                                }
                                                break;
                                            case "6":
                                                if (computeWeekdayDelay(todayWeekday, startWeekday, 7, timeDifference) == 0) {
                                                    solved = true;
                                                }
                                                break;
                                        }
                                        // The break leaves only the digit loop. The outer loop
                                        // goes on to the next alarm.
                                        if (solved) {
                                            fireAlarm(context, jsonObject);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException ex) {
                // A bad first list does not block the second one, which is handled below whatever
                // happens here.
                ex.printStackTrace();
            }
        }

        // Holding oneShotLock makes this read, filter and rewrite of the second list run in turn
        // with the close action in actionReceiver, so one cannot write over the other's change
        // within this process.
        synchronized (oneShotLock) {
        SharedPreferences sharedPreTwo = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_MULTI_PROCESS);
        String androidAlarmStr = sharedPreTwo.getString("dou_dou_alarm", null);
        if (androidAlarmStr != null) {
            try {
                // Only open entries still in the future are kept. Closed entries, due entries and
                // entries already past are all dropped when the list is rewritten.
                JSONArray alarmArray = new JSONArray();
                JSONArray androidAlarmArray = new JSONArray(androidAlarmStr);
                for (int j = 0; j < androidAlarmArray.length(); j++) {
                    JSONObject jsonObject = androidAlarmArray.getJSONObject(j);
                    boolean open = jsonObject.getBoolean("open");
                    if (open) {
                        Calendar calendarAlarm = Calendar.getInstance();
                        calendarAlarm.set(Calendar.MILLISECOND, 0);
                        calendarAlarm.set(jsonObject.getInt("year"), jsonObject.getInt("month"), jsonObject.getInt("day"), jsonObject.getInt("hour"), jsonObject.getInt("minute"), 0);
                        Calendar calendarC = Calendar.getInstance();
                        calendarC.set(Calendar.MILLISECOND, 0);
                        calendarC.set(Calendar.SECOND, 0);
                        long timeDifference = calendarC.getTimeInMillis() - calendarAlarm.getTimeInMillis();
                        if (timeDifference < 0) {
                            alarmArray.put(jsonObject);
                        } else if (timeDifference == 0) {
                            // Only an entry whose minute is now fires. It is left out of
                            // alarmArray, so it is gone from the list after this run.
                            fireAlarm(context, jsonObject);
                        }
                    }
                }
                // The list is rewritten on every run even if nothing changed. apply() updates
                // memory at once and writes to disk in the background.
                SharedPreferences.Editor editor = sharedPreTwo.edit();
                editor.putString("dou_dou_alarm", alarmArray.toString());
                editor.apply();
            } catch (JSONException ex) {
                // If parsing fails, the stored second list is left as it was.
                ex.printStackTrace();
            }
        }
        }
    }


    /**
     * Shows the alarm alert screen, or clears the alarm's notRingFlag when it is set.
     */
    private void fireAlarm(Context context, JSONObject alarmAlertJson) {
        // The alarm goes to the activity as a Parcelable inside a Bundle that is itself stored
        // under "alarmMessage", so the receiving side has to unwrap it in two steps.
        currentAlarm = toAlarmInfo(alarmAlertJson);
        Intent intent = new Intent();
        ComponentName component = new ComponentName(context, getPackageName() + ".activity.AlarmAlertActivityTwo");
        intent.setComponent(component);
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarmMessage", currentAlarm);

        intent.putExtra("alarmMessage", bundle);
        // NEW_TASK is needed to start an activity from a service context. SINGLE_TOP reuses the
        // alert activity if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // If "notRingFlag" is missing, the exception leaves it false, so the alarm rings.
        boolean notRingFlag = false;
        try {
            notRingFlag = alarmAlertJson.getBoolean("notRingFlag");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!notRingFlag) {
            // Interval repetitions move the stored alarm time forward before the alert is shown.
            if (currentAlarm.content.equals("7") || currentAlarm.content.equals("8") || currentAlarm.content.equals("9")) {
                rescheduleRepeating(alarmAlertJson);
            }
            // The per-alarm, per-minute record in isAlarmAlreadyTriggered stops a double start of
            // this alarm in the same minute, while another alarm due in that minute still starts.
            if (!startRinging && !isAlarmAlreadyTriggered(context, currentAlarm.globalId)) {// To solve the problem of alarm triggered twice
                LockScreenActivity.locked = true;
                // The "TalteDexToDeleteThis" broadcast and the locked flag are both set before the
                // activity starts.
                sendBroadcast(new Intent("TalteDexToDeleteThis"));
                context.startActivity(intent);
            }
        } else {
            // A set flag skips this one ring. The matching entry in the first list is then stored
            // again with the flag cleared, so the next occurrence rings.
            try {
                SharedPreferences sharedPre = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_MULTI_PROCESS);
                String alarmList = sharedPre.getString("dou_dou_alarm", null);
                JSONArray array;
                if (alarmList != null) {
                    array = new JSONArray(alarmList);
                } else {
                    array = new JSONArray();
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int id = jsonObject.getInt("globalId");
                    // This matches the stored entry for the current alarm.
                    if (id == currentAlarm.globalId) {
                        // The stored entry is replaced by the object passed in, with the flag set
                        // to false. Every index with the same globalId is replaced. If none match,
                        // the list is written back unchanged.
                        alarmAlertJson.put("notRingFlag", false);
                        array.put(i, alarmAlertJson);
                    }
                }
                SharedPreferences.Editor editor = sharedPre.edit();
                editor.putString("dou_dou_alarm", array.toString());
                editor.apply();


                if (currentAlarm.content.equals("7") || currentAlarm.content.equals("8") || currentAlarm.content.equals("9")) {
                    rescheduleRepeating(alarmAlertJson);
                }

                // "BroadcastAction" carries only the globalId here, and it is sent after the list
                // update.
                Intent intentTwo = new Intent("BroadcastAction");
                intentTwo.putExtra("globalId", currentAlarm.globalId);
                sendBroadcast(intentTwo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Like fireAlarm, for alarms that repeat by a custom interval.
     */
    private void fireAlarmNoRepeat(Context context, JSONObject alarmAlertJson) {
        // Unlike fireAlarm, this never reschedules. Interval alarms from the first list fire again
        // through the modulo test in checkAlarms.
        currentAlarm = toAlarmInfo(alarmAlertJson);
        Intent intent = new Intent();
        ComponentName component = new ComponentName(context, getPackageName() + ".activity.AlarmAlertActivityTwo");
        intent.setComponent(component);
        Bundle bundle = new Bundle();
        bundle.putParcelable("alarmMessage", currentAlarm);
        intent.putExtra("alarmMessage", bundle);
        // With CLEAR_TOP, if the alert activity is already in the task, the activities above it
        // are closed and that instance is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean notRingFlag = false;
        try {
            notRingFlag = alarmAlertJson.getBoolean("notRingFlag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The gate is the same as in fireAlarm: startRinging is checked first, and the minute
        // record is written only when it is false.
        if (!notRingFlag) {
            if (!startRinging && !isAlarmAlreadyTriggered(context, currentAlarm.globalId)) {// To solve the problem of alarm triggered twice
                LockScreenActivity.locked = true;
                sendBroadcast(new Intent("TalteDexToDeleteThis"));
                context.startActivity(intent);
            }
        } else {
            // This clears notRingFlag for the matching globalId in the first list, as the skip
            // branch of fireAlarm does.
            try {
                SharedPreferences sharedPre = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_MULTI_PROCESS);
                String alarmList = sharedPre.getString("dou_dou_alarm", null);
                JSONArray array;
                if (alarmList != null) {
                    array = new JSONArray(alarmList);
                } else {
                    array = new JSONArray();
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    int id = jsonObject.getInt("globalId");
                    if (id == currentAlarm.globalId) {
                        alarmAlertJson.put("notRingFlag", false);
                        array.put(i, alarmAlertJson);
                    }
                }
                SharedPreferences.Editor editor = sharedPre.edit();
                editor.putString("dou_dou_alarm", array.toString());
                editor.apply();
                Intent intentTwo = new Intent("BroadcastAction");
                intentTwo.putExtra("globalId", currentAlarm.globalId);
                sendBroadcast(intentTwo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds futureTimeInterval to the alarm's stored time and writes the new date into the matching
     * first-list entry. The new time and repetition are also broadcast.
     */
    private void rescheduleRepeating(JSONObject alarmAlertJson) {
        try {
            currentAlarm = toAlarmInfo(alarmAlertJson);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.MILLISECOND, 0);
            // Example: an alarm at 23:50 with an interval of 1,200,000 becomes 00:10 on the next
            // day. Calendar carries the overflow into the day, month and year.
            calendar.set(currentAlarm.year, currentAlarm.month, currentAlarm.day, currentAlarm.hour, currentAlarm.minute, 0);

            long futureTimeMilliseconds = currentAlarm.futureTimeInterval;

            long completeTimeMilliseconds = calendar.getTimeInMillis() + futureTimeMilliseconds;

            calendar.setTimeInMillis(completeTimeMilliseconds);

            SharedPreferences sharedPre = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_MULTI_PROCESS);
            String alarmList = sharedPre.getString("dou_dou_alarm", null);
            JSONArray array;
            if (alarmList != null) {
                array = new JSONArray(alarmList);
            } else {
                array = new JSONArray();
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                int id = jsonObject.getInt("globalId");
                if (id == currentAlarm.globalId) {
                    alarmAlertJson.put("year", calendar.get(Calendar.YEAR));
                    alarmAlertJson.put("month", calendar.get(Calendar.MONTH));
                    alarmAlertJson.put("day", calendar.get(Calendar.DAY_OF_MONTH));
                    alarmAlertJson.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
                    alarmAlertJson.put("minute", calendar.get(Calendar.MINUTE));
                    // If the interval has a seconds part, the seconds are written, but checkAlarms
                    // ignores them.
                    alarmAlertJson.put("second", calendar.get(Calendar.SECOND));
                    array.put(i, alarmAlertJson);
                }
            }
            Intent intent = new Intent("BroadcastAction");
            intent.putExtra("globalId", currentAlarm.globalId);
            intent.putExtra("year", calendar.get(Calendar.YEAR));
            intent.putExtra("month", calendar.get(Calendar.MONTH));
            intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
            intent.putExtra("hour", calendar.get(Calendar.HOUR_OF_DAY));
            intent.putExtra("minute", calendar.get(Calendar.MINUTE));
            intent.putExtra("second", calendar.get(Calendar.SECOND));
            intent.putExtra("repetition", currentAlarm.content);
            // The broadcast goes out before apply(), so listeners read the new time from the
            // extras, not from storage.
            sendBroadcast(intent);

            SharedPreferences.Editor editor = sharedPre.edit();
            editor.putString("dou_dou_alarm", array.toString());
            editor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 only when today's weekday equals the weekday being tested and the elapsed time
     * lands on a whole multiple of the week or of the day gap. Any other case returns 1, meaning
     * "not due". For example, with today == startW and timeDifference of 14 days, 14d % 7d = 0, so the
     * alarm fires. The week in milliseconds is 604,800,000, which still fits in an int.
     */
    private long computeWeekdayDelay(int today, int startW, int currentW, long timeDifference) {
        // Only the slot being tested for today's weekday can match. Since real differences are
        // multiples of 60,000, the 1 returned below can never be confused with a real remainder.
        if (today == currentW) {
            if (today == startW) {
                return timeDifference % (7 * 24 * 60 * 60 * 1000);
            } else if (today > startW) {
                // Example: start on Monday (1), today Wednesday (3), a gap of 2 days. For 9 days,
                // 777,600,000 % 604,800,000 = 172,800,000, and % 172,800,000 = 0, so it is due.
                return timeDifference % (7 * 24 * 60 * 60 * 1000) % ((today - startW) * 24 * 60 * 60 * 1000);
            } else {
                // When today comes before the start day, the gap wraps by 7. Example: start on
                // Friday (5), today Monday (1), gap (1-5+7)=3 days. After 3 days, 259,200,000 %
                // 259,200,000 = 0.
                return timeDifference % (7 * 24 * 60 * 60 * 1000) % ((today - startW + 7) * 24 * 60 * 60 * 1000);
            }
        }
        return 1;
    }

    /**
     * rescheduleRepeating and the globalId matching rely on this mapping. If any getX call throws,
     * the fields that were not yet reached keep their defaults.
     */
    private WeatherInfo toAlarmInfo(JSONObject jsonObject) {
        WeatherInfo weatherInfo = new WeatherInfo();
        try {
            // getX throws on a missing or wrong-typed key, and optString returns "" for a missing
            // key. globalId is read first, so it is set even when a later field fails.
            weatherInfo.globalId = jsonObject.getInt("globalId");
            weatherInfo.year = jsonObject.getInt("year");
            weatherInfo.month = jsonObject.getInt("month");
            weatherInfo.day = jsonObject.getInt("day");
            weatherInfo.hour = jsonObject.getInt("hour");
            weatherInfo.minute = jsonObject.getInt("minute");
            weatherInfo.second = jsonObject.getInt("second");
            weatherInfo.label = jsonObject.optString("label");
            // The repetition string is stored in the field named content, and the other methods
            // test that field for "7", "8" and "9".
            weatherInfo.content = jsonObject.optString("repetition");
            weatherInfo.bellPath = jsonObject.getString("bellPath");
            weatherInfo.shake = jsonObject.getBoolean("shake");
            weatherInfo.remindInterval = jsonObject.getInt("remind");
            weatherInfo.open = jsonObject.getBoolean("open");
            weatherInfo.alarmBell = jsonObject.optString("alarmBell");
            weatherInfo.sequence = jsonObject.getInt("position");
            weatherInfo.notRingFlag = jsonObject.getBoolean("notRingFlag");
            weatherInfo.futureTimeInterval = jsonObject.getLong("futureTimeInterval");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return weatherInfo;
    }

    @Override
    public void onDestroy() {
        // The receivers registered in onCreate are unregistered here, since a service must not
        // keep receivers after it is destroyed.
        super.onDestroy();
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
        if (startRingReceiver != null) {
            unregisterReceiver(startRingReceiver);
        }
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        // The service starts itself again, and KeepAliveNotificationListenerService, right as it
        // is destroyed.
        Intent intent = new Intent(this, TimerDetectionService.class);
        startService(intent);
        Intent intentTwo = new Intent();
        intentTwo.setComponent(new ComponentName(this, getPackageName() + ".service.KeepAliveNotificationListenerService"));
        startService(intentTwo);
        if (minuteTimer != null) {
            minuteTimer.cancel();
        }
        // Removes any pending refresh tick so the handler stops updating notifications after
        // destruction.
        handler.removeMessages(REMIND_INTERVAL);
        releaseWakeLock();
    }

    /**
     * Returns true only if this exact minute was already recorded for the alarm, and records it
     * otherwise. Because of this, only the first caller for an alarm in a given minute gets false.
     * The stored default 0 never matches a real minute.
     */
    private boolean isAlarmAlreadyTriggered(Context context, int globalId) {
        // Current time truncated to the minute
        Calendar instanceTime = Calendar.getInstance();
        // Cut to the minute, as in checkAlarms, so every call within one minute makes the same
        // timestamp.
        instanceTime.set(instanceTime.get(Calendar.YEAR), instanceTime.get(Calendar.MONTH), instanceTime.get(Calendar.DAY_OF_MONTH), instanceTime.get(Calendar.HOUR_OF_DAY), instanceTime.get(Calendar.MINUTE), 0);
        instanceTime.set(Calendar.MILLISECOND, 0);


        long timeStamp = instanceTime.getTimeInMillis();
        // Check if the timestamp has been processed before
        SharedPreferences prefs = context.getSharedPreferences("alarm_record", Context.MODE_PRIVATE);
        long lastAlarmTimestamp = prefs.getLong("alarm_time" + globalId, 0);

        if (lastAlarmTimestamp == timeStamp) {
            return true;
        } else {
            // Save the processed timestamp
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("alarm_time" + globalId, timeStamp);
            editor.apply();
            return false;
        }
    }

    /**
     * If the extra is missing, the flag is cleared, so a broadcast without it lets alarms start
     * again.
     */
    class StartRingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            startRinging = intent.getBooleanExtra("startRingFlag", false);
        }
    }

    private StartRingReceiver startRingReceiver;
    private boolean startRinging;

    private static final String ACTION_CLOSE_STOP_REMIND_LATER = "DOU_DOU_BIRD_STOP_REMIND_LATER";
    private static final String ACTION_REMIND_ME_LATER = "RemindMeLater";
    private NotificationManager notificationManager;
    private RemoteViews remindLaterViews;
    /**
     * Keyed by globalId. Each notification id is remindIdBase plus globalId, so each alarm has one
     * remind-later notification.
     */
    private SparseArray<NotificationHolder> remindEntries = new SparseArray<>();
    private int remindIdBase = 153;
    /**
     * This is static and grows by two for each notification built, so every close PendingIntent
     * and delete PendingIntent gets its own request code and is not merged by FLAG_UPDATE_CURRENT.
     */
    private static int remindRequestCode = 2722;
    /**
     * True while a refresh tick is queued. It stops a second chain of tick messages from starting.
     */
    private boolean handlerActive;
    /**
     * The message code for refresh ticks, used in sendEmptyMessageDelayed and removeMessages.
     */
    private static final int REMIND_INTERVAL = 70;
    /**
     * stateLock guards remindEntries between the tick and the close action. oneShotLock guards the
     * second alarm list.
     */
    private final Object stateLock = new Object();
    private final Object oneShotLock = new Object();
    /**
     * This is built in a field initializer on the thread that creates the service, so the handler
     * runs on that thread's Looper.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case REMIND_INTERVAL:
                        synchronized (stateLock) {
                            if (remindEntries == null) {
                                handler.removeMessages(REMIND_INTERVAL);
                                handlerActive = false;
                                break;
                            }
                            long now = System.currentTimeMillis();
                            for (int i = 0; i < remindEntries.size(); i++) {
                                int key = remindEntries.keyAt(i);
                                NotificationHolder remindEntry = remindEntries.get(key);
                                if (remindEntry != null) {
                                    // The text is "unknown" once the reminder time has passed or
                                    // is more than an hour away, and then the entry is removed.
                                    String time = formatRemaining(now, remindEntry.time);
                                    if (!"unknown".equals(time)) {
                                        remindEntry.remoteViews.setTextViewText(R.id.time, time);
                                        // Sending the same id again replaces the shown
                                        // notification, so the new text in the shared RemoteViews
                                        // appears.
                                        notificationManager.notify(key + remindIdBase, remindEntry.notification);
                                    } else {
                                        notificationManager.cancel(remindIdBase + key);
                                        remindEntries.remove(key);
                                        // Removing an entry shifts the later entries down by one
                                        // index, so i steps back to avoid skipping the next entry.
                                        i--;
                                    }
                                }
                            }
                        }
                        // The handler reschedules itself while reminders remain. It stops once
                        // the map is empty.
                        if (remindEntries.size() > 0) {
                            handler.sendEmptyMessageDelayed(REMIND_INTERVAL, 1000);
                        } else {
                            handlerActive = false;
                        }
                    break;
            }
            return true;
        }
    });

    BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_REMIND_ME_LATER.equals(action)) {
                // Both extras default to 0. A missing time gives a negative remaining value, so
                // the notification shows "unknown" and the first tick removes it.
                long time = intent.getLongExtra("alarmTime", 0);
                int globalId = intent.getIntExtra("globalId", 0);
                NotificationHolder remindEntry = remindEntries.get(globalId);
                // A repeated broadcast for a globalId that is already listed keeps the existing
                // entry and only makes sure ticking is running.
                if (remindEntry == null) {
                    remindEntry = new NotificationHolder();
                    remindEntry.time = time;
                    // This call sets remindLaterViews, and the next lines read it, so the two
                    // steps must stay in this order.
                    Notification notification = buildRemindLaterNotification(context, globalId,
                            formatRemaining(System.currentTimeMillis(), time));
                    remindEntry.remoteViews = remindLaterViews;
                    remindEntry.notification = notification;
                    notificationManager.notify(remindIdBase + globalId, notification);
                    remindEntries.put(globalId, remindEntry);
                }
                // Only one delayed tick is queued at a time. The tick queues the next one itself.
                if (!handlerActive) {
                    handler.sendEmptyMessageDelayed(REMIND_INTERVAL, 1000);
                    handlerActive = true;
                }
            } else if (ACTION_CLOSE_STOP_REMIND_LATER.equals(action)) {
                try {
                    int globalId;
                    synchronized (stateLock) {
                        globalId = intent.getIntExtra("globalId", 0);
                        remindEntries.remove(globalId);
                        notificationManager.cancel(remindIdBase + globalId);
                    }
                    synchronized (oneShotLock) {
                    SharedPreferences sharedPre = context.getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", Context.MODE_MULTI_PROCESS);
                    String alarmList = sharedPre.getString("dou_dou_alarm", null);
                    if (alarmList != null) {
                        try {
                            JSONArray alarmArray = new JSONArray();
                            JSONArray array = new JSONArray(alarmList);
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject jsonObject = array.getJSONObject(j);
                                int id = jsonObject.getInt("globalId");
                                // Every entry with this globalId is left out, and all other
                                // entries are written back in the same order.
                                if (id != globalId) {
                                    alarmArray = alarmArray.put(jsonObject);
                                }
                            }
                            SharedPreferences.Editor editor = sharedPre.edit();
                            editor.putString("dou_dou_alarm", alarmArray.toString());
                            editor.apply();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action) ||
                    Intent.ACTION_SCREEN_OFF.equals(action) ||
                    Intent.ACTION_USER_PRESENT.equals(action)) {
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            }
        }
    };

    /**
     * The close button and the delete intent both send the close action with the globalId, each
     * with its own request code.
     */
    private Notification buildRemindLaterNotification(Context context, int globalId, String time) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setAutoCancel(true);

        builder.setSmallIcon(R.mipmap.logo);
        builder.setTicker("稍后提醒");
        // content view
        remindLaterViews = new RemoteViews(context.getPackageName(),
                R.layout.remind_later_layout);
        // The starting text is set here. Later ticks change it through the RemoteViews kept in the
        // NotificationHolder.
        remindLaterViews.setTextViewText(R.id.time, time);

        remindRequestCode = remindRequestCode + 1;

        Intent closeIntent = new Intent(ACTION_CLOSE_STOP_REMIND_LATER);
        closeIntent.putExtra("globalId", globalId);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, remindRequestCode, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remindLaterViews.setOnClickPendingIntent(R.id.btn_close, closePendingIntent);


        builder.setContent(remindLaterViews);
        Intent intent = new Intent(ACTION_CLOSE_STOP_REMIND_LATER);
        intent.putExtra("globalId", globalId);
        remindRequestCode = remindRequestCode + 1;
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, remindRequestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setDeleteIntent(deletePendingIntent); // 设置PendingIntent
        Notification notification = builder.build();
        // Assigning the flags field replaces all flag bits, so only FLAG_NO_CLEAR remains and the
        // auto-cancel bit set above is lost. Clearing all notifications then does not remove this
        // one.
        notification.flags = Notification.FLAG_NO_CLEAR;
        return notification;
    }

    /**
     * This formats the time left for the countdown. 125,000 ms gives "3" minutes, because minutes
     * are rounded up, and 120,000 ms gives "2". 45,000 ms gives 00:45, and 5,000 ms gives 00:05. A
     * negative value or one over an hour gives "unknown", which the tick treats as expired.
     */
    private String formatRemaining(long now, long time) {
        long remaining = time - now;
        String str;
        // Both ends are included. Exactly 3,600,000 ms gives sec 3600, which shows as 60 minutes,
        // and exactly 0 gives "00:00".
        if (remaining >= 0 && remaining <= (60 * 60 * 1000)) {
            // Integer division drops the milliseconds. Example: 9,999 ms gives sec 9, which shows
            // as "00:09".
            long sec = remaining / 1000;
            if (sec >= 60) {
                str = String.valueOf((sec + 59) / 60) + "分钟";
            } else if (sec > 9) {
                str = "00:" + String.valueOf(sec);
            } else {
                str = "00:0" + sec;
            }
        } else {
            str = "unknown";
        }
        return str;
    }

}
