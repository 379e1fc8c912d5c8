/*
 * Holds one image folder, with a name that follows its path. imgs is created empty and returned
 * as-is, so callers fill it through getImgs and getCount tracks its size.
 */
package com.zalnenex.activity.person.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片文件夹：路径、名称、第一张图和其中图片的文件名
 */
public class ImageFolder {

	private String dir;

	private String firstImagePath;

	private String name;

	private List<String> imgs = new ArrayList<String>();

	public String getDir() {
		return dir;
	}

	/**
	 * 名称取路径的最后一段
	 */
	public void setDir(String dir) {
		// "/sdcard/DCIM/Camera" gives the name "Camera". A path with no '/' gives the whole
		// string, and one ending in '/' gives an empty name. dir must not be null.
		this.dir = dir;
		this.name = dir.substring(dir.lastIndexOf('/') + 1);
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public int getCount() {
		return imgs.size();
	}

	public List<String> getImgs() {
		return imgs;
	}
}
