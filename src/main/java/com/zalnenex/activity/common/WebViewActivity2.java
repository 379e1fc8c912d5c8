/*
 * Shows one of four fixed web pages, picked by the integer "flag" intent extra, under a title that
 * matches the page. onCreate reads flag before anything else. It then sets the title in initUI,
 * configures zoom and scrolling in initWebView, and attaches the page client and download handling
 * in openUrl before starting the load. Both the title switch and the URL switch read flag, so
 * their cases must stay in step. A loading view is shown while each page loads and hidden when it
 * finishes. Back steps through page history before it leaves the activity.
 */
package com.zalnenex.activity.common;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;

import java.lang.reflect.Method;

public class WebViewActivity2 extends BaseActivity {

	private WebView contentView;
	int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The value is -1 when the extra is absent. No case matches -1, so the title keeps its
		// layout text and openUrl loads an empty URL.
		flag = getIntent().getIntExtra("flag", -1);

		setContentView(R.layout.web_view_layout2);

		// initUI must run first because it assigns contentView, which both later calls use.
		initUI();
		initWebView();
		openUrl();
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		contentView = (WebView) findViewById(R.id.content_view);

		TextView titleView = (TextView) findViewById(R.id.title_view);

		// These cases must match the URL cases in openUrl; for example, flag 3 gives this title
		// and integral.html.
		switch (flag) {
		case 1:
			titleView.setText("教练教学大纲");
			break;
		case 2:
			titleView.setText("法律声明及隐私政策");
			break;
		case 3:
			titleView.setText("积分说明");
			break;
		case 4:
			titleView.setText("提现规则");
			break;

		}

	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	private void initWebView() {
		WebSettings setting = contentView.getSettings();
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		setting.setJavaScriptEnabled(true);
		setting.setDomStorageEnabled(true);
		setting.setUseWideViewPort(true);
		setting.setLoadWithOverviewMode(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		contentView.setVerticalScrollBarEnabled(true);
		contentView.setHorizontalScrollBarEnabled(false);
		contentView.requestFocus();

		// setDisplayZoomControls exists from Honeycomb on and hides the on-screen buttons while
		// keeping the pinch zoom enabled above. Older releases fall back to reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setting.setDisplayZoomControls(false);
		} else {
			setZoomControlHide(contentView);
		}
	}

	public void setZoomControlHide(View view) {
		try {

			Class<?> webview = Class.forName("android.webkit.WebView");
			Method method = webview.getMethod("getZoomButtonsController");
			ZoomButtonsController zoomButtonsController;
			zoomButtonsController = (ZoomButtonsController) method.invoke(
					this, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Requiring a repeat count of 0 means a held back key steps back only one page, not one
		// page per key repeat.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && contentView.canGoBack()
				&& event.getRepeatCount() == 0) {
			contentView.goBack();
			return true;
		}
		// Any other key, or back with no page history, gets the default handling, where back
		// closes the activity.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 加载网页
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "DefaultLocale",
			"JavascriptInterface" })
	private void openUrl() {
		WebSettings settings = contentView.getSettings();
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 避免缓存
		settings.setDomStorageEnabled(true);
		contentView.setDownloadListener(new MyWebViewDownLoadListener());
		// Once a WebViewClient is set, links open inside this WebView. Every navigation, including
		// goBack, passes through onPageStarted and onPageFinished, which show and hide load_view
		// in turn.
		contentView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					findViewById(R.id.load_view).setVisibility(View.GONE);
					ImageView loadTextView = (ImageView) findViewById(R.id.loadTextView);
					showAnimation(loadTextView);
				} catch (Exception e) {

				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				findViewById(R.id.load_view).setVisibility(View.VISIBLE);
			}
		});
		String url = "";
		switch (flag) {
		case 1:
			url = "http://coach.example:8081/sktPicture/coach/outline.html";
			break;
		case 2:
			url = "http://coach.example:8081/sktPicture/coach/protocol.html";
			break;
		case 3:
			url = "http://coach.example:8081/sktPicture/coach/integral.html";
			break;
		case 4:
			url = "http://coach.example:8081/sktPicture/coach/txrule.html";
			break;

		}
		contentView.loadUrl(url);

	}

	/**
	 * Loads load_anim and forces a linear interpolator so the animation runs at a constant rate
	 * from start to end.
	 */
	public void showAnimation(ImageView imgView) {
		Animation operatingAnim = AnimationUtils.loadAnimation(context,
				R.anim.load_anim);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		if (operatingAnim != null) {
			imgView.startAnimation(operatingAnim);
		}
	}

	/**
	 * Content the WebView would download is handed to another app through an ACTION_VIEW intent on
	 * its URL. The user agent, disposition, type and length are ignored.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		}
	};
}
