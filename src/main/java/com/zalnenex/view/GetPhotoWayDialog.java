/*
 * A bottom sheet with three rows, built entirely in the constructor, offers camera, album or
 * cancel. Each choice closes the sheet first. The camera and album rows start an activity for a
 * result on the host activity, with FROM_CAMERA or FROM_PHOTOALBUM as the request code, so its
 * onActivityResult can tell the two sources apart.
 */
package com.zalnenex.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zalnenex.activity.R;
import com.zalnenex.activity.authentication.TakePhotoActivity;
import com.zalnenex.activity.person.ChooseImageActivity;

public class GetPhotoWayDialog extends Dialog {

	/**
	 * These request codes come back to the host activity's onActivityResult.
	 */
	public static final int FROM_PHOTOALBUM = 1001;
	public static final int FROM_CAMERA = 1002;
	
	private Activity activity;

	public GetPhotoWayDialog(Activity context,
			final OnSelectListener onSelectListener) {
		super(context);

		activity = context;

		// requestFeature must be called before any content view is set, which is why the window is
		// configured at the top of the constructor.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(new BitmapDrawable());
		getWindow().setWindowAnimations(R.style.AnimBottom);

		View getPhotoWayDialog = getLayoutInflater().inflate(
				R.layout.dialog_person_headview, null);
		// Taking the width from the default display makes the sheet span the whole screen width.
		int screenWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth();
		android.view.ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				screenWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		super.setContentView(getPhotoWayDialog, layoutParams);
		// 取消
		getPhotoWayDialog.findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						GetPhotoWayDialog.this.dismiss();
					}
				});
		// 相册选择
		getPhotoWayDialog.findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						GetPhotoWayDialog.this.dismiss();
						// The host Activity passed to the constructor starts the album picker, so
						// the result is delivered to that activity.
						activity.startActivityForResult(new Intent(activity,
								ChooseImageActivity.class),
								GetPhotoWayDialog.FROM_PHOTOALBUM);
					}
				});
		// 拍照
		getPhotoWayDialog.findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						GetPhotoWayDialog.this.dismiss();
						activity.startActivityForResult(new Intent(activity,
								TakePhotoActivity.class),
								GetPhotoWayDialog.FROM_CAMERA);
					}
				});

	}

	public interface OnSelectListener {
		void onSelect();
	}
}
