/*
 * A read-only review row: getters only, all strings. GroundEvaluateAdapter reads it and shows
 * create_time exactly as received, with no formatting.
 */
package com.zalnenex.http.response;

/**
 * 训练场的一条评价：学员头像、姓名、时间和内容
 */
public class GroundEvaluateVO {

	private String user_picture;// 学员头像地址
	private String student_name;// 学员姓名
	private String create_time;// 评价时间，如 "2025-03-15 10:20"
	private String content;// 评价内容

	public String getUser_picture() {
		return user_picture;
	}

	public String getStudent_name() {
		return student_name;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getContent() {
		return content;
	}
}
