/*
 * Binds a list of WeatherInfo alarms to RecyclerView rows and keeps each row's countdown text
 * current. A Handler drives two Runnables that reschedule themselves. secondTicker recomputes
 * every alarm's status string each second and sends message 1000. minuteTicker recomputes the
 * day-count description for interval alarms each minute and sends message 60000. While
 * refreshEnabled is set, the handler callback turns either message into a payload rebind of all
 * rows. Payload binds go through bindAlarmPartial, which only rewrites countdownText; full binds
 * go through bindAlarm, which also wires the switch, skip button and row tap to
 * AlarmActionListener. The tickers write status and description onto the shared WeatherInfo items
 * themselves, and binds read them from there.
 */
package com.taltedex.alarmcolck.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.taltedex.alarmcolck.model.WeatherInfo;
import com.taltedex.alarmcolck.util.EventLogger;
import com.taltedex.rsz.R;

import java.util.Calendar;
import java.util.List;

/**
 * 滑动 RecyclerView.Adapter
 */
public class AlarmAdapter extends RecyclerView.Adapter {

    int position = 0;

    /**
     * May be null; getItemCount and both tickers treat null as an empty list. The tickers change
     * these items in place on every run.
     */
    private List<WeatherInfo> alarms;
    private AlarmActionListener listener;
    private Context context;
    private final Vibrator vibrator;
    /**
     * Gates only the notify calls in the handler callback. While false, the tickers keep computing
     * status and description, but no rows are rebound.
     */
    private boolean refreshEnabled = true;
    /**
     * Created on the thread that constructs the adapter, so it uses that thread's Looper, and both
     * tickers and these messages run there. Messages carry no data: what=1000 means the status
     * values changed and what=60000 means the description values changed. Each becomes a different
     * payload, which bindAlarmPartial tells apart.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if(refreshEnabled){
                        // A payload makes RecyclerView call the three-argument onBindViewHolder,
                        // so only countdownText is rewritten instead of the whole row being
                        // rebound.
                        notifyItemRangeChanged(0, getItemCount(), "refresh");
                    }
                    break;
                case 60000:
                    if(refreshEnabled){
                        notifyItemRangeChanged(0,getItemCount(),"refresh2");
                    }
                    break;
            }
            return true;
        }
    });

    public AlarmAdapter(Context context, List<WeatherInfo> alarms, AlarmActionListener listener) {
        this.context = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.alarms = alarms;
        this.listener = listener;
        // Both tickers start one second after construction, when the list is shown.
        handler.postDelayed(minuteTicker, 1 * 1000);
        handler.postDelayed(secondTicker, 1 * 1000);
    }

    /**
     * pauseRefresh and resumeRefresh only flip the flag; they neither stop nor restart the
     * tickers.
     */
    public void pauseRefresh() {
        refreshEnabled = false;
    }

