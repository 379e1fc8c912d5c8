/*
 * Listener that receives the index of the selected page as an int.
 */
package com.zalnenex.listener;

public interface OnPagerIndexListener {
	/** 当前选中页 */
	void onPagerIndex(int pageIndex);

}
