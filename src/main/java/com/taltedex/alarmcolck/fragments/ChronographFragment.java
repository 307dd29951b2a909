package com.taltedex.alarmcolck.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taltedex.alarmcolck.listener.ChronographMeteringAdapter;
import com.taltedex.alarmcolck.model.AreaInfo;
import com.taltedex.alarmcolck.util.EventLogger;
import com.taltedex.alarmcolck.widget.ClockView;
import com.taltedex.rsz.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 秒表模块
 */
public class ChronographFragment extends Fragment implements View.OnClickListener{

    // 当前第几次计次
    private int lapIndex = 1;

    // 计时开始时刻
    private long startTimeMillis;
    // 记录已运行的毫秒数
    private long elapsedMillis;
    // 上次暂停记录时间
    private long pausedElapsed;
    // 上次计次时的总百分秒
    private long lapBase;

    // 记录总时(电子表)
    private long totalTicks;

    // 显示时间文字
    private TextView allTimeText;
    private TextView intervalText;

    private String totalTimeText;
    private String lapTimeText;

    // 秒表(电子表)
    private ClockView clockView;
    // 秒和分角度
    private float secondAngle;
    private float minuteAngle;
    // 设置秒的进度(最多60)

    private int secondsProgress;


    // 开始/结束/重置/计次 按钮

    private Button startButton;
    private Button stopButton;
    private Button resetButton;
    private Button meteringButton;
    private Button continueButton;

    // 计次列表

    private RecyclerView recordList;
    // 列表项
    private List<AreaInfo> records;
    // 列表Adapter
    private ChronographMeteringAdapter adapter;
    // 列表控制
    private LinearLayoutManager layoutManager;

    // 定时器
    private Timer timer;

    // 时间显示StringBuilder
    private StringBuilder timeBuilder;

    // 操作锁
    private boolean busy;


