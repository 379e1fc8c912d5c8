/*
 * Holds an item id and its display text; only the text can be read back.
 */
package com.zalnenex.view.wheelview;

/**
 * 滚轮的一项：id 和显示的文字
 */
public class Bean {

	private String id;
	private String value;

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
