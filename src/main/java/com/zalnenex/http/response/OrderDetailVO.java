/*
 * Holds one booked lesson: date, start and end times, position and plan. It also holds a nested
 * CoachInfoEntity with the coach's picture, name, rating, student count, grade and evaluation
 * data. The outer class is Serializable and reaches the coach through getCoachInfo(), which
 * returns null until setCoachInfo is called.
 */
package com.zalnenex.http.response;

import java.io.Serializable;

/**
 * <p>课程预约详情</p>
 *
 */
public class OrderDetailVO implements Serializable{

	 private String plan_time ;
	 private String start_time ;
	    /**
	     * The times are plain strings and the class enforces no format, so sorting or comparing
	     * them needs parsing.
	     */
	    private String end_time;//	12:10
	    private String training_position;
	    private String stu_plan;
	    private CoachInfoEntity coachInfo;
		public void setPlan_time(String plan_time) {
			this.plan_time = plan_time;
		}
		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}
		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}
		public void setTraining_position(String training_position) {
			this.training_position = training_position;
		}
		public void setStu_plan(String stu_plan) {
			this.stu_plan = stu_plan;
		}
		public void setCoachInfo(CoachInfoEntity coachInfo) {
			this.coachInfo = coachInfo;
		}
		public String getPlan_time() {
			return plan_time;
		}
		public String getStart_time() {
			return start_time;
		}
		public String getEnd_time() {
			return end_time;
		}
		public String getTraining_position() {
			return training_position;
		}
		public String getStu_plan() {
			return stu_plan;
		}
		public CoachInfoEntity getCoachInfo() {
			return coachInfo;
		}
		/**
		 * Nested and static, so it can be built without an OrderDetailVO instance.
		 */
		public static class CoachInfoEntity {
			private String user_picture; //图片
			private String real_name;
			/**
			 * A float, so a rating such as 4.5 keeps its fraction. It reads 0.0 when never set.
			 */
			private float level;
			private int stu_count;//	2
			private int grade;// 0
			/**
			 * Held as one string, unlike the EvaTempletVO list in CourseDetailVO, so parsing any
			 * structure inside it is left to the caller.
			 */
			private String sevaltletIds;
			private String content;
			public void setUser_picture(String user_picture) {
				this.user_picture = user_picture;
			}
			public void setReal_name(String real_name) {
				this.real_name = real_name;
			}
			public void setLevel(float level) {
				this.level = level;
			}
			public void setStu_count(int stu_count) {
				this.stu_count = stu_count;
			}
			public void setGrade(int grade) {
				this.grade = grade;
			}
			public void setSevaltletIds(String sevaltletIds) {
				this.sevaltletIds = sevaltletIds;
			}
			public void setContent(String content) {
				this.content = content;
			}
			public String getUser_picture() {
				return user_picture;
			}
			public String getReal_name() {
				return real_name;
			}
			public float getLevel() {
				return level;
			}
			public int getStu_count() {
				return stu_count;
			}
			public int getGrade() {
				return grade;
			}
			public String getSevaltletIds() {
				return sevaltletIds;
			}
			public String getContent() {
				return content;
			}
			
			
		}
}
