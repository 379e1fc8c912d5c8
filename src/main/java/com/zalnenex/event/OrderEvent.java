/*
 * Wraps a single OrderVO, set by the constructor and replaceable through its setter.
 */
package com.zalnenex.event;

import com.zalnenex.http.response.OrderVO;

public class OrderEvent {
	
	private OrderVO vo;

	public OrderEvent(OrderVO vo) {
		super();
		this.vo = vo;
	}

	public OrderVO getVo() {
		return vo;
	}

	public void setVo(OrderVO vo) {
		this.vo = vo;
	}

}
