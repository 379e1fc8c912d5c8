/*
 * Screen helpers based on the display density and width.
 */
package com.zalnenex.util;

import android.content.Context;

public class ScreenUtil {

	/**
	 * dp 转 px（四舍五入）
	 */
	public static int dp2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds the result: 10 dp at density 2.75 is 27.5 + 0.5,
		// which gives 28.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 屏幕宽度（px）
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
