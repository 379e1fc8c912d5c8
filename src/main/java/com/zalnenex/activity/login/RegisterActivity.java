/*
 * First step of registration. The user gets an SMS code for a mobile number, enters a password
 * twice and accepts the agreement. The collected mobile, code and password then go in a Bundle to
 * the next registration screen. Only the code request (backCode 0) is sent from here, and its
 * reply decides whether isSendVerify is set and the countdown starts. run and verificatCode form a
 * one-second countdown that keeps the send button unclickable for 60 seconds.
 */
package com.zalnenex.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.SendVerifyRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.VerifyVO;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;
import com.zalnenex.util.Util;
import com.loopj.android.http.RequestParams;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,HttpCallback{

	/**
	 * Number the code was last requested for. The next step compares it to the current field.
	 */
	private String mobile = null;
	private TextView send_verify_view;//发送验证码
	private String verifyCode;
	private boolean isSendVerify;
	
	private int time = 60;  
	/**
	 * Ticks once a second, counting down from 60. For 59 to 1 it shows the seconds and
	 * reschedules. At 0 it shows the retry text, enables the button and resets to 60. Once the
	 * activity is finishing nothing is rescheduled, so the chain stops.
	 */
	Runnable run = new Runnable() {    
        @Override
        public void run() {
        	if(!isFinishing()){
	            time--;
	            if(time == 0){
	            	send_verify_view.setText("重新获取");
		    		send_verify_view.setClickable(true);
	            	time = 60;
	            } else{
	            	if(null != send_verify_view){
	            		send_verify_view.setText(time + "(秒)");
	            		verificatCode();
	            	}
	            } 
        	}
        } 
    };  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		((TextView)findViewById(R.id.title_view)).setText("注册");
		
		findViewById(R.id.register_next_view).setOnClickListener(this);
		findViewById(R.id.xy_layout).setOnClickListener(this);
		
		send_verify_view = (TextView) findViewById(R.id.send_verify_view);
		send_verify_view.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		EditText mobileView = (EditText) findViewById(R.id.mobile_view);
		switch (v.getId()) {
		case R.id.send_verify_view:
			mobile = mobileView.getText().toString().trim();
			if(StringUtils.isEmpty(mobile)){
				MsgUtil.toast(ctx, "手机号码不能为空");
				return ;
			}
			if (!Util.isMobileNo(mobile)) {
				MsgUtil.toast(ctx, "手机号码格式不正确");
				return ;
			}
			if(!mobile.equals(mobileView.getText().toString().trim())){
				MsgUtil.toast(ctx, "请先获取验证码");
				return ;
			}
			// Stays unclickable while the request is pending. It is enabled again on a network
			// error or on a reply that is not 200.
			send_verify_view.setClickable(false);
			sendVerifyRequest(mobile);
			break;
			
			case R.id.xy_layout:// 协议
				Bundle b = new Bundle();
				b.putString("url", "http://coach-app.example:8081/sktPicture/coach/coach.html");
				Intent agreementIntent = new Intent("activity.coach.webviewactivity");
				agreementIntent.putExtras(b);
				startActivity(agreementIntent);
			break;
		case R.id.register_next_view:
			// Checks run in a fixed order, and any failure stops with a toast. First a code must
			// have been sent and the number must still match it. Then come the code, a password of
			// at least 6 characters, a matching confirmation and the ticked agreement.
			if(!isSendVerify){
				MsgUtil.toast(ctx, "请先获取验证码");
				return ;
			}
			if(StringUtils.isEmpty(mobile)){
				MsgUtil.toast(ctx, "手机号码不能为空");
				return ;
			}
			if (!Util.isMobileNo(mobile)) {
				MsgUtil.toast(ctx, "手机号码格式不正确");
				return ;
			}
			// Editing the number after sending the code means the code no longer belongs to it, so
			// a new one is required.
			if(!mobile.equals(mobileView.getText().toString().trim())){
				MsgUtil.toast(ctx, "请先获取验证码");
				return ;
			}
			EditText verifyView = (EditText) findViewById(R.id.verify_view);
			if(StringUtils.isBlank(verifyView.getText().toString().trim())){
				MsgUtil.toast(ctx, "验证码不能为空");
				return ;
			}
			verifyCode = verifyView.getText().toString().trim();
			EditText login_pwd_view = (EditText) findViewById(R.id.login_pwd_view);
			EditText login_pwd_again_view = (EditText) findViewById(R.id.login_pwd_again_view);
			
			String pwd = login_pwd_view.getText().toString().trim();
			String againPwd = login_pwd_again_view.getText().toString().trim();
			
			if(StringUtils.isEmpty(pwd)){
				MsgUtil.toast(ctx, "登录密码不能为空");
				return ;
			}
			if(pwd.length() < 6){
				MsgUtil.toast(ctx, "密码长度最少6位");
				return ;
			}
			if(StringUtils.isEmpty(againPwd)){
				MsgUtil.toast(ctx, "确认登录密码不能为空");
				return ;
			}
			if(!pwd.equals(againPwd)){
				MsgUtil.toast(ctx, "两次密码输入不正确");
				return ;
			}
			CheckBox checkBox = (CheckBox) findViewById(R.id.check_box);
			if(!checkBox.isChecked()){
				MsgUtil.toast(ctx, "请先勾选协议");
				return ;
			}
			// No account is created here. The next activity receives mobile, verifyCode and pwd
			// from the Bundle.
			Intent intent = new Intent("activity.coach.registerdditinfoactivity");
			Bundle bundle = new Bundle();
			bundle.putString("mobile", mobile);
			bundle.putString("verifyCode", verifyCode);
			bundle.putString("pwd", pwd);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}
	
	private void sendVerifyRequest(String mobile) {
		SendVerifyRequest request = new SendVerifyRequest(ctx, 0, this);
		RequestParams p = new RequestParams();
		p.put("mobile_no", mobile);
		p.put("verify", 2);
		request.start("messageTwo/receiveMessage", R.string.action_settings, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 0:
			VerifyVO vo = (VerifyVO) data.getData();
			// The server message is shown whether or not the send succeeded.
			MsgUtil.toast(ctx, vo.getMessage());
			// Success is marked by the string "200" in the reply body, not by the HTTP layer. Any
			// other code lets the user retry at once.
			if(vo.getCode().equals("200")){
				isSendVerify = true;
				send_verify_view.setClickable(false);
				verificatCode();
			} else{
				send_verify_view.setClickable(true);
			}
			break;
		case 1:
			MsgUtil.toast(ctx, "注册成功");
			break;
		}
	}

	@Override
	public void onHttpError(int backCode) {
		switch (backCode) {
		case 0:
			MsgUtil.toast(ctx, "验证码发送失败");
			send_verify_view.setClickable(true);
			break;
		case 1:
			MsgUtil.toast(ctx, "注册失败");
			break;
		}
	}
	
	/**
	 * Handler() with no arguments uses the calling thread's looper, here the main thread, so run
	 * may touch views.
	 */
	private void verificatCode() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(run, 1000);  
	}

}
