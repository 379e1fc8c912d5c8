/*
 * Holds one order as listed on the home screen: hours, remarks, a coordinate pair, car type,
 * category, addresses, a pickup flag, student name, field, plan, phone, times, money, picture,
 * total hours, order type and an end value. Every field is a string, including the numeric ones.
 * The accessors copy values unchanged, and toString lists all twenty-one fields in declaration
 * order for logging.
 */
package com.zalnenex.http.response;

import java.io.Serializable;

/**
 * <p>首页订单</p>
 *
 */
public class OrderVO implements Serializable{

	 private String order_hours ;    //   1,
     private String remark;          //   在即预定时候展示的简介,
	 /**
	  * Holds both coordinates in one comma-separated string. Split on the comma and parse each
	  * half, in the order the sample shows, before using it as a location. A null value throws on
	  * split, and a value without a comma yields only one part.
	  */
	 private String xy  ;            //   "40.061599,116.464300";
	 private String car_type ;       //   C1,
	 private String content ;        //   这是一个描述
	 private String  id ;            //   1,
	 /**
	  * A string here, though CourseDetailVO and LearnCarVO keep category as an int. Compare it as
	  * text or parse it first.
	  */
	 private String  category ;      //   0,
	 private String  address ;       //  发起地址
	 private String  end_time ;      //   下车点
     /**
      * A string flag. Test it by its text value, because no boolean conversion happens here.
      */
     private String  is_pick ;       //  有无接送
     private String  student_name ;  //  申请人姓名
	 private String training_field ; //  训练场地
	 private String stu_plan    ;         //     科目计划
	 private String mobile_no   ;       //     教练电话
     private String address_js ;    // : “北京南站哦”,   接送地址
	 private String start_time;    // :下车点,
     /**
      * Money is kept as text. Parse it to BigDecimal rather than double when adding amounts, so
      * that no rounding error creeps in.
      */
     private String order_money;   //  订单金额
	 private String  user_picture;  //  图片url
	 /**
	  * This field and order_hours are both strings, so compare them only after parsing.
	  */
	 private String  total_hours ;   //   总共课时数
	 /**
	  * Choose between the two order types by comparing this string with equals. An unset value is
	  * null and matches neither type.
	  */
	 private String order_type ;    //   申请类型 1 发起预约， 2 即时预约
     private String end;            //   结束
	 
     
     
	 
	 /**
	  * Concatenates all the fields. A null field prints as null.
	  */
	 @Override
	public String toString() {
		return "OrderVO [order_hours=" + order_hours + ", remark=" + remark + ", xy=" + xy + ", car_type=" + car_type
				+ ", content=" + content + ", id=" + id + ", category=" + category + ", address=" + address
				+ ", end_time=" + end_time + ", is_pick=" + is_pick + ", student_name=" + student_name
				+ ", training_field=" + training_field + ", stu_plan=" + stu_plan + ", mobile_no=" + mobile_no
				+ ", address_js=" + address_js + ", start_time=" + start_time + ", order_money=" + order_money
				+ ", user_picture=" + user_picture + ", total_hours=" + total_hours + ", order_type=" + order_type
				+ ", end=" + end + "]";
	}
	public String getTraining_field() {
		return training_field;
	}
	public void setTraining_field(String training_field) {
		this.training_field = training_field;
	}
	public String getOrder_hours() {
		return order_hours;
	}
	public void setOrder_hours(String order_hours) {
		this.order_hours = order_hours;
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
	public String getCar_type() {
		return car_type;
	}
	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getIs_pick() {
		return is_pick;
	}
	public void setIs_pick(String is_pick) {
		this.is_pick = is_pick;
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
	public String getOrder_money() {
		return order_money;
	}
	public void setOrder_money(String order_money) {
		this.order_money = order_money;
	}
	public String getUser_picture() {
		return user_picture;
	}
	public void setUser_picture(String user_picture) {
		this.user_picture = user_picture;
	}
	public String getTotal_hours() {
		return total_hours;
	}
	public void setTotal_hours(String total_hours) {
		this.total_hours = total_hours;
	}
	public String getOrder_type() {
		return order_type;
	}
	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}
	public String getStu_plan() {
		return stu_plan;
	}
	public void setStu_plan(String stu_plan) {
		this.stu_plan = stu_plan;
	}
	public String getMobile_no() {
		return mobile_no;
	}
	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public String getAddress_js() {
		return address_js;
	}
	public void setAddress_js(String address_js) {
		this.address_js = address_js;
	}


}
