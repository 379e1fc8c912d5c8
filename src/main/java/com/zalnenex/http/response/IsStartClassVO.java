/*
 * The reader branches on code first. On success, data must be parsed as a long; on refusal,
 * message is what gets shown.
 */
package com.zalnenex.http.response;

/**
 * 订单是否已开始上课：code 200 已开始（data 为开始时间，毫秒），-1、-2 不能上课（message 为原因）
 */
public class IsStartClassVO {

	private int code;

	private String message;

	private String data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
