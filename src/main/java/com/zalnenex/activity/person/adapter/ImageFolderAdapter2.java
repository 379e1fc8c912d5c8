/*
 * Lists image folders, one row each with a cover picture, the folder name and the number of images
 * it holds. Items come from BaseAdapters as ImageFolder objects, and rows are reused through
 * ViewHolder. The cover comes from the folder's first image path.
 */
package com.zalnenex.activity.person.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseAdapters;
import com.zalnenex.activity.person.bean.ImageFolder;
import com.zalnenex.util.ImageLoader;

public class ImageFolderAdapter2 extends BaseAdapters<ImageFolder>{

	public ImageFolderAdapter2(Context context) {
		super(context);
	}

	@Override
	protected View getExView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.list_dir_item, null);
			viewHolder = new ViewHolder();
			viewHolder.idDirItemImage = (ImageView) convertView
					.findViewById(R.id.id_dir_item_image);
			viewHolder.idDirItemName = (TextView) convertView
					.findViewById(R.id.id_dir_item_name);
			viewHolder.idDirItemCount = (TextView) convertView
					.findViewById(R.id.id_dir_item_count);
			convertView.setTag(viewHolder);
		}
		/**
		 * 获取当前文件夹的信息
		 */
		ImageFolder item = getItem(position);

		viewHolder.idDirItemName.setText(item.getName());
		// The count is shown with the unit 张 appended, so 12 images read as 12张. The concatenation
		// turns the number into text, so setText does not treat it as a resource id.
		viewHolder.idDirItemCount.setText(item.getCount()+"张");

		// This is com.zalnenex.util.ImageLoader, not the Universal Image Loader used by
		// ImageFolderAdapter. It loads from the folder's first image path.
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(item.getFirstImagePath(),
				viewHolder.idDirItemImage);

		return convertView;
	}

	static class ViewHolder {
		ImageView idDirItemImage;
		TextView idDirItemName;
		TextView idDirItemCount;
	}
}
