/*
 * Holds one car's details as plain strings with getters and setters and no checks. It is
 * Serializable, so instances can go through Java serialization, as Intent extras and Bundles
 * require.
 */
package com.zalnenex.activity.person.bean;

import java.io.Serializable;

/**
 * Every setter stores whatever it is given, null included, and every getter returns it unchanged.
 */
public class Car implements Serializable {
	
	private String coach_id;
	private String id;
	private String car_num;
	private String gear;
	private String font_car_pic;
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
	public void setGear(String gear) {
		this.gear = gear;
	}
	public void setFont_car_pic(String font_car_pic) {
		this.font_car_pic = font_car_pic;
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
	public String getGear() {
		return gear;
	}
	public String getFont_car_pic() {
		return font_car_pic;
	}
	public String getCar_age() {
		return car_age;
	}
	
}
