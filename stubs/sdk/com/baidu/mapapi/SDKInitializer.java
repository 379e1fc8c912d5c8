/*
 * Stand-in for the Baidu Map SDK's SDKInitializer, which no registry serves. It has only what the
 * app calls: initialize(Context) from BigbangApplication. Here it checks no key and loads no
 * native library; it only marks the SDK as initialized.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static volatile boolean initialized;

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
		initialized = true;
	}
}
