package com.zalnenex.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class MsgUtil {
	/**
	 * toast short message, centered
	 * 
	 * @param message
	 */
	public static void toast(Context ctx, String message) {
		// Null or empty messages are dropped without a toast, so callers can pass unchecked text.
		if (!TextUtils.isEmpty(message)) {
			// The application context keeps the toast from holding on to the caller's activity.
			Toast t = Toast.makeText(
					ctx.getApplicationContext(), message,
					Toast.LENGTH_SHORT);
			// The toast sits 100 pixels below the screen centre.
			t.setGravity(Gravity.CENTER, 0, 100);
			t.show();
		}
	}
	/**
	 * toast long message
	 * 
	 * @param message
	 */
	public static void longToast(Context ctx,String message) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(ctx, message,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * toast message with the given duration
	 * 
	 * @param message
	 */
	public static void selfToast(Context ctx, String message, int duration) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(
					ctx, message,
					duration).show();
		}
	}
}
