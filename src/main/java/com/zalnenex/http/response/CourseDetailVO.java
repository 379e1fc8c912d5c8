/*
 * Carries the details of one course for display: student name, phone, picture, car type, subject
 * category, plan, hours, position, any evaluation text and a list of EvaTempletVO templates. The
 * accessors only store and return fields. toString joins all eleven fields into one line for
 * logging.
 */
package com.zalnenex.http.response;

import java.util.List;

/**
 * <p>课程详情</p>
 *
 */
public class CourseDetailVO {
	
	private String evaluation_content ;
	
	private String stu_plan;//	课程内容
	
	/**
	 * A string even though it holds a count, so it must be parsed before use in arithmetic.
	 */
	private String order_hours;//	2
	
	/**
	 * The only numeric field here. If it is never set it reads 0, which cannot be told apart from
	 * an explicit 0.
	 */
	private int category;//科目
	
	private String training_position;
	
	private String real_name;
	
	/**
	 * The getter returns the stored list reference itself, so changes made through it show up in
	 * this object. It is null until set.
	 */
	private List<EvaTempletVO> evaltletIds ;
	
	private String user_picture ;//	图片链接
	
	private String order_id ;//订单id
	
	private String car_type ;//车型
	
	private String mobile_no ;//电话
	

	
	
    public String getEvaluation_content() {
		return evaluation_content;
	}

	public void setEvaluation_content(String evaluation_content) {
		this.evaluation_content = evaluation_content;
	}

	public String getStu_plan() {
		return stu_plan;
	}

	public void setStu_plan(String stu_plan) {
		this.stu_plan = stu_plan;
	}

	public String getOrder_hours() {
		return order_hours;
	}

	public void setOrder_hours(String order_hours) {
		this.order_hours = order_hours;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getTraining_position() {
		return training_position;
	}

	public void setTraining_position(String training_position) {
		this.training_position = training_position;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public List<EvaTempletVO> getEvaltletIds() {
		return evaltletIds;
	}

	public void setEvaltletIds(List<EvaTempletVO> evaltletIds) {
		this.evaltletIds = evaltletIds;
	}

	public String getUser_picture() {
		return user_picture;
	}

	public void setUser_picture(String user_picture) {
		this.user_picture = user_picture;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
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

	/**
	 * Concatenates every field. A null field prints as null, and the list prints through its own
	 * toString, so each EvaTempletVO entry shows as default Object text.
	 */
	@Override
	public String toString() {
		return "CourseDetailVO [evaluation_content=" + evaluation_content + ", stu_plan=" + stu_plan
				+ ", order_hours=" + order_hours + ", category=" + category + ", training_position="
				+ training_position + ", real_name=" + real_name + ", evaltletIds=" + evaltletIds + ", user_picture="
				+ user_picture + ", order_id=" + order_id + ", car_type=" + car_type + ", mobile_no=" + mobile_no
				+ "]";
	}
	
	
	
}
