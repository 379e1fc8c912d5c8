/*
 * Stand-in for the Baidu Map SDK's SDKInitializer, which no registry serves. It has only what the
 * app calls: initialize(Context) from BigbangApplication. Here it checks no key and loads no
 * native library: there is nothing to set up.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	public static void initialize(Context context) {
	}
}
