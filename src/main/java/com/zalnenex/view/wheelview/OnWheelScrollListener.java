/*
 * Receives callbacks when a wheel starts and finishes scrolling.
 */
package com.zalnenex.view.wheelview;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	void onScrollingFinished(WheelView wheel);
}
