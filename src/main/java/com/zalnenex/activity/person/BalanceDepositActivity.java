/*
 * Runs the balance withdrawal form: it reads the amount, bank, account and holder fields, and
 * submits them only after both a verification code and a safe code have been fetched successfully.
 * Each fetch button disables itself and, on success, starts its own 60-second countdown. The
 * countdown is a Runnable that reposts itself once a second through verificatCode or
 * verificatSaveCode. All three requests report back through onHttpSuccess and onHttpError, which
 * tell them apart by backCode and update the shared flags, the safe code and the button states.
 */
package com.zalnenex.activity.person;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.BalanceRequest;
import com.zalnenex.http.SendSaveVerifyRequest;
import com.zalnenex.http.SendVerifyRequest;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.preference.InfCache;
import com.zalnenex.util.MsgUtil;
import com.loopj.android.http.RequestParams;

/**
 * 余额提现
 */
public class BalanceDepositActivity extends BaseActivity implements View.OnClickListener, HttpCallback {


    /**
     * Wires the confirm button and both fetch buttons to onClick, and shows the cached mobile
     * number, which is the same number the verification request sends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_deposit);

        TextView title_view = (TextView) this.findViewById(R.id.title_view);
        title_view.setText("余额提现");
        findViewById(R.id.sure_view).setOnClickListener(this);
        send_verify_view = (TextView) findViewById(R.id.send_verify_view);
        send_verify_view.setOnClickListener(this);
        TextView mobileView = (TextView) findViewById(R.id.mobile_view);
        InfCache inf = InfCache.init(ctx);
        String mobile = inf.getMobile();
        mobileView.setText(mobile);

        // 发送安全码
        save_send_verify_view = (TextView) findViewById(R.id.send_save_verify_view);
        save_send_verify_view.setOnClickListener(this);

    }

    private TextView send_verify_view, save_send_verify_view;

    /**
     * Seconds left on the verification countdown. It is decremented before display, so the first
     * tick shows 59, and it is reset to 60 when it reaches 0.
     */
    private int time = 60;

    /**
     * Set only by a successful verification send and never cleared, so after one success the
     * submit check stays satisfied even once the countdown ends.
     */
    private boolean isSendVerify;

    /**
     * Safe-code counterpart of isSendVerify; set only in onHttpSuccess.
     */
    private boolean saveIsSendVerify;

    private int saveTime = 60;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.sure_view:
                EditText cashView = (EditText) findViewById(R.id.cash_view);
                EditText bank_name_view = (EditText) findViewById(R.id.bank_name_view);
                EditText bank_account_view = (EditText) findViewById(R.id.bank_account_view);
                EditText username_view = (EditText) findViewById(R.id.username_view);
                EditText verify_code_view = (EditText) findViewById(R.id.verify_view);
                cash = cashView.getText().toString();
                bankName = bank_name_view.getText().toString();
                bankAccount = bank_account_view.getText().toString();
                username = username_view.getText().toString();
                verify = verify_code_view.getText().toString();
                if (TextUtils.isEmpty(cash)) {
                    MsgUtil.toast(ctx, "余额提现不能为空");
                    return;
                }
                if (TextUtils.isEmpty(bankName)) {
                    MsgUtil.toast(ctx, "开户行名称不能为空");
                    return;
                }
                if (TextUtils.isEmpty(bankAccount)) {
                    MsgUtil.toast(ctx, "银行帐号不能为空");
                    return;
                }
                if (TextUtils.isEmpty(username)) {
                    MsgUtil.toast(ctx, "帐号持有人姓名不能为空");
                    return;
                }
                // Checked before the code text, so a user who typed a code but never fetched one
                // sees "get the code first" rather than a send.
                if (!isSendVerify) {
                    MsgUtil.toast(ctx, "请先获取验证码");
                    return;
                }
                if (TextUtils.isEmpty(verify)) {
                    MsgUtil.toast(ctx, "验证码不能为空");
                    return;
                }
                // The safe code has no input field; it arrives in the server response, so only the
                // flag that it was fetched is checked here.
                if (!saveIsSendVerify) {
                    MsgUtil.toast(ctx, "请先获取安全码");
                    return;
                }
                sendBalanceRequest();
                break;
            case R.id.send_verify_view:
                // Disabled before the request so repeated taps cannot send twice; it becomes
                // clickable again on error or when the countdown reaches 0.
                send_verify_view.setClickable(false);
                sendVerifyRequest();
                break;
            case R.id.send_save_verify_view:
                save_send_verify_view.setClickable(false);
                sendSaveVerifyRequest();
                break;
            default:

