package com.quamenia.pelnodor.bannerview;

/**
 * defines a ViewFlow indicator and its needed methods
 * 
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	/**
	 * X and Y scrolling positions are changed
	 * 
	 * @param h
	 *            Current horizontal scroll origin.
	 * @param v
	 *            Current vertical scroll origin.
	 * @param oldh
	 *            Previous horizontal scroll origin.
	 * @param oldv
	 *            Previous vertical scroll origin.
	 */
	void onScrolled(int h, int v, int oldh, int oldv);

	/**
	 * attaches the indicator to the given ViewFlow
	 * 
	 * @param viewFlow
	 */
	void setViewFlow(ViewFlow viewFlow);

}
