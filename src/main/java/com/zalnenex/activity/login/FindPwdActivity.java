/*
 * Password-reset screen: the user asks for an SMS code for a mobile number, then submits that
 * number, the code and a new password. onClick checks the input and starts one of two requests,
 * and each request's backCode (0 for the code, 1 for the reset) picks the branch in onHttpSuccess
 * and onHttpError. A successful code send sets isSendVerify and starts a one-second countdown
 * through run and verificatCode. The countdown keeps the send button unclickable until it reaches
 * zero. mobile holds the number the code went to, so a reset is only submitted for that same
 * number.
 */
package com.zalnenex.activity.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.ForgetPwdRequest;
import com.zalnenex.http.SendVerifyRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.http.response.VerifyVO;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.StringUtils;
import com.loopj.android.http.RequestParams;

/**
 * 找回密码
 * 
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener,HttpCallback{

	private String mobile = null;
	private TextView send_verify_view;//发送验证码
	private String verifyCode;
	/**
	 * Set only after a successful code send. It gates the reset submission and is never cleared.
	 */
	private boolean isSendVerify;
	
	/**
	 * Seconds left in the countdown. run puts it back to 60 when it hits zero, so the next send
	 * starts fresh.
	 */
	private int time = 60;  
	/**
	 * Each call is one tick: 60 becomes 59 and shows "59(秒)", and so on. After the 60th tick time
	 * is 0, so the label changes and the button becomes clickable again. The runnable reschedules
	 * itself only while counting, and stops for good once the activity is finishing.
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
		setContentView(R.layout.activity_find_pwd);
		
		((TextView)findViewById(R.id.title_view)).setText("忘记密码");
		
		send_verify_view = (TextView) findViewById(R.id.send_verify_view);
		send_verify_view.setOnClickListener(this);
		findViewById(R.id.go_login_view).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		EditText mobileView = (EditText) findViewById(R.id.mobile_view);
		switch (v.getId()) {
		case R.id.send_verify_view:
			mobile = mobileView.getText().toString().trim();
			if (StringUtils.isEmpty(mobile)) {
				MsgUtil.toast(ctx, "手机号码不能为空");
				return;
			}
			// Disabled before the request so repeated taps cannot send several codes. onHttpError
			// case 0 or the end of the countdown enables it again.
			send_verify_view.setClickable(false);
			sendVerifyRequest(mobile);
			break;
		case R.id.go_login_view:
			if (!isSendVerify) {
				MsgUtil.toast(ctx, "请先获取验证码");
				return;
			}
			if (StringUtils.isEmpty(mobile)) {
				MsgUtil.toast(ctx, "手机号码不能为空");
				return;
			}
			if (mobile.length() != 11) {
				MsgUtil.toast(ctx, "手机号码格式不正确");
				return;
			}
			// The number typed now must match the one the code was sent to, so editing it after
			// sending forces a new code.
			if (!mobile.equals(mobileView.getText().toString().trim())) {
				MsgUtil.toast(ctx, "请先获取验证码");
				return;
			}
			EditText new_pwd_view = (EditText) findViewById(R.id.new_pwd_view);
			String pwd = new_pwd_view.getText().toString().trim();

			if (StringUtils.isEmpty(pwd)) {
				MsgUtil.toast(ctx, "新密码不能为空");
				return;
			}
			if (pwd.length() < 6) {
				MsgUtil.toast(ctx, "密码长度要大于6位");
				return;
			}
			EditText verify_view = (EditText) findViewById(R.id.verify_view);
			verifyCode = verify_view.getText().toString().trim();
			sendUpdatePwdRequest(mobile, verifyCode,pwd);
			break;
		}
	}
	
	private void sendVerifyRequest(String mobile) {
		SendVerifyRequest request = new SendVerifyRequest(ctx, 0, this);
		RequestParams p = new RequestParams();
		p.put("mobile_no", mobile);
		p.put("verify", 2);
		request.start("messageTwo/receiveMessage",
				R.string.action_settings, p);
	}
	
	private void sendUpdatePwdRequest(String mobile,String verifyCode,String pwd) {
		ForgetPwdRequest request = new ForgetPwdRequest(ctx, 1, this);
		RequestParams p = new RequestParams();
		p.put("mobile_no", mobile);
		p.put("password", pwd);
		p.put("verify_code", verifyCode);
		request.start("wsCoach/forgetPassword", R.string.action_settings, p);
	}

	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {
		case 0:
			VerifyVO vo = (VerifyVO) data.getData();
			isSendVerify = true;
			send_verify_view.setClickable(false);
			// Starts the countdown, whose first tick comes after one second.
			verificatCode();
			break;
		case 1:
			MsgUtil.toast(ctx, "密码修改成功");
			finish();
			break;


		default:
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
			MsgUtil.toast(ctx, "密码修改失败");
			break;

		default:
			break;
		}
	}
	
	/**
	 * new Handler() binds to the calling thread's looper, here the main thread, so run can update
	 * views.
	 */
	private void verificatCode() {
		Handler mHandler = new Handler();
		mHandler.postDelayed(run, 1000);  
	}

}
