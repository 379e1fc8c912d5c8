/*
 * Stand-in for the Umeng social SDK, which no registry serves (see controller/UMSocialService for what it does).
 * The share platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
