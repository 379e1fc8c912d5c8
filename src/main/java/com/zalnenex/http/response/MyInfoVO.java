/*
 * Holds one user's profile: personal details, rating, address, coach data, and picture references
 * for ID and licence documents, plus a school name and an area code. Every field is a string
 * except user_state, which is an int. The accessors store and return values unchanged, and
 * toString prints a subset of the fields for logging.
 */
package com.zalnenex.http.response;

import java.io.Serializable;

public class MyInfoVO implements Serializable{

    private String birthday;//	出生日期
    private String sex;//性别
    private String desc;//	个人描述
    /**
     * Stored as text, so comparisons must use equals on the string value rather than == or an
     * integer comparison.
     */
    private String user_type;//用户类型 教练：6 学员uoshu
    private String coach_car_type;//	教练车车型
    /**
     * A string, so parse it before treating it as a number. This class does not fix the format it
     * arrives in.
     */
    private String avscore;//	好评率
    private String address	;//详细地址
    /**
     * An int, so it reads 0 whenever it is never set. A caller cannot tell an unset value from an
     * explicit 0.
     */
    private int user_state;//有无备案
    private String id;
    /**
     * Like training_age and grade, held as text. Parse these before comparing ages or grades
     * numerically.
     */
    private String driver_age;
    private String real_name;
    private String training_age;
    private String grade;
    private String coach_subject;
    private String user_picture;       
    private String mobile_no;   
    /**
     * This field and the four below it hold string references only. The class neither loads nor
     * checks them.
     */
    private String card_picture;     //身份证照片
    
	private String font_car_picture; //行驶证正面
	private String back_car_picture; //行驶证反面
	private String driver_picture; //驾驶证正面
	private String driver_school_name; //驾校名称
	
	/**
	 * Read and written only through its own getter and setter. No other method in this class uses
	 * it.
	 */
	private String area_code;
    
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}
	public void setCoach_car_type(String coach_car_type) {
		this.coach_car_type = coach_car_type;
	}
	public void setAvscore(String avscore) {
		this.avscore = avscore;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setDriver_age(String driver_age) {
		this.driver_age = driver_age;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	public void setTraining_age(String training_age) {
		this.training_age = training_age;
	}
	
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public void setCoach_subject(String coach_subject) {
		this.coach_subject = coach_subject;
	}
	public void setUser_picture(String user_picture) {
		this.user_picture = user_picture;
	}
	public void setMobile_no(String mobile_no) {
		this.mobile_no = mobile_no;
	}
	public String getBirthday() {
		return birthday;
	}
	public String getSex() {
		return sex;
	}
	public String getDesc() {
		return desc;
	}
	public String getUser_type() {
		return user_type;
	}
	public String getCoach_car_type() {
		return coach_car_type;
	}
	public String getAvscore() {
		return avscore;
	}
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getUser_state() {
		return user_state;
	}
	public void setUser_state(int user_state) {
		this.user_state = user_state;
	}
	public String getId() {
		return id;
	}
	public String getDriver_age() {
		return driver_age;
	}
	public String getReal_name() {
		return real_name;
	}
	public String getTraining_age() {
		return training_age;
	}
	public String getGrade() {
		return grade;
	}
	public String getCoach_subject() {
		return coach_subject;
	}
	public String getUser_picture() {
		return user_picture;
	}
	public String getMobile_no() {
		return mobile_no;
	}

	
	public String getCard_picture() {
		return card_picture;
	}
	
	public void setCard_picture(String card_picture) {
		this.card_picture = card_picture;
	}
	
	public String getFont_car_picture() {
		return font_car_picture;
	}
	
	public void setFont_car_picture(String font_car_picture) {
		this.font_car_picture = font_car_picture;
	}
	
	public String getBack_car_picture() {
		return back_car_picture;
	}
	
	public void setBack_car_picture(String back_car_picture) {
		this.back_car_picture = back_car_picture;
	}
	
	public String getDriver_picture() {
		return driver_picture;
	}
	
	public void setDriver_picture(String driver_picture) {
		this.driver_picture = driver_picture;
	}
	public String getDriver_school_name() {
		return driver_school_name;
	}
	public void setDriver_school_name(String driver_school_name) {
		this.driver_school_name = driver_school_name;
	}
	
	public String getArea_code() {
		return area_code;
	}
	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}
	
	/**
	 * Prints birthday through mobile_no, including user_state. It leaves out address,
	 * card_picture, the car and driver pictures, driver_school_name and area_code, so logs will
	 * not show those fields.
	 */
	@Override
	public String toString() {
		return "MyInfoVO [birthday=" + birthday + ", sex=" + sex + ", desc=" + desc + ", user_type=" + user_type
				+ ", coach_car_type=" + coach_car_type + ", avscore=" + avscore + ", user_state=" + user_state + ", id="
				+ id + ", driver_age=" + driver_age + ", real_name=" + real_name + ", training_age=" + training_age
				+ ", grade=" + grade + ", coach_subject=" + coach_subject + ", user_picture=" + user_picture
				+ ", mobile_no=" + mobile_no  + "]";
	}
	
	
	
}
