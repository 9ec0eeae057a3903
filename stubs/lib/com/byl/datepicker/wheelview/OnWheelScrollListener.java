// Stand-in for the outside library android-wheel (date picker copy): told when a wheel starts and stops being scrolled.
package com.byl.datepicker.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
