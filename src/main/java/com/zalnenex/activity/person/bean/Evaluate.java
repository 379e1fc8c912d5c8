/*
 * One bean serves several lists: it is either a group row (a year plus a yearList of children) or
 * a single entry, and the points and red-packet screens reuse the same fields with other meanings.
 * Nothing in the class enforces which shape an instance has, so each caller reads only the fields
 * that match its list.
 */
package com.zalnenex.activity.person.bean;

import com.zalnenex.http.response.EvaTempletVO;

import java.util.List;

/**
 * 评价：一年的分组(year、yearList)或其中的一条(时间、内容、星级、标签)，也被积分和红包借用：
 * 积分按日期分组时 year 是日期、yearList 是当天各条（content 为积分类型，level 为分值）；
 * 红包时 coach 是红包 id、level 是金额、selected 非 0 表示选中
 */
public class Evaluate {

	private String year;

	/**
	 * Children are Evaluate objects too, so a group and its entries share one type. When it is
	 * never set, the list stays null.
	 */
	private List<Evaluate> yearList;

	private String create_time;

	private String content;

	private String level;

	private String dyear;

	private String coach;

	private List<EvaTempletVO> osevaltletIds;

	/**
	 * Defaults to 0, which means not selected, until it is set.
	 */
	private int selected;

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public List<Evaluate> getYearList() {
		return yearList;
	}

	public void setYearList(List<Evaluate> yearList) {
		this.yearList = yearList;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setDyear(String dyear) {
		this.dyear = dyear;
	}

	public String getCoach() {
		return coach;
	}

	public void setCoach(String coach) {
		this.coach = coach;
	}

	public List<EvaTempletVO> getOsevaltletIds() {
		return osevaltletIds;
	}

	public void setOsevaltletIds(List<EvaTempletVO> osevaltletIds) {
		this.osevaltletIds = osevaltletIds;
	}

	public int getSelected() {
		return selected;
	}

	public void setSelected(int selected) {
		this.selected = selected;
	}
}
