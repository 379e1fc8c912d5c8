/*
 * Dialog whose only addition is taking its theme resource from the caller.
 */
package com.zalnenex.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义样式的对话框，内容由调用方 setContentView 设置
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}
}
