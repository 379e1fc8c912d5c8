/*
 * Wraps one private SharedPreferences file. put picks the typed setter from the value's runtime
 * type, and get picks the typed getter from the default's type. Every write uses commit, which
 * stores synchronously.
 */
package com.zalnenex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，按默认值的类型取值
 */
public class SPUtils {

	private SharedPreferences sp;

	public SPUtils(Context ctx, String fileName) {
		sp = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	/**
	 * Double 按文本保存
	 */
	public void put(String key, Object value) {
		SharedPreferences.Editor editor = sp.edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			// Example: put("d", 1.5) stores the String "1.5".
			editor.putString(key, value.toString());
		}
		editor.commit();
	}

	/**
	 * 返回默认值的类型；默认值为 null 时返回保存的值
	 */
	public Object get(String key, Object defaultValue) {
		if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof String) {
			return sp.getString(key, (String) defaultValue);
		}
		// Example: after put("d", 1.5), get("d", 0.0) ends up here and returns the String "1.5".
		// If the key is absent it returns null, because the Double default is never returned.
		return sp.getAll().get(key);
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}

	public void clear() {
		sp.edit().clear().commit();
	}
}
