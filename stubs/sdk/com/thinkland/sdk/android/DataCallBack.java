/*
 * Stand-in for the Juhe (thinkland) SDK's DataCallBack, which no registry serves. It has only what
 * the app's anonymous subclass in StatisticsActivity overrides. Here JuheData calls it on the main
 * looper: onSuccess or onFailure, then onFinish.
 */
package com.thinkland.sdk.android;

public abstract class DataCallBack {

	/** Called for a 2xx HTTP response with its status code and body. */
	public abstract void onSuccess(int statusCode, String responseString);

	/** Called after onSuccess or onFailure, once per request. */
	public void onFinish() {
	}

	/**
	 * Called for a non-2xx response (with its status and body) or when no response arrived
	 * (status 0, body null). The throwable is never null.
	 */
	public abstract void onFailure(int statusCode, String responseString, Throwable throwable);
}
