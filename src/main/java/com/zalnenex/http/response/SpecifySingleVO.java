/*
 * A bean for a directed or pending order, handed to the class screen inside an Intent. Every field
 * is a String, and String is Serializable, so the whole object serializes without custom code.
 * Readers parse times, hours and money themselves and compare codes as text.
 */
package com.zalnenex.http.response;

import java.io.Serializable;

/**
 * 指定单、待上课订单（以 "vo" 传给上课界面，所以可序列化）
 */
public class SpecifySingleVO implements Serializable {

	private String id; // 订单ID
	private String coach_id; // 教练ID
	private String student_id; // 学员ID
	private String user_picture; // 学员头像
	private String student_name; // 学员姓名
	/**
	 * Millisecond timestamps stored as text; end minus start gives the booked length, for example
	 * 3600000 for an order_hours of "1".
	 */
	private String start_time; // 开始时间（毫秒）
	private String end_time; // 结束时间（毫秒）
	private String order_hours; // 预约小时数
	private String category; // 科目 1-4
	private String car_type; // 车型
	private String mobile_no; // 学员电话
	/**
	 * total_hours is in milliseconds while order_hours is in hours, so comparing them means
	 * multiplying the hours by 3600000.
	 */
	private String total_hours; // 平台学时（毫秒）
	private String training_field; // 训练场地
	/**
	 * The value "1" means pickup and must be compared as text, whereas CourseVO holds is_pick as
	 * an int.
	 */
	private String is_pick; // 是否接送 1 接送
	/**
	 * order_type has a setter only, so it cannot be read back from this class.
	 */
	private String order_type; // 订单类型 1 学车 2 练车
	private String order_money; // 订单金额
	private String state; // 订单状态
	private String remark; // 备注
	/**
	 * Latitude comes first, so split on the comma and parse each half: "30.5,114.3" gives latitude
	 * 30.5 and longitude 114.3. A map API that takes (longitude, latitude) needs the order
	 * swapped.
	 */
	private String xy; // 经纬度 (纬度,经度)
	private String address; // 地址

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

	public String getStudent_name() {
		return student_name;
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

	public String getOrder_hours() {
		return order_hours;
	}

	public void setOrder_hours(String order_hours) {
		this.order_hours = order_hours;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public String getTotal_hours() {
		return total_hours;
	}

	public void setTotal_hours(String total_hours) {
		this.total_hours = total_hours;
	}

	public String getTraining_field() {
		return training_field;
	}

	public void setTraining_field(String training_field) {
		this.training_field = training_field;
	}

	public String getIs_pick() {
		return is_pick;
	}

	public void setIs_pick(String is_pick) {
		this.is_pick = is_pick;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrder_money() {
		return order_money;
	}

	public void setOrder_money(String order_money) {
		this.order_money = order_money;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getXy() {
		return xy;
	}

	public void setXy(String xy) {
		this.xy = xy;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
