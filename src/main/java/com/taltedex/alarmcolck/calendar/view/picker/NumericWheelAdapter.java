package com.taltedex.alarmcolck.calendar.view.picker;

import com.taltedex.alarmcolck.calendar.alarmtools.DateTextUtil;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter implements WheelAdapter {

	/** The min value */
	private int minValue;

	/** The max value */
	private int maxValue;

	/** The format string */
	private String format;

	/** Whether 24, 60 and 366 item lists show plain numbers */
	private boolean plainNumbers = false;

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 * @param format the format string
	 */
	public NumericWheelAdapter(int minValue, int maxValue, String format) {

		// The item count is max - min + 1, and it alone picks the label style in getItem.
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}
	
	public NumericWheelAdapter(boolean isNumber, int min, int max) {

		minValue = min;
		maxValue = max;
		plainNumbers = isNumber;
	}

	/**
	 * Default constructor
	 */
	public NumericWheelAdapter() {
		this(0, 9);
	}

	/**
	 * Constructor
	 * @param minValue the wheel min value
	 * @param maxValue the wheel max value
	 */
	public NumericWheelAdapter(int minValue, int maxValue) {
		this(minValue, maxValue, null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getItem(int index) {

		// The label style depends on the item count. 12 items get 月, 24 and 60 items are formatted
		// numbers, 13 to 31 items get 日, 366 items need plainNumbers or return null, and any other
		// count gets 年. Example: the 1901..2049 range has 149 items, so each label gets 年.
		if (index >= 0 && index < getItemsCount()) {

			int value = minValue + index;

			// A 12-item range of any kind, such as 1..12, always gets the month suffix.
			if (getItemsCount() == 12) {

				if (format != null) {
					return String.format(format, value);
				}

				return value + "月";
			} else if (getItemsCount() == 24) {

				if (plainNumbers) {

					return value + "";
				}

				return format != null ? String.format(format,
						DateTextUtil.padTwoDigits(value)) : DateTextUtil.padTwoDigits(value);
			} else if (getItemsCount() == 60) {

				if (plainNumbers) {

					return value + "";
				}

				return format != null ? String.format(format,
						DateTextUtil.padTwoDigits(value)) : DateTextUtil.padTwoDigits(value);
			} else if (getItemsCount() > 12 && getItemsCount() < 32) {

				return format != null ? String.format(format,
						DateTextUtil.padTwoDigits(value)) : DateTextUtil
						.padTwoDigits(value) + "日";
			} else if (getItemsCount() == 366) {

				if (plainNumbers) {

					return value + "";
				}

				return null;
			}

			return format != null ? String.format(format, value) : value + "年";
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getMaxTextLength() {
		// The widest label by digit count, plus one character for a minus sign when minValue is
		// negative.
		int maxValueLength = Integer.toString(
				Math.max(Math.abs(maxValue), Math.abs(minValue))).length();

		if (minValue < 0) {
			maxValueLength++;
		}

		return maxValueLength;
	}
}
