package com.zalnenex.http.response;

import java.io.Serializable;

/**
 * 教练的训练场：场地编号、名称、去过的次数和最近一次的日期
 */
public class MyGroundVO implements Serializable {

	private String id;// 场地 id
	private String field_name;// 场地名称
	private String count;// 去过的次数
	private String sub_time;// 最近一次，如 "3月15日"

	public String getId() {
		return id;
	}

	public String getField_name() {
		return field_name;
	}

	public String getCount() {
		return count;
	}

	public String getSub_time() {
		return sub_time;
	}
}