                break;
        }

    }

    /**
     * Filled from the form on each confirm tap and read by sendBalanceRequest.
     */
    String cash;//提现
    String bankName;//开户行名称
    String bankAccount;//银行帐号
    String username;//帐号持有人
    String verify;//验证码
    /**
     * Null until the safe-code response arrives; onHttpSuccess fills it, and it is then posted as
     * safe_code.
     */
    private String saveVerifyCode;//安全码

    /**
     * Combines the form values with the user id and mobile number from InfCache; the reply comes
     * back tagged BALANCE_BACK_CODE.
     */
    private void sendBalanceRequest() {
        BalanceRequest vcr = new BalanceRequest(ctx, BalanceRequest.BALANCE_BACK_CODE, this);
        RequestParams params = new RequestParams();
        params.put("coach", InfCache.init(ctx).getUserId());
        params.put("name", username);
        params.put("money", cash);
        params.put("pay_bank", bankName);
        params.put("pay_account", bankAccount);
        params.put("mobile_no", InfCache.init(ctx).getMobile());
        params.put("verify_code", verify);
        params.put("safe_code", saveVerifyCode);
        vcr.start("wsCoach/coachTxApp", R.string.account_hint_text, params);
    }

    private void sendVerifyRequest() {
        SendVerifyRequest vcr = new SendVerifyRequest(ctx, SendVerifyRequest.VERIFY_BACK_CODE, this);
        RequestParams params = new RequestParams();
        params.put("mobile_no", InfCache.init(ctx).getMobile());
        params.put("verify", 2);
        vcr.start("messageTwo/receiveMessage", R.string.action_settings, params);
    }

    /**
     * 获取安全码
     */
    private void sendSaveVerifyRequest() {
        // Sends an empty parameter set, unlike the verification request, which passes the mobile
        // number.
        SendSaveVerifyRequest vcr = new SendSaveVerifyRequest(ctx, SendSaveVerifyRequest.SAVE_VERIFY_BACK_CODE, this);
        RequestParams params = new RequestParams();
        vcr.start("message/receiveSafeMessage", R.string.action_settings, params);
    }

    @Override
    public void onHttpSuccess(int backCode, UIResponse data) {
        // Dispatches on the code each request was built with in the send methods.
        switch (backCode) {
            case SendVerifyRequest.VERIFY_BACK_CODE:
                MsgUtil.toast(ctx, "验证码发送成功");
                isSendVerify = true;
                send_verify_view.setClickable(false);
                // Starts the first countdown tick; run keeps rescheduling itself from there.
                verificatCode();
                break;
            case SendSaveVerifyRequest.SAVE_VERIFY_BACK_CODE:
                MsgUtil.toast(ctx, "安全码发送成功");
                saveIsSendVerify = true;
                save_send_verify_view.setClickable(false);
                verificatSaveCode();
                // The response payload is cast to String; it is both displayed and kept for the
                // withdrawal request.
                saveVerifyCode = (String) data.getData();
                TextView safeView = (TextView) findViewById(R.id.savecode_view);
                safeView.setText(saveVerifyCode);
                break;
            case BalanceRequest.BALANCE_BACK_CODE:
                // Shows the server's message only; the screen stays open with the form filled.
                MsgUtil.toast(ctx, (String) data.getData());
                break;
        }

    }

    @Override
    public void onHttpError(int backCode) {
        // On a failed fetch the button is re-enabled at once so the user can retry; no countdown
        // is started and the flag stays false.
        switch (backCode) {
            case SendVerifyRequest.VERIFY_BACK_CODE:
                MsgUtil.toast(ctx, "验证码发送失败");
                send_verify_view.setClickable(true);
                break;
            case SendSaveVerifyRequest.SAVE_VERIFY_BACK_CODE:
                MsgUtil.toast(ctx, "安全码获取失败");
                save_send_verify_view.setClickable(true);
                break;
            case BalanceRequest.BALANCE_BACK_CODE:
                MsgUtil.toast(ctx, "取现失败");
                break;


        }
    }

    /**
     * One countdown tick. Starting from 60, the first tick shows "59(秒)" and reposts; after 60
     * ticks, about 60 s, time hits 0, the label reads "重新获取", the button is re-enabled and time
     * resets to 60. Once the activity is finishing, nothing is decremented or reposted, so the
     * loop stops.
     */
    Runnable run = new Runnable() {

        public void run() {
            if (!isFinishing()) {
                time--;
                if (time == 0) {
                    send_verify_view.setText("重新获取");
                    send_verify_view.setClickable(true);
                    time = 60;
                } else {
                    if (send_verify_view != null) {
                        send_verify_view.setText(time + "(秒)");
                        verificatCode();
                    }
                }
            }
        }
    };

    /**
     * Schedules a single tick one second ahead on a new Handler bound to the calling thread's
     * looper; run calls back here to chain the next one.
     */
    private void verificatCode() {
        Handler handler = new Handler();
        handler.postDelayed(run, 1000);
    }

    /**
     * Same loop as run, but for the safe-code button, counting down saveTime; at 0 it restores the
     * "获取安全码" label.
     */
    Runnable saverun = new Runnable() {
        public void run() {
            if (!isFinishing()) {
                saveTime--;
                if (saveTime == 0) {
                    save_send_verify_view.setText("获取安全码");
                    save_send_verify_view.setClickable(true);
                    saveTime = 60;
                } else {
                    if (save_send_verify_view != null) {
                        save_send_verify_view.setText(saveTime + "(秒)");
                        verificatSaveCode();
                    }
                }
            }
        }
    };

    private void verificatSaveCode() {
        Handler handler = new Handler();
        handler.postDelayed(saverun, 1000);
    }


}
