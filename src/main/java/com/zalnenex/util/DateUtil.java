/*
 * Static helpers that format a millisecond timestamp and read today's year, month and day from a
 * fresh Calendar in the device time zone.
 */
package com.zalnenex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 毫秒数（字符串）按 pattern 以本机时区格式化，如 "HH:mm" 得 "09:30"；不是数字时返回空串
	 */
	public static String MS2strData(String ms, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(ms.trim())));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 当前年份
	 */
	public static int currYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 当前月份，1 到 12
	 */
	public static int currMon() {
		// Calendar.MONTH counts from zero, hence the plus one.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 当前月份，两位，如 "03"
	 */
	public static String currMon2() {
		int m = currMon();
		return (m < 10 ? "0" : "") + m;
	}

	/**
	 * 当前日，两位，如 "09"
	 */
	public static String currDay2() {
		int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		return (d < 10 ? "0" : "") + d;
	}

	/**
	 * 当前时间毫秒数
	 */
	public static long getTimeInMillis() {
		return Calendar.getInstance().getTimeInMillis();
	}
}
