// Stand-in for the outside library android-wheel (date picker copy): the whole numbers min..max as a wheel's items, each formatted and followed by a label.
package com.byl.datepicker.wheelview.adapter;

import android.content.Context;

public class NumericWheelAdapter {

	private final int mMin, mMax;
	private final String mFormat;
	private String mLabel = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		mMin = minValue;
		mMax = maxValue;
		mFormat = format;
	}

	public void setLabel(String label) {
		mLabel = label;
	}

	public int getItemsCount() {
		return mMax - mMin + 1;
	}

	/**
	 * An index outside the range gives a number beyond min..max in this stub, where
	 * android-wheel's numeric adapter gives null.
	 */
	public String getItemText(int index) {
		int value = mMin + index;
		return (mFormat != null ? String.format(mFormat, value) : Integer.toString(value)) + mLabel;
	}
}
