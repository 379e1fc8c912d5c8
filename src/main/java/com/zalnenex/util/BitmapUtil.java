/*
 * Image helpers in two groups: static methods that open the system crop screen or ask for a media
 * scan, and instance methods that decode, compress, save or Base64-encode images. Both crop
 * variants build their Intent through getCropIntent. They differ only in whether the crop comes
 * back inside the result Intent or is written to a Uri. The two-argument saveImage2File names the
 * JPEG after the current millisecond, takes its location in the app cache dir from FileUtil, and
 * hands the work to the four-argument version.
 */
package com.zalnenex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理：系统裁剪、压缩、按尺寸解码、旋转角度、存文件、转Base64
 */
public class BitmapUtil {

	private static BitmapUtil instance = new BitmapUtil();

	private BitmapUtil() {
	}

	public static BitmapUtil getInstance() {
		return instance;
	}

	/**
	 * 调系统裁剪，裁好的图以Bitmap放在返回Intent的"data"里，结果以requestCode回到activity
	 */
	public static void cropImageFromURI(Activity activity, Uri uri, int aspectX, int aspectY, int outputX,
			int outputY, int requestCode) {
		Intent intent = getCropIntent(uri, aspectX, aspectY, outputX, outputY);
		// With inline return the cropped bitmap travels inside the result Intent's extras.
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 调系统裁剪，裁好的图存到output(JPEG)，结果以requestCode回到activity
	 */
	public static void cropImageFromURI(Activity activity, Uri uri, int aspectX, int aspectY, int outputX,
			int outputY, int requestCode, Uri output) {
		Intent intent = getCropIntent(uri, aspectX, aspectY, outputX, outputY);
		// Inline data is switched off here because the crop is written to output instead.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, requestCode);
	}

	private static Intent getCropIntent(Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", aspectX);
		intent.putExtra("aspectY", aspectY);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		return intent;
	}

	/**
	 * 通知媒体库扫描这个文件，让相册能看到它
	 */
	public static void galleryAddPic(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		intent.setData(Uri.fromFile(new File(path)));
		context.sendBroadcast(intent);
	}

	/**
	 * 逐步降低JPEG质量，直到不超过maxKb(质量最低10)，返回压缩后的图
	 */
	public Bitmap compressBitmap(Bitmap bitmap, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality drops by 10 per pass, from 100 down to 10, so there are at most ten encodes.
		// Size is compared in whole KB using integer division, so 300 KB plus 1023 bytes still
		// passes a limit of 300.
		while (baos.size() / 1024 > maxKb && quality > 10) {
			baos.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// The result is decoded again from the JPEG bytes, so its pixels carry the compression
		// loss. If quality 10 still exceeds maxKb, the quality-10 image is returned anyway.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * 按不小于reqWidth x reqHeight的最大缩小倍数(2的幂)解码文件；尺寸为0时不缩小
	 */
	public Bitmap decodeSampledBitmapFromBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int inSampleSize = 1;
		if (reqWidth > 0 && reqHeight > 0) {
			// The factor doubles while halving once more still leaves both sides at or above the
			// request. A 4000x3000 file asked for at 900x900 gives 2: 4000/4 = 1000 passes, but
			// 3000/4 = 750 falls short.
			while (options.outWidth / (inSampleSize * 2) >= reqWidth
					&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
				inSampleSize *= 2;
			}
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 按布局的大小解码图片放进ImageView
	 */
	public void setImageToView(ImageView imageView, String path, LinearLayout layout) {
		// A layout that has not been measured yet reports 0, so the image is decoded at full size.
		imageView.setImageBitmap(decodeSampledBitmapFromBitmap(path, layout.getWidth(), layout.getHeight()));
	}

	/**
	 * 照片的Exif旋转角度：0、90、180或270
	 */
	public static int readPicDegree(String path) {
		try {
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped or transposed orientations and a missing tag fall through to 0, just like
			// normal.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 存成应用cache目录下以当前时间命名的JPEG，返回文件路径
	 */
	public static String saveImage2File(Context context, Bitmap bitmap) {
		long dateTaken = System.currentTimeMillis();
		// Two calls in the same millisecond get the same name, and the later write replaces the
		// earlier file.
		File file = FileUtil.getInstance().getAPPFile(context, "cache", dateTaken + ".jpeg");
		return saveImage2File(context, bitmap, file, dateTaken);
	}

	/**
	 * 存成file(JPEG)，修改时间记为拍摄时间dateTaken，返回文件路径；失败为null
	 */
	public static String saveImage2File(Context context, Bitmap bitmap, File file, long dateTaken) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Reached only after a successful write; a failed save returns null before the file time
		// is touched.
		file.setLastModified(dateTaken);
		return file.getAbsolutePath();
	}

	/**
	 * 图片文件内容的Base64；读不到为null
	 */
	public String imgToBase64(String path) {
		try {
			FileInputStream in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// DEFAULT mode splits the output into lines with newline characters.
			return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
