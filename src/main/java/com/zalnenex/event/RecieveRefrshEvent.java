package com.zalnenex.event;

/**
 * 指定单被接受或拒绝后，待上课列表重新加载
 */
public class RecieveRefrshEvent {

	/**
	 * @param type
	 *            发送方传 1；接收方只看事件类型
	 */
	public RecieveRefrshEvent(int type) {
	}
}
