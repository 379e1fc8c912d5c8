package com.zalnenex.cons;

import android.os.Environment;

/**
 * 全局常量和标记
 */
public class Cons {

	/**
	 * 拍照图片的保存路径
	 */
	public static String SAVEPATH = Environment.getExternalStorageDirectory() + "/COACH/temp.jpg";

	/**
	 * 课程列表是否需要刷新
	 */
	public static boolean COURSE_LIST_RELOAD = false;

	/**
	 * 历史课程列表是否需要刷新
	 */
	public static boolean COURSE_HISTORY_LIST_RELOAD = false;

	/**
	 * 提现是否完成
	 */
	public static boolean COACH_TX_FINISH = false;

	/**
	 * 安装包是否在下载
	 */
	public static boolean isDownload = false;
}
