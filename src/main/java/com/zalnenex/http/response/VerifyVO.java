/*
 * Holds a code, a vefifyCode and a message as strings behind plain getters and setters, with no
 * checks and null until set.
 */
package com.zalnenex.http.response;

public class VerifyVO {
	private String code;

	private String vefifyCode;
	private String message;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getVefifyCode() {
		return vefifyCode;
	}

	public void setVefifyCode(String vefifyCode) {
		this.vefifyCode = vefifyCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
