/*
 * Stand-in for the Juhe (thinkland) SDK's JuheSDKInitializer, which no registry serves. It has
 * only what the app calls: initialize(Context) from BigbangApplication. Here it checks no app key;
 * it only marks the SDK as initialized. JuheData works whether or not this was called.
 */
package com.thinkland.sdk.android;

import android.content.Context;

public class JuheSDKInitializer {

	private static volatile boolean initialized;

	private JuheSDKInitializer() {
	}

	public static void initialize(Context context) {
		initialized = true;
	}
}
