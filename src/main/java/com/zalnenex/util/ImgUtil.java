/*
 * Builds Universal Image Loader display options that show one placeholder resource while loading,
 * for an empty URI and on failure, and that cache images in memory and on disk.
 */
package com.zalnenex.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImgUtil {

	/**
	 * 图片加载选项：加载中、地址为空和失败时都显示默认图，缓存在内存和SD卡
	 */
	public static DisplayImageOptions getOptions(int defaultRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
	}
}
