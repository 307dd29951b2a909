/*
 * Full-screen dialog that edits an alarm's repeat rule in one of two modes: seven weekday check
 * boxes, or an interval set on minute, hour, day and month seek bars. The two modes exclude each
 * other. Toggling any weekday zeroes every bar. Moving a bar unchecks every weekday and zeroes the
 * bars it cannot combine with, so the result is weekdays, hours plus minutes, days, or months. The
 * weekday flags are written straight into the caller's boolean array. On save the dialog derives a
 * repeat type and a delay from the four bar labels, calls saveRepeat and then schedule on the
 * listener, and dismisses itself.
 */
package com.taltedex.alarmcolck.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.taltedex.alarmcolck.util.EventLogger;
import com.taltedex.rsz.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

/**
 * 设置重复铃响的widget
 * 
 */
public class RepeatDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Used to inflate the layout, read the screen metrics and send analytics events.
	 */
	private Context context;
	/**
	 * Tab headers; clicking one switches which set of rows is visible and which header gets the
	 * highlighted background.
	 */
	protected TextView weekText;
	protected TextView durationText;
	/**
	 * Seven weekday rows, shown by the week tab and hidden by the duration tab.
	 */
	protected View weekRow0;
	protected View weekRow1;
	protected View weekRow2;
	protected View weekRow3;
	protected View weekRow4;
	protected View weekRow5;
	protected View weekRow6;
	/**
	 * Five interval rows, always in the opposite visibility state to the weekday rows.
	 */
	protected View intervalRow0;
	protected View intervalRow1;
	protected View intervalRow2;
	protected View intervalRow3;
	protected View intervalRow4;
	private RepeatListener listener;
	/**
	 * Labels showing each bar's value; on save these texts, not the bars, are parsed to build the
	 * repeat type, the delay and the schedule string.
	 */
	private TextView minuteText;
	private TextView hourText;
	private TextView dayText;
	private TextView monthText;
	private DiscreteSeekBar minuteSeekBar;
	private DiscreteSeekBar hourSeekBar;
	private DiscreteSeekBar daySeekBar;
	private DiscreteSeekBar monthSeekBar;
	/**
	 * Caller's weekday flags, with indices 0–6 matching boxes f0_c–f6_c. The reference itself is
	 * kept, so the edits made here are what saveRepeat hands back. It needs at least seven
	 * entries, or setupView throws ArrayIndexOutOfBoundsException.
	 */
	private boolean[] array;
	
	/**
	 * Set only on save: 7 for a minute or hour interval, 8 for days, 9 for months, and 0 when
	 * every label reads "0".
	 */
	private int repeatType;
	/**
	 * Initial interval values from the caller; they are read once in setupView to restore the bars
	 * and never updated afterwards.
	 */
	private int hourInterval;
	private int minuteInterval;
	private int monthInterval;
	private int dayInterval;
	
	/**
	 * Set true by any seek-bar progress listener and cleared by resetIntervals; passed to both
	 * listener callbacks.
	 */
	private boolean userChanged;
	
	public RepeatDialog(Context context, int themeResId, RepeatListener listener, boolean[] array,
			int monthInterval,
			int dayInterval,
			int hourInterval,
			int minuteInterval) {
		super(context, themeResId);
		this.context = context;
		this.listener = listener;
		this.array = array;
		this.monthInterval = monthInterval;
		this.dayInterval = dayInterval;
		this.hourInterval = hourInterval;
		this.minuteInterval = minuteInterval;
		this.userChanged = false;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		setupView();
	}

	/**
	 * 设置View
	 */
	private void setupView() {

		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_repetion, null);
		this.setContentView(layout);
		Window dialogWindow = this.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高度
			// The window is stretched to the full screen width and height in pixels.
			lp.width = d.widthPixels;
			lp.height = d.heightPixels;
			dialogWindow.setAttributes(lp);
		}
		setCancelable(true);

		dayCheckBox0 = (CheckBox) layout.findViewById(R.id.f0_c);
		dayCheckBox1 = (CheckBox) layout.findViewById(R.id.f1_c);
		dayCheckBox2 = (CheckBox) layout.findViewById(R.id.f2_c);
		dayCheckBox3 = (CheckBox) layout.findViewById(R.id.f3_c);
		dayCheckBox4 = (CheckBox) layout.findViewById(R.id.f4_c);
		dayCheckBox5 = (CheckBox) layout.findViewById(R.id.f5_c);
		dayCheckBox6 = (CheckBox) layout.findViewById(R.id.f6_c);
		
		layout.findViewById(R.id.repetition_save).setOnClickListener(this);
		layout.findViewById(R.id.repetition_return).setOnClickListener(this);
		weekText = (TextView)layout.findViewById(R.id.week);
		weekText.setOnClickListener(this);
		durationText = (TextView)layout.findViewById(R.id.duration);
		durationText.setOnClickListener(this);
		weekRow0 = (View)layout.findViewById(R.id.f0);
		weekRow1 = (View)layout.findViewById(R.id.f1);
		weekRow2 = (View)layout.findViewById(R.id.f2);
		weekRow3 = (View)layout.findViewById(R.id.f3);
		weekRow4 = (View)layout.findViewById(R.id.f4);
		weekRow5 = (View)layout.findViewById(R.id.f5);
		weekRow6 = (View)layout.findViewById(R.id.f6);

		// 间隔
		intervalRow0 = (View)layout.findViewById(R.id.f7);
		intervalRow1 = (View)layout.findViewById(R.id.f8);
		intervalRow2 = (View)layout.findViewById(R.id.f9);
		intervalRow3 = (View)layout.findViewById(R.id.f10);
		intervalRow4 = (View)layout.findViewById(R.id.f11);
		
		minuteText = (TextView)layout.findViewById(R.id.next_minute_ghz);
		hourText = (TextView)layout.findViewById(R.id.next_hour_ghz);
		dayText = (TextView)layout.findViewById(R.id.next_day_ghz);
		monthText = (TextView)layout.findViewById(R.id.next_month_ghz);
		minuteSeekBar = (DiscreteSeekBar)layout.findViewById(R.id.seekbar_minute_ghz);
		hourSeekBar = (DiscreteSeekBar)layout.findViewById(R.id.seekbar_hour_ghz);
		daySeekBar = (DiscreteSeekBar)layout.findViewById(R.id.seekbar_day_ghz);
		monthSeekBar = (DiscreteSeekBar)layout.findViewById(R.id.seekbar_month_ghz);

		// Only one group is restored, in this precedence: minute and hour together, else day, else
		// month. For example, hourInterval 2 with dayInterval 3 restores only the hour bar to 2
		// and the minute bar to 0.
		if (minuteInterval != 0 || hourInterval != 0) {
			minuteSeekBar.setProgress(minuteInterval);
			minuteText.setText("" + minuteInterval);
			hourSeekBar.setProgress(hourInterval);
			hourText.setText("" + hourInterval);
		} else if (dayInterval != 0) {
			daySeekBar.setProgress(dayInterval);
			dayText.setText("" + dayInterval);
		} else if (monthInterval != 0) {
			monthSeekBar.setProgress(monthInterval);
			monthText.setText("" + monthInterval);
		}

		// Listeners are attached only after the restore above, so restoring does not run them to
		// clear other bars, uncheck boxes or set userChanged.
		setupSeekBars(dayCheckBox0, dayCheckBox1, dayCheckBox2, dayCheckBox3, dayCheckBox4, dayCheckBox5, dayCheckBox6);
		
		// Boxes are checked before their checked-change listener is attached below; otherwise each
		// restore would run onCheckedChanged and resetIntervals, zeroing the intervals just
		// restored.
		if (array[0]) {
			dayCheckBox0.setChecked(true);
		}
		if (array[1]) {
			dayCheckBox1.setChecked(true);
		}
		if (array[2]) {
			dayCheckBox2.setChecked(true);
		}
		if (array[3]) {
			dayCheckBox3.setChecked(true);
		}
		if (array[4]) {
			dayCheckBox4.setChecked(true);
		}
		if (array[5]) {
			dayCheckBox5.setChecked(true);
		}
		if (array[6]) {
			dayCheckBox6.setChecked(true);
		}
		
		// 设置选项事件
		dayCheckBox0.setOnCheckedChangeListener(this);
		dayCheckBox1.setOnCheckedChangeListener(this);
		dayCheckBox2.setOnCheckedChangeListener(this);
		dayCheckBox3.setOnCheckedChangeListener(this);
		dayCheckBox4.setOnCheckedChangeListener(this);
		dayCheckBox5.setOnCheckedChangeListener(this);
		dayCheckBox6.setOnCheckedChangeListener(this);
	}
	
	/**
	 * Each box that was checked fires onCheckedChanged, since this dialog is its listener; that
	 * clears its flag in array and runs resetIntervals.
	 */
	private void uncheckAllBoxes(CheckBox b1, CheckBox b2, CheckBox b3, CheckBox b4, CheckBox b5, CheckBox b6, CheckBox b7) {
		b1.setChecked(false);
		b2.setChecked(false);
		b3.setChecked(false);
		b4.setChecked(false);
		b5.setChecked(false);
		b6.setChecked(false);
		b7.setChecked(false);
	}
	
	/**
	 * Weekday boxes, with index n matching array[n]; all seven share this dialog as their
	 * checked-change listener.
	 */
	protected CheckBox dayCheckBox0;
	protected CheckBox dayCheckBox1;
	protected CheckBox dayCheckBox2;
	protected CheckBox dayCheckBox3;
	protected CheckBox dayCheckBox4;
	protected CheckBox dayCheckBox5;
	protected CheckBox dayCheckBox6;
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		// This runs on both check and uncheck, so any weekday change wipes all interval values,
		// even when the box ends up unchecked.
		resetIntervals();
		switch (button.getId()) {
		case R.id.f0_c:
			array[0] = checked;
			break;
		case R.id.f1_c:
			array[1] = checked;
			break;
		case R.id.f2_c:
			array[2] = checked;
			break;
		case R.id.f3_c:
			array[3] = checked;
			break;
		case R.id.f4_c:
			array[4] = checked;
			break;
		case R.id.f5_c:
			array[5] = checked;
			break;
		case R.id.f6_c:
			array[6] = checked;
			break;
		}	
		
	}
	
	/**
	 * Zeroes all four bars and labels and clears userChanged. The bar listeners are detached first
	 * so that zeroing cannot run them; otherwise they would uncheck every weekday, including the
	 * box whose change led here. The listeners are re-attached at the end.
	 */
	private void resetIntervals() {
		removeSeekBarListeners();
		minuteSeekBar.setProgress(0);
		hourSeekBar.setProgress(0);
		daySeekBar.setProgress(0);
		monthSeekBar.setProgress(0);
		userChanged = false;
		minuteText.setText("0");
		hourText.setText("0");
		dayText.setText("0");
		monthText.setText("0");
		setupSeekBars(dayCheckBox0, dayCheckBox1, dayCheckBox2, dayCheckBox3, dayCheckBox4, dayCheckBox5, dayCheckBox6);
	}
	
	private void removeSeekBarListeners() {
		minuteSeekBar.setOnProgressChangeListener(null);
		hourSeekBar.setOnProgressChangeListener(null);
		daySeekBar.setOnProgressChangeListener(null);
		monthSeekBar.setOnProgressChangeListener(null);
	}
	
	/**
	 * Attaches one progress listener per bar; the boxes are passed in as final parameters so the
	 * anonymous listeners can uncheck them. Minute and hour leave each other alone, so they
	 * combine (for example 1 hour 30 minutes), while day and month each zero every other bar.
	 */
	private void setupSeekBars(
			final CheckBox b1,
			final CheckBox b2,
			final CheckBox b3,
			final CheckBox b4,
			final CheckBox b5,
			final CheckBox b6,
			final CheckBox b7) {
		minuteSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				daySeekBar.setProgress(0);
				monthSeekBar.setProgress(0);
				userChanged = true;
				uncheckAllBoxes(b1, b2, b3, b4, b5, b6, b7);
				// The label and progress are set after uncheckAllBoxes because unchecking a
				// checked box runs resetIntervals, which zeroes this bar and its label.
				minuteText.setText("" + value);
				minuteSeekBar.setProgress(value);
			}
			
			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) { }
			
			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
				// Logged when the finger lifts, so once per drag rather than once per value step.
				EventLogger.logEvent(getContext(), "clock6", "间隔分");
			}
		});
		hourSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				daySeekBar.setProgress(0);
				monthSeekBar.setProgress(0);
				userChanged = true;
				uncheckAllBoxes(b1, b2, b3, b4, b5, b6, b7);
				hourText.setText("" + value);
				hourSeekBar.setProgress(value);
			}
			
			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) { }
			
			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
				EventLogger.logEvent(getContext(), "clock7", "间隔时");
			}
		});
		daySeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				// A day interval replaces every other bar, so month, hour and minute are all
				// zeroed.
				monthSeekBar.setProgress(0);
				hourSeekBar.setProgress(0);
				minuteSeekBar.setProgress(0);
				userChanged = true;
				uncheckAllBoxes(b1, b2, b3, b4, b5, b6, b7);
				dayText.setText("" + value);
				daySeekBar.setProgress(value);
			}
			
			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}
			
			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
				EventLogger.logEvent(getContext(), "clock9", "间隔月");
			}
		});
		monthSeekBar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			
			@Override
			public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
				// A month interval stands alone in the same way as the day interval.
				daySeekBar.setProgress(0);
				hourSeekBar.setProgress(0);
				minuteSeekBar.setProgress(0);
				userChanged = true;
				uncheckAllBoxes(b1, b2, b3, b4, b5, b6, b7);
				monthText.setText("" + value);
				monthSeekBar.setProgress(value);
			}
			
			@Override
			public void onStartTrackingTouch(DiscreteSeekBar seekBar) {}
			
			@Override
			public void onStopTrackingTouch(DiscreteSeekBar seekBar) {
				EventLogger.logEvent(getContext(), "clock8", "间隔天");
			}
		});
	}

	/**
	 * 定义接口
	 */
	public interface RepeatListener {
		/**
		 * Receives the same array instance the dialog edited, the repeat type chosen on save, and
		 * whether a bar was moved since the last weekday change.
		 */
		public void saveRepeat(boolean[] array, int repeatType, boolean userChange);

		/**
		 * value has the form month!day#hour$minute, for example "0!0#1$30"; delay is in
		 * milliseconds from the moment of saving.
		 */
		public void schedule(String value, long delay, boolean userChange);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.repetition_save:
				// The type comes from the first non-"0" label, checked minute, hour, day, then
				// month. For example, hour "2" and minute "0" gives 7, and all labels "0" gives 0.
				if (!minuteText.getText().toString().equals("0")) {
					repeatType = 7;
				} else if (!hourText.getText().toString().equals("0")) {
					repeatType = 7;
				} else if (!dayText.getText().toString().equals("0")) {
					repeatType = 8;
				} else if (!monthText.getText().toString().equals("0")) {
					repeatType = 9;
				} else {
					repeatType = 0;
				}
				// taken first, so the delay is never short of the interval however long this takes
				Calendar rightNow2 = Calendar.getInstance();
				// Offsets are added month, day, hour, minute. For example, hour "1" and minute
				// "30" puts calendar 90 minutes ahead, so delay is 5,400,000 ms plus the gap
				// between the two getInstance calls plus 10.
				Calendar calendar = Calendar.getInstance();
				// Calendar.add rolls the larger fields over, and adding months clamps the day to
				// the length of the target month; for example, January 31 plus one month lands on
				// the last day of February.
				calendar.add(Calendar.MONTH, Integer.parseInt(monthText.getText().toString()));
				calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(dayText.getText().toString()));
				calendar.add(Calendar.HOUR_OF_DAY, Integer.parseInt(hourText.getText().toString()));
				calendar.add(Calendar.MINUTE, Integer.parseInt(minuteText.getText().toString()));
				SimpleDateFormat sdf2 = new SimpleDateFormat(
						"yyyy-MM-dd EE HH:mm");
				// With every label at "0", this gives a delay of about 10 ms.
				long delay = calendar.getTimeInMillis()
						- rightNow2.getTimeInMillis() + 10;
				// saveRepeat is called before schedule, and both get the same userChanged value.
				listener.saveRepeat(array, repeatType, userChanged);
				// For example, month 0, day 0, hour 1 and minute 30 build "0!0#1$30".
				String str = monthText.getText().toString() + "!"
						+ dayText.getText().toString() + "#"
						+ hourText.getText().toString() + "$"
						+ minuteText.getText().toString();
				listener.schedule(str, delay, userChanged);
				dismiss();
				break;
			case R.id.repetition_return:				
				// Return closes without calling the listener, though any weekday edits are already
				// in the caller's array.
				dismiss();
				break;
			case R.id.week:
				// Only visibility and highlights change here; the values on the boxes and bars are
				// left as they are.
				weekText.setBackgroundResource(R.drawable.chronograph_button);
				durationText.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
				weekRow0.setVisibility(View.VISIBLE);
				weekRow1.setVisibility(View.VISIBLE);
				weekRow2.setVisibility(View.VISIBLE);
				weekRow3.setVisibility(View.VISIBLE);
				weekRow4.setVisibility(View.VISIBLE);
				weekRow5.setVisibility(View.VISIBLE);
				weekRow6.setVisibility(View.VISIBLE);
				intervalRow0.setVisibility(View.GONE);
				intervalRow1.setVisibility(View.GONE);
				intervalRow2.setVisibility(View.GONE);
				intervalRow3.setVisibility(View.GONE);
				intervalRow4.setVisibility(View.GONE);
				
				// 百度统计事件
				StatService.onEvent(context, "点击星期", "点击星期");
				break;
			case R.id.duration:
				// This is the mirror image of the week tab: the interval rows are shown and the
				// weekday rows are hidden.
				weekText.setBackgroundColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
				durationText.setBackgroundResource(R.drawable.chronograph_button);
				weekRow0.setVisibility(View.GONE);
				weekRow1.setVisibility(View.GONE);
				weekRow2.setVisibility(View.GONE);
				weekRow3.setVisibility(View.GONE);
				weekRow4.setVisibility(View.GONE);
				weekRow5.setVisibility(View.GONE);
				weekRow6.setVisibility(View.GONE);
				intervalRow0.setVisibility(View.VISIBLE);
				intervalRow1.setVisibility(View.VISIBLE);
				intervalRow2.setVisibility(View.VISIBLE);
				intervalRow3.setVisibility(View.VISIBLE);
				intervalRow4.setVisibility(View.VISIBLE);
				
				// 百度统计事件
				StatService.onEvent(context, "点击间隔", "点击间隔");
				break;
		}
	}
}
