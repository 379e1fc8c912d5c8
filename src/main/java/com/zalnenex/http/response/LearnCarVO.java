/*
 * Groups a learner's lessons for one exam subject: the subject category, an exam time and a list
 * of ListEntity lesson rows. The outer class is Serializable. Callers walk getList() to reach each
 * lesson's hours, plan, times and order id.
 */
package com.zalnenex.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * <p>学车 科目</p>
 *
 */
public class LearnCarVO implements Serializable{

	private int category;
	private String exam_time;
	/**
	 * Null until setList is called. The getter hands back this same list, so iterate only after a
	 * null check.
	 */
	private List<ListEntity> list;

	public void setCategory(int category) {
		this.category = category;
	}

	public void setExam_time(String exam_time) {
		this.exam_time = exam_time;
	}

	public void setList(List<ListEntity> list) {
		this.list = list;
	}

	public int getCategory() {
		return category;
	}

	public String getExam_time() {
		return exam_time;
	}

	public List<ListEntity> getList() {
		return list;
	}

	/**
	 * One lesson row. Every field is a string, including stu_hour, which must be parsed before it
	 * can be summed.
	 */
	public static class ListEntity {
		private String stu_hour;//	课时数
		private String stu_plan;//	练车计划
		private String plan_time;//	练车时间
		private String start_time;//	上车点
		private String end_time;//下车点
		private String s_order;//课程Id

		public void setStu_hour(String stu_hour) {
			this.stu_hour = stu_hour;
		}

		public void setStu_plan(String stu_plan) {
			this.stu_plan = stu_plan;
		}

		public void setPlan_time(String plan_time) {
			this.plan_time = plan_time;
		}

		public void setStart_time(String start_time) {
			this.start_time = start_time;
		}

		public void setEnd_time(String end_time) {
			this.end_time = end_time;
		}

		public void setS_order(String s_order) {
			this.s_order = s_order;
		}

		public String getStu_hour() {
			return stu_hour;
		}

		public String getStu_plan() {
			return stu_plan;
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

		public String getS_order() {
			return s_order;
		}
	}


}
