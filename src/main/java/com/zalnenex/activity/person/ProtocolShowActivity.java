/*
 * Shows a web page in a WebView, using the address and header title passed in the launching
 * intent's "url" and "title" extras. onCreate reads the extras, binds the views, applies zoom and
 * viewport settings, and only then calls openUrl, which attaches the client and starts the load.
 * initView must run before both WebView methods because they use mWebView. A load indicator is
 * shown when a page starts and hidden when it finishes. Downloads are handed to an external
 * viewer, and one specific title also exposes a JavaScript version bridge.
 */
package com.zalnenex.activity.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.util.DeviceUtil;

import java.lang.reflect.Method;

/**
 * 协议展示界面
 */
public class ProtocolShowActivity extends BaseActivity implements View.OnClickListener {
	
	private String title,url;
	private WebView mWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_see_problem);
		// init must come first because initView writes the title it reads into the header.
		init();
		initView();
		initWebView();
		
		// openUrl runs last so the page loads only after every setting from initWebView is in
		// place.
		openUrl();
	}
	
	private void init() {
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void openUrl() {
		WebSettings setting = mWebView.getSettings();
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setJavaScriptEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setDomStorageEnabled(true);
		
		// 仅"关于"页面向JS暴露版本接口
		if(title.equals("关于快马学车")) {
			mWebView.addJavascriptInterface(ProtocolShowActivity.this, "android");
		}
		
		mWebView.setDownloadListener(new MyWebViewDownLoadListener());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Any failure while finding or hiding the indicator is swallowed, so a finished
				// page is never interrupted by it.
				try {
					// 页面加载完成之后隐藏进度条和加载文字
					findViewById(R.id.load_view).setVisibility(View.GONE);
					
				} catch (Exception e) {
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// 页面开始加载时显示进度条
				findViewById(R.id.load_view).setVisibility(
						View.VISIBLE);
			}
		});
		
		mWebView.loadUrl(url);
	}
	/**
	 * 返回当前版本名
	 * 
	 * 由JS调用
	 * @return
	 */
	@JavascriptInterface
	public String HtmlCallJavaVersion(){
		// Concatenating with "" turns a null version name into the text "null", so the page always
		// receives a string.
		return DeviceUtil.getVersionName(ctx)+"";
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		WebSettings setting = mWebView.getSettings();
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setJavaScriptEnabled(true);
		/**启用了Dom storeage API，才能使用localStorage*/
		setting.setDomStorageEnabled(true);
		/** 设置自适应屏幕，两者合用 */
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		mWebView.setVerticalScrollBarEnabled(true);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.requestFocus();
		
		mWebView.requestFocus();
		// From Honeycomb on, zoom gestures stay enabled while the on-screen zoom buttons are
		// hidden; older devices go through the reflection helper instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setting.setDisplayZoomControls(false);
		} else {
			setZoomControlHide(mWebView);
		}
	}
	
	/** 低版本 通过反射获取 setBuiltInZoomControls 的缩放按钮控制器 **/
	public void setZoomControlHide(View view) {
		try {
			Class<?> webview = Class.forName("android.webkit.WebView");
			Method method = webview.getMethod("getZoomButtonsController");
			Object zoomButtonsController = method.invoke(this);
			ZoomButtonsController zoomButton = (ZoomButtonsController) zoomButtonsController;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		
		mWebView = (WebView) findViewById(R.id.all_see_problem_webView);
		
		TextView title_view = (TextView) findViewById(R.id.title_view);
		title_view.setText(title);
		findViewById(R.id.back_view).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.back_view:
			finish();
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// A download link is opened with ACTION_VIEW on its URL, so the system picks the app
			// that handles it and this WebView saves nothing itself.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
}
