/*
 * A bottom-anchored dialog with two wheels for choosing how long before a schedule a reminder
 * fires. The constructor turns a minute count into a unit index and value, setupViews builds the
 * window and buttons, and setupPickers fills the unit wheel and a value wheel whose adapter
 * follows the unit. The change listeners on both wheels rebuild the prompt, which joins
 * AlarmTimeHelper's label with the trigger time from AlarmScheduler. On confirm, the wheel
 * positions are turned back into minutes and passed to the listener.
 */
package com.taltedex.alarmcolck.calendar.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taltedex.alarmcolck.calendar.alarmtools.AlarmScheduler;
import com.taltedex.alarmcolck.calendar.alarmtools.AlarmTimeHelper;
import com.taltedex.alarmcolck.calendar.scheduledata.detail.Schedule;
import com.taltedex.alarmcolck.calendar.view.picker.ArrayWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.NumericWheelAdapter;
import com.taltedex.alarmcolck.calendar.view.picker.OnWheelChangedListener;
import com.taltedex.alarmcolck.calendar.view.picker.WheelView;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ReminderTimeDialog extends Dialog {

    /**
     * Unit index: 0 minutes, 1 hours, 2 days for timed events. All-day events have a single day
     * entry.
     */
    private WheelView unitWheel;

    private WheelView valueWheel;

    private OnTimePickedListener listener;

    private TextView promptText;

    /**
     * Used by formatTime to compute the concrete trigger date shown in the prompt.
     */
    private Schedule scheduleData;

    /**
     * When true, getValueInMinutes reads the value as days whatever the unit wheel shows.
     */
    private boolean useDayUnit;

    public interface OnTimePickedListener {
        /**
         * Receives the chosen lead time in minutes.
         */
        void onTimePicked(int m);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public ReminderTimeDialog setOnTimePickedListener(OnTimePickedListener l) {
        listener = l;
        return this;
    }

    /**
     * m is in minutes. From one day up it is shown in days (3000 becomes unit 2, value 2); from one
     * hour up it is shown in hours (90 becomes unit 1, value 1). Integer division drops the
     * remainder.
     */
    public ReminderTimeDialog(Context context, int m, Schedule scheduleData) {
        super(context);
        this.scheduleData = scheduleData;
        // For all-day events the unit wheel holds only "天" and m is always read in days; the
        // defaultUnit of 2 points past that single entry, so the wheel stays on it.
        this.useDayUnit = scheduleData.isAllDayEvent();
        int defaultUnit = 0;
        if (m >= 24 * 60 || useDayUnit) {
            defaultUnit = 2;
            m = m / 60 / 24;
        } else if (m >= 60) {
            defaultUnit = 1;
            m = m / 60;
        }
        setupViews(context, useDayUnit, defaultUnit, m);
    }

    private void setupViews(Context context, boolean useDayUnit, int defaultUnit, int defaultValue) {

        // requestWindowFeature has to come before setContentView, because Android rejects feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.custom_picker_time_layout);

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // lp is the window's attributes object, edited in place: full width, content height,
        // pinned to the bottom.
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;

        // This later call overrides the earlier true, so touching outside does not close the
        // dialog.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.negative_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.positive_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, and the wheels are read for the value afterwards.
                dismiss();
                if (listener != null) {
                    listener.onTimePicked(getValueInMinutes());
                }
            }
        });

        promptText = (TextView) findViewById(R.id.prompt_time);

        setupPickers(useDayUnit, defaultUnit, defaultValue);
    }

    private int getValueInMinutes() {
        // The value wheel's index is used as the count itself. Example: unit 1 at index 5 gives
        // 300 minutes, and an all-day event at index 2 gives 2880.
        int m = getValueIndex();
        if (useDayUnit) {
            m = m * 24 * 60;
        } else {
            int unit = getUnitIndex();
            // Any other unit index leaves m as the plain value.
            switch (unit) {
                case 0:
                    break;
                case 1:
                    m = m * 60;
                    break;
                case 2:
                    m = m * 60 * 24;
                    break;
            }
        }
        return m;
    }

    private void setupPickers(boolean isAllDayEvent, int defaultUnit, int defaultValue) {

        final View pickerView = findViewById(R.id.picker_layout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        float scale = getContext().getResources().getDisplayMetrics().density;
        // 46 dp on each side is converted to pixels with the display density, while the top and
        // bottom margins are 2 raw pixels.
        params.setMargins((int) (46 * scale), 2, (int) (46 * scale), 2);
        pickerView.setLayoutParams(params);

        final Calendar calendar = Calendar.getInstance();

        unitWheel = (WheelView) findViewById(R.id.hour);
        unitWheel.setVisibility(View.VISIBLE);

        unitWheel.setAdapter(new ArrayWheelAdapter<String>(createUnitLabels(isAllDayEvent)));

        unitWheel.setCyclic(false);
        // The default unit is set before the listener is added, so the value wheel is not rebuilt
        // here; the code below sets it up directly.
        unitWheel.setCurrentItem(defaultUnit);

        OnWheelChangedListener unitListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Swaps the value wheel's adapter to the one matching the new unit.
                switch (newValue) {
                    case 0:
                        valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 59));
                        break;
                    case 1:
                        valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 23));
                        break;
                    case 2:
                        valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 365));
                        break;
                }
                // Changing the unit resets the value to index 0, so a position from the old range
                // is not carried over.
                if (newValue != oldValue) {
                    valueWheel.setCurrentItem(0);
                }
                promptText.setText(formatPromptText());
            }
        };
        unitWheel.addChangingListener(unitListener);

        valueWheel = (WheelView) findViewById(R.id.min);
        valueWheel.setVisibility(View.VISIBLE);
        valueWheel.setCyclic(false);
        // All-day events always get the day adapter. Otherwise the adapter follows defaultUnit,
        // just as the unit listener chooses it.
        if (isAllDayEvent) {
            valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 365));
        } else {
            switch (defaultUnit) {
                case 0:
                    valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 59));
                    break;
                case 1:
                    valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 23));
                    break;
                case 2:
                    valueWheel.setAdapter(new NumericWheelAdapter(true, 0, 365));
                    break;
            }
        }
        // defaultValue is the value converted in the constructor; for example, 90 minutes became 1
        // on the hours wheel.
        valueWheel.setCurrentItem(defaultValue);

        OnWheelChangedListener valueListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                promptText.setText(formatPromptText());
            }
        };
        valueWheel.addChangingListener(valueListener);

        // Sets the initial prompt, since the listeners only fire on later changes.
        promptText.setText(formatPromptText());
    }

    private String formatPromptText() {
        String prompt = "";
        // The prompt is the label for the current minute count followed by its trigger date in
        // parentheses, formatted as yyyy-MM-dd HH:mm.
        int valueInMinutes = getValueInMinutes();
        AlarmTimeHelper timeHelper = new AlarmTimeHelper();
        prompt = timeHelper.toLabel(valueInMinutes);
        prompt = prompt + "(" + formatTime(valueInMinutes) + ")";

        return prompt;
    }

    public int getUnitIndex() {
        return unitWheel.getCurrentItem();
    }

    public int getValueIndex() {
        return valueWheel.getCurrentItem();
    }

    private String formatTime(int m) {

        // A new formatter is created per call, using the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return sdf.format(AlarmScheduler.getTriggerDate(getContext(), scheduleData, m));

    }

    private String[] createUnitLabels(boolean isAllDayEvent) {
        // This order fixes the unit indexes used elsewhere: 分钟 0, 小时 1, 天 2, or 天 alone at 0 for
        // all-day events.
        List<String> result = new ArrayList<String>();
        if (!isAllDayEvent) {
            result.add("分钟");
            result.add("小时");
        }
        result.add("天");
        String[] arr = new String[result.size()];
        result.toArray(arr);
        return arr;
    }
}
