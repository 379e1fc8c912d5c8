/*
 * Static string checks (null-like text, mobile number and Chinese characters, tested by regex) and
 * a drawable lookup by name.
 */
package com.zalnenex.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.regex.Pattern;

public class Util {

	/**
	 * null、空串或 "null"
	 */
	public static boolean isEmpty(String str) {
		// The literal text "null" also counts as empty.
		return TextUtils.isEmpty(str) || "null".equals(str);
	}

	/**
	 * 手机号码：1开头的11位数字
	 */
	public static boolean isMobileNo(String mobile) {
		// The second digit must be 3 to 9, so a number that starts with 12 fails.
		return checkSerialNumber(mobile, "^1[3-9]\\d{9}$");
	}

	/**
	 * 是否全部是汉字
	 */
	public static boolean isChinese(String str) {
		// Only U+4E00 to U+9FA5 match, and an empty string fails because of the plus.
		return checkSerialNumber(str, "^[\\u4e00-\\u9fa5]+$");
	}

	/**
	 * 整串是否符合正则表达式
	 */
	public static boolean checkSerialNumber(String str, String expression) {
		// The pattern is compiled on every call, and null input gives false.
		return str != null && Pattern.compile(expression).matcher(str).matches();
	}

	/**
	 * 按名字取 drawable 的资源 id，没有时返回 0
	 */
	public static int getDrawableResourceId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
	}
}
