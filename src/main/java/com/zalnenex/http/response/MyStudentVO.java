/*
 * Holds one student's record: name, picture, phone, car type, subject category, order id, student
 * id, credit, total hours, sex and age. The accessors only copy values in and out. The int fields
 * default to 0 when never set.
 */
package com.zalnenex.http.response;

import java.io.Serializable;

public class MyStudentVO implements Serializable {

    private int category;

    private String real_name;

    /**
     * A string id, so compare it with equals.
     */
    private String s_order;

    private String user_picture;

    /**
     * An int, unlike the string hour fields in other response classes, so it can be summed
     * directly.
     */
    private int total_hours;

    private String car_type;

    private String mobile_no;

    private String student_id;

    /**
     * Kept as text, so parse it before any numeric check.
     */
    private String credit;

    /**
     * sex and age are ints, so a student with neither one set reads 0 for both, the same as an
     * explicit 0.
     */
    private int sex;

    private int age;

    public void setCategory(int category) {
        this.category = category;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public void setS_order(String s_order) {
        this.s_order = s_order;
    }

    public void setUser_picture(String user_picture) {
        this.user_picture = user_picture;
    }

    public void setTotal_hours(int total_hours) {
        this.total_hours = total_hours;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public void setMobile_no(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public int getCategory() {
        return category;
    }

    public String getReal_name() {
        return real_name;
    }

    public String getS_order() {
        return s_order;
    }

    public String getUser_picture() {
        return user_picture;
    }

    public int getTotal_hours() {
        return total_hours;
    }

    public String getCar_type() {
        return car_type;
    }

    public String getMobile_no() {
        return mobile_no;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getCredit() {
        return credit;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
