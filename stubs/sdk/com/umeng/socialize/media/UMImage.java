/*
 * Stand-in for the Umeng social SDK, which no registry serves (see controller/UMSocialService for what it does).
 * A share picture from a drawable resource.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final int resId;

	/**
	 * Only the id is kept and the context is ignored, unlike the Umeng class, which uses the
	 * context to load the drawable.
	 */
	public UMImage(Context context, int resId) {
		this.resId = resId;
	}

	public int getResId() {
		return resId;
	}
}
