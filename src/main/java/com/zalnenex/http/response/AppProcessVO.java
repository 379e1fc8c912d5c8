/*
 * Holds progress details for activation sign-in. The class exposes setters only, so nothing in it
 * reads the values back, and the int fields stay 0 until they are set.
 */
package com.zalnenex.http.response;

/**
 * 激活签到的进度信息
 */
public class AppProcessVO {

	private int score;// 积分
	private String processName;// 进程名
	private int processTime;// 进程时长
	private int status;// 状态
	private int from;// 来源
	private int runTime;// 运行时长

	public void setScore(int score) {
		this.score = score;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setProcessTime(int processTime) {
		this.processTime = processTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setRunTime(int runTime) {
		this.runTime = runTime;
	}
}
