/*
 * Wraps Android SharedPreferences for one named file opened in private mode, offering typed get
 * and set pairs keyed by string. Each write opens an editor, applies one change and commits it
 * synchronously, ignoring the boolean result. Doubles have no native slot, so they are stored as
 * decimal strings, which ties setDouble and getDouble to the string form of a key.
 */
package com.zalnenex.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreference {
	private Context context;
	private String preferenceName;

	public BasePreference(Context context, String preferenceName) {
		this.context = context;
		this.preferenceName = preferenceName;
	}

	/**
	 * 设置字符串
	 * */
	public void setString(String key, String value) {
		// The preference file is looked up on every call rather than held.
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		// commit() blocks until the change is written, so a call made on the main thread waits on
		// storage.
		pref.edit().putString(key, value).commit();
	}

	/**
	 * 获得字符串
	 */
	public String getString(String key) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		// A missing key yields null. A key that holds a non-string value, such as one written by
		// setInt, makes SharedPreferences throw ClassCastException.
		return pref.getString(key, null);
	}

	/**
	 * 设置整数
	 * */
	public void setInt(String key, int value) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		pref.edit().putInt(key, value).commit();
	}

	/**
	 * 获得整数
	 */
	public int getInt(String key, int dValue) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		return pref.getInt(key, dValue);
	}

	/**
	 * 设置双精度
	 * */
	public void setDouble(String key, double value) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		// String.valueOf turns 1.5 into "1.5", so getString on this key returns that text as well.
		pref.edit().putString(key, String.valueOf(value)).commit();
	}

	/**
	 * 获得双精度
	 */
	public double getDouble(String key) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		// A missing key parses the default "0" to 0.0. Stored text that is not a number makes
		// Double.valueOf throw NumberFormatException.
		return Double.valueOf(pref.getString(key, "0"));
	}

	/**
	 * 设置布尔
	 * */
	public void setBoolean(String key, boolean value) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		pref.edit().putBoolean(key, value).commit();
	}

	/**
	 * 获得布尔
	 */
	public boolean getBoolean(String key,boolean defaultValue) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		return pref.getBoolean(key, defaultValue);
	}

	/**
	 * 删除
	 * */
	public void remove(String key) {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		pref.edit().remove(key).commit();
	}

	/**
	 * 清空
	 * */
	public void clear() {
		SharedPreferences pref = context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
		// Removes every key in this preference file, including keys written by other users of the
		// same file name.
		pref.edit().clear().commit();
	}
}
