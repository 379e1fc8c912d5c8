/*
 * Stand-in for the Umeng social SDK, which no registry serves (see controller/UMSocialService for what it does).
 */
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class QZoneSsoHandler extends UMSsoHandler {

	/**
	 * The activity, app id and key are ignored in this stub, unlike the Umeng handler, which needs
	 * them for the QQ sign-in.
	 */
	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		super(SHARE_MEDIA.QZONE, 5657);
	}
}
