/*
 * Opens a WebView layout and loads the URL passed in the "url" extra.
 */
package com.zalnenex.activity.common;

import android.os.Bundle;
import android.webkit.WebView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;

/**
 * 显示传入地址（extra "url"）的网页
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_layout);
		((WebView) findViewById(R.id.content_view)).loadUrl(getIntent().getStringExtra("url"));
	}
}
