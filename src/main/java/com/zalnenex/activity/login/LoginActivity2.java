/*
 * Login screen that uses a mobile number plus an SMS verification code. The get-code button checks
 * the number, starts a 60-second countdown on timeHandler and sends the code request (backCode 0).
 * The login button checks both fields and sends the login request (backCode 1). The TextWatchers
 * keep each button enabled only while its related field has text. On login success the JPush alias
 * is set from the cached user id, then the statistics screen opens and this one finishes.
 */
package com.zalnenex.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.LoginRequest2;
import com.zalnenex.http.SendVerifyRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.ExitAppUtils;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Util;
import com.loopj.android.http.RequestParams;

import java.util.Set;

public class LoginActivity2 extends BaseActivity implements View.OnClickListener, HttpCallback {
	TextView login_btn;
	TextView login_get_code;
	TextView login_xieyi;

	EditText login_phone;
	EditText login_code;

	String userName;
	String code;

	/**
	 * Remaining seconds. Each MSG_UPDATE_TIME message lowers it by one, and it is reset to 60
	 * before each new countdown.
	 */
	private int MSG_TOTAL_TIME = 60;
	private final int MSG_UPDATE_TIME = 1;

	/**
	 * Drives the countdown by re-posting MSG_UPDATE_TIME to itself every second. Starting from 60,
	 * the first message arrives at once and shows 59. The message that brings the value to 0
	 * restores the label and enables the button instead of re-posting, which ends the chain.
	 */
	public Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case MSG_UPDATE_TIME:
				MSG_TOTAL_TIME--;

				if (MSG_TOTAL_TIME > 0) {

					// Html.fromHtml renders the number in a larger size than the "秒" suffix.
					String text = "<big>" + MSG_TOTAL_TIME + "</big> 秒";
					Spanned s1 = Html.fromHtml(text);

					// 显示倒计时
					login_get_code.setText(s1);
					login_get_code.setEnabled(false);
					Message m = obtainMessage();
					m.what = MSG_UPDATE_TIME;
					sendMessageDelayed(m, 1000);
					// 重获
				} else {
					login_get_code.setText("验证");
					login_get_code.setEnabled(true);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);
		initUI();
	}

	private void initUI() {
		login_phone = (EditText) findViewById(R.id.login_username);
		login_code = (EditText) findViewById(R.id.login_code);
		// These watchers use login_get_code and login_btn, which are assigned further down. The
		// watchers run only on later text edits, by which time both fields are set.
		login_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					login_get_code.setEnabled(true);
				} else {
					login_get_code.setEnabled(false);
				}
			}
		});

		login_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > 0) {
					login_btn.setEnabled(true);
				} else {
					login_btn.setEnabled(false);
				}
			}
		});

		login_get_code = (TextView) findViewById(R.id.login_get_code);
		login_btn = (TextView) findViewById(R.id.login_btn);
		login_xieyi = (TextView) findViewById(R.id.login_xieyi);

		login_get_code.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		login_xieyi.setOnClickListener(this);

		String str = "点击登录，即表示同意<font color=#ff8903>《法律声明及隐私政策》</font>";
		Spanned s = Html.fromHtml(str);

		login_xieyi.setText(s);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_get_code:
			userName = login_phone.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				MsgUtil.toast(ctx, "手机号码不能为空");
				return;
			}

			if (!Util.isMobileNo(userName)) {
				MsgUtil.toast(ctx, "手机号码格式不正确");
				return;
			}
			login_get_code.setEnabled(false);
			login_get_code.setVisibility(View.VISIBLE);

			// A finished countdown leaves the value at 0. Without this reset the first tick would
			// drop it to -1 and end the countdown at once.
			MSG_TOTAL_TIME = 60;
			Message msg = new Message();
			msg.what = MSG_UPDATE_TIME;
			// The countdown begins before the code request is sent and runs whatever the request's
			// outcome.
			timeHandler.sendMessage(msg);
			sendVerifyRequest(userName);
			login_code.requestFocus();
			break;

		case R.id.login_btn:
			userName = login_phone.getText().toString().trim();
			code = login_code.getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				MsgUtil.toast(ctx, "手机号码不能为空");
				return;
			}
			if (!Util.isMobileNo(userName)) {
				MsgUtil.toast(ctx, "手机号码格式不正确");
				return;
			}
			if (TextUtils.isEmpty(code)) {
				MsgUtil.toast(ctx, "验证码不能为空");
				return;
			}
			sendRequest(userName, code);
			break;

		case R.id.login_xieyi:
			// Opens the legal and privacy page through an implicit intent action, passing flag 2
			// to the target.
			Intent intent = new Intent("activity.coach.webviewactivity2");
			intent.putExtra("flag", 2);
			startActivity(intent);
			break;
		}
	}

	private void sendRequest(String userName, String code) {
		LoginRequest2 request = new LoginRequest2(ctx, 1, this);
		RequestParams p = new RequestParams();
		p.put("mobile_no", userName);
		p.put("verify_code", code);
		request.start("wsCoachTwo/login", R.string.action_settings, p);
	}

	private void sendVerifyRequest(String mobile) {
		SendVerifyRequest request = new SendVerifyRequest(ctx, 0, this);
		RequestParams p = new RequestParams();
		p.put("mobile_no", mobile);
		p.put("verify", 2);
		request.start("messageTwo/receiveMessage", 0, p);

	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 0:
			MsgUtil.toast(ctx, "验证码已发送");
			break;
		case 1:
			// The login reply's data is cast to String, so the response parser must produce a
			// String for backCode 1.
			MsgUtil.toast(ctx, (String) data.getData());

			JPushInit();
			Intent intent = new Intent("activity.coach.statisticsactivity");
			startActivity(intent);
			// Finishing takes the login screen off the back stack once the next screen has
			// started.
			finish();
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {
		MsgUtil.toast(ctx, "");
	}

	@Override
	public void onBackPressed() {
		ExitAppUtils.getInstance().exit();

	}

	/**
	 * Registers the cached user id as the JPush alias, with a callback that ignores the result,
	 * then resumes push delivery. With no cached id nothing is registered and push is not resumed.
	 */
	public void JPushInit() {
		InfCache cache = InfCache.init(ctx);
		if (!TextUtils.isEmpty(cache.getUserId())) {
			JPushInterface.setAlias(this, cache.getUserId(), new TagAliasCallback() {
				@Override
				public void gotResult(int code, String alias, Set<String> tags) {
				}
			});
			JPushInterface.resumePush(getApplicationContext());
		}
	}
}
