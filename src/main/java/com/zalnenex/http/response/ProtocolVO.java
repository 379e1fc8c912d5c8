/*
 * An agreement entry: PersonSystemSettingAdapter shows its title, and url holds the web address of
 * the agreement text. id has a setter only.
 */
package com.zalnenex.http.response;

/**
 * 协议：编号、标题和网页地址
 */
public class ProtocolVO {
	private String id;
	private String title;
	private String url;

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
