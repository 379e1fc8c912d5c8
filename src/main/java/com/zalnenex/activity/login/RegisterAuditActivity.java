/*
 * Shows a read-only summary of the registration data and submits it. The entered fields arrive as
 * intent extras, while the head bitmap and the two card images come from static fields of
 * RegisterEditInfoActivity, so that screen must have set them first. Pressing next posts every
 * value to wsCoach/register. On success the JPush alias is set from the cached user id, the
 * server's message is toasted, ExitAppUtils.clearActivity is called and the success screen opens;
 * on error only a toast is shown.
 */
package com.zalnenex.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.RegisterRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.ExitAppUtils;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.view.circleimg.CircularImage;
import com.loopj.android.http.RequestParams;

import java.util.Set;

public class RegisterAuditActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {

	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_register_audit);
		((TextView) findViewById(R.id.title_view)).setText("注册");
		findViewById(R.id.next_view).setOnClickListener(this);

		// When headPhoto is null the layout's default head image is kept.
		if (RegisterEditInfoActivity.headPhoto != null) {
			((CircularImage) findViewById(R.id.head_view))
					.setImageBitmap(RegisterEditInfoActivity.headPhoto);
		}

		// bundle is kept for sendRegisterRequest, which calls getString on it without a null
		// check, so this screen relies on being started with extras.
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			((TextView) findViewById(R.id.name_view)).setText(bundle
					.getString("realName"));
			((TextView) findViewById(R.id.cardId_view)).setText(bundle
					.getString("personNo"));
			((TextView) findViewById(R.id.cardno_view)).setText(bundle
					.getString("coachNo"));
			((TextView) findViewById(R.id.mobile_view)).setText(bundle
					.getString("mobile"));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_view:
			sendRegisterRequest();
			break;
		}
	}

	private void sendRegisterRequest() {
		RegisterRequest request = new RegisterRequest(ctx, 1, this);
		RequestParams params = new RequestParams();
		// mobile, pwd and verifyCode are not added by RegisterEditInfoActivity; they must already
		// be in the extras that screen received and passed on.
		params.put("mobile_no", bundle.getString("mobile"));
		params.put("password", bundle.getString("pwd"));
		params.put("verify_code", bundle.getString("verifyCode"));
		params.put("real_name", bundle.getString("realName"));
		params.put("card_type", 0);
		params.put("card_no", bundle.getString("personNo"));
		params.put("coach_licenses", bundle.getString("coachNo"));
		params.put("user_type", bundle.getString("type"));
		params.put("user_picture", bundle.getString("picStr"));
		params.put("driver_picture", RegisterEditInfoActivity.jsCardPicStr);
		// type is "1" for coach and "2" for the other role, or "0" if neither box was checked.
		// Only "1" sends the second image as licenses_picture; every other value sends it as
		// car_picture.
		if (bundle.getString("type").equals("1")) { // 教练
			params.put("licenses_picture", RegisterEditInfoActivity.xsCardPicStr);
		} else { // 陪驾
			params.put("car_picture", RegisterEditInfoActivity.xsCardPicStr);
		}
		request.start("wsCoach/register", R.string.action_settings, params);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		// The success payload is cast straight to String and toasted as the message.
		String response = (String) data.getData();
		// 极光别名初始化
		JPushInit();
		// 显示提示
		MsgUtil.toast(ctx, response);
		// 清空页面
		ExitAppUtils.getInstance().clearActivity();
		Intent intent = new Intent("activity.coach.registersuccessactivity");
		startActivity(intent);
		finish();
	}

	@Override
	public void onHttpError(int backCode) {
		MsgUtil.toast(ctx, "注册失败");
	}
	
	/**
	 * 极光别名初始化
	 */
	public void JPushInit() {
		InfCache cache = InfCache.init(ctx);
		// The alias is only set when a user id is cached, and the callback ignores the result
		// code.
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
