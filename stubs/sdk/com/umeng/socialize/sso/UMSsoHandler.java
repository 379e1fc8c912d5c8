/*
 * Stand-in for the Umeng social SDK, which no registry serves (see controller/UMSocialService for what it does).
 * A platform's sign-in handler. addToSocialSDK makes the platform one the app can share to; no
 * sign-in screen is opened here, so no result ever comes back to authorizeCallBack.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {

	private SHARE_MEDIA platform;
	private final int requestCode;

	protected UMSsoHandler(SHARE_MEDIA platform, int requestCode) {
		this.platform = platform;
		this.requestCode = requestCode;
	}

	protected void setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void addToSocialSDK() {
		SocializeConfig.addPlatform(platform);
	}

	public int getRequstCode() {
		return requestCode;
	}

	/**
	 * The body is empty in this stub, unlike the Umeng handler, which completes the sign-in from
	 * this result.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
