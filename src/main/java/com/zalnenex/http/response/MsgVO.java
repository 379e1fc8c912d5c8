/*
 * One notification for the coach, with every field held as a string. Checks against state "0" and
 * order_type "1" are text comparisons, and create_time must be parsed from milliseconds before it
 * can be formatted.
 */
package com.zalnenex.http.response;

/**
 * 消息
 */
public class MsgVO {

	private String id;// 消息 id
	private String accept_id;// 接收人（教练）id
	private String content;// 内容
	private String create_time;// 时间，毫秒
	private String link_id;// 关联的订单等
	/**
	 * An unset state is null, not "0", so the unread test needs a null-safe comparison such as
	 * "0".equals(state).
	 */
	private String state;// 0 未读
	private String order_type;// 订单类型，1 学车

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setAccept_id(String accept_id) {
		this.accept_id = accept_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setLink_id(String link_id) {
		this.link_id = link_id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
}
