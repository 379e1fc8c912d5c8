/*
 * Reads the installed versionCode and versionName of this app's own package from PackageManager.
 * Each has a fallback for when the package lookup fails.
 */
package com.zalnenex.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtil {

	/**
	 * 当前安装的版本号，取不到时为 0
	 */
	public static int getVersionCode(Context ctx) {
		try {
			// Flags 0 asks for the basic PackageInfo only.
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * 当前安装的版本名称，取不到时为 ""
	 */
	public static String getVersionName(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
