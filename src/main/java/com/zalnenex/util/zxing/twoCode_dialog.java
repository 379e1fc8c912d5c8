/*
 * Dialog that shows a given QR bitmap in an ImageView, using the dialog_style theme.
 */
package com.zalnenex.util.zxing;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalnenex.activity.R;

/**
 * 显示二维码的对话框，点外部关闭
 */
public class twoCode_dialog extends Dialog {

	private Bitmap bitmap;

	public twoCode_dialog(Context context, Bitmap bitmap) {
		super(context, R.style.dialog_style);
		this.bitmap = bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before findViewById can find the ImageView.
		setContentView(R.layout.twocodeimage);
		((ImageView) findViewById(R.id.id_imageview)).setImageBitmap(bitmap);
		setCanceledOnTouchOutside(true);
	}
}
