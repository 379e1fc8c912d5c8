/*
 * Holds the home-screen summary as six string fields: a weekday code, the remaining shares, a
 * daily message and three counts. The accessors do no conversion, so the counts arrive and leave
 * as text.
 */
package com.zalnenex.http.response;

public class IndexVO {

	/**
	 * Codes run 0 to 6, with 0 for Sunday. Add 1 to get java.util.Calendar's day constant, so 0
	 * gives SUNDAY = 1 and 1 gives MONDAY = 2.
	 */
	private String week;          //1   : 星期一, 2: 星期二, 3: 星期三, 4: 星期四, 5: 星期五, 6: 星期六, 0: 星期日
	
	private String remain_time;    //剩余分享次数
	
	private String today_saying ; //今天寄语
	
	private String order_count ;//代练课程数量
	
	private String class_count ; //教过课程数量
	
	private String user_count ;  //用户数量
	
	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getRemain_time() {
		return remain_time;
	}

	public void setRemain_time(String remain_time) {
		this.remain_time = remain_time;
	}

	public String getToday_saying() {
		return today_saying;
	}

	public void setToday_saying(String today_saying) {
		this.today_saying = today_saying;
	}

	public String getOrder_count() {
		return order_count;
	}

	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}

	public String getClass_count() {
		return class_count;
	}

	public void setClass_count(String class_count) {
		this.class_count = class_count;
	}

	public String getUser_count() {
		return user_count;
	}

	public void setUser_count(String user_count) {
		this.user_count = user_count;
	}

}
