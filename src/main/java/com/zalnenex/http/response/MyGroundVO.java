/*
 * Serializable, so the whole object can travel in an Intent extra. The fixed serialVersionUID
 * keeps the written and read forms compatible across builds, as long as the field changes stay
 * compatible.
 */
package com.zalnenex.http.response;

import java.io.Serializable;

/**
 * 训练场，由 Gson 按接口的字段名填充，也作为 Detail 传给场地详情
 */
public class MyGroundVO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;//训练场id

	private String field_name;//训练场名称

	private String count;//次数

	private String sub_time;//时间，如 "3月15日"

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getField_name() {
		return field_name;
	}

	public void setField_name(String field_name) {
		this.field_name = field_name;
	}

	public String getCount() {
		return count;
	}

	public String getSub_time() {
		return sub_time;
	}
}
