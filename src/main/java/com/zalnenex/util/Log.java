package com.zalnenex.util;

/**
 * 日志开关，关闭后不输出
 */
public class Log {

	public static boolean isDebug = true;

	public static void d(String tag, String msg) {
		if (isDebug)
			android.util.Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug)
			android.util.Log.e(tag, msg);
	}
}
