/*
 * Shows a login form, prefilled from SysCache when "remember password" was saved, and validates
 * the input. It then posts the input through LoginRequest, with this activity as the callback. By
 * the time onHttpSuccess runs, LoginRequest has already filled InfCache; the method then saves or
 * clears the remembered values, binds the push alias from the cached user id, opens the statistics
 * screen and closes this one. The register and find-password clicks only start other screens by
 * intent action.
 */
package com.zalnenex.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.LoginRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.preference.SysCache;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.view.UpgradeDialog;
import com.loopj.android.http.RequestParams;

import java.util.Set;

public class LoginActivity extends BaseActivity implements View.OnClickListener ,HttpCallback,UpgradeDialog.UpgradeCallback{

	/**
	 * Kept as fields because onHttpSuccess runs later and needs the exact values that were sent in
	 * order to remember them.
	 */
	String userName;
	String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initUI();
	}

	private void initUI() {
		this.findViewById(R.id.register_btn).setOnClickListener(this);
		this.findViewById(R.id.find_pwd_view).setOnClickListener(this);
		this.findViewById(R.id.login_view).setOnClickListener(this);
		// The checkbox is ticked here only when the saved flag is true; otherwise the fields stay
		// empty and the box stays unchecked.
		SysCache systemCache = SysCache.init(ctx);
		boolean isCheck = systemCache.getLoginCheck();
		if (isCheck) {
			String loginAccount = systemCache.getLoginAccount();
			String loginPwd = systemCache.getLoginPwd();
			((EditText) findViewById(R.id.username_view)).setText(loginAccount);
			((EditText) findViewById(R.id.pwd_view)).setText(loginPwd);
			CheckBox checkBox = (CheckBox) findViewById(R.id.remember_pwd);
			checkBox.setChecked(isCheck); 
		}
	}

	@Override
	public void onClick(View v) {
		// Only the register and find-password cases set an action. For login the action stays
		// null, so the check at the end starts nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.login_view:
			 userName = ((EditText) findViewById(R.id.username_view)).getText().toString().trim();
			 pwd = ((EditText) findViewById(R.id.pwd_view)).getText().toString().trim();
			if (TextUtils.isEmpty(userName)) {
				MsgUtil.toast(ctx, "用户名不能为空");
				return;
			}
			if (TextUtils.isEmpty(pwd)) {
				MsgUtil.toast(ctx, "密码不能为空");
				return;
			}
			// The checks run in order and stop at the first failure. After trim, a five-character
			// password such as "12345" is rejected here and no request is sent.
			if (pwd.length() < 6) {
				MsgUtil.toast(ctx, "密码长度要大于6位");
				return;
			}
			sendRequest(userName, pwd);
			 break;
		case R.id.register_btn:
			intent.setAction("activity.coach.registeractivity");
			break;
		case R.id.find_pwd_view:
			intent.setAction("activity.coach.findpwdactivity");
			break;
	 
		}
		if (intent.getAction() != null) {
			startActivity(intent);
		}

	}

	private void sendRequest(String userName, String pwd) {
		LoginRequest request = new LoginRequest(ctx, LoginRequest.LOGIN_BACK_CODE, this);
		RequestParams p = new RequestParams();
		p.put("mobile_no", userName);
		p.put("password", pwd); 
		request.start("wsCoach/login", R.string.action_settings, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		MsgUtil.toast(ctx, (String) data.getData());
		CheckBox checkBox = (CheckBox) findViewById(R.id.remember_pwd);
		// The checkbox state at the moment the response arrives decides what is stored. An
		// unticked box stores false and empty strings, so the form is not prefilled next time.
		if(checkBox.isChecked()){
			SysCache systemCache = SysCache.init(ctx);
			systemCache.setLoginCheck(true);
			systemCache.setLoginAccount(userName); 
			systemCache.setLoginPwd(pwd); 
		}else{
			SysCache systemCache = SysCache.init(ctx);
			systemCache.setLoginCheck(false);
			systemCache.setLoginAccount("");
			systemCache.setLoginPwd("");
		}
		JPushInit();
		Intent intent = new Intent("activity.coach.statisticsactivity");
		startActivity(intent);
		finish();
	}

	@Override
	public void onHttpError(int backCode) {
		MsgUtil.toast(ctx, "");
	}

 
	 
	public void JPushInit() {
		InfCache cache = InfCache.init(ctx);
		String userId = cache.getUserId();
		// Skips alias setup when the login response gave no id, because the alias is the user id
		// itself.
		if (!TextUtils.isEmpty(userId)) {
			JPushInterface.setAlias(this, userId, new TagAliasCallback() {

				@Override
				public void gotResult(int code, String alias, Set<String> tags) {

				}
			});
			JPushInterface.resumePush(getApplicationContext());
		}
	}


	@Override
	public void onUpgradeComplete(int upgradeType) {
 
		
	}

 

}
