/*
 * Reads display metrics and checks for the camera feature through the platform PackageManager.
 */
package com.zalnenex.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * 屏幕和摄像头
 */
public class Utils {

	/**
	 * 屏幕宽高(px)，竖屏时 widthPixels 是短边
	 */
	public static DisplayMetrics getScreenWH(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/**
	 * 设备是否有摄像头
	 */
	public static boolean checkCameraHardware(Context context) {
		// FEATURE_CAMERA refers to a back-facing camera.
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}
}
