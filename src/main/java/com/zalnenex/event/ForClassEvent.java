/*
 * An immutable event from the class screen. All three values are fixed in the constructor and only
 * read back, so a receiver can find the row by page and position and act on the status.
 */
package com.zalnenex.event;

/**
 * 上课界面告诉待上课列表某一行的变化：status 1 已结束（移除该行），2 已开始上课
 */
public class ForClassEvent {

	private int pageIndex; // 今天 0、明天 1、后天 2
	private int position; // 列表中的行
	private int status;

	public ForClassEvent(int pageIndex, int position, int status) {
		this.pageIndex = pageIndex;
		this.position = position;
		this.status = status;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getPosition() {
		return position;
	}

	public int getStatus() {
		return status;
	}
}
