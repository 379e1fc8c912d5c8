/*
 * Holds one user's summary: id, name, phone, category, car type, two lesson-hour counts, a row
 * value, picture, coach_no, a student count and two level values. Every field is a string and the
 * accessors copy values unchanged, so any field that is never set reads as null.
 */
package com.zalnenex.http.response;

/**
 * <p>用户信息</p>
 *
 */
public class UserInfoVO {
    private String id;
     private String real_name;
     private String mobile_no;
     /**
      * A string here, unlike the int category in CourseDetailVO.
      */
     private String category;//  0,
     private String car_type;//   C1,
     /**
      * lc_number and xc_number are counts held as text. Parse both before adding them into a
      * total.
      */
     private String lc_number;   //理论课时
     private String xc_number; //   训练课时
     private String rowno; //   类型
     private String user_picture;  //图片url
     /**
      * Callers branch on this text. Compare it with equals, because == on strings checks identity
      * and misses equal values produced by a parser.
      */
     private String coach_no; //== “教练“  那么是教头像, 若不是，那么是编号 ,
	private String student_num;
	 /**
	  * level and level_bf are separate strings. This class does not relate one to the other.
	  */
	 private String level;
	 private String level_bf;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUser_picture() {
		return user_picture;
	}

	public void setUser_picture(String user_picture) {
		this.user_picture = user_picture;
	}

	public String getCoach_no() {
		return coach_no;
	}

	public void setCoach_no(String coach_no) {
		this.coach_no = coach_no;
	}

	public String getReal_name() {
		return real_name;
	}

	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}

	public String getMobile_no() {
		return mobile_no;
	}

	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}

	public String getStudent_num() {
		return student_num;
	}

	public void setStudent_num(String student_num) {
		this.student_num = student_num;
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

	public String getLc_number() {
		return lc_number;
	}

	public void setLc_number(String lc_number) {
		this.lc_number = lc_number;
	}

	public String getXc_number() {
		return xc_number;
	}

	public void setXc_number(String xc_number) {
		this.xc_number = xc_number;
	}

	public String getRowno() {
		return rowno;
	}

	public void setRowno(String rowno) {
		this.rowno = rowno;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLevel_bf() {
		return level_bf;
	}

	public void setLevel_bf(String level_bf) {
		this.level_bf = level_bf;
	}

}
