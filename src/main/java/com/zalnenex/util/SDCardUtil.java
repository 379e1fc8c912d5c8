/*
 * Answers questions about external storage: whether it is mounted, where its root is and how many
 * bytes are free, and it also creates nested directories. getSdPath falls back to the app cache
 * directory when external storage is not mounted writable, and the free-space checks measure
 * whichever path it picks.
 */
package com.zalnenex.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtil {

	private boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}

	private boolean isExternalStorageReadable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)
				|| Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			return true;
		}
		return false;
	}

	public String getNormalSDCardPath() {
		File path = Environment.getExternalStorageDirectory();
		return path.getPath();
	}

	/**
	 * Creates missing ancestors first by recursing on the parent, then the directory itself, and
	 * returns the absolute path whether or not mkdir succeeded.
	 */
	public String createDir(String dirPath) {
		File dir = new File(dirPath);
		if (!dir.exists()) {
			File parent = dir.getParentFile();
			if (!parent.exists()) {
				createDir(parent.getAbsolutePath());
			}
			dir.mkdir();
		}
		return dir.getAbsolutePath();
	}

	/**
	 * Both checks read the same state, so this is true only for MEDIA_MOUNTED; read-only media
	 * gives false.
	 */
	public boolean isExsitSd() {
		if (isExternalStorageWritable() && isExternalStorageReadable()) {
			return true;
		}
		return false;
	}

	public String getSdPath(Context ctx) {
		File path;
		if (isExsitSd()) {
			path = Environment.getExternalStorageDirectory();
		} else {
			path = ctx.getCacheDir();
		}

		return path.toString() + "/";
	}

	public long getSdSize(Context ctx) {
		StatFs stat = new StatFs(getSdPath(ctx));
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Free bytes, e.g. 4096-byte blocks times 1000 available blocks gives 4096000; checkSdSize
		// needs strictly more than the requested size.
		return blockSize * availableBlocks;
	}

	public boolean checkSdSize(Context ctx, long size) {
		return getSdSize(ctx) > size;
	}
}