    public void resumeRefresh() {
        refreshEnabled = true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before reposting leaves a single pending run of each ticker when the
                // view is attached again, including the pair already posted by the constructor.
                handler.removeCallbacks(minuteTicker);
                handler.removeCallbacks(secondTicker);
                handler.postDelayed(minuteTicker, 1 * 1000);
                handler.postDelayed(secondTicker, 1 * 1000);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Detaching cancels the pending ticker runs. Messages what=1000 or what=60000 that
                // are already queued are still handled.
                handler.removeCallbacks(minuteTicker);
                handler.removeCallbacks(secondTicker);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlarm((AlarmViewHolder) holder, position);
    }
    /**
     * Runs every second and sets each alarm's status to the time until its next ring as HH:mm:ss.
     * Status is left empty when the alarm is closed or skipped, or when it is a one-time alarm
     * whose time has passed. delayTime is now minus the alarm's start moment, so a negative value
     * means the start is still ahead.
     */
    Runnable secondTicker = new Runnable() {
        public void run() {
            // Rescheduling comes first, so the one-second chain keeps going even when alarms is
            // null and the body does nothing.
            handler.postDelayed(this, 1000);
            if (alarms != null) {
                // Read once per tick, so every alarm in this pass is measured against the same
                // instant.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                for (int i = 0; i < alarms.size(); i++) {
                    WeatherInfo wi = alarms.get(i);
                    // A countdown is shown only when open is set and notRingFlag (the
                    // skip-this-time flag toggled by skipButton) is clear; every other alarm gets
                    // an empty status.
                    if (wi.open && !wi.notRingFlag) {
                        Calendar mCalendar = Calendar.getInstance();
                        // Calendar.set(year, month, date, hourOfDay, minute, second) takes its
                        // fields in that order.
                        mCalendar.set(wi.year, wi.month, wi.day, wi.hour, wi.minute, 0);
                        // getInstance() starts from the current instant, so without zeroing the
                        // milliseconds the start moment would carry a sub-second offset taken from
                        // the clock.
                        mCalendar.set(Calendar.MILLISECOND, 0);
                        long delayTime = currentTime - mCalendar.getTimeInMillis();

                        // 闹钟尚未开始后续闹钟的倒计时
                        if (delayTime < 0) {
                            // While the start is still ahead, one-time, daily ("0,1,2,3,4,5,6")
                            // and interval ("7", "8", "9") alarms all count down to the start
                            // moment itself. Only weekday lists go through calcWeekDelay, because
                            // the nearest listed day can differ from the start date's weekday.
                            if (wi.content == null || "".equals(wi.content)) {
                                // 闹钟尚未开始一次性闹钟的倒计时
                                wi.status = formatCountdown(-delayTime);
                            } else if (wi.content.equals("0,1,2,3,4,5,6") || wi.content.equals("7") || wi.content.equals("8") || wi.content.equals("9")) {
                                // 闹钟尚未开始每天闹钟倒计时
                                wi.status = formatCountdown(-delayTime);
                            } else {
                                // 闹钟尚未开始每周闹钟倒计时
                                long delay = Long.MAX_VALUE;
                                // Maps Calendar.DAY_OF_WEEK (SUNDAY = 1 through SATURDAY = 7) to
                                // the content encoding, where 0 is Monday and 6 is Sunday,
                                // matching formatRepeat's labels. For example, a Wednesday start
                                // date (4) becomes 2.
                                int weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
                                switch (weekDay) {
                                    case 1:
                                        weekDay = 6;
                                        break;
                                    case 2:
                                        weekDay = 0;
                                        break;
                                    case 3:
                                        weekDay = 1;
                                        break;
                                    case 4:
                                        weekDay = 2;
                                        break;
                                    case 5:
                                        weekDay = 3;
                                        break;
                                    case 6:
                                        weekDay = 4;
                                        break;
                                    case 7:
                                        weekDay = 5;
                                        break;
                                }

                                // content lists weekday indexes separated by commas. Each index
                                // yields the time to that day's next ring, and the smallest one
                                // wins. For example, content "0,4" with per-day delays of 3 days
                                // and 1 day shows the 1-day value, "24:00:00".
                                String[] weeks = wi.content.split(",");
                                for (String w : weeks) {
                                    long delayW = Long.MAX_VALUE;
                                    switch (w) {
                                        case "0":
                                            delayW = calcWeekDelay(weekDay, 0, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "1":
                                            delayW = calcWeekDelay(weekDay, 1, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "2":
                                            delayW = calcWeekDelay(weekDay, 2, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "3":
                                            delayW = calcWeekDelay(weekDay, 3, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "4":
                                            delayW = calcWeekDelay(weekDay, 4, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "5":
                                            delayW = calcWeekDelay(weekDay, 5, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "6":
                                            delayW = calcWeekDelay(weekDay, 6, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                    }
                                    // Tokens other than "0" to "6" keep delayW at Long.MAX_VALUE,
                                    // so they never win the minimum.
                                    delay = delay > delayW ? delayW : delay;
                                }
                                wi.status = formatCountdown(delay);
                            }
                        } else {
                            // After the start, each repeating type finds its next ring as period
                            // minus (elapsed modulo period). Daily example: started 07:00, now
                            // 08:30 two days later, so 1.5 h remains after the modulo and 24 h
                            // minus 1.5 h shows "22:30:00". For "7", "8" and "9" the period is
                            // futureTimeInterval cut to whole seconds, and it must be at least
                            // 1000 ms or the modulo throws ArithmeticException. Interval example:
                            // 5,400,000 ms period with 6,000,000 ms elapsed leaves 600,000, so
                            // 4,800,000 ms shows "01:20:00".
                            if (wi.content == null || "".equals(wi.content)) {
                                // 闹钟来过一次性闹钟的倒计时
                                wi.status = "";
                                continue;
                            } else if (wi.content.equals("0,1,2,3,4,5,6")) {
                                // 闹钟来过每天闹钟的倒计时
                                wi.status = formatCountdown(24 * 60 * 60 * 1000 - delayTime % (24 * 60 * 60 * 1000));
                            } else if (wi.content.equals("7")) {
                                // 闹钟来过间隔时分闹钟的倒计时
                                wi.status = formatCountdown(wi.futureTimeInterval / 1000 * 1000 - delayTime % (wi.futureTimeInterval / 1000 * 1000));
                            } else if (wi.content.equals("8")) {
                                // 闹钟来过间隔天闹钟的倒计时
                                wi.status = formatCountdown(wi.futureTimeInterval / 1000 * 1000 - delayTime % (wi.futureTimeInterval / 1000 * 1000));
                            } else if (wi.content.equals("9")) {
                                // 闹钟来过间隔月闹钟的倒计时
                                wi.status = formatCountdown(wi.futureTimeInterval / 1000 * 1000 - delayTime % (wi.futureTimeInterval / 1000 * 1000));
                            } else {
                                // 闹钟来过每周闹钟的倒计时
                                long delay = Long.MAX_VALUE;
                                // Same weekday mapping as the branch above. Here delayTime is
                                // never negative, so calcWeekDelay takes its elapsed branch.
                                int weekDay = mCalendar.get(Calendar.DAY_OF_WEEK);
                                switch (weekDay) {
                                    case 1:
                                        weekDay = 6;
                                        break;
                                    case 2:
                                        weekDay = 0;
                                        break;
                                    case 3:
                                        weekDay = 1;
                                        break;
                                    case 4:
                                        weekDay = 2;
                                        break;
                                    case 5:
                                        weekDay = 3;
                                        break;
                                    case 6:
                                        weekDay = 4;
                                        break;
                                    case 7:
                                        weekDay = 5;
                                        break;
                                }

                                String[] weeks = wi.content.split(",");
                                for (String w : weeks) {
                                    long delayW = Long.MAX_VALUE;
                                    switch (w) {
                                        case "0":
                                            delayW = calcWeekDelay(weekDay, 0, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "1":
                                            delayW = calcWeekDelay(weekDay, 1, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "2":
                                            delayW = calcWeekDelay(weekDay, 2, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "3":
                                            delayW = calcWeekDelay(weekDay, 3, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "4":
                                            delayW = calcWeekDelay(weekDay, 4, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "5":
                                            delayW = calcWeekDelay(weekDay, 5, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                        case "6":
                                            delayW = calcWeekDelay(weekDay, 6, delayTime, currentTime, mCalendar.getTimeInMillis());
                                            break;
                                    }
                                    delay = delay > delayW ? delayW : delay;
                                }
                                // 闹钟来过每周闹钟倒计时
                                wi.status = formatCountdown(delay);
                            }
                        }
                    } else {
                        // Closed alarms and alarms skipped through notRingFlag get an empty
                        // status, so the next payload rebind blanks their countdown.
                        wi.status = "";
                    }
                }
                // One message per pass, sent after every status is updated, so the list is rebound
                // once per second rather than once per alarm.
                handler.sendEmptyMessage(1000);
            }
        }
    };

    /**
     * Runs every minute and sets description only for interval-day ("8") and interval-month ("9")
     * alarms that are open and not skipped, as a count of whole days until the next ring. Every
     * other alarm gets an empty description.
     */
    Runnable minuteTicker = new Runnable() {
        public void run() {
            // Rescheduled before the work, as in secondTicker, so the one-minute chain continues
            // even when alarms is null.
            handler.postDelayed(this, 1 * 60 * 1000);
            if (alarms != null) {
                long currentTime = Calendar.getInstance().getTimeInMillis();
                for (int i = 0; i < alarms.size(); i++) {
                    WeatherInfo wi = alarms.get(i);
                    if (TextUtils.isEmpty(wi.content)) {
                        wi.description = "";
                        continue;
                    }
                    if (!wi.content.equals("8") && !wi.content.equals("9")) {
                        wi.description = "";
                    } else {
                        if (!wi.open || wi.notRingFlag) {
                            wi.description = "";
                            continue;
                        }
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.set(wi.year, wi.month, wi.day, wi.hour, wi.minute, 0);
                        mCalendar.set(Calendar.MILLISECOND, 0);
                        long delayTime = currentTime - mCalendar.getTimeInMillis();

                        // 闹钟尚未开始后续闹钟的倒计时
                        if (delayTime < 0) {
                            // futureTimeInterval is truncated to whole seconds before use as the
                            // period. A zero interval makes this modulo throw ArithmeticException.
                            wi.description = formatDaysLater((-delayTime) % (wi.futureTimeInterval / 1000 * 1000));
                        } else {
                            // Uses the same period-minus-remainder rule as secondTicker. For
                            // example, a 3-day period with 4 days elapsed leaves 1 day, so 2 days
                            // remain and formatDaysLater returns "2天后".
                            wi.description = formatDaysLater(wi.futureTimeInterval / 1000 * 1000 - (delayTime) % (wi.futureTimeInterval / 1000 * 1000));
                        }
                    }
                }
                // 60 * 1000 equals the what value 60000, which the handler maps to the "refresh2"
                // payload and which restartMinuteTicker removes from the queue.
                handler.sendEmptyMessage(60 * 1000);
            }
        }
    };

    /**
     * list holds the payloads RecyclerView collected for this position; it is empty for an
     * ordinary rebind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder mViewHolder, int position, List list) {
        bindAlarmPartial((AlarmViewHolder) mViewHolder, position, list);
    }

    /**
     * viewType is passed along, but every row uses the same alarm_item layout and holder type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(onCreateContentView(parent, viewType), viewType);
    }

    public void bindAlarmPartial(AlarmViewHolder holder, int position, List<Object> list) {
        // An empty payload list means a full bind. Only the first payload is read: "refresh"
        // writes status and anything else (the handler sends "refresh2") writes description. Both
        // go into the same countdownText, so the text shows whichever refresh ran last.
        if (list.isEmpty()) {
            bindAlarm(holder, position);
        } else {
            if ("refresh".equals(String.valueOf(list.get(0)))) {
                holder.countdownText.setText(alarms.get(position).status);
            } else {
                holder.countdownText.setText(alarms.get(position).description);
            }
        }
    }

    /**
     * 创建内容 View。
     */
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the RecyclerView's layout params
        // without adding it; RecyclerView adds the view itself.
        return LayoutInflater.from(context).inflate(R.layout.alarm_item, parent, false);
    }

    public AlarmViewHolder createViewHolder(View itemView, int viewType) {
        return new AlarmViewHolder(itemView);
    }

    /**
     * Row colours follow the open flag. The enable-switch listener below must set the same
     * two colour pairs so that toggling matches a fresh bind.
     */
    public void bindAlarm(AlarmViewHolder holder, int position) {
        // The skip-button listener below uses this captured item directly, while the switch
        // listener looks the item up again by adapter position.
        final WeatherInfo alarm = alarms.get(position);
        if (alarm.open) {
            holder.background.setBackgroundColor(0x3F8CC5FF);
            holder.timeText.setTextColor(0xFF2DD8AA);
        } else {
            holder.background.setBackgroundColor(0x2E6A91D3);
            holder.timeText.setTextColor(0xFF6A7B8A);
        }

        holder.timeText.setText(formatTime(alarm.hour, alarm.minute));
        // A full bind shows description here; the next secondTicker payload replaces it with
        // status.
        holder.countdownText.setText(alarm.description);
        holder.labelText.setText(alarm.label);
        // The whole alarm is passed because the interval labels need futureTimeInterval.
        holder.repeatText.setText(formatRepeat(alarm.content, alarm));
        // The previous row's listener is cleared before setChecked, so a recycled holder does not
        // fire it. The listener reads holder.getAdapterPosition() rather than the captured
        // position.
        holder.enableSwitch.setOnCheckedChangeListener(null);
        holder.enableSwitch.setChecked(alarm.open);
        holder.enableSwitch.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writes open into the list item and reports that item through onAlarmUpdated. The
                // colours below are then set directly on this holder instead of rebinding the row.
                alarms.get(holder.getAdapterPosition()).open = isChecked;
                listener.onAlarmUpdated(alarms.get(holder.getAdapterPosition()));
                // 如果开启本地闹钟
                if (isChecked) {
                    // 事件统计
                    EventLogger.logEvent(context, "clock17", "滑动开启闹钟");
                    holder.background.setBackgroundColor(0x3F8CC5FF);
                    holder.timeText.setTextColor(0xFF2DD8AA);
                } else {
                    // 事件统计
                    EventLogger.logEvent(context, "clock16", "滑动关闭闹钟");
                    holder.background.setBackgroundColor(0x2E6A91D3);
                    holder.timeText.setTextColor(0xFF6A7B8A);
                }
                // Runs minuteTicker at once, so an interval alarm's day count appears or clears
                // now rather than at the next minute tick.
                restartMinuteTicker();
            }
        });
        // Both notRingFlag branches overwrite this text with the same label. Only the background and
        // text colour differ.
        holder.skipStatusButton.setText("本次关闭");
        if (alarm.notRingFlag) {
            holder.skipStatusButton.setText("略过本次");
            holder.skipStatusButton.setBackgroundResource(R.drawable.btn_this_does_not_ring_press);
            holder.skipStatusButton.setTextColor(0xFF2DD8AA);
        } else {
            holder.skipStatusButton.setText("略过本次");
            holder.skipStatusButton.setBackgroundResource(R.drawable.btn_this_does_not_ring_normal);
            holder.skipStatusButton.setTextColor(0xFF807E7E);
        }
        // Toggles notRingFlag on the captured item. On its next run, secondTicker blanks or
        // restores that alarm's countdown to match.
        holder.skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 事件统计
                EventLogger.logEvent(context, "clock15", "略过本次");
                boolean flag = alarm.notRingFlag;
                // 如果未开启[本次不震动],开启[本次不震动]
                if (!alarm.notRingFlag) {
                    alarm.notRingFlag = true;
                } else {
                    // 如果开启了[本次不震动],取消[本次不震动]
                    alarm.notRingFlag = false;
                }

                // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the row is
                // being laid out or removed. The range check skips the copy and the listener call
                // in that case.
                if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < alarms.size()) {
                    alarms.get(holder.getAdapterPosition()).notRingFlag = alarm.notRingFlag;
                    listener.onAlarmUpdated(alarms.get(holder.getAdapterPosition()));
                }

                // A full refresh rebinds every row, so the skip-button style updates to match the
                // new notRingFlag value.
                notifyDataSetChanged();
            }
        });
        // A tap anywhere on the row reports its current adapter position through onItemDelete.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemDelete(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero for a null list, so RecyclerView binds no rows.
        return alarms != null ? alarms.size() : 0;
    }

    /**
     * Empty content gives the one-time label, and three exact lists get fixed names. Any other
     * content lists weekday names after a "周" prefix, or gives an interval label for "7", "8" or
     * "9".
     */
    private String formatRepeat(String content, WeatherInfo wi) {
        String repeatDays = "";
        if (content == null || content.equals("")) {
            repeatDays = "一次闹钟";
        } else {
            switch (content) {
                case "6,5,4,3,2,1,0":
                    repeatDays = "每天";
                    break;
                case "4,3,2,1,0":
                    repeatDays = "周一至周五";
                    break;
                case "6,5":
                    repeatDays = "周末";
                    break;
                default:
                    StringBuilder sb = new StringBuilder();
                    sb.append("周");
                    String[] weeks = content.split(",");
                    // Tokens are read from last to first, so a descending list prints in ascending
                    // order: "3,1" builds "周二 四 " before the trailing space is cut.
                    for (int i = weeks.length - 1; i >= 0; i--) {
                        switch (weeks[i]) {
                            case "6":
                                sb.append("日 ");
                                break;
                            case "5":
                                sb.append("六 ");
                                break;
                            case "4":
                                sb.append("五 ");
                                break;
                            case "3":
                                sb.append("四 ");
                                break;
                            case "2":
                                sb.append("三 ");
                                break;
                            case "1":
                                sb.append("二 ");
                                break;
                            case "0":
                                sb.append("一 ");
                                break;
                            case "7":
                                // Interval codes clear the "周" prefix and any day names already
                                // appended, so the label holds only the interval text.
                                sb.delete(0, sb.length());
                                // Splits futureTimeInterval into whole hours and leftover minutes. For
                                // example, 5,400,000 ms gives "间隔1时30分".
                                int hour = (int) (wi.futureTimeInterval / (60 * 60 * 1000));
                                sb.append("间隔" + hour + "时" + (int) ((wi.futureTimeInterval - hour * (60 * 60 * 1000)) / (60 * 1000)) + "分 ");
                                break;
                            case "8":
                                sb.delete(0, sb.length());
                                // Whole days, rounded down: 172,800,000 ms gives "间隔2天".
                                sb.append("间隔" + (wi.futureTimeInterval / (24 * 60 * 60 * 1000)) + "天 ");
                                break;
                            case "9":
                                sb.delete(0, sb.length());
                                // A month is counted as 30 days, to the nearest, so February's 28 are
                                // one; the 30L keeps the product in long arithmetic so it does not
                                // overflow an int.
                                sb.append("间隔" + ((wi.futureTimeInterval + 15L * 24 * 60 * 60 * 1000) / (30L * 24 * 60 * 60 * 1000)) + "月 ");
                                break;
                            default:
                                break;
                        }
                    }
                    // Cuts the trailing space. If no token matched, this deletes the "周" prefix
                    // instead and the label is empty.
                    sb.delete(sb.length() - 1, sb.length());
                    repeatDays = sb.toString();
                    break;
            }
        }
        return repeatDays;
    }

    /**
     * Zero-pads hour and minute to two digits each: 7 and 5 give "07:05", and 0 and 0 give
     * "00:00".
     */
    private String formatTime(int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        if (hour > 9) {
            if (minute > 9) {
                sb.append(hour).append(":").append(minute);
            } else if (minute > 0) {
                sb.append(hour).append(":").append(0).append(minute);
            } else {
                sb.append(hour).append(":").append("00");
            }
        } else if (hour > 0) {
            if (minute > 9) {
                sb.append(0).append(hour).append(":").append(minute);
            } else if (minute > 0) {
                sb.append(0).append(hour).append(":").append(0).append(minute);
            } else {
                sb.append(0).append(hour).append(":").append("00");
            }
        } else {
            if (minute > 9) {
                sb.append(0).append(0).append(":").append(minute);
            } else if (minute > 0) {
                sb.append(0).append(0).append(":").append(0).append(minute);
            } else {
                sb.append(0).append(0).append(":").append("00");
            }
        }
        return sb.toString();
    }

    /**
     * Formats milliseconds as hours:mm:ss, with hours padded to at least two digits and not capped
     * at 24. Anything under one second, negatives included, gives "00:00:00". Example: 3,725,000
     * ms is 3725 s, or 62 min, or 1 h with 125 s left over, which is 2 min 5 s, so the result is
     * "01:02:05".
     */
    private String formatCountdown(Long delayTime) {
        String countdown;
        if (delayTime >= 1000) {
            long totalSeconds = delayTime / 1000;
            if (totalSeconds >= 60) {
                long totalMinutes = totalSeconds / 60;
                if (totalMinutes >= 60) {
                    long hours = totalMinutes / 60;
                    if (hours > 9) {
                        long secondsInHour = totalSeconds - hours * 60 * 60;
                        long minutes = secondsInHour / 60;
                        if (minutes > 9) {
                            long seconds = secondsInHour - minutes * 60;
                            if (seconds > 9) {
                                countdown = hours + ":" + minutes + ":" + seconds;
                            } else {
                                countdown = hours + ":" + minutes + ":" + 0 + seconds;
                            }
                        } else {
                            long seconds = secondsInHour - minutes * 60;
                            if (seconds > 9) {
                                countdown = hours + ":" + 0 + minutes + ":" + seconds;
                            } else {
                                countdown = hours + ":" + 0 + minutes + ":" + 0 + seconds;
                            }
                        }
                    } else {
                        long secondsInHour = totalSeconds - hours * 60 * 60;
                        long minutes = secondsInHour / 60;
                        if (minutes > 9) {
                            long seconds = secondsInHour - minutes * 60;
                            if (seconds > 9) {
                                // The empty string forces string concatenation; without it, 0 +
                                // hours would be added as numbers and the leading zero would be
                                // lost.
                                countdown = 0 + "" + hours + ":" + minutes + ":" + seconds;
                            } else {
                                countdown = 0 + "" + hours + ":" + minutes + ":" + 0 + seconds;
                            }
                        } else {
                            long seconds = secondsInHour - minutes * 60;
                            if (seconds > 9) {
                                countdown = 0 + "" + hours + ":" + 0 + minutes + ":" + seconds;
                            } else {
                                countdown = 0 + "" + hours + ":" + 0 + minutes + ":" + 0 + seconds;
                            }
                        }
                    }
                } else {
                    if (totalMinutes > 9) {
                        long seconds = totalSeconds - totalMinutes * 60;
                        if (seconds > 9) {
                            countdown = "00" + ":" + totalMinutes + ":" + seconds;
                        } else {
                            countdown = "00" + ":" + totalMinutes + ":" + 0 + seconds;
                        }
                    } else {
                        long seconds = totalSeconds - totalMinutes * 60;
                        if (seconds > 9) {
                            countdown = "00" + ":" + 0 + totalMinutes + ":" + seconds;
                        } else {
                            countdown = "00" + ":" + 0 + totalMinutes + ":" + 0 + seconds;
                        }
                    }
                }
            } else {
                if (totalSeconds > 9) {
                    countdown = "00" + ":" + "00" + ":" + totalSeconds;
                } else {
                    countdown = "00" + ":" + "00" + ":" + 0 + totalSeconds;
                }
            }
        } else {
            countdown = "00" + ":" + "00" + ":" + "00";
        }
        return countdown;
    }

    /**
     * 计算每周闹钟的倒计时
     *
     * @param weekDay     定时周几
     * @param compare     要比较的重复周几
     * @param delayTime   当前时间与闹钟时间的差值（毫秒）
     * @param currentTime 当前系统时间
     * @param alarmTime   闹钟开始计时时间
     * @return 距下次响铃的毫秒数
     */
    private long calcWeekDelay(int weekDay, int compare, long delayTime, long currentTime, long alarmTime) {
        long delay = Long.MAX_VALUE;
        // 闹钟时间已过
        if (delayTime >= 0) {
            if (compare == weekDay) {
                // Same weekday as the start date: the alarm repeats every 7 days from alarmTime.
                // The day and week spans here stay below Integer.MAX_VALUE (a week is 604,800,000
                // ms), so the int products do not overflow.
                delay = 7 * 24 * 60 * 60 * 1000 - delayTime % (7 * 24 * 60 * 60 * 1000);
            } else {
                if (weekDay > compare) {// 比较的周几在定时周几之前
                    // No sign check is needed: delayTime >= 0 puts now at or after alarmTime, so
                    // the anchor (weekDay - compare) days earlier has passed as well.
                    delay = 7 * 24 * 60 * 60 * 1000 - (currentTime - (alarmTime - (weekDay - compare) * 24 * 60 * 60 * 1000)) % (7 * 24 * 60 * 60 * 1000);
                } else {// 比较的周几在定时周几之后
                    // A later listed day is anchored (compare - weekDay) days after alarmTime. A
                    // positive interval means that anchor has passed and the next ring is found
                    // modulo a week; otherwise the anchor is still ahead.
                    long interval = currentTime - (alarmTime + (compare - weekDay) * 24 * 60 * 60 * 1000);
                    if (interval > 0) {
                        delay = 7 * 24 * 60 * 60 * 1000 - interval % (7 * 24 * 60 * 60 * 1000);
                    } else {
                        delay = -interval;
                    }
                }
            }
        } else {// 闹钟时间未到
            if (compare == weekDay) {// 和定时时间周几相同
                delay = -delayTime;
            } else {
                if (weekDay > compare) {// 比较的周几在定时周几之前
                    // Example: Wednesday start (weekDay 2) at 08:00 with compare 0 anchors at the
                    // Monday 08:00 two days earlier. If now is Tuesday 08:00, the interval is one
                    // day, so delay is 6 days, which lands on the following Monday.
                    long time = alarmTime - (weekDay - compare) * 24 * 60 * 60 * 1000;
                    long interval = currentTime - time;
                    if (interval > 0) {
                        delay = 7 * 24 * 60 * 60 * 1000 - (currentTime - time) % (7 * 24 * 60 * 60 * 1000);
                    } else {
                        delay = -interval;
                    }
                } else {// 比较的周几在定时周几之后
                    long interval = currentTime - (alarmTime + (compare - weekDay) * 24 * 60 * 60 * 1000);
                    if (interval > 0) {
                        delay = 7 * 24 * 60 * 60 * 1000 - interval % (7 * 24 * 60 * 60 * 1000);
                    } else {
                        // The listed weekday after the start day is still ahead, so the delay is
                        // the gap itself.
                        delay = -interval;
                    }
                }
            }
        }
        return delay;
    }

    /**
     * Under one day gives "1天内". Otherwise the result is whole days, rounded down, plus "天后", so
     * 2.5 days gives "2天后".
     */
    private String formatDaysLater(long time) {
        String later;
        if (time < 24 * 60 * 60 * 1000) {
            later = "1天内";
        } else {
            later = (time / (24 * 60 * 60 * 1000)) + "天后";
        }
        return later;
    }

    /**
     * Drops any queued what=60000 message and runs minuteTicker on the handler's next turn, which
     * sends a fresh one after recomputing.
     */
    public void restartMinuteTicker() {
        handler.removeMessages(60 * 1000);
        handler.post(minuteTicker);
    }

    // 每个 Item 的内容。
    public class AlarmViewHolder extends RecyclerView.ViewHolder {
        public View background;
        public TextView timeText;
        public TextView countdownText;
        public TextView labelText;
        public TextView repeatText;
        public CheckBox enableSwitch;
        public Button deleteButton;
        public Button skipStatusButton;
        public Button skipButton;

        /**
         * Each row view is looked up once, so binds reuse these references. The casts throw
         * ClassCastException if alarm_item gives these ids other view types.
         */
        public AlarmViewHolder(View itemView) {
            super(itemView);
            background = itemView.findViewById(R.id.alarm_background);
            timeText = (TextView) itemView.findViewById(R.id.alarm_time);
            countdownText = (TextView) itemView.findViewById(R.id.alarm_timeKeeping);
            labelText = (TextView) itemView.findViewById(R.id.alarm_label);
            repeatText = (TextView) itemView.findViewById(R.id.alarm_period);
            enableSwitch = (CheckBox) itemView.findViewById(R.id.alarm_control);
            deleteButton = (Button) itemView.findViewById(R.id.alarm_delete);
            skipStatusButton = (Button) itemView.findViewById(R.id.alarm_this_does_not_ring);
            skipButton = (Button) itemView.findViewById(R.id.alarm_this_does_not_ring_btn);
        }
    }

    /**
     * onItemDelete receives the adapter position of a tapped row. onAlarmUpdated receives the list
     * item after its open or notRingFlag value was changed in place.
     */
    public static interface AlarmActionListener {
        void onItemDelete(int position);

        void onAlarmUpdated(WeatherInfo wi);
    }
}
