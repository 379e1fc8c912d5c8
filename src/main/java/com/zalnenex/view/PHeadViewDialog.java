/*
 * A bottom dialog has three rows: tv1 starts the camera, which writes its photo into a new file in
 * the app's "cache" folder, and tv2 opens ChooseImageActivity. Every click, tv3 included, closes
 * the dialog. Results come back to the host activity under TAKEPTHOTO (5) or TAKEPALBUM (6). The
 * camera file path is kept in Cons.SAVEPATH so the result handler can find the photo.
 */
package com.zalnenex.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zalnenex.activity.R;
import com.zalnenex.activity.person.ChooseImageActivity;
import com.zalnenex.cons.Cons;
import com.zalnenex.util.DateUtil;
import com.zalnenex.util.FileUtil;

import java.io.File;

public class PHeadViewDialog extends Dialog implements android.view.View.OnClickListener {
	/**
	 * The context must be an Activity, because both launchers cast it to start an activity for a
	 * result.
	 */
	Context context;

	public static final int TAKEPTHOTO = 0X005;
	public static final int TAKEPALBUM = 0X006;

	public PHeadViewDialog(Context context) {
		super(context, R.style.customPopUpDialogTheme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window theWindow = this.getWindow();
		theWindow.setGravity(Gravity.BOTTOM);

		this.setContentView(R.layout.dialog_person_headview);
		WindowManager.LayoutParams lp = theWindow.getAttributes();
		theWindow.setAttributes(lp);
		// Slide animation, no window background, full width and content height, anchored to the
		// bottom.
		theWindow.setWindowAnimations(R.style.AnimBottom);
		theWindow.setBackgroundDrawable(new BitmapDrawable());
		theWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		findViewById(R.id.tv1).setOnClickListener(this);
		findViewById(R.id.tv2).setOnClickListener(this);
		findViewById(R.id.tv3).setOnClickListener(this);
		this.setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// tv3 has no case of its own, so clicking it only closes the dialog.
		switch (v.getId()) {
		case R.id.tv1:
			takePhoto();
			break;
		case R.id.tv2:
			takeAlbum();
			break;
		}
		this.dismiss();
	}


	/**
	 * 启动相机
	 */
	private void takePhoto() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Each capture gets its own file name from the current time in milliseconds plus
		// "_identity.jpeg".
		File file = FileUtil
				.getInstance()
				.getAPPFile(
						context,
						"cache",
						DateUtil.getTimeInMillis()
								+ "_identity.jpeg");
		// The path is stored in a static field because the camera result arrives later in the
		// activity, not in this dialog.
		Cons.SAVEPATH = file.getAbsolutePath();
		// EXTRA_OUTPUT tells the camera app to write the full image to this file URI.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		((Activity) context).startActivityForResult(intent, TAKEPTHOTO);
	}

	/**
	 * 启动相册
	 */
	private void takeAlbum() {
		((Activity) context).startActivityForResult(new Intent(context,ChooseImageActivity.class),
				TAKEPALBUM);
	}

	/**
	 * Android4.4
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void selectImageUriAfterKikat() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		((Activity) context).startActivityForResult(intent, TAKEPALBUM);
	}

}
