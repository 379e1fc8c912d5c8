/*
 * Wraps one string that is set at construction and never changed.
 */
package com.zalnenex.http.response;

/**
 * 开始上课的结果：data 为开始时间（毫秒）
 */
public class BeginStudyVO {

	private String data;

	public BeginStudyVO(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
