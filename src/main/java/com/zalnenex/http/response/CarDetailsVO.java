/*
 * Holds the details of one coach's training car as plain string fields: identifiers, plate number,
 * gear, brand, age and four photo references. The class is Serializable and does no parsing or
 * validation. Each accessor only reads or writes its own field, so any field that is never set
 * stays null.
 */
package com.zalnenex.http.response;

import java.io.Serializable;

/**
 * <p>教练车详情</p>
 *
 */
public class CarDetailsVO implements Serializable{

	 /**
	  * Kept apart from id. Both are strings, so compare them with equals, not ==.
	  */
	 private String coach_id;
	 private String id;
     private String car_num;
     private String side_car_pic;//侧面照片
     private String gear;
     private String font_car_pic;//正面照片
     private String brand;
     private String car_room_pic;//车内照片
     private String driver_door_pic;
     /**
      * Held as text rather than a number, so callers must parse it before doing arithmetic. A null
      * or non-numeric value makes Integer.parseInt throw.
      */
     private String car_age;
	public void setCoach_id(String coach_id) {
		this.coach_id = coach_id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setCar_num(String car_num) {
		this.car_num = car_num;
	}
	public void setSide_car_pic(String side_car_pic) {
		this.side_car_pic = side_car_pic;
	}
	public void setGear(String gear) {
		this.gear = gear;
	}
	public void setFont_car_pic(String font_car_pic) {
		this.font_car_pic = font_car_pic;
	}
	public void setBrand(String brand) {
		this.brand = brand;
	}
	public void setCar_room_pic(String car_room_pic) {
		this.car_room_pic = car_room_pic;
	}
	public void setDriver_door_pic(String driver_door_pic) {
		this.driver_door_pic = driver_door_pic;
	}
	public void setCar_age(String car_age) {
		this.car_age = car_age;
	}
	public String getCoach_id() {
		return coach_id;
	}
	public String getId() {
		return id;
	}
	public String getCar_num() {
		return car_num;
	}
	public String getSide_car_pic() {
		return side_car_pic;
	}
	public String getGear() {
		return gear;
	}
	public String getFont_car_pic() {
		return font_car_pic;
	}
	public String getBrand() {
		return brand;
	}
	public String getCar_room_pic() {
		return car_room_pic;
	}
	public String getDriver_door_pic() {
		return driver_door_pic;
	}
	public String getCar_age() {
		return car_age;
	}
     
    
	
}
