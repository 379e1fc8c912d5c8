/*
 * Stand-in for the Umeng social SDK (share to WeChat, Moments, QQ, Qzone and Weibo), which no registry
 * serves. It has only what the app calls (util/PostShare, PersonSendInvateActivity). No platform app
 * is reached here: postShare takes the content last set for the platform and answers the listener on
 * the main looper, 200 when the platform's handler was added (the app can sign in to it) and content
 * for that platform was set, -101 when no handler was added, 40002 when no content for it was set.
 * A share that went out is kept on the device in the SharedPreferences file "umeng_share" (keys
 * platform, text, title, url, image), as the platform would have received it.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	public static final String PREFS_NAME = "umeng_share";
	public static final int SHARED = 200;
	public static final int NO_OAUTH = -101;
	public static final int ERROR = 40002;

	private final SocializeEntity entity = new SocializeEntity();
	private final SocializeConfig config = new SocializeConfig();
	private BaseShareContent media;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent media) {
		this.media = media;
	}

	public void postShare(final Context context, final SHARE_MEDIA platform,
			final SocializeListeners.SnsPostListener listener) {
		final BaseShareContent content = media;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				int code;
				if (platform == null || !SocializeConfig.hasPlatform(platform)) {
					code = NO_OAUTH;
				} else if (content == null || content.getTargetPlatform() != platform
						|| content.getShareContent() == null) {
					code = ERROR;
				} else {
					keep(context, platform, content);
					code = SHARED;
				}
				listener.onComplete(platform, code, entity);
			}
		});
	}

	private static void keep(Context context, SHARE_MEDIA platform, BaseShareContent content) {
		Context app = context.getApplicationContext();
		SharedPreferences.Editor editor = (app != null ? app : context)
				.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.putString("platform", platform.name());
		editor.putString("text", content.getShareContent());
		editor.putString("title", content.getTitle());
		editor.putString("url", content.getTargetUrl());
		editor.putInt("image", content.getShareImage() != null ? content.getShareImage().getResId() : 0);
		editor.apply();
	}
}
