/*
 * Shows a training ground's page in a WebView. The MyGroundVO from the "Detail" extra gives the
 * title and the id. initWebView configures the view and a client that toggles the loading overlay,
 * and opeanUrl loads the ground page with that id in its query string. The host and port come from
 * system properties, with built-in fallbacks when they are unset.
 */
package com.zalnenex.activity.person;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.response.MyGroundVO;

import java.lang.reflect.Method;

/**
 * 类描述: 场地
 */
public class GroundDetailsActivity extends BaseActivity {
	private WebView webView;  
	private MyGroundVO vo ;
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ground_details2);
		webView = (WebView) findViewById(R.id.web);
		initUI();
	}
	
	private void initUI(){
		vo = (MyGroundVO)getIntent().getSerializableExtra("Detail");
		Log.e("TAG", "==2="+vo);
		((TextView)findViewById(R.id.title_view)).setText(vo.getField_name());
		id = vo.getId();
		initWebView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		
		WebSettings setting = webView.getSettings(); 
		//开启Javascript脚本执行
		setting.setJavaScriptEnabled(true);
		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
		// LOAD_NO_CACHE makes every open fetch the page from the network rather than from a stored
		// copy.
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//开启DOM存储
		setting.setDomStorageEnabled(true);
		setting.setSupportZoom(true);//可以缩放 
		setting.setBuiltInZoomControls(true);//设置内置的缩放控件     
		//设置默认字体编码 
		setting.setDefaultTextEncodingName("utf-8");

		// On API 11 and later the built-in zoom buttons are shown; older releases go through
		// setZoomControlHide instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){  
			setting.setDisplayZoomControls(true);
		}else{  
			setZoomControlHide(webView); 
		} 
		webView.setVerticalScrollBarEnabled(true);// 垂直显示  
		webView.setHorizontalScrollBarEnabled(false);//水平不显示  
		webView.requestFocus();// 触摸焦点 

		// The load_view overlay is shown when a page starts and hidden when it finishes, so each
		// redirect shows it again.
		webView.setWebViewClient(new WebViewClient(){ 
			@Override 
			public void onPageFinished(WebView view, String url) {     
				super.onPageFinished(view, url);      
				findViewById(R.id.load_view).setVisibility(View.GONE);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				findViewById(R.id.load_view).setVisibility(View.VISIBLE);
			}
		}); 
		opeanUrl(); 
	}

	@SuppressLint("JavascriptInterface")
	private void opeanUrl(){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			// The activity is bound to page scripts as "jsObj" only from API 17 on; below that the
			// page loads without it.
			webView.addJavascriptInterface(this, "jsObj");
		}
		webView.loadUrl("http://" + System.getProperty("coach.host", "203.0.113.10") + ":" + System.getProperty("coach.port", "8081") + "/html5/stu3-1/xlc.html?id=" + id);
	}
	
	private void setZoomControlHide(WebView view) {
		Class<?> webView;
		try {
			// The reflection lookup and invoke share one try block, so any failure only prints a
			// stack trace and the page still loads.
			webView = Class.forName("android.webkit.WebView");
			Method method = webView.getMethod("getZoomButtonsController");
			ZoomButtonsController zbc = (ZoomButtonsController) method.invoke(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
