/*
 * File helpers that locate a named file under an app directory, resolve a Uri to a filesystem
 * path, and write a bitmap to a fixed temp file. getAPPFile is where BitmapUtil's cache-dir saves
 * get their location.
 */
package com.zalnenex.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 应用文件：应用目录下的文件、Uri对应的文件路径、头像临时图
 */
public class FileUtil {

	private static FileUtil instance = new FileUtil();

	private FileUtil() {
	}

	public static FileUtil getInstance() {
		return instance;
	}

	/**
	 * 应用目录dir下名为fileName的文件：有外部存储时在外部存储的应用目录，否则在内部目录；目录不存在时建好
	 */
	public File getAPPFile(Context context, String dir, String fileName) {
		// null here means no external files dir is available, which sends the call to the internal
		// fallback below.
		File folder = context.getExternalFilesDir(dir);
		if (folder == null) {
			folder = new File(context.getFilesDir(), dir);
			folder.mkdirs();
		}
		return new File(folder, fileName);
	}

	/**
	 * Uri对应的文件路径：file的Uri取其路径，content的Uri(如相册图片)查其DATA列；查不到为null
	 */
	public String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		// Only the DATA column is requested, so index 0 in the cursor is that column.
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// An empty cursor gives null, and the finally block closes the cursor on every path.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 把图片存成 SD卡(没有时为缓存目录)下的 temple/temp.jpg
	 */
	public void saveBimapToSdCard(Bitmap bitmap, Context ctx) {
		File dir = new File(new SDCardUtil().getSdPath(ctx) + "temple");
		dir.mkdirs();
		try {
			// Every call overwrites the same temp.jpg. A write failure is only logged, and the
			// caller is not told.
			FileOutputStream out = new FileOutputStream(new File(dir, "temp.jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
