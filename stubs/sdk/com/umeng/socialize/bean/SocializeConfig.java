/*
 * Stand-in for the Umeng social SDK, which no registry serves (see controller/UMSocialService for what it does).
 * The service's settings: the SSO handler set on it, and (for the whole SDK) the
 * platforms whose handler was added with addToSocialSDK, i.e. the platforms the app can sign in to.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumSet;
import java.util.Set;

public class SocializeConfig {

	private static final Set<SHARE_MEDIA> PLATFORMS = EnumSet.noneOf(SHARE_MEDIA.class);

	private UMSsoHandler ssoHandler;

	/** The stand-in shows no toast of its own, so there is nothing to close. */
	public void closeToast() {
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandler = handler;
	}

	/** The handler set on this config if it answers that request code, else null. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return ssoHandler != null && ssoHandler.getRequstCode() == requestCode ? ssoHandler : null;
	}

	public static synchronized void addPlatform(SHARE_MEDIA platform) {
		PLATFORMS.add(platform);
	}

	public static synchronized boolean hasPlatform(SHARE_MEDIA platform) {
		return PLATFORMS.contains(platform);
	}
}
