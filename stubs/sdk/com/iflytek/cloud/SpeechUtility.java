/*
 * Stand-in for the iFlytek MSC speech SDK's SpeechUtility, which no registry serves. It has only
 * what the app calls: createUtility(Context, String) from BigbangApplication. Here it starts no
 * speech engine; it keeps the parameter string (e.g. "appid=...") and returns one shared utility.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;

	private final String params;

	private SpeechUtility(String params) {
		this.params = params;
	}

	/**
	 * Creates the process-wide utility, or replaces it when called again, and returns it.
	 * @param context unused here
	 * @param params the MSC parameter string, such as "appid=12345678"
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility(params);
		return utility;
	}

	@Override
	public String toString() {
		return "SpeechUtility[" + params + "]";
	}
}
