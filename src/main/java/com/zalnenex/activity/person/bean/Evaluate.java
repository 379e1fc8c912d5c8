package com.zalnenex.activity.person.bean;

import com.zalnenex.http.response.EvaTempletVO;

import java.util.List;

/**
 * 评价：一年的分组(year、yearList)或其中的一条(时间、内容、星级、标签)
 */
public class Evaluate {

	private String year;// 年份，分组用
	private List<Evaluate> yearList;// 这一年的评价
	private String create_time;// 评价时间
	private String content;// 评价内容
	private String level;// 星级，数字
	private String dyear;// 评价所在的年份
	private String coach;// 教练 id
	private List<EvaTempletVO> osevaltletIds;// 评价标签

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public List<Evaluate> getYearList() {
		return yearList;
	}

	public void setYearList(List<Evaluate> yearList) {
		this.yearList = yearList;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setDyear(String dyear) {
		this.dyear = dyear;
	}

	public void setCoach(String coach) {
		this.coach = coach;
	}

	public List<EvaTempletVO> getOsevaltletIds() {
		return osevaltletIds;
	}

	public void setOsevaltletIds(List<EvaTempletVO> osevaltletIds) {
		this.osevaltletIds = osevaltletIds;
	}
}
