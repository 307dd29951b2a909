/*
 * Runs a countdown timer screen with a dial and hour, minute and second digits. The time comes
 * from a selector popup or from a memo broadcast, and readSetTime turns the digits shown into
 * totalSeconds. Start schedules a 200 ms Timer whose ticks post the elapsed milliseconds to
 * timerHandler, which subtracts them from frozenRemaining and redraws the digits and hands. When
 * the result drops below zero, the handler either launches WakeUpTimerActivity or rings in place
 * through startAlarm, with a fade-in, optional vibration and an acknowledgment popup. Pause and
 * resume snapshot the remaining time, and a second Timer plays a short dial sweep while the page
 * is visible.
 */
package com.taltedex.alarmcolck.fragments;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltedex.alarmcolck.activity.MemoryActivity_GHZ;
import com.taltedex.alarmcolck.activity.RingingActivity;
import com.taltedex.alarmcolck.activity.WakeUpTimerActivity;
import com.taltedex.alarmcolck.calendar.util.StringUtils;
import com.taltedex.alarmcolck.util.ActivityLauncher;
import com.taltedex.alarmcolck.util.ClickGuard;
import com.taltedex.alarmcolck.util.EventLogger;
import com.taltedex.alarmcolck.widget.ClockView_GHZ;
import com.taltedex.alarmcolck.widget.TextCallback;
import com.taltedex.alarmcolck.widget.TimerSettingTimeView;
import com.taltedex.rsz.R;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时页面
 */
