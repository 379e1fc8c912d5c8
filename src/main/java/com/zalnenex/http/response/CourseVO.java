/*
 * One bean covers two levels of the schedule: a day (date, week, and mList of that day's courses)
 * and a single course. Times and amounts arrive as strings that the reader must parse. Flags such
 * as category, is_pick, order_type, state and coachev are ints that are compared against fixed
 * codes.
 */
package com.zalnenex.http.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程：一天（date、week、mList 为这天的课程）或这一天里的一节课
 */
public class CourseVO {

	private String date;//日期，如 "03-15"
	private String week;//星期
	/**
	 * Starts as an empty list, so a day built without courses reads as having none rather than as
	 * null. setmList replaces the list object itself and will accept null.
	 */
	private List<CourseVO> mList = new ArrayList<CourseVO>();//这天的课程，没有课时为空

	/**
	 * On a day-level instance, this stays null unless it is set.
	 */
	private String id;//订单id
	private String coach_id;//教练id
	private String student_id;//学员id
	private String user_picture;//学员头像
	private String student_name;//学员姓名
	/**
	 * Milliseconds stored as a decimal string. A reader converts it with Long.parseLong before
	 * building a date, and end minus start gives the length, for example 3600000 for one hour.
	 */
	private String start_time;//开始时间，毫秒数
	private String end_time;//结束时间，毫秒数
	private String order_hours;//课时数
	private String address;//地址
	private String address2;//接送地址
	private int category;//科目
	private String car_type;//车型
	private String mobile_no;//学员电话
	private String training_field;//训练场
	/**
	 * This is an int here but the String "1" in SpecifySingleVO and PersonStudyCarVO, so copying
	 * between these classes needs a conversion.
	 */
	private int is_pick;//是否接送，1接送
	private int order_type;//1学车 2练车
	private String order_money;//金额
	private int state;//4待上课 6进行中 11已结束
	private String remark;//备注
	private String area_code;//区域编码
	private int coachev;//教练是否已评价，1已评价

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public List<CourseVO> getmList() {
		return mList;
	}

	public void setmList(List<CourseVO> mList) {
		this.mList = mList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setCoach_id(String coach_id) {
		this.coach_id = coach_id;
	}

	public void setStudent_id(String student_id) {
		this.student_id = student_id;
	}

	public String getUser_picture() {
		return user_picture;
	}

	public void setUser_picture(String user_picture) {
		this.user_picture = user_picture;
	}

	public void setStudent_name(String student_name) {
		this.student_name = student_name;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public void setOrder_hours(String order_hours) {
		this.order_hours = order_hours;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public String getTraining_field() {
		return training_field;
	}

	public void setTraining_field(String training_field) {
		this.training_field = training_field;
	}

	public int getIs_pick() {
		return is_pick;
	}

	public void setIs_pick(int is_pick) {
		this.is_pick = is_pick;
	}

	public int getOrder_type() {
		return order_type;
	}

	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	public void setOrder_money(String order_money) {
		this.order_money = order_money;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public int getCoachev() {
		return coachev;
	}

	public void setCoachev(int coachev) {
		this.coachev = coachev;
	}
}
