/*
 * Shows the full-screen alarm alert: it wakes the screen over the lock screen, records each ring
 * in preferences, plays the chosen ringtone with optional vibration and a 30-second fade-in, and
 * keeps a clock and date display updated. The "ok" flag in the "user_present" preferences is
 * shared state. onCreate sets it and saves the alarm as JSON when it is not yet set, and both
 * buttons in onClick clear it. The snooze path reschedules through the bound AlarmManageService,
 * appends the alarm to a JSON list and broadcasts the new time. The back key and the home or
 * recent-apps keys (through homeKeyReceiver) all act as the snooze button.
 */
package com.taltedex.alarmcolck.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.ringtone.AlarmPreferences;
import com.taltedex.alarmcolck.model.WeatherInfo;
import com.taltedex.alarmcolck.service.AlarmManageService;
import com.taltedex.alarmcolck.calendar.util.DebugLog;
import com.taltedex.alarmcolck.util.ScreenWaker;
import com.taltedex.rsz.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlarmAlertActivityTwo extends Activity implements View.OnClickListener {

    /**
     * Static, so it is shared across instances. startAlarm replaces it, stopAlarm releases it and
     * sets it to null, and the fade-in timer checks it for null on every tick.
     */
    public static MediaPlayer mediaPlayer = null;
    /**
     * Cleared on the first snooze, so the rescheduling block runs at most once per instance. A
     * later snooze, for example from the home-key receiver after the button, goes straight to the
     * closing steps.
     */
    private boolean laterAllowed = true;
    /**
     * Set to false only when both the chosen ringtone and the default alarm tone fail to prepare.
     * onClick then skips stopAlarm.
     */
    private boolean ringOk = true;
    private boolean receiverRegistered = false;

    int volumeStep = 0;

    private Vibrator vibrator;
    private Button laterButton;
    private Button deleteButton;
    ViewPager viewPager;
    TextView timeText;
    TextView dayText;
    TextView weekText;
    TextView tagText;
    TextView moodText;
    /**
     * Taken from the launching intent's bundle. It stays null when the intent has no bundle, and
     * then no ringtone is started from onCreate and the label text is left as laid out.
     */
    private WeatherInfo alarmMessage;
    /**
     * Assigned in onServiceConnected and reset in onServiceDisconnected, so it is null until the
     * bind made at the end of onCreate completes.
     */
    private AlarmManageService alarmService;

    KeyguardManager keyguardManager;
    PowerManager.WakeLock wakeLock;
    boolean keyguardLocked = false;

    /**
     * 绑定服务
     */
    ServiceConnection serviceConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName className, IBinder service) {
            alarmService = ((AlarmManageService.AlarmBinder) service).getService();
        }

        public void onServiceDisconnected(ComponentName name) {
            alarmService = null;
        }
    };

    /**
     * Created with the activity on the UI thread, so timeUpdater's text updates run there.
     */
    Handler handler = new Handler();

    Runnable timeUpdater = new Runnable() {

        @Override
        public void run() {
            // Reposting first keeps the six-second cycle going. onDestroy removes the pending
            // callback to end it.
            handler.postDelayed(timeUpdater, 6 * 1000L);
            SimpleDateFormat format = new SimpleDateFormat(timeFormat);
            // The shown time runs 1.5 seconds ahead, so at 07:59:59 the display already reads
            // 08:00.
            currentTime = format.format(new Date(Calendar.getInstance().getTimeInMillis() + 1500L));
            timeText.setText(currentTime);
            String dateString = getDateString();
            // The date string is split just after "日". For example, "3月5日周二" gives day "3月5日" and
            // week "周二".
            String day = dateString.substring(0, dateString.indexOf("日") + 1);
            String week = dateString.substring(dateString.indexOf("日") + 1, dateString.length());
            dayText.setText(day);
            weekText.setText(week);
        }
    };

    private SharedPreferences.Editor prefsEditor;
    private String currentTime;
    private String timeFormat;
    private SharedPreferences prefs;
    /**
     * True when the "ok" flag was already set at launch. Closing from either button then also ends
     * the process.
     */
    private boolean wasPresent;

    protected void onCreate(Bundle savedInstanceState) {
        // The lock state is read before any window flags are added, and it decides below whether
        // ScreenWaker is used.
        keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLocked = keyguardManager.inKeyguardRestrictedInputMode();
        // Window features and flags are set before super.onCreate and setContentView, since
        // features must be requested before content is added.
        requestWindowFeature(Window.FEATURE_OPTIONS_PANEL);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去掉Activity上面的状态栏
        super.onCreate(savedInstanceState);
        if (keyguardLocked) {
            new ScreenWaker(this).wakeUp();
        }
        setContentView(R.layout.activity_alarm_alert);
        Intent intent = getIntent();
        // The extra is a Bundle that itself carries the alarm under the same "alarmMessage" key,
        // which is unpacked below.
        Bundle bundle = intent.getParcelableExtra("alarmMessage");

        initStatusBar();

        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Calendar.HOUR is the 12-hour field (0–11), so an alarm at 15:30 is recorded as hour 3,
        // minute 30.
        int hour = c.get(Calendar.HOUR);
        int minute = c.get(Calendar.MINUTE);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy年MM月dd日 HH:mm:ss");
        String nowTime = format.format(new Date(System.currentTimeMillis()));
        prefs = getSharedPreferences("RECORD", Context.MODE_PRIVATE);
        // Ring counter: it starts at 1 on the first launch and grows by one on every launch.
        int startNum = prefs.getInt("recordStart", 0) + 1;
        prefsEditor = prefs.edit();
        prefsEditor.putString("recordTime", nowTime);
        prefsEditor.putInt("recordStart", startNum);
        prefsEditor.putInt("recordHour", hour);
        prefsEditor.putInt("recordMinute", minute);
        prefsEditor.apply();
        DebugLog.log("闹钟响起时间:  " + nowTime + "\n" + "闹钟设置时间:  " + hour + ":" + minute + "\n" + "启动闹钟次数:  " + startNum + "\n\n");

        // The flag lets onClick or onDestroy unregister exactly once. Without it, unregistering a
        // receiver that was never registered would throw.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter homeFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, homeFilter);
        }
        SharedPreferences preferences = getSharedPreferences("user_present", MODE_MULTI_PROCESS);
        boolean isClickAlert = preferences.getBoolean("ok", false);
        // The flag is already set, so this is a repeat launch. Sound restarts only if a player
        // object exists but is not playing, and no JSON is saved.
        if (isClickAlert) {
            wasPresent = true;
            if (bundle != null) {
                alarmMessage = bundle.getParcelable("alarmMessage");
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    // Tells listeners that ringing started. onDestroy sends the same action with
                    // false.
                    Intent ringIntent = new Intent("StartRing");
                    ringIntent.putExtra("startRingFlag", true);
                    sendBroadcast(ringIntent);
                    startAlarm();
                }
            }
        } else {
            // Only the first launch also dismisses the keyguard and keeps the screen on for the
            // activity's lifetime.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            wasPresent = false;
            if (bundle != null) {
                alarmMessage = bundle.getParcelable("alarmMessage");
                if (alarmMessage != null) {
                    Intent ringIntent = new Intent("StartRing");
                    ringIntent.putExtra("startRingFlag", true);
                    sendBroadcast(ringIntent);
                    startAlarm();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // onClick writes the same mapping and the two must stay identical.
                        jsonObject.put("globalId", alarmMessage.globalId);
                        jsonObject.put("year", alarmMessage.year);
                        jsonObject.put("month", alarmMessage.month);
                        jsonObject.put("day", alarmMessage.day);
                        jsonObject.put("hour", alarmMessage.hour);
                        jsonObject.put("minute", alarmMessage.minute);
                        jsonObject.put("second", alarmMessage.second);
                        jsonObject.put("label", alarmMessage.label);
                        jsonObject.put("repetition", alarmMessage.content);
                        jsonObject.put("bellPath", alarmMessage.bellPath);
                        jsonObject.put("shake", alarmMessage.shake);
                        jsonObject.put("remind", alarmMessage.remindInterval);
                        jsonObject.put("open", alarmMessage.open);
                        jsonObject.put("alarmBell", alarmMessage.alarmBell);
                        jsonObject.put("position", alarmMessage.sequence);
                        jsonObject.put("notRingFlag", alarmMessage.notRingFlag);
                        jsonObject.put("futureTimeInterval", alarmMessage.futureTimeInterval);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Marks the alert as shown and stores the time and the alarm JSON under
                    // "doudou_alarm", so the next launch takes the branch above.
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("ok", true);
                    editor.putLong("time", System.currentTimeMillis());
                    editor.putString("doudou_alarm", jsonObject.toString());
                    editor.apply();
                }
            }
        }
        laterButton = (Button) findViewById(R.id.alarm_alert_later);
        deleteButton = (Button) findViewById(R.id.alarm_alert_delete);

        // In 12-hour mode "hh:mm" has no AM/PM marker, so 15:05 displays as "03:05".
        if (is24HourFormat(AlarmAlertActivityTwo.this)) {
            timeFormat = "HH:mm";
        } else {
            timeFormat = "hh:mm";
        }
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        timeText = (TextView) findViewById(R.id.time);
        dayText = (TextView) findViewById(R.id.day);
        weekText = (TextView) findViewById(R.id.week);
        tagText = (TextView) findViewById(R.id.tag);
        moodText = (TextView) findViewById(R.id.mood);
        // Posts immediately, so the first time and date appear without waiting six seconds.
        handler.post(timeUpdater);

        SharedPreferences sp = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST", Context.MODE_PRIVATE);
        // Falls back to a string resource when no mood has been saved.
        String mood = sp.getString("clock_mood", getString(R.string.alarm_alert_edit_message));
        moodText.setText(mood);

        if (alarmMessage != null) {
            tagText.setText(alarmMessage.label);
        }
        laterButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Binding with BIND_AUTO_CREATE starts the service if needed. The snooze path needs
        // alarmService from this connection.
        Intent service = new Intent(AlarmAlertActivityTwo.this, AlarmManageService.class);
        bindService(service, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 初始化 沉浸式
     */
    private void initStatusBar() {
        // On Lollipop and later the status bar is recolored directly. On KitKat it is made
        // translucent and a view of status-bar height, in the same color, is added to the content
        // frame.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(0xff173750);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup decorView = (ViewGroup) findViewById(android.R.id.content);
            View statusView = new View(this);
            int statusHeight = getStatusBarHeight();
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            statusView.setBackgroundColor(0xff173750);
            decorView.addView(statusView, layoutParams);
        }
    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar dimension, and returns 0 when the resource is absent.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    private void startAlarm() {
        // Releases any earlier player first, so repeated calls never leave two players ringing.
        stopAlarm();
        mediaPlayer = new MediaPlayer();
        if (alarmMessage.shake) {
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // The pattern waits 1000 ms, vibrates 200 ms, pauses 200 ms and vibrates 200 ms.
            // Repeat index 0 loops it until cancel is called in onClick.
            vibrator.vibrate(new long[]{1000, 200, 200, 200}, 0);
        }
        try {
            AlarmPreferences alarmPreferences = new AlarmPreferences(this);
            String ringPath = alarmPreferences.getAlertRingPath();
            File ringFile = new File(ringPath);
            Uri uri = Uri.fromFile(ringFile);
            // A path that yields only the bare root file URI falls back to the system default
            // alarm tone.
            if (uri == null || uri.toString().equals("file:///")) {
                uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }
            mediaPlayer.setDataSource(this, uri);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(true);
            // prepare is synchronous and playback does not start here. fadeInVolume calls start on
            // its first tick.
            mediaPlayer.prepare();
            fadeInVolume();
        } catch (Exception e1) {
            e1.printStackTrace();
            stopAlarm();
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setVolume(1.0f, 1.0f);
                String alarmRingPath = RingtoneManager
                        .getDefaultUri(RingtoneManager.TYPE_ALARM).toString();
                mediaPlayer.setDataSource(this, Uri.parse(alarmRingPath));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                fadeInVolume();
            } catch (Exception e2) {
                e2.printStackTrace();
                ringOk = false;
                stopAlarm();
            }
        }
    }

    /**
     * Safe to call repeatedly: it does nothing when no player exists, and stops only a player that
     * is playing before releasing it.
     */
    private void stopAlarm() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onDestroy() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        // Sound is released before unbinding and before the broadcasts that announce the alert is
        // gone.
        stopAlarm();
        try {
            if(serviceConnection != null) {
                unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onClick also sends this action, so a button press followed by destruction broadcasts it
        // twice.
        sendBroadcast(new Intent("changeIsAliveValue"));
        Intent ringIntent = new Intent("StartRing");
        ringIntent.putExtra("startRingFlag", false);
        sendBroadcast(ringIntent);
        if (receiverRegistered) {
            unregisterReceiver(homeKeyReceiver);
            receiverRegistered = false;
        }
        super.onDestroy();
        handler.removeCallbacks(timeUpdater);
    }

    /**
     * Both buttons first stop vibration and sound, but only when alarm data is present. Each then
     * clears the "ok" flag, finishes, broadcasts and unregisters the receiver, and exits the
     * process when wasPresent is true. Only the snooze button reschedules.
     */
    public void onClick(View view) {
        if (this.alarmMessage != null) {
            if (this.vibrator != null) {
                this.vibrator.cancel();
            }
            if (this.ringOk) {
                stopAlarm();
            }
        }
        switch (view.getId()) {
            case R.id.alarm_alert_later:
                if (this.laterAllowed) {
                    this.laterAllowed = false;
                    Calendar calendar = Calendar.getInstance();
                    // The snooze time is now plus remindInterval.
                    calendar.setTimeInMillis(System.currentTimeMillis() + this.alarmMessage.remindInterval);
                    this.alarmMessage.year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based, so January is stored as 0.
                    this.alarmMessage.month = calendar.get(Calendar.MONTH);
                    this.alarmMessage.day = calendar.get(Calendar.DAY_OF_MONTH);
                    this.alarmMessage.hour = calendar.get(Calendar.HOUR_OF_DAY);
                    this.alarmMessage.minute = calendar.get(Calendar.MINUTE);
                    this.alarmMessage.second = calendar.get(Calendar.SECOND);
                    // Clearing content makes the snoozed entry one-off: its "repetition" is
                    // written as null below.
                    this.alarmMessage.content = null;
                    // alarmService is set only once the service connects. Before then this call is
                    // skipped.
                    if (this.alarmService != null) {
                        this.alarmService.setAlarm(this.alarmMessage);
                    }
                    try {
                        SharedPreferences alarmPreferences = getSharedPreferences("DOU_DOU_BIRD_KEY_ALARM_LIST_TWO", MODE_MULTI_PROCESS);
                        String jsonObjectString = alarmPreferences.getString("dou_dou_alarm", null);
                        JSONArray jsonArray;
                        // Appends to any saved list. Each snooze adds a new entry, even for the
                        // same globalId.
                        if (jsonObjectString != null) {
                            jsonArray = new JSONArray(jsonObjectString);
                        } else {
                            jsonArray = new JSONArray();
                        }
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("globalId", alarmMessage.globalId);
                        jsonObject.put("year", alarmMessage.year);
                        jsonObject.put("month", alarmMessage.month);
                        jsonObject.put("day", alarmMessage.day);
                        jsonObject.put("hour", alarmMessage.hour);
                        jsonObject.put("minute", alarmMessage.minute);
                        jsonObject.put("second", alarmMessage.second);
                        jsonObject.put("label", alarmMessage.label);
                        jsonObject.put("repetition", alarmMessage.content);
                        jsonObject.put("bellPath", alarmMessage.bellPath);
                        jsonObject.put("shake", alarmMessage.shake);
                        jsonObject.put("remind", alarmMessage.remindInterval);
                        jsonObject.put("open", alarmMessage.open);
                        jsonObject.put("alarmBell", alarmMessage.alarmBell);
                        jsonObject.put("position", alarmMessage.sequence);
                        jsonObject.put("notRingFlag", alarmMessage.notRingFlag);
                        jsonObject.put("futureTimeInterval", alarmMessage.futureTimeInterval);
                        jsonArray.put(jsonObject);
                        SharedPreferences.Editor editor = alarmPreferences.edit();
                        editor.putString("dou_dou_alarm", jsonArray.toString());
                        // commit writes synchronously, so the list is saved before the
                        // RemindMeLater broadcast goes out.
                        editor.commit();
                        // Seconds and milliseconds are zeroed only after the fields were copied,
                        // so the broadcast time is a whole minute. For example, 08:05:42.300
                        // becomes 08:05:00.000, while alarmMessage.second keeps 42.
                        calendar.set(Calendar.MILLISECOND, 0);
                        calendar.set(Calendar.SECOND, 0);

                        Intent intent_edit = new Intent("RemindMeLater");
                        intent_edit.putExtra("globalId", alarmMessage.globalId);
                        intent_edit.putExtra("alarmTime", calendar.getTimeInMillis());
                        sendBroadcast(intent_edit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the snooze was already used, so repeated triggers still
                // close the alert.
                SharedPreferences cancelPreferences = getSharedPreferences("user_present", MODE_MULTI_PROCESS);
                SharedPreferences.Editor cancelEditor = cancelPreferences.edit();
                cancelEditor.putBoolean("ok", false);
                cancelEditor.commit();
                finish();
                sendBroadcast(new Intent("changeIsAliveValue"));
                overridePendingTransition(0, android.R.anim.fade_out);
                try {
                    if (receiverRegistered && (homeKeyReceiver != null)) {
                        unregisterReceiver(homeKeyReceiver);
                        receiverRegistered = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wasPresent) {
                    System.exit(0);
                }
                break;
            case R.id.alarm_alert_delete:
                SharedPreferences deletePreferences = getSharedPreferences("user_present", MODE_MULTI_PROCESS);
                SharedPreferences.Editor deleteEditor = deletePreferences.edit();
                deleteEditor.putBoolean("ok", false);
                deleteEditor.commit();
                finish();
                sendBroadcast(new Intent("changeIsAliveValue"));
                overridePendingTransition(0, android.R.anim.fade_out);
                try {
                    if (receiverRegistered && (homeKeyReceiver != null)) {
                        unregisterReceiver(homeKeyReceiver);
                        receiverRegistered = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (wasPresent) {
                    System.exit(0);
                }
                break;
        }
    }

    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Uses the fixed GMT+8 zone regardless of device settings. DAY_OF_WEEK 1 is Sunday and maps to
     * "天", so Tuesday 5 March gives "3月5日周二".
     */
    public String getDateString() {
        Calendar c = Calendar.getInstance();
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);
        String mDay = String.valueOf(c.get(Calendar.DATE));
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
            mWay = "天";
        } else if ("2".equals(mWay)) {
            mWay = "一";
        } else if ("3".equals(mWay)) {
            mWay = "二";
        } else if ("4".equals(mWay)) {
            mWay = "三";
        } else if ("5".equals(mWay)) {
            mWay = "四";
        } else if ("6".equals(mWay)) {
            mWay = "五";
        } else if ("7".equals(mWay)) {
            mWay = "六";
        }
        return mMonth + "月" + mDay + "日周" + mWay;
    }

    private void fadeInVolume() {
        // Runs for 30 seconds with a tick every 750 ms. The volume is the elapsed fraction, so
        // with 22500 ms left it is 1 − 22500/30000 = 0.25. The timer is never cancelled, and its
        // ticks do nothing once stopAlarm has set the player to null.
        CountDownTimer countDownTimer = new CountDownTimer(30 * 1000, 750) {
            @Override
            public void onTick(long millisUntilFinished) {
                float volumeLevel = 1.0f - millisUntilFinished * 1.0f / 30000;
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(volumeLevel, volumeLevel);
                        // start is called on every tick. The first call begins playback, and later
                        // calls on a playing player leave it playing.
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    Thread.sleep(500L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // Ends at full volume, since the last tick can fall short of 1.0.
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1.0f, 1.0f);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onBackPressed() {
        // Back is treated as snooze rather than a plain close.
        this.onClick(this.laterButton);
    }

    /**
     * Listens for system-dialog close events. The reasons "homekey" and "recentapps" are handled
     * as a snooze press, and other reasons or a missing reason are ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {

        final String reasonKey = "reason";
        final String recentAppsValue = "recentapps";
        final String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(reasonKey);
                if (reason != null) {
                    if (reason.equals(homeKeyValue)) {
                        onClick(laterButton);
                    } else if (reason.equals(recentAppsValue)) {
                        onClick(laterButton);
                    }
                }
            }
        }
    };

}
