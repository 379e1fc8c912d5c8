/*
 * Stand-in for the iFlytek MSC speech SDK's SpeechUtility, which no registry serves. It has only
 * what the app calls: createUtility(Context, String) from BigbangApplication. Here it starts no
 * speech engine and checks no app id; SpeechSynthesizer works without it.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private SpeechUtility() {
	}

	/**
	 * @param context unused here
	 * @param params the MSC parameter string, such as "appid=12345678"; unused here
	 */
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