public class TimerFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    /**
     * Per-unit contributions to totalSeconds, recomputed by readSetTime from the two-digit text in
     * the hour, minute and second views.
     */
    private int hourSeconds;
    private int minuteSeconds;
    private int secondSeconds;

    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private Button timeButton;    // 弹出时间设置
    private Button startButton;  // 开始计时的button
    private Button stopButton;   // 停止计时的button
    private Button iKnowButton;  // 响铃停止的button
    private Button memoryButton;
    Button sureButton;
    Button cancelButton;
    private Button vibrationButton;
    private Button voiceButton;
    private Button pauseButton;
    private TextView memoTextView;
    private LinearLayout controlsLayout;
    /**
     * Toggled by the pause button. While true, countdownTimer is cancelled and frozenRemaining
     * holds the time left at the moment of pausing.
     */
    private boolean paused = false;
    private boolean vibrateEnabled = false;
    /**
     * True while the time-setting popup is open, so a second tap on the clock or time button does
     * not stack another popup.
     */
    private boolean settingShowing;
    private PopupWindow iKnowPopup;
    /**
     * Created lazily by wakeScreen and reused for every ring. Each path that ends a ring
     * re-enables it.
     */
    private KeyguardManager.KeyguardLock keyguardLock;
    //记录用户选择的小时、分钟、秒
    String selectedHour;
    String selectedMinute;
    String selectedSecond;
    MediaPlayer mediaPlayer;
    private boolean playable = true;
    private PopupWindow settingPopup;
    // 计时器，用于定时更新时间，每0.2秒执行一次
    private Timer countdownTimer;
    // 表盘初始动画，每0.01秒执行一次
    private Timer tickTimer;
    private Vibrator vibrator;
    //点击开始计时测启动的时间
    private long startTime;
    // 每次暂停后的时间
    private long frozenRemaining;
    // 每次更新重新计算的时间
    private long remainingMillis;
    // 设置的总秒数
    private long totalSeconds;
    /**
     * Written on the Timer thread on every tick, as milliseconds since startTime.
     */
    private long elapsedMillis;
    private int elapsedSeconds;
    /**
     * True between startTicking and a pause. Resume checks it so that only one countdown Timer is
     * scheduled.
     */
    private boolean running;
    ClockView_GHZ clockView;
    // 石英钟更新的表盘
    private ImageView clockImage;
    SharedPreferences preferences;
    // 表盘初始动画的进度计数
    int progressCounter = 60;
    /**
     * Refreshed on every countdown tick from isAppForeground, which returns true when the app's
     * process is found with an importance other than foreground. The expiry branch in timerHandler
     * depends on this value.
     */
    boolean inForeground = false;
    private MemoryReceiver memoryReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        // Looks up every control once, sends all clicks to onClick in this class, and registers
        // the memo receiver that onDestroyView later unregisters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_timer, container, false);

        timeButton = (Button) view.findViewById(R.id.timer_time_but_ghz);
        hourView = (TextView) view.findViewById(R.id.timer_blank_clock_time1_ghz);
        minuteView = (TextView) view.findViewById(R.id.timer_blank_clock_time2_ghz);
        secondView = (TextView) view.findViewById(R.id.timer_blank_clock_time3_ghz);
        memoryButton = (Button) view.findViewById(R.id.timer_memory_btn_ghz);
        voiceButton = (Button) view.findViewById(R.id.timer_voice_but_ghz);
        clockView = (ClockView_GHZ) view.findViewById(R.id.clockView_ghz);
        startButton = (Button) view.findViewById(R.id.timer_start_ghz);
        controlsLayout = (LinearLayout) view.findViewById(R.id.timer_linearLayout_visibility);
        pauseButton = (Button) view.findViewById(R.id.timer_pause_ghz);
        stopButton = (Button) view.findViewById(R.id.timer_stop_ghz);
        vibrationButton = (Button) view.findViewById(R.id.timer_vibration_btn_ghz);
        memoTextView = (TextView) view.findViewById(R.id.timer_memo_text_ghz);
        clockImage = (ImageView)view.findViewById(R.id.timer_blank_clock_ghz);

        timeButton.setOnClickListener(this);
        memoryButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        vibrationButton.setOnClickListener(this);
        clockImage.setOnClickListener(this);

        // Kept for the whole view lifetime, so startAlarm can vibrate and the acknowledge and
        // teardown paths can cancel the vibration.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        try {
            IntentFilter intentFilter = new IntentFilter();
            // Memo picks arrive as this broadcast action, and MemoryReceiver forwards their time
            // and name to applyRecord.
            intentFilter.addAction("MemoryRecycleViewAdaptere");
            memoryReceiver = new MemoryReceiver();
            ActivityLauncher.getInstance().registerReceiver(getActivity(), memoryReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Receives messages from both Timer threads, so all view changes happen on the handler's
     * looper thread. Message what 0 is a countdown tick carrying elapsed milliseconds, and what 1
     * is a dial sweep step carrying its counter in arg2.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message timerMessage) {
            switch (timerMessage.what) {
                // The first countdown tick stops the dial sweep, so the sweep cannot overwrite the
                // hands that the countdown draws.
                case 0:
                    if (tickTimer != null) {
                        tickTimer.cancel();
                    }
                    long elapsed = (Long) timerMessage.obj;
                    // The remaining time is always measured from the snapshot taken at start or
                    // resume. For example, starting at 90 s gives frozenRemaining 90000; after
                    // 1200 ms this is 88800, shown as 00:01:28.
                    remainingMillis = frozenRemaining - elapsed;
                    // Expiry is detected only once the value goes negative. A reading of exactly 0
                    // ms still goes through updateDisplay.
                    if (remainingMillis < 0) {
                        if (tickTimer != null) {
                            countdownTimer.cancel();
                        }
                        wakeScreen(getActivity());
                        controlsLayout.setVisibility(View.GONE);
                        startButton.setVisibility(View.VISIBLE);
                        memoryButton.setEnabled(true);
                        timeButton.setEnabled(true);
                        clockImage.setEnabled(true);

                        // Set on the Timer thread just before this message was posted, so the
                        // branch follows the process importance seen on that tick.
                        if (inForeground) {
                            totalSeconds = 0;
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }

                            Intent intent = new Intent(getActivity(), WakeUpTimerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("vibratorFlage", vibrateEnabled);

                            getActivity().startActivity(intent);
                            // WakeUpTimerActivity holds its own keyguard lock from here on.
                            if (keyguardLock != null) {
                                keyguardLock.reenableKeyguard();
                            }
                        } else {
                            // totalSeconds is zeroed after the first ring, and by stop and
                            // acknowledge. This guard keeps later negative ticks from starting a
                            // second alarm.
                            if (totalSeconds != 0) {
                                startAlarm();
                            }
                        }
                    } else {
                        // Integer division floors the milliseconds, so 88800 ms is shown as 88 s.
                        updateDisplay(remainingMillis / 1000);
                    }
                    break;
                // Each sweep step sets the progress to the counter and keeps both hands at zero. A
                // negative counter ends the sweep with everything at zero.
                case 1:
                    int arg2 = timerMessage.arg2;
                    if (arg2 < 0) {
                        tickTimer.cancel();
                        clockView.setProgress(0);
                        clockView.setMaxCircleAngle(0);
                        clockView.setMinCircleAngle(0);
                        progressCounter = 0;
                    } else {
                        clockView.setProgress(arg2);
                        clockView.setMaxCircleAngle(0);
                        clockView.setMinCircleAngle(0);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 开始计时
    private void startTicking() {
        // The Timer fires at once and then every 200 ms. Each run measures from the startTime set
        // here, so a resume counts only from the resume instant.
        running = true;
        countdownTimer = new Timer();
        startTime = System.currentTimeMillis();
        countdownTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the Timer thread, so it only computes values and hands them to
                // timerHandler rather than touching views.
                elapsedMillis = System.currentTimeMillis() - startTime;
                inForeground = isAppForeground(getActivity());
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = elapsedMillis;
                // what is 0, so the handler treats this as a countdown tick.
                msg.setTarget(timerHandler);
                msg.sendToTarget();
            }
        }, 0, 200);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Any earlier sweep is cancelled first, so visibility changes never leave two sweep Timers
        // running at once.
        if (tickTimer != null) {
            tickTimer.cancel();
        }
        tickTimer = new Timer();
        if (getUserVisibleHint()) {
            EventLogger.onEvent(getContext(), "clock24", "timer_icon");
            EventLogger.onEventBegin(getContext(), "clock24", "timer_icon");

            tickTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The counter drops by one every 10 ms whether or not a message is sent.
                    // Starting from 60, the step that carries -1 comes about 610 ms after the
                    // first, and the handler then stops the sweep.
                    int arg2 = --progressCounter;
                    // The sweep is only drawn when no time is set, so a set or running countdown
                    // keeps its hands.
                    if (totalSeconds == 0) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg2 = arg2;
                        msg.setTarget(timerHandler);
                        msg.sendToTarget();
                    }
                }
            }, 0, 10);
        } else {
            // Leaving the page stops the sweep and resets the counter to 60, so the next visible
            // hint replays it from the top.
            EventLogger.onEventEnd(getContext(), "clock24", "timer_icon");
            tickTimer.cancel();
            progressCounter = 60;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 响铃提醒
     */
    private void startAlarm() {
        // Stops the ticks, so the handler sees no more negative readings while the alarm plays.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        // Posting the snapshot as its own elapsed time makes the handler compute 0 remaining, so
        // the display resets to 00:00:00. The message's what is left unset, so it is handled as a
        // countdown tick.
        frozenRemaining = remainingMillis;
        totalSeconds = 0;
        Message msg = Message.obtain();
        msg.obj = frozenRemaining;
        msg.setTarget(timerHandler);
        msg.sendToTarget();

        preferences = getActivity().getSharedPreferences(
                "VOIVE_GHZ", getContext().MODE_PRIVATE);
        // The key holds the ringtone chosen on the sound page. The default "dudu" selects the
        // system default alarm tone instead.
        String fileUrl = preferences.getString("fileUrl", "dudu");

        // Its button is routed to onClick, where acknowledging stops the player, the vibration and
        // the keyguard lock.
        showIKnowPopup();

        if (vibrateEnabled) {
            // The pattern alternates off and on durations in milliseconds. Repeat index 0 loops it
            // until vibrator.cancel is called.
            long[] pattern = {1000, 1000, 1000, 2000};
            vibrator.vibrate(pattern, 0);
        }
        try {
            mediaPlayer = new MediaPlayer();
            // Both branches play looped on the alarm stream and prepare synchronously before the
            // fade starts. They differ only in the data source.
            if (fileUrl.equals("dudu")) {
                Uri alert = android.media.RingtoneManager
                        .getActualDefaultRingtoneUri(getActivity(),
                                RingtoneManager.TYPE_ALARM);
                mediaPlayer.setDataSource(getActivity(), alert);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                fadeInAlarm();
            } else {
                mediaPlayer.setDataSource(getActivity(), Uri.parse(fileUrl));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepare();
                fadeInAlarm();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed prepare the player is released and the field is nulled, so fadeInAlarm
            // and the acknowledge button find no player.
            playable = false;
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 查找本应用的进程并判断其重要性
     *
     * @param context       上下文
     * @return 找到本应用进程且其不处于前台重要性时返回true, 否则返回false.
     */
    public static boolean isAppForeground(Context context) {
        // The method scans the running processes for one whose name equals the package name. It
        // returns false when no such process is found or when any service or list is null.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != activityManager) {
            List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
            if (null != processInfos) {
                for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                    if (!StringUtils.isNullOrBlank(processInfo.processName) && processInfo.processName.equals(context.getPackageName())) {
                        // The result is inverted relative to the importance check: true means the
                        // process is found but is not at foreground importance.
                        if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }

        return false;
    }

    private void fadeInAlarm() {
        // Ramps the volume over 8 s in 800 ms steps. The volume is 1 minus the fraction left, so a
        // tick with 4000 ms left sets 0.5.
        new CountDownTimer(8000, 800) {
            public void onTick(long millisUntilFinished) {
                // start is called on every tick. Calling start on a player that is already playing
                // keeps it playing while the volume rises.
                float currentVolume = 1 - ((float) millisUntilFinished / 8000);
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(currentVolume, currentVolume);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The last onTick can fall short of full volume, so the finish sets 1 explicitly.
            public void onFinish() {
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(1, 1);
                        mediaPlayer.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 点亮屏幕
     *
     * @param context
     */
    public void wakeScreen(Context context) {
        // Called from timerHandler with getActivity(), which is null once the fragment is
        // detached. In that case nothing is done.
        if (context == null) {
            return;
        }

        try {

            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager == null) {
                return;
            }
            // The keyguard is disabled before the screen wakes, so the alarm can show over the
            // lock screen. One lock serves every ring; it is re-enabled once the ring is handed
            // to WakeUpTimerActivity or acknowledged, or when the view ends.
            if (keyguardLock == null) {
                keyguardLock = keyguardManager.newKeyguardLock("unLock");
            }
            if (keyguardLock != null) {
                keyguardLock.disableKeyguard();
            }
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                return;
            }
            // A wake lock that causes a wakeup turns the screen on when acquired. Holding it is
            // not needed afterwards, so it is released at once.
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                    PowerManager.ACQUIRE_CAUSES_WAKEUP |
                            PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
            if (wakeLock == null) {
                return;
            }
            wakeLock.acquire();
            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateDisplay(long remainingSeconds) {
        // Relies on formatTime's fixed layout: the first six characters are the HHMMSS digits and
        // the rest carries the raw values after the &, ! and @ markers.
        String formattedTime = formatTime((int) remainingSeconds);
        hourView.setText(formattedTime.substring(0, 2));
        minuteView.setText(formattedTime.substring(2, 4));
        secondView.setText(formattedTime.substring(4, 6));

        // The raw values are read after the markers rather than from the padded digits, so the
        // hand angles use unpadded numbers.
        String hourText = formattedTime.substring(formattedTime.indexOf("&") + 1, formattedTime.lastIndexOf("!"));
        String minuteText = formattedTime.substring(formattedTime.indexOf("!") + 1, formattedTime.lastIndexOf("@"));
        String secondText = formattedTime.substring(formattedTime.indexOf("@") + 1, formattedTime.length());
        float h = Float.parseFloat(hourText);
        float m = Float.parseFloat(minuteText);
        int s = Integer.parseInt(secondText);
        clockView.setProgress(s);
        // The long hand gets 6 degrees per minute plus a tenth of the seconds, using integer
        // division. For example, m=2 and s=45 gives 12 + 4 = 16.
        clockView.setMaxCircleAngle(6 * m + s / 10);
        // The short hand gets 15 degrees per hour plus m/4; e.g. h=2 and m=40 gives 40.
        clockView.setMinCircleAngle(h * 15 + m / 4);
        // remainingSeconds is already in seconds, so dividing by 1000 again gives 0 for any countdown
        // under 1000 s.
        elapsedSeconds = (int) (remainingSeconds / 1000);

    }

    /**
     * 返回格式化的time
     *
     * @param time
     * @return
     */
    public String formatTime(int time) {
        // Splits a second count into hours, minutes and seconds. The hour is not wrapped at 24, so
        // a count of 100 hours or more yields three hour digits and shifts the fixed substrings
        // used by callers.
        int minute = 0;
        int second = time;
        int hour = 0;
        // Below 60 the whole count stays in seconds. For example, 59 becomes "000059&0!0@59".
        if (time >= 60) {
            minute = time / 60;
            second = time % 60;
        }
        // Worked example: 3725 s gives 62 min and 5 s, then 1 h and 2 min, so the result is
        // "010205&1!2@5".
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }

        String timeStrl = "";
        // Each unit is padded to two digits, so the fixed-width prefix can be cut with
        // substring(0,2), (2,4) and (4,6).
        if (hour < 10) {
            timeStrl = timeStrl + "0" + hour;
        } else {
            timeStrl = timeStrl + hour;
        }

        if (minute < 10) {
            timeStrl = timeStrl + "0" + minute;
        } else {
            timeStrl = timeStrl + minute;
        }

        if (second < 10) {
            timeStrl = timeStrl + "0" + second;
        } else {
            timeStrl = timeStrl + second;
        }

        //用这个字段存放时分秒
        timeStrl = timeStrl + "&" + hour + "!" + minute + "@" + second;

        // The padded digits come first and the markers follow, so both the display and the hand
        // angles are read from one string.
        return timeStrl;
    }

    @Override
    public void onClick(View view) {

        // One listener serves the buttons on the main layout and in both popups, dispatching by
        // view id.
        int id = view.getId();
        switch (id) {
            // Clearing the flag here matches what the popup's dismiss listener does.
            case R.id.timer_Fragment_visibility_btn_cancel_ghz:
                settingShowing = false;
                settingPopup.dismiss();
                break;
            // The selector values go into the digit views first, because readSetTime parses the
            // time back out of those views.
            case R.id.timer_Fragment_visibility_btn_sure_ghz:
                EventLogger.onEvent(getContext(), "clock25", "时间");

                settingShowing = false;

                hourView.setText(selectedHour);
                minuteView.setText(selectedMinute);
                secondView.setText(selectedSecond);
                memoTextView.setText("");

                // These two calls must run in this order: updateClockFromTotal draws from the
                // totalSeconds that readSetTime has just computed.
                readSetTime();
                updateClockFromTotal();
                settingPopup.dismiss();
                break;
            case R.id.timer_Iknow_ghz:
                // The same snapshot trick as in startAlarm. Zeroing totalSeconds also keeps the
                // dial sweep allowed and start disabled until a new time is set.
                frozenRemaining = remainingMillis;
                totalSeconds = 0;
                // startAlarm leaves no player when preparation failed.
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                vibrator.cancel();
                if (keyguardLock != null) {
                    keyguardLock.reenableKeyguard();
                }
                iKnowPopup.dismiss();
                break;

            // Tapping the dial opens the same setting popup as the time button and resets the memo
            // label.
            case R.id.timer_blank_clock_ghz:
                memoryButton.setText("便签");
                if (!settingShowing) {
                    showSettingPopup();
                }
                break;
            case R.id.timer_memory_btn_ghz: //备忘录
                startActivity(new Intent(getActivity(), MemoryActivity_GHZ.class));
                break;

            // ClickGuard drops rapid repeat taps so that a double tap cannot pause and resume in
            // one go.
            case R.id.timer_pause_ghz:
                if (!ClickGuard.isFastClick()) {
                    if (!paused) {
                        paused = true;
                        // The pause snapshot becomes the new baseline, and the next startTicking
                        // measures elapsed time from the resume.
                        frozenRemaining = remainingMillis;
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                        }
                        pauseButton.setText("继续");
                        running = false;
                    } else {
                        pauseButton.setText("暂停");
                        // running is false after a pause, so exactly one new Timer is started.
                        if (!running) {
                            startTicking();
                        }
                        paused = false;
                    }
                }
                break;
            case R.id.timer_start_ghz:
                if (!ClickGuard.isFastClick()) {
                    // Start does nothing until a non-zero time has been set through the popup or a
                    // memo.
                    if (totalSeconds > 0) {
                        startTime = 0;
                        // The baseline is the whole set duration in milliseconds. For example,
                        // 3725 s becomes 3725000.
                        frozenRemaining = totalSeconds * 1000;
                        startTicking();
                        // While counting, the pause and stop controls replace start, and the
                        // inputs that change the time are disabled.
                        controlsLayout.setVisibility(View.VISIBLE);
                        startButton.setVisibility(View.INVISIBLE);
                        memoryButton.setEnabled(false);
                        timeButton.setEnabled(false);
                        clockImage.setEnabled(false);
                    }

                }
                break;

            case R.id.timer_stop_ghz:
                // As in startAlarm, posting the snapshot as the elapsed time resets the digits to
                // 00:00:00 before the Timer is cancelled.
                frozenRemaining = remainingMillis;
                totalSeconds = 0;
                Message msg = Message.obtain();
                msg.obj = frozenRemaining;
                msg.setTarget(timerHandler);
                msg.sendToTarget();
                countdownTimer.cancel();

                memoryButton.setEnabled(true);
                timeButton.setEnabled(true);
                clockImage.setEnabled(true);
                controlsLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.VISIBLE);
                // Resets the pause state so the next run starts with the pause label and flag
                // cleared.
                paused = false;
                pauseButton.setText("暂停");
                break;
            case R.id.timer_time_but_ghz:   //弹出popupWindow，对时间进行设置
                memoryButton.setText("便签");
                if (!settingShowing) {
                    showSettingPopup();
                }
                break;
            // Only the flag and the button look change here. startAlarm reads the flag when a ring
            // begins, and expiry passes it to WakeUpTimerActivity.
            case R.id.timer_vibration_btn_ghz:
                EventLogger.onEvent(getContext(), "clock27", "震动");
                if (!vibrateEnabled) {
                    vibrateEnabled = true;
                    vibrationButton.setText("震动开");
                    vibrationButton.setBackgroundResource(R.color.timerbtnpress);
                } else {
                    vibrateEnabled = false;
                    vibrationButton.setText("震动关");
                    vibrationButton.setBackgroundResource(R.color.timerbtnnomal);
                }
                break;
            // The tone picked on that page is read by startAlarm from the shared preferences.
            case R.id.timer_voice_but_ghz:
                EventLogger.onEvent(getContext(), "clock26", "声音");
                startActivity(new Intent(getActivity(), RingingActivity.class));
                break;
        }
    }

    /**
     * 读取设置的时间并计算总秒数
     */

    private void readSetTime() {

        // Expects each view to hold exactly two decimal digits. charAt and parseInt throw on
        // shorter or non-numeric text.
        String hour = hourView.getText().toString();
        String minute = minuteView.getText().toString();
        String second = secondView.getText().toString();

        String h1 = String.valueOf(hour.charAt(0));
        String h2 = String.valueOf(hour.charAt(1));

        int pro_h1 = Integer.parseInt(h1);
        int pro_h2 = Integer.parseInt(h2);
        // A leading zero falls back to the second digit alone. For example, "05" gives 5 * 3600 =
        // 18000, while "12" parses whole to 43200.
        if (pro_h1 > 0) {
            hourSeconds = Integer.parseInt(hour) * 60 * 60;
        } else {
            hourSeconds = pro_h2 * 60 * 60;
        }

        String m1 = String.valueOf(minute.charAt(0));
        String m2 = String.valueOf(minute.charAt(1));

        int pro_m1 = Integer.parseInt(m1);
        int pro_m2 = Integer.parseInt(m2);
        if (pro_m1 > 0) {
            minuteSeconds = Integer.parseInt(minute) * 60;
        } else {
            minuteSeconds = pro_m2 * 60;
        }

        String s1 = String.valueOf(second.charAt(0));
        String s2 = String.valueOf(second.charAt(1));

        int pro_s1 = Integer.parseInt(s1);
        int pro_s2 = Integer.parseInt(s2);
        if (pro_s1 > 0) {
            secondSeconds = Integer.parseInt(second);
        } else {
            secondSeconds = pro_s2;
        }

        // Worked example: 01:02:05 gives 3600 + 120 + 5 = 3725.
        totalSeconds = hourSeconds + minuteSeconds + secondSeconds;
    }

    /**
     * Draws the hands for a freshly set time without touching the digit views, using the same
     * angle formulas as updateDisplay.
     */
    private void updateClockFromTotal() {
        String formattedTime = formatTime((int) totalSeconds);
        String hourText = formattedTime.substring(formattedTime.indexOf("&") + 1, formattedTime.lastIndexOf("!"));
        String minuteText = formattedTime.substring(formattedTime.indexOf("!") + 1, formattedTime.lastIndexOf("@"));
        String secondText = formattedTime.substring(formattedTime.indexOf("@") + 1, formattedTime.length());
        float h = Float.parseFloat(hourText);
        float m = Float.parseFloat(minuteText);
        int s = Integer.parseInt(secondText);

        clockView.setProgress(s);
        clockView.setMaxCircleAngle(6 * m + s / 10);
        clockView.setMinCircleAngle(h * 15 + m / 4);

    }

    /**
     * 显示我知道了的popupwindow
     */
    private void showIKnowPopup() {
        // A new popup is built for every ring and stored in iKnowPopup, which the acknowledge case
        // dismisses.
        View iKnowView = LayoutInflater.from(getContext()).inflate(
                R.layout.timer_popupwindow_iknow_time_ghz, null);
        iKnowPopup = new PopupWindow(iKnowView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the back key does not close it. The alarm stops only through the
        // I-know button.
        iKnowPopup.setFocusable(false);
        iKnowPopup.setTouchable(true);
        iKnowPopup.setBackgroundDrawable(new BitmapDrawable());
        iKnowPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        iKnowPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        iKnowPopup.showAtLocation(iKnowView, Gravity.CENTER, 0, 0);
        iKnowButton = (Button) iKnowView.findViewById(R.id.timer_Iknow_ghz);
        iKnowButton.setOnClickListener(this);
        iKnowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Builds a new popup each time. The three selectors report through TextCallback, and the
     * confirm and cancel buttons reach onClick.
     */
    private void showSettingPopup() {

        // Set before anything else, so a second open is blocked even while the popup is still
        // being built.
        settingShowing = true;

        // 利用layoutInflater获得View
        View settingView = LayoutInflater.from(getContext()).inflate(
                R.layout.timer_popupwindow_setting_time_ghz, null);
        settingPopup = new PopupWindow(settingView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // This popup is focusable, so touching outside or pressing back closes it; the dismiss
        // listener then clears settingShowing.
        settingPopup.setFocusable(true);
        settingPopup.setBackgroundDrawable(new BitmapDrawable());
        settingPopup.setTouchable(true);
        settingPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        settingPopup.showAtLocation(settingView, Gravity.CENTER, 0, 0);

        TimerSettingTimeView hourSelector = (TimerSettingTimeView) settingView
                .findViewById(R.id.myTimerSettingTimeView);
        TimerSettingTimeView minuteSelector = (TimerSettingTimeView) settingView
                .findViewById(R.id.myTimerSettingTimeView2);
        TimerSettingTimeView secondSelector = (TimerSettingTimeView) settingView
                .findViewById(R.id.myTimerSettingTimeView3);

        hourSelector.setChangeListener(new TimerSettingTimeView.ProgressChangeListener() {
            // 位置改变监听
            @Override
            public void onProgressChanged(int max, int progress) {

            }

            // 释放滑动按钮监听
            @Override
            public void onProgressReleased(int max, int progress) {

            }

        });
        // Caps the hour selector's range at 60.
        hourSelector.setMax(60);


        // 接口回调赋值
        hourSelector.setTimeCallBack(new TextCallback() {

            @Override
            public void onAccept(String str) {
                // The hour selector (mode 1) reports its value through onAccept, the minute
                // selector (mode 2) through onReject and the second selector (mode 3) through
                // onNeutral; each field is set only by its own callback.
                selectedHour = str;
            }

            @Override
            public void onReject(String str) {
            }

            @Override
            public void onNeutral(String str) {
            }
        });



        // Colons are stripped so that the digit views receive plain numbers that readSetTime can
        // parse.
        minuteSelector.setTimeCallBack(new TextCallback() {

            @Override
            public void onAccept(String str) {
            }

            @Override
            public void onReject(String str) {
                selectedMinute = str.replaceAll(":", "");
            }

            @Override
            public void onNeutral(String str) {
            }
        });

        // The second selector reports only through onNeutral. Its other callbacks leave the fields
        // unchanged.
        secondSelector.setTimeCallBack(new TextCallback() {

            @Override
            public void onReject(String str) {
            }

            @Override
            public void onAccept(String str) {
            }

            @Override
            public void onNeutral(String str) {
                selectedSecond = str.replaceAll(":", "");
            }
        });

        // Both buttons use this class as listener, and their ids are handled in onClick.
        cancelButton = (Button) settingView
                .findViewById(R.id.timer_Fragment_visibility_btn_cancel_ghz);
        sureButton = (Button) settingView.findViewById(R.id.timer_Fragment_visibility_btn_sure_ghz);
        cancelButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        // Clears the flag however the popup closes, including outside touches and the back key.
        settingPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                settingShowing = false;
            }
        });
    }

    /**
     * 接收便签选择的广播
     */
    class MemoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //当接收到广播执行的动作
            String times = intent.getStringExtra("textTimes");
            // An absent extra gives null, which applyRecord shows as the default memo label.
            String memoryName = intent.getStringExtra("memoryName");
            applyRecord(times, memoryName);
        }
    }

    /**
     * 应用广播中的时间和便签名称
     *
     * @param times
     * @param memoryName
     */
    private void applyRecord(String times, String memoryName) {
        // Assumes the "HH:MM:SS" layout. For example, "01:30:00" splits into "01", "30" and "00"
        // at indexes 0–2, 3–5 and 6–8.
        String hours = times.substring(0, 2);
        String minutes = times.substring(3, 5);
        String seconds = times.substring(6, 8);
        // A null or empty memo name falls back to the default label.
        if (memoryName == null || memoryName.equals("")) {
            memoryButton.setText("便签");
        } else {
            memoryButton.setText(memoryName);
        }
        hourView.setText(hours);
        minuteView.setText(minutes);
        secondView.setText(seconds);

        // The time goes through the digit views and readSetTime, just like a confirmed popup, so
        // start then uses the memo's duration.
        readSetTime();
        updateClockFromTotal();
    }

    @Override
    public void onDestroyView() {
        // The unregister call comes before super so it runs while the activity from getActivity() is still
        // reachable.
        ActivityLauncher.getInstance().unregisterReceiver(getActivity(), memoryReceiver);
        // Both Timers run on their own threads and would keep posting to timerHandler after the
        // views are gone.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        if (tickTimer != null) {
            tickTimer.cancel();
        }
        // Drops any ticks already queued, so none reach the released views after this point.
        timerHandler.removeCallbacksAndMessages(null);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Ends any vibration still running from a ring that was never acknowledged.
        vibrator.cancel();
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
        }
        paused = false;
        super.onDestroyView();
    }
}
