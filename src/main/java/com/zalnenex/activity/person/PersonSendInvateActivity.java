/*
 * Shows an invitation page in a WebView and lets the signed-in user share a referral link built
 * from the cached user id. onCreate binds the views, configures the WebView, starts the page load,
 * then records the screen width that sizes the QR code. Tapping the share label creates a
 * PostShare helper and opens ShareDialog at the bottom of the screen; each share target passes the
 * same text, logo image and title to that helper, with one link for the two WEIXIN targets and
 * another for the rest. The QR option renders the link to a bitmap and shows it in a dialog, and
 * onActivityResult hands sign-in results back to the Umeng SSO handler.
 */
package com.zalnenex.activity.person;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.PostShare;
import com.zalnenex.util.zxing.BitmapUtil;
import com.zalnenex.util.zxing.twoCode_dialog;
import com.google.zxing.WriterException;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

public class PersonSendInvateActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Filled in onCreate from the default display; only its widthPixels is read.
	 */
	DisplayMetrics dm = new DisplayMetrics();
	protected int mScreenWidth;

	private PostShare m_obj_Share;
	private WebView mWebView;
	private TextView share;
	/**
	 * Set in onCreate and read only in onActivityResult, to look up an SSO handler.
	 */
	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pcenter_send_invite);
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		// initView must run first, because initWebView and openUrl both dereference mWebView,
		// which initView assigns.
		initView();
		initWebView();
		openUrl();
	
		// Measured after the load starts; the width is read only when the QR option is tapped,
		// which can only happen after onCreate returns.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void openUrl() {
		WebSettings setting = mWebView.getSettings();
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setJavaScriptEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDomStorageEnabled(true);

			// The client shows the load_view overlay while a page loads and hides it again when
			// loading ends.
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);

					// onDestroy loads about:blank after swapping in an empty FrameLayout, so this
					// callback and onPageStarted can run when load_view no longer exists. The failure
					// is swallowed.
					try {
						findViewById(R.id.load_view).setVisibility(View.GONE);
					} catch (Exception e) {

					}

				}

				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);

					try {
						findViewById(R.id.load_view).setVisibility(View.VISIBLE);
					} catch (Exception e) {

					}

				}
			});

		// With LOAD_NO_CACHE set above, the page is fetched from the network each time the
		// activity opens.
		String url = "http://go.coachapp.example:8081/sktPicture/coach/invite.html";
		
		mWebView.loadUrl(url);

	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {

		WebSettings setting = mWebView.getSettings();
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.requestFocus();
		// On API 11 and above the on-screen zoom buttons are turned off through the settings while
		// zoom itself stays enabled; older versions go through the reflection in
		// setZoomControlHide.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setting.setDisplayZoomControls(false);
		} else {
			setZoomControlHide(mWebView);
		}

	}

	/**
	 * Looks up WebView's getZoomButtonsController by reflection; failures in the lookup or the
	 * call are printed and not rethrown.
	 */
	public void setZoomControlHide(View webView) {

		try {
			Class webview = Class.forName("android.webkit.WebView");
			try {
				ZoomButtonsController controller = (ZoomButtonsController) webview
						.getMethod("getZoomButtonsController").invoke(this,
								new Object[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void initView() {

		mWebView = (WebView) findViewById(R.id.pcenter_send_invite_webView);
		share = (TextView) findViewById(R.id.pcenter_send_invite_share);

		((TextView) findViewById(R.id.title_view)).setText("发送邀请");
		findViewById(R.id.back_view).setOnClickListener(this);
		share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_view:
			finish();
			break;
		case R.id.pcenter_send_invite_share:
			// A new PostShare is built on every tap, before the dialog is shown, because
			// ShareDialog.onClick dereferences m_obj_Share.
			m_obj_Share = new PostShare(PersonSendInvateActivity.this);
			ShareDialog sd = new ShareDialog(PersonSendInvateActivity.this);
			sd.show();

			break;

		}
	}

	@Override
	protected void onDestroy() {
		// Loading about:blank stops the current page, and swapping in an empty FrameLayout
		// detaches the WebView from the layout before the reference is dropped.
		if (mWebView != null) {

			mWebView.loadUrl("about:blank");
			this.setContentView(new FrameLayout(this));
			mWebView = null;
		}
		mWebView = null;
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Umeng picks the handler by request code; results for any other request get null and are
		// ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode) ;
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Bottom-anchored sheet of share targets; it reads m_obj_Share, ctx and Create2QR from the
	 * enclosing activity.
	 */
	class ShareDialog extends android.app.Dialog implements
			android.view.View.OnClickListener {

		private TextView url;

		public ShareDialog(Context context) {
			super(context, R.style.customPopUpDialogTheme);
		}

		@SuppressLint("NewApi")
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Window theWindow = this.getWindow();
			theWindow.setGravity(Gravity.BOTTOM);
			setContentView(R.layout.share_kmxc);
			WindowManager.LayoutParams lp = theWindow.getAttributes();
			theWindow.setAttributes(lp);
			// A BitmapDrawable with no bitmap draws nothing, so only the sheet's own layout is
			// visible.
			theWindow.setBackgroundDrawable(new BitmapDrawable());
			// Full width, height of the content.
			theWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			findViewById(R.id.ll_weixin).setOnClickListener(this);
			findViewById(R.id.ll_weibo).setOnClickListener(this);
			findViewById(R.id.ll_circle).setOnClickListener(this);
			findViewById(R.id.ll_qq).setOnClickListener(this);
			findViewById(R.id.ll_qqzone).setOnClickListener(this);
			findViewById(R.id.ll_twocode).setOnClickListener(this);
			findViewById(R.id.tv_cancel).setOnClickListener(this);
			url = (TextView) findViewById(R.id.tv_url);
			// The same referral link that onClick and Create2QR build from the cached user id.
			url.setText("http://www.coachapp.example/" +
			 "kmwechat/sys/recomAward/"+InfCache.init(ctx).getUserId());
			this.setCanceledOnTouchOutside(true);
			url.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					// Returning false leaves the long click unconsumed, so other long-click
					// handling can still run.
					copy((url.getText().toString()), getBaseContext());
					Toast.makeText(getBaseContext(), "文本已复制到粘贴板", Toast.LENGTH_SHORT).show();
					return false;
				}
			});
		}

		public void copy(String content, Context context) {
			// 得到剪贴板管理器
			ClipboardManager cmb = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// Leading and trailing whitespace is trimmed before the text is placed on the
			// clipboard.
			cmb.setText(content.trim());
		}

		public void onClick(View view) {
			String content = "使用易驾通带学员上课，收入真的很不错哦!";
			String title = "易驾通(教练员)";
			String url = "http://www.coachapp.example/"+
			"kmwechat/sys/recomAward/"+InfCache.init(ctx).getUserId();
			
			// The WEIXIN and WEIXIN_CIRCLE targets get this authorization link instead, which
			// carries the same user id in its state parameter.
			String weixin_url = "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=http%3A%2F%2Fwww.coachapp.example%2Fkmwechat%2Fsys%2FgetAuth&response_type=code&scope=snsapi_base&state=tjyjcoachId+"+InfCache.init(ctx).getUserId()+"#wechat_redirect";
			
			
			UMImage image = new UMImage(PersonSendInvateActivity.this, R.drawable.coach_logo);

			// Each share branch passes the same content, image and title to PostShare and differs
			// only in platform and link; only tv_cancel dismisses the sheet.
			switch (view.getId()) {
			case R.id.ll_weixin:
				m_obj_Share.setShareContent(SHARE_MEDIA.WEIXIN, content, image, title, weixin_url).isShareSuccess();
				break;
			case R.id.ll_qq:
				m_obj_Share.setShareContent(SHARE_MEDIA.QQ, content, image, title, url).isShareSuccess();
				break;
			case R.id.ll_qqzone:
				m_obj_Share.setShareContent(SHARE_MEDIA.QZONE, content, image, title, url).isShareSuccess();
				break;
			case R.id.ll_weibo:
				m_obj_Share.setShareContent(SHARE_MEDIA.SINA, content, image, title, url).isShareSuccess();
				break;
			case R.id.ll_twocode:
				Create2QR();
				break;
			case R.id.ll_circle:
				m_obj_Share.setShareContent(SHARE_MEDIA.WEIXIN_CIRCLE, content, image, title, weixin_url).isShareSuccess();
				break;

			case R.id.tv_cancel:
				dismiss();
				break;
			}

		}
	}
		
		//生成二维码
		private void Create2QR()
		{
			// Same referral link as in the dialog; mScreenWidth is passed as the size of the code.
			String url = "http://www.coachapp.example/kmwechat/sys/recomAward/"+InfCache.init(ctx).getUserId();
			try {
				//根据地址生成二维码
				Bitmap bitmap=BitmapUtil.createQRCode(url,mScreenWidth);
				
				// A null bitmap or a WriterException shows nothing; the exception is only printed.
				if(bitmap!=null)
				{
					twoCode_dialog dialog = new twoCode_dialog(PersonSendInvateActivity.this, bitmap);
					dialog.show();
				}
					
			} catch (WriterException e) {
				e.printStackTrace();
			
			}
		}


}
