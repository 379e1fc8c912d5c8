/*
 * Holds one accompanied-driving slot as five strings: start and end times, position, order id and
 * a plan date that carries its weekday as text. The accessors copy values unchanged.
 */
package com.zalnenex.http.response;

import java.io.Serializable;

/**
 * <p>陪驾车</p>
 *
 */
public class TrainingCarVO implements Serializable{
    private String end_time;//: "11:44"
    private String training_position ;//: ""
    private String start_time;//: "11:24"
    private String s_order;//: "7"
	/**
	 * Carries the month, day and weekday but no year, so it cannot be parsed into a full date on
	 * its own.
	 */
	private String plan_time;//: "05-09 星期六"
	
	
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public void setTraining_position(String training_position) {
		this.training_position = training_position;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public void setS_order(String s_order) {
		this.s_order = s_order;
	}
	public void setPlan_time(String plan_time) {
		this.plan_time = plan_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getTraining_position() {
		return training_position;
	}
	public String getStart_time() {
		return start_time;
	}
	public String getS_order() {
		return s_order;
	}
	public String getPlan_time() {
		return plan_time;
	}
	
}
