/*
 * Request wrapper that holds a back code and a callback. On failure it reports that code to the
 * callback, if one was given.
 */
package com.zalnenex.http;

import android.content.Context;

import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.handle.HttpCallback;

public class DefaultRequest extends BaseRequest {

	/**
	 * Passed back unchanged so that a callback shared by several requests, for example with
	 * JOB_BACK_CODE, can tell which one failed.
	 */
	private int backCode;
	/** 保存用户名 **/
	public static final int SAVE_USERNAME_BACK_CODE = 10;

	public static final int JOB_BACK_CODE = 11;

	private HttpCallback httpCallback;

	public DefaultRequest(Context ctx, int backCode, HttpCallback httpCallback) {
		super(ctx);
		this.backCode = backCode;
		this.httpCallback = httpCallback;
	}

	@Override
	public void onSuccess(String str) {

	}

	@Override
	public void onFail(int statusCode) {
		if (httpCallback != null) {
			httpCallback.onHttpError(backCode);
		}
	}

}
