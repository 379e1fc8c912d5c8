/*
 * Static helpers to measure and clear app storage. They clear the contents of the external cache
 * directory and delete all app databases, and they compute recursive sizes and format them for
 * display.
 */
package com.zalnenex.activity.person;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存清理：外部缓存目录和数据库目录的大小与清除
 */
public class DataCleanManager {

	/**
	 * 清除外部缓存目录（/sdcard/Android/data/包名/cache）下的内容
	 */
	public static void cleanExternalCache(Context context) {
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, and then nothing
		// is deleted.
		if (dir != null) {
			deleteFilesByDirectory(dir);
		}
	}

	/**
	 * 清除本应用的所有数据库（/data/data/包名/databases）
	 */
	public static void cleanDatabases(Context context) {
		for (String name : context.databaseList()) {
			context.deleteDatabase(name);
		}
	}

	/**
	 * 删除目录下的文件和子目录，目录本身保留
	 */
	private static void deleteFilesByDirectory(File directory) {
		File[] files = directory.listFiles();
		// listFiles returns null for a non-directory or on an I/O error.
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				// Children are emptied first because File.delete fails on a non-empty directory,
				// and failed deletes are ignored.
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}

	/**
	 * 文件或目录（含子目录）的字节数，不存在为 0
	 */
	public static long getFolderSize(File file) throws Exception {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File item : files) {
				size += getFolderSize(item);
			}
		}
		return size;
	}

	/**
	 * 字节数格式化为 Byte、KB、MB、GB、TB，保留两位小数
	 */
	public static String getFormatSize(double size) {
		// For example, 1536 bytes becomes 1.5 KB and is shown as "1.50KB", 3145728 is shown as
		// "3.00MB", and below 1024 the raw double is printed, such as "512.0Byte".
		double kiloByte = size / 1024;
		if (kiloByte < 1) {
			return size + "Byte";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = kiloByte;
		int unit = 0;
		// The loop stops at TB, so even larger sizes are still expressed in TB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// new BigDecimal(double) takes the exact binary value, which is then rounded half-up to
		// two places.
		return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString() + units[unit];
	}
}
