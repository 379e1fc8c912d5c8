/*
 * One balance entry as the server returns it, flat rather than grouped. It has the same type,
 * content and money fields as IncomeVO2's entry level, plus a date split across yearMonth and
 * week.
 */
package com.zalnenex.http.response;

/**
 * 教练收支明细的一行
 */
public class IncomeVO {

	private String coach_id;
	/**
	 * Compared as text, so the exact characters 收 or 支 decide income versus expense. money is also
	 * a string and must be parsed before any arithmetic.
	 */
	private String type;// 收 或 支
	private String content;// 说明
	private String money;// 金额
	private String link_id;// 关联订单
	private String yearMonth;// 年月 yyyy-MM
	private String week;// 日，接在年月后成日期

	public void setCoach_id(String coach_id) {
		this.coach_id = coach_id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public void setLink_id(String link_id) {
		this.link_id = link_id;
	}

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}
}
