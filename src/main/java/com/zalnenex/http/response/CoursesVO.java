/*
 * Has getters only, so its values come from deserialization. Each map in tlist is one hour slot,
 * and its state is a string the reader compares as text.
 */
package com.zalnenex.http.response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 课程安排的一天，由 Gson 按接口的字段名填充
 */
public class CoursesVO {

	private String week;//星期

	private String day;//日期

	private int isHas;//这天是否有预约，1有

	/**
	 * 这天的课时：hour 钟点，state 状态（1不可用 2已开课 3科目二 4科目三 5练车 6未开课），dateYyd 日期 yyyy-MM-dd
	 */
	private ArrayList<HashMap<String, String>> tlist;

	public String getWeek() {
		return week;
	}

	public String getDay() {
		return day;
	}

	public int getIsHas() {
		return isHas;
	}

	public ArrayList<HashMap<String, String>> getTlist() {
		return tlist;
	}
}
