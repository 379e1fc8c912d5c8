/*
 * One bean covers two levels of the balance history: a week (week and dayList) and a single entry
 * within it (content, money, type). InComeAdapter reads the week level and passes dayList on to
 * InComeAdapter2.
 */
package com.zalnenex.activity.person.bean;

import java.util.List;

/**
 * 余额明细：一周一条（week 和当周的 dayList），dayList 里每条是一笔收支（type 为 "收" 或 "支"）
 */
public class IncomeVO2 {

	private String week;

	/**
	 * Entries are IncomeVO2 objects as well. The list stays null when unset, and InComeAdapter
	 * then shows only the week label.
	 */
	private List<IncomeVO2> dayList;

	private String coach_id;

	private String content;

	private String money;

	private String type;

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public List<IncomeVO2> getDayList() {
		return dayList;
	}

	public void setDayList(List<IncomeVO2> dayList) {
		this.dayList = dayList;
	}

	public void setCoach_id(String coach_id) {
		this.coach_id = coach_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
