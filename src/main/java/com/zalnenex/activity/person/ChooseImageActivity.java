/*
 * Lets the user pick one image from the device media store. onCreate wires the grid and the folder
 * button, then scanImages queries the store on a worker thread, groups file names by parent folder
 * and records each path's media id. Back on the main thread the results replace the fields and the
 * largest folder is shown. The folder popup reuses the scanned list. A tap on a grid cell rebuilds
 * the full path from the adapter's folder path and file name, then uses it to look up the media id
 * for the result.
 */
package com.zalnenex.activity.person;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.activity.person.adapter.ImageFolderAdapter;
import com.zalnenex.activity.person.adapter.ImageFolderAdapter2;
import com.zalnenex.activity.person.bean.ImageFolder;
import com.zalnenex.util.MsgUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从手机图片(媒体库)里选一张：按文件夹分组，先显示图片最多的文件夹，点底栏的文件夹名可换文件夹。
 * 点一张图返回 RESULT_OK：data 为图片在媒体库的 Uri，extra "imgPath" 为文件路径。
 */
public class ChooseImageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView mGridView;
	private TextView mChooseDir;
	private TextView mTotalCount;
	private ImageFolderAdapter mImgAdapter;
	private ImageFolderAdapter2 mDirAdapter;
	private PopupWindow mDirPopup;

	/**
	 * The list stays empty until the scan finishes and is then replaced wholesale, and both the
	 * popup and showBiggestFolder check for the empty case.
	 */
	private List<ImageFolder> mImageFolders = new ArrayList<ImageFolder>();
	/**
	 * 图片路径 -> 媒体库中的id
	 */
	private Map<String, Long> mImageIds = new HashMap<String, Long>();

	/**
	 * The Handler is created during field initialisation on the main thread, so runnables posted
	 * from the scan thread run on the UI thread.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ps_image);
		mGridView = (GridView) findViewById(R.id.id_gridView);
		mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
		mTotalCount = (TextView) findViewById(R.id.id_total_count);
		mImgAdapter = new ImageFolderAdapter(this);
		mGridView.setAdapter(mImgAdapter);
		mGridView.setOnItemClickListener(this);
		mChooseDir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDirPopup();
			}
		});
		scanImages();
	}

	/**
	 * 后台查媒体库，按文件夹分组(新的在前)，查完回到主线程显示
	 */
	private void scanImages() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// LinkedHashMap keeps folders in first-seen order, and because rows arrive newest
				// first, the folder holding the most recent image comes first.
				final Map<String, ImageFolder> folders = new LinkedHashMap<String, ImageFolder>();
				final Map<String, Long> ids = new HashMap<String, Long>();
				// Selects the id and the file path, newest modified first; the column indices 0
				// and 1 used below follow this projection order.
				Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
						MediaStore.Images.Media.DATE_MODIFIED + " DESC");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String path = cursor.getString(1);
						File parent = path == null ? null : new File(path).getParentFile();
						// Rows with no path or no parent folder are skipped.
						if (parent == null) {
							continue;
						}
						ImageFolder folder = folders.get(parent.getAbsolutePath());
						if (folder == null) {
							folder = new ImageFolder();
							folder.setDir(parent.getAbsolutePath());
							// A folder's first image is the first one seen in it, which is its
							// newest.
							folder.setFirstImagePath(path);
							folders.put(folder.getDir(), folder);
						}
						String name = new File(path).getName();
						folder.getImgs().add(name);
						// The key is dir + "/" + name, the same form onItemClick rebuilds; for
						// example, dir /x/y and name a.jpg give /x/y/a.jpg.
						ids.put(folder.getDir() + "/" + name, cursor.getLong(0));
					}
					cursor.close();
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The fields are assigned here, not on the worker thread, so the adapters
						// only see them change on the main thread.
						mImageFolders = new ArrayList<ImageFolder>(folders.values());
						mImageIds = ids;
						showBiggestFolder();
					}
				});
			}
		}).start();
	}

	private void showBiggestFolder() {
		if (mImageFolders.isEmpty()) {
			mTotalCount.setText("0张");
			MsgUtil.toast(ctx, "没有找到图片");
			return;
		}
		// The first folder is replaced only by a strictly larger count, so on a tie the earlier,
		// more recently modified folder wins.
		ImageFolder biggest = mImageFolders.get(0);
		for (ImageFolder folder : mImageFolders) {
			if (folder.getCount() > biggest.getCount()) {
				biggest = folder;
			}
		}
		showFolder(biggest);
	}

	private void showFolder(ImageFolder folder) {
		// The grid needs both the folder path and the name list, and onItemClick combines them
		// later to build full paths.
		mImgAdapter.setmDirPath(folder.getDir());
		mImgAdapter.setList(folder.getImgs());
		mChooseDir.setText(folder.getName());
		mTotalCount.setText(folder.getCount() + "张");
	}

	/**
	 * 文件夹列表，从底栏上方弹出
	 */
	private void showDirPopup() {
		if (mImageFolders.isEmpty()) {
			return;
		}
		// The popup and its adapter are built once and reused, and later opens only refresh the
		// folder list.
		if (mDirPopup == null) {
			View view = LayoutInflater.from(this).inflate(R.layout.list_dir, null);
			ListView listDir = (ListView) view.findViewById(R.id.id_list_dir);
			mDirAdapter = new ImageFolderAdapter2(this);
			listDir.setAdapter(mDirAdapter);
			listDir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					showFolder(mDirAdapter.getItem(position));
					mDirPopup.dismiss();
				}
			});
			// The height is three fifths of the screen, so 1920 px gives 1152 px; the last
			// argument makes the popup focusable.
			mDirPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
					getResources().getDisplayMetrics().heightPixels * 3 / 5, true);
			mDirPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			mDirPopup.setOutsideTouchable(true);
		}
		mDirAdapter.setList(mImageFolders);
		// Anchored at the bottom and lifted by the folder button's height, so the popup sits just
		// above the bottom bar.
		mDirPopup.showAtLocation(mGridView, Gravity.BOTTOM, 0, mChooseDir.getHeight());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The path is built the same way scanImages built its keys, so the id lookup below
		// matches.
		String path = mImgAdapter.getmDirPath() + "/" + mImgAdapter.getItem(position);
		Intent data = new Intent();
		// The path must be one recorded by the scan, because the stored Long is unboxed for
		// withAppendedId.
		data.setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mImageIds.get(path)));
		data.putExtra("imgPath", path);
		setResult(RESULT_OK, data);
		finish();
	}
}
