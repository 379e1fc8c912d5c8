/*
 * Stand-in for the Juhe (thinkland) SDK's JuheSDKInitializer, which no registry serves. It has
 * only what the app calls: initialize(Context) from BigbangApplication. Here it checks no app key:
 * there is nothing to set up, and JuheData works without it.
 */
package com.thinkland.sdk.android;

import android.content.Context;

public class JuheSDKInitializer {

	private JuheSDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
