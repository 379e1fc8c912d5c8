/*
 * Final registration screen: the home button and the base class's closeActivity both call go,
 * which starts the activity registered for the login action and finishes this one. The
 * HttpCallback methods do nothing.
 */
package com.zalnenex.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;

public class RegisterSuccessActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register_success);
		((TextView)findViewById(R.id.title_view)).setText("注册");
		findViewById(R.id.home_view).setOnClickListener(this);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
	}
	
	@Override
	public void onHttpError(int backCode) {
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.home_view:
			go();
			break;
		}
	}

	/* 关闭页面 */
	@Override
	public void closeActivity(View v) {
		go();
	}
	
	/**
	 * finish removes this screen, so going back from the login screen does not return here.
	 */
	private void go(){
		Intent intent = new Intent("activity.coach.loginactivity2");
		startActivity(intent);
		finish();
	}
}