    public ChronographFragment() {
        // Required empty public constructor
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The previous countdown timer is cancelled first, so repeated calls never leave two
        // running.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        if (this.getUserVisibleHint()) {
            EventLogger.logEvent(getContext(),"clock20","chronograph_icon");
            EventLogger.logEventBegin(getContext(),"clock20","chronograph_icon");
            // Ticks every 10 ms, so the countdown from 60 drops below zero after about 610 ms. It
            // posts only while the stopwatch shows zero, but the counter keeps decrementing.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Decremented on the timer thread, while the handler and the else branch reset
                    // it on the main thread.
                    long remaining = --countdownSeconds;
                    if (totalTimeText == null || totalTimeText.equals("00:00.00")) {
                        Message handlerMessage = Message.obtain();
                        handlerMessage.what = 1;
                        handlerMessage.obj = remaining;
                        handlerMessage.setTarget(handler);
                        handlerMessage.sendToTarget();
                    }
                }
            }, 0, 10);
        } else {
            EventLogger.logEventEnd(getContext(), "clock20", "chronograph_icon");
            countdownTimer.cancel();
            // Reset so the next countdown starts again from 60.
            countdownSeconds = 60;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_chronograph, container, false);
        // Created before any timer runs; updateTime rewrites this same builder on every tick.
        timeBuilder = new StringBuilder();
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    private void bindViews(View rootView) {

        clockView = (ClockView) rootView.findViewById(R.id.chronograph_clock);
        allTimeText = (TextView) rootView.findViewById(R.id.chronograph_all_time);
        intervalText = (TextView) rootView.findViewById(R.id.chronograph_interval_time);

        startButton = (Button) rootView.findViewById(R.id.chronograph_start);
        stopButton = (Button) rootView.findViewById(R.id.chronograph_stop);
        meteringButton = (Button) rootView.findViewById(R.id.chronograph_metering);
        continueButton = (Button) rootView.findViewById(R.id.chronograph_continue);
        resetButton = (Button) rootView.findViewById(R.id.chronograph_reset);

        recordList = (RecyclerView) rootView.findViewById(R.id.chronograph_record_list);

        stopButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        meteringButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        records = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this.getContext());
        recordList.setLayoutManager(layoutManager);
        adapter = new ChronographMeteringAdapter(this.getContext(), records);
        recordList.setAdapter(adapter);
        recordList.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // busy blocks re-entry, and it also makes the timer task skip its tick while a click is
        // handled.
        if (busy){
            return;
        }
        busy = true;
        switch (v.getId()) {
            case R.id.chronograph_start:
                // 更改状态
                startButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                meteringButton.setVisibility(View.VISIBLE);
                // 开始计时
                elapsedMillis = 0;
                pausedElapsed = 0;
                lapIndex = 1;
                lapBase = 0;
                // startTimer always creates a new Timer, so any old one is cancelled here first.
                try {
                    if (timer != null) {
                        timer.cancel();
                    }
                } catch (Exception mE) {
                    mE.printStackTrace();
                }

                startTimer();
                break;
            case R.id.chronograph_stop:

                // Keeps the elapsed time so that continue resumes from it instead of from zero.
                pausedElapsed = elapsedMillis;
                timer.cancel();
                stopButton.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                meteringButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.VISIBLE);
                resetButton.setVisibility(View.VISIBLE);

                break;
            case R.id.chronograph_metering:
                startButton.setVisibility(View.GONE);
                AreaInfo info = new AreaInfo();
                // Lap names are zero-padded to two digits: 1 becomes "01", 10 stays "10".
                if (lapIndex < 10) {
                    info.lapNumber = "0" + lapIndex;
                } else {
                    info.lapNumber = String.valueOf(lapIndex);
                }
                lapIndex++;
                info.totalTime = totalTimeText;
                info.lapTime = lapTimeText;
                // Takes the current total in centiseconds, so the next lap time counts from this
                // press.
                lapBase = totalTicks;
                // The newest lap goes at index 0.
                records.add(0, info);
                adapter.notifyItemInserted(0);
                if (layoutManager.findFirstVisibleItemPosition() == 0) {
                    recordList.scrollToPosition(0);

                }
                break;
            case R.id.chronograph_reset:
                continueButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                timer.cancel();
                secondsProgress = 0;
                secondAngle = 0f;
                minuteAngle = 0f;
                // Uses the same three-part format as updateTime, so the handler resets both texts
                // and sets totalTicks to 0.
                Message handlerMessage = handler.obtainMessage(500);
                handlerMessage.obj = "00:00.00+00:00.00+0";
                handler.sendMessage(handlerMessage);

                while (records != null && records.size() > 0) {
                    records.remove(0);
                }
                adapter.notifyDataSetChanged();
                if (resetButton.getVisibility() == View.GONE || continueButton.getVisibility() == View.GONE) {
                    startButton.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.chronograph_continue:
                // 更改状态
                startTimer();
                startButton.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                continueButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                stopButton.setVisibility(View.VISIBLE);
                meteringButton.setVisibility(View.VISIBLE);

                break;
        }
        busy = false;
    }

    /**
     * 开始定时器
     */
    private void startTimer() {
        timer = new Timer();
        startTimeMillis = System.currentTimeMillis();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                //显示秒表
                if (!busy) {
                    updateTime();
                    Message msg = handler.obtainMessage(500);
                    // A copy of the builder's text is sent, so later ticks cannot change it before
                    // the message runs.
                    msg.obj = timeBuilder.toString();
                    handler.sendMessage(msg);
                }
            }
        }, 0, 10);
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 500:
                    // Any stopwatch update stops the countdown animation.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                    String timeString = msg.obj.toString();
                    // Expects "MM:SS.CC+MM:SS.CC+totalCentiseconds". Messages with fewer than
                    // three parts are ignored.
                    String[] timeStringSplit = timeString.split("\\+");
                    if (timeStringSplit.length >= 3) {
                        totalTimeText = timeStringSplit[0];
                        lapTimeText = timeStringSplit[1];
                        totalTicks = Long.valueOf(timeStringSplit[2]);
                        allTimeText.setText(totalTimeText);
                        intervalText.setText(lapTimeText);
                        clockView.setMaxCircleAngle(secondAngle);
                        clockView.setProgress(secondsProgress);
                        clockView.setMinCircleAngle(minuteAngle);
                    }
                    break;
                case 1:
                    long countdownSeconds = (Long) msg.obj;
                    // Below zero the countdown ends: the dial is zeroed and the counter is held at
                    // 0.
                    if (countdownSeconds < 0) {
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                        }
                        clockView.setProgress(0);
                        clockView.setMaxCircleAngle(0);
                        clockView.setMinCircleAngle(0);
                        ChronographFragment.this.countdownSeconds = 0;
                    } else {
                        clockView.setProgress((int) countdownSeconds);
                        clockView.setMaxCircleAngle(0);
                        clockView.setMinCircleAngle(0);
                    }
                    break;
            }
            return true;
        }
    });

    private Timer countdownTimer;
    int countdownSeconds = 60;

    private void updateTime() {

        timeBuilder = timeBuilder.delete(0, timeBuilder.length());
        // Elapsed time is the time before the last pause plus the time since the last start.
        elapsedMillis = pausedElapsed + System.currentTimeMillis() - startTimeMillis;
        long totalCentiseconds = (elapsedMillis / 10);
        // Example: 125430 ms gives 12543 cs, which is 2 min with 543 cs left, then 5 s and 43 cs,
        // shown as "02:05.43".
        long minutes = totalCentiseconds / 6000;
        long centiseconds = totalCentiseconds - (minutes * 6000);
        long seconds = centiseconds / 100;
        centiseconds -= (seconds * 100);
        if (centiseconds == 100) {
            seconds = 0;
        }

        // 设定分钟
        if (minutes <= 0) {
            timeBuilder.append("00");
        } else {
            // Minutes show at least two digits; 100 or more print unpadded.
            if (minutes < 10) {
                timeBuilder.append("0").append(minutes);
            }else{
                timeBuilder.append(minutes);
            }
        }
        timeBuilder.append(":");
        // 设定秒
        if (seconds <= 0) {
            timeBuilder.append("00");
        } else {
            if (seconds < 10) {
                timeBuilder.append("0").append(seconds);
            } else {
                timeBuilder.append(seconds);
            }

        }
        // 设定百分秒
        timeBuilder.append(".");
        if (centiseconds <= 0) {
            timeBuilder.append("00");
        } else {
            if (centiseconds < 10) {
                timeBuilder.append("0").append(centiseconds);
            } else {
                timeBuilder.append(centiseconds);
            }

        }


        //设置秒和分针角度
        secondsProgress = (int) seconds;
        // 6° per second makes a full turn in 60 s; 12° per minute makes one in 30 minutes. At 2:05
        // this gives 30° and 24°.
        secondAngle = seconds * 6;
        minuteAngle = minutes * 12;

        // 设定附加时间
        long lapCentiseconds = totalCentiseconds - lapBase;
        // Lap time is the total minus lapBase, split the same way: 12543 − 10000 = 2543 cs, shown
        // as "00:25.43".
        long centisecondsPerMinute = 6000;
        long lapMinutes = lapCentiseconds / centisecondsPerMinute;
        lapCentiseconds -= (lapMinutes * centisecondsPerMinute);

        long lapSeconds = lapCentiseconds / 100;
        lapCentiseconds -= (lapSeconds * 100);

        // 分隔符
        timeBuilder.append("+");
        // 设定分钟
        if (lapMinutes <= 0) {
            timeBuilder.append("00");
        } else {
            if (lapMinutes < 10) {
                timeBuilder.append("0").append(lapMinutes);
            }else{
                timeBuilder.append(lapMinutes);
            }
        }
        timeBuilder.append(":");
        // 设定秒
        if (lapSeconds <= 0) {
            timeBuilder.append("00");
        } else {
            if (lapSeconds < 10) {
                timeBuilder.append("0").append(lapSeconds);
            } else {
                timeBuilder.append(lapSeconds);
            }
        }
        // 设定百分秒
        timeBuilder.append(".");
        if (lapCentiseconds <= 0) {
            timeBuilder.append("00");
        } else {
            if (lapCentiseconds < 10) {
                timeBuilder.append("0").append(lapCentiseconds);
            } else {
                timeBuilder.append(lapCentiseconds);
            }
        }
        // The raw total goes last so the handler can store it as totalTicks for the next lap base.
        timeBuilder.append("+").append(totalCentiseconds);
    }
}
