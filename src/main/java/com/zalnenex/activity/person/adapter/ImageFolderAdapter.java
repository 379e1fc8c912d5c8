/*
 * Grid adapter that shows the image files of one folder. Each item is a file name, and mDirPath
 * supplies the folder it lives in. Rows are inflated once and reused through a holder, and
 * Universal Image Loader draws each file from local storage.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseAdapters;
import com.zalnenex.util.ImgUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageFolderAdapter extends BaseAdapters<String> {

	/**
	 * 图片文件夹路径
	 */
	private String mDirPath;

	public String getmDirPath() {
		return mDirPath;
	}

	public void setmDirPath(String path) {
		mDirPath = path;
	}

	public ImageFolderAdapter(Context context) {
		super(context);
	}
	
	public ImageFolderAdapter(Context context, String dirPath) {
		super(context);
		mDirPath = dirPath;
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(
					R.layout.adapter_item_imagefolder, null);
			viewHolder = new ViewHolder();
			viewHolder.idItemImage = (ImageView) convertView
					.findViewById(R.id.id_item_image);
			convertView.setTag(viewHolder);
		}

		String item = getItem(position);
		ImageLoader.getInstance().displayImage("file://"+mDirPath+"/"+item, viewHolder.idItemImage,
				ImgUtil.getOptions(R.drawable.umeng_socialize_share_pic));
		return convertView;
	}

	static class ViewHolder {
		ImageView idItemImage;
	}
}
