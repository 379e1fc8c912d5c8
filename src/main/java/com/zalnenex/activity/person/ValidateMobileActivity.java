/*
 * Confirms a cached mobile number by SMS code before posting a payout request to
 * "coachTx/postCoachTx". Opening the screen sends a code and starts a 60-second countdown that
 * locks the resend button. The countdown runs through timeHandler, which posts itself again every
 * second and shares MSG_TOTAL_TIME with the click handler that restarts it. Confirming sends the
 * payout fields from the intent extras along with the typed code through TxRequest. A reply code
 * of 200 opens a completion dialog, and dismissing that dialog sets Cons.COACH_TX_FINISH and
 * closes the screen.
 */
package com.zalnenex.activity.person;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.cons.Cons;
import com.zalnenex.http.SendVerifyRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Util;
import com.zalnenex.view.MyDialog;
import com.loopj.android.http.RequestParams;

/**
 *	手机号码验证界面 
 */
public class ValidateMobileActivity extends BaseActivity implements
		View.OnClickListener, HttpCallback {

	/**
	 * The payout fields are copied from the intent extras in initView and sent unchanged by
	 * sendTxRequest, while mobile comes from InfCache rather than the intent.
	 */
	String mobile, username,money,oper_money,pay_bank,bankAccount;

	String validate_code;

	EditText login_code;
	TextView validate_top_text;

	TextView login_get_code;
	boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_mobile);

		initView();
		// A code is requested as soon as the screen opens, and the resend button stays disabled
		// until the countdown reaches zero.
		sendVerifyRequest();
		login_get_code.setEnabled(false);
		// Setting 60 and sending one message starts the chain, and the first tick decrements
		// before drawing, so the first value shown is 59.
		MSG_TOTAL_TIME = 60;
		Message message = new Message();
		message.what = MSG_UPDATE_TIME;
		timeHandler.sendMessage(message);
	}

	private void initView() {
		Intent intent = getIntent();
		flag = intent.getBooleanExtra("flag", false);
		mobile = InfCache.init(this).getMobile();
		username = intent.getStringExtra("name");
		money = intent.getStringExtra("money");
		oper_money = intent.getStringExtra("oper_money");
		pay_bank = intent.getStringExtra("pay_bank");
		bankAccount = intent.getStringExtra("pay_account");
		
		
		TextView title_view = (TextView) findViewById(R.id.title_view);
		title_view.setText("验证手机号码");

		final TextView next = (TextView) findViewById(R.id.sure_view);
		next.setOnClickListener(this);

		findViewById(R.id.no_validate_code).setOnClickListener(this);
		
		validate_top_text = (TextView) findViewById(R.id.validate_top_text);

		// mobile must not be null here. Only an 11-digit number is masked, keeping the first three
		// and last four digits: 13812345678 becomes 138****5678. Any other length leaves the
		// layout's default text.
		if (mobile.length() == 11) {
			validate_top_text.setText("验证码已发送至该客户端的登录账号手机："+mobile.substring(0, 3)+"****"+mobile.substring(7)+"，请按提示操作。");
		}

		login_code = (EditText) findViewById(R.id.login_username);
		login_code.requestFocus();

		login_get_code = (TextView) findViewById(R.id.login_get_code);
		login_get_code.setOnClickListener(this);

		// 验证码监听
		login_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The confirm button is enabled only while the field has text, and onClick still
				// checks for an empty code before sending.
				if (s.length() > 0) {
					next.setEnabled(true);
				} else {
					next.setEnabled(false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 确认验证码
		case R.id.sure_view:
			validate_code = login_code.getText().toString();
			if (Util.isEmpty(validate_code)) {
				MsgUtil.toast(ctx, "验证码不能为空");
				break;
			}
			// validate_code is stored in the field first because sendTxRequest reads it from
			// there, not from the EditText.
			sendTxRequest();
			
			break;

		case R.id.login_get_code:
			// The button can only be tapped once the earlier countdown has ended, so restarting
			// here never runs two countdown chains at once.
			sendVerifyRequest();
			login_get_code.setEnabled(false);
			MSG_TOTAL_TIME = 60;
			Message message = new Message();
			message.what = MSG_UPDATE_TIME;
			timeHandler.sendMessage(message);
			break;

		case R.id.no_validate_code:
			showCancelDialog();
			break;

		}
	}

	/**
	 * 发送验证码请求
	 */
	private void sendVerifyRequest() {
		SendVerifyRequest verifyReq = new SendVerifyRequest(ctx, SendVerifyRequest.VERIFY_BACK_CODE, this);

		RequestParams params = new RequestParams();
		params.put("mobile_no", mobile);
		params.put("verify", 2);
		verifyReq.start("messageTwo/receiveMessage", 0, params);
	}
	/**
	 * 提交提现申请
	 */
	private void sendTxRequest() {
		TxRequest request = new TxRequest(ctx,
				TxRequest.COMMON_CODE4, this);
		RequestParams params = new RequestParams();
		
		params.put("coach", InfCache.init(this).getUserId());
		params.put("name", username);
		params.put("money", money);
		params.put("oper_money", oper_money);
		params.put("pay_bank", pay_bank);
		params.put("pay_account", bankAccount);
		params.put("mobile_no", InfCache.init(this).getMobile());
		params.put("verify_code", validate_code);
		
		Log.e("TAG", "==2="+InfCache.init(this).getUserId());
		Log.e("TAG", "==2="+username);
		Log.e("TAG", "==2="+money);
		Log.e("TAG", "==2="+oper_money);
		Log.e("TAG", "==2="+pay_bank);
		Log.e("TAG", "==2="+bankAccount);
		Log.e("TAG", "==2="+InfCache.init(this).getMobile());
				
		// The reply comes back through onHttpSuccess or onHttpError under COMMON_CODE4.
		request.start("coachTx/postCoachTx", R.string.account_hint_text, params);
	}



	@Override
	public void onHttpSuccess(int backCode, UIResponse data) {
		switch (backCode) {

		// 发送验证码
		case SendVerifyRequest.VERIFY_BACK_CODE:
			MsgUtil.toast(ctx, "验证码已发送");
			break;
			case TxRequest.COMMON_CODE4:
				// TxRequest forwards only codes 0 and 200 as success, so a reply with code 0 shows
				// its data string as a toast instead of the completion dialog.
				if (data.getCode() == 200){
					showDialog();
				} else {
					
					MsgUtil.toast(ctx, (String) data.getData());
					
				}
			break;
			
		}
	}

	@Override
	public void onHttpError(int backCode) {
		// A failed payout request falls through this switch without any message, and that includes
		// a rejected code or a parse error.
		switch (backCode) {
		case SendVerifyRequest.VERIFY_BACK_CODE:
			MsgUtil.toast(ctx, "验证码获取失败:)");
			break;
		}
	}
	
	public Handler timeHandler;
	private final int MSG_UPDATE_TIME = 1;

	/**
	 * Holds the seconds left in the countdown. It is decremented only by timeHandler and reset to
	 * 60 whenever a code is requested.
	 */
	private int MSG_TOTAL_TIME = 60;

    public ValidateMobileActivity() {

        // The handler is created in the constructor, so it binds to the looper of the thread that
        // builds the activity. Each tick posts the next one 1000 ms later until the count reaches
        // zero.
        timeHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_TIME: {
                        MSG_TOTAL_TIME--;

                        // Starting from 60, the ticks show 59 down to 1. The sixtieth tick brings
                        // the count to 0, which restores the label and re-enables the button, and
                        // no further message is posted after that.
                        if (MSG_TOTAL_TIME > 0) {
                        	Spanned s1 = Html.fromHtml("<big>" + MSG_TOTAL_TIME+ "</big> 秒");
                            login_get_code.setText(s1);
                            login_get_code.setEnabled(false);

                            Message newMsg = obtainMessage();
                            newMsg.what = MSG_UPDATE_TIME;

                            sendMessageDelayed(newMsg, 1000);
                        } else {
                            login_get_code.setText("验证");
                            login_get_code.setEnabled(true);
                        }
                    }
                    break;
                }
            }
        };
	}
	
	private void showCancelDialog() {
		final MyDialog dialog = new MyDialog(this, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_no_validate_code_layout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		ImageView dialog_close = (ImageView) dialog
				.findViewById(R.id.dialog_close);
		// The close icon only dismisses the dialog; the dismiss listener below does nothing, so
		// the screen stays open.
		dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});
	}
	
	private void showDialog() {
		final MyDialog dialog = new MyDialog(this, R.style.dialog_style);
		dialog.setContentView(R.layout.dialog_coach_tx_finish);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();

		// Every way of dismissing the dialog, including a touch outside it, sets the static flag
		// and finishes this activity.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				Cons.COACH_TX_FINISH = true;
				finish();
			}
		});
	}

}
