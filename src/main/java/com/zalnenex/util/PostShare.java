/*
 * Builds and posts a share to one social platform through the Umeng social SDK. The constructor
 * registers a handler for each supported platform and turns off the SDK's own toasts.
 * setShareContent then fills the content object for the chosen platform, hands it to the shared
 * service and remembers that platform. isShareSuccess finally posts to the remembered platform and
 * reports the result code as a toast. The two calls must come in that order, because posting uses
 * the platform stored by the last setShareContent.
 */
package com.zalnenex.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class PostShare {
	private WeiXinShareContent weixinContent;
	private CircleShareContent circleContent;
	private QQShareContent qqShareContent;
	private QZoneShareContent qzoneContent;
	private SinaShareContent sinaShareContent;
	private UMSocialService mController;
	private Context mContext;
	/**
	 * Platform chosen by the last setShareContent call; it stays null until then and is what
	 * isShareSuccess posts to.
	 */
	private SHARE_MEDIA m_sm_platform;

	public PostShare(Context mContext) {
		super();
		weixinContent = new WeiXinShareContent();
		circleContent = new CircleShareContent();
		qqShareContent = new QQShareContent();
		qzoneContent = new QZoneShareContent();
		sinaShareContent = new SinaShareContent();
		this.mContext = mContext;
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");

		// Handlers are registered before any content is set, so each platform handled in
		// setShareContent can be posted to once construction returns.
		initSocialSDK();
		//关闭默认的toast提示
		mController.getConfig().closeToast();
	}
	
	/**
	 * Returns this so the call can be chained straight into isShareSuccess. A type outside the
	 * five handled ones is still stored as the platform, but no content object is given to the
	 * service for it.
	 */
	public PostShare setShareContent(SHARE_MEDIA type, String content, UMImage umImg, String title, String targetUrl){
		m_sm_platform = type;
		if(type == SHARE_MEDIA.WEIXIN){//朋友
			weixinContent.setShareContent(content);
			weixinContent.setTitle(title);
			weixinContent.setTargetUrl(targetUrl);
			weixinContent.setShareImage(umImg);
			mController.setShareMedia(weixinContent);
		}else if(type == SHARE_MEDIA.WEIXIN_CIRCLE){//朋友圈
			circleContent.setShareContent(content);
			circleContent.setTitle(title);
			circleContent.setTargetUrl(targetUrl);
			circleContent.setShareImage(umImg);
			mController.setShareMedia(circleContent);
		}else if(type == SHARE_MEDIA.QQ){//qq好友
			qqShareContent.setShareContent(content);
			qqShareContent.setTitle(title);
			qqShareContent.setTargetUrl(targetUrl);
			qqShareContent.setShareImage(umImg);
			mController.setShareMedia(qqShareContent);
		}else if(type == SHARE_MEDIA.QZONE){//qq空间分享
			qzoneContent.setShareContent(content);
			qzoneContent.setTitle(title);
			qzoneContent.setTargetUrl(targetUrl);
			qzoneContent.setShareImage(umImg);
			mController.setShareMedia(qzoneContent);
		}else if(type == SHARE_MEDIA.SINA){//新浪微博
			sinaShareContent.setShareContent(content + targetUrl);//微博需要将网址附上
			sinaShareContent.setTitle(title);
			sinaShareContent.setShareImage(umImg);
			mController.setShareMedia(sinaShareContent);
		}
			
		return this;
	}
	
	private void initSocialSDK(){
		//微信
        String appId = "YOUR_WEIXIN_APP_ID";
        String appSecret = "YOUR_WEIXIN_APP_SECRET";
        
        UMWXHandler wxHandler = new UMWXHandler(mContext, appId, appSecret);
        wxHandler.addToSocialSDK();

        // A second handler with the same credentials; setToCircle(true) routes it to the circle
        // platform rather than to single chats.
        UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appId, appSecret);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
		
        //qq
        String key = "YOUR_QQ_APP_KEY";
        String qqAppId = "YOUR_QQ_APP_ID";
        // Both QQ handlers cast the context to Activity, so the constructor must receive an
        // Activity; any other Context throws ClassCastException here.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler((Activity)mContext,qqAppId,key);
        qqSsoHandler.addToSocialSDK();
        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler((Activity)mContext,qqAppId,key);
        qZoneSsoHandler.addToSocialSDK();
        
        //sina
        SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
        mController.getConfig().setSsoHandler(sinaSsoHandler);
        sinaSsoHandler.addToSocialSDK();
	}
	
	//用法：先调用 setShareContent 设置内容，再调用 isShareSuccess 发起分享
	public void isShareSuccess(){
		mController.postShare(mContext, m_sm_platform, new SocializeListeners.SnsPostListener() {
			@Override
            public void onStart() {
            }

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,SocializeEntity entity) {
				// Result codes map to messages: 200 is success, 40000 is a user cancel, and
				// anything else is a failure that shows its code, with an extra note only for -101
				// (not authorized); e.g. eCode 500 shows the failure text with "[500]" and an
				// empty note.
				if (eCode == 200) {
					Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
				} else if(eCode == 40000) {
					Toast.makeText(mContext, "分享取消", Toast.LENGTH_SHORT).show();
				} else {
					String eMsg = "";
					if(eCode == -101){
						eMsg = "没有授权";
					}
					Toast.makeText(mContext, "分享失败["+eCode+"] " +eMsg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
