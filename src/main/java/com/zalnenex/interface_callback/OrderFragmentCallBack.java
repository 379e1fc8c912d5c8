/*
 * Callback that hands back an OrderVO together with its int position.
 */
package com.zalnenex.interface_callback;

import com.zalnenex.http.response.OrderVO;

public interface OrderFragmentCallBack {
	/**
	 * 回调
	 * 
	 * @param position
	 */
	void resetCallBack(OrderVO orderVo, int position);
}
