/*
 * Lets the user add a bank card or edit an existing one; a true "flag2" extra selects edit mode
 * and prefills the fields from the incoming extras. On confirm it checks that the fields are
 * non-empty and sends only the card number to the server for validation. On code 200 the returned
 * bank name and the entered fields, plus the remainMoney passed in, go to the caller as a
 * CHANGE_CARD result in edit mode, or to a newly started deposit activity in add mode, and the
 * screen finishes.
 */
package com.zalnenex.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.http.base.UIResponse;
import com.zalnenex.http.handle.HttpCallback;
import com.zalnenex.util.MsgUtil;
import com.loopj.android.http.RequestParams;

/**
 *  银行卡
 */
public class BalanceDepositActivity2 extends BaseActivity implements
        View.OnClickListener, HttpCallback
{

    EditText bank_name_view;
    EditText bank_account_view;
    EditText username_view;
    TextView title_view;
    String pay_bank;
    String bankAccount;
    String username;
    private Intent intent;
    /**
     * Taken unchanged from the incoming intent and forwarded in both success branches.
     */
    private  String remainMoney;
    /**
     * Read once in initView; onHttpSuccess reads it again to choose between returning a result and
     * starting a new activity.
     */
    boolean flag2=false;
    private boolean isBankAccountChecked=true;
    /**
     * Holds the last non-200 message from the server, which is also shown as a toast.
     */
    private String errorString="";
    /**
     * Back code for the card-validation request; onHttpSuccess only reacts to this value.
     */
    private static final int COMMON_CODE5 = 104;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_deposit2);
        initView();
    }

    /**
     * Caches the incoming intent, because edit mode later writes the results into that same
     * object.
     */
    private void initView()
    {
        bank_name_view = (EditText) findViewById(R.id.bank_name_view);
        bank_account_view = (EditText) findViewById(R.id.bank_account_view);
        username_view = (EditText) findViewById(R.id.username_view);
        title_view=(TextView) findViewById(R.id.title_view);
        intent = getIntent();
        flag2 = getIntent().getBooleanExtra("flag2", false);
        remainMoney = intent.getStringExtra("remainMoney");
        if(flag2){
            title_view.setText("修改银行卡");
            // In edit mode, the extras pay_bank, bankAccount and username prefill the form so the
            // user edits the stored card.
            pay_bank =intent.getExtras().getString("pay_bank");
            bankAccount = intent.getExtras().getString("bankAccount");
            username = intent.getExtras().getString("username");
            setBankInfo(username,pay_bank,bankAccount);
            Log.e("BalanceDepositActivity2", "==2="+pay_bank);
            Log.e("BalanceDepositActivity2", "==2="+bankAccount);
            Log.e("BalanceDepositActivity2", "==2="+username);
            TextView sureView = (TextView) findViewById(R.id.sure_view);
            sureView.setText("确认修改");
        }else {
            title_view.setText("添加银行卡");
        }
        findViewById(R.id.sure_view).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.sure_view:
            // Re-reads all three fields on every tap, overwriting any prefilled values, then
            // checks holder name, card number and bank name in that order, stopping at the first
            // empty one.
            pay_bank = bank_name_view.getText().toString();
            bankAccount = bank_account_view.getText().toString();
            username = username_view.getText().toString();
            if (TextUtils.isEmpty(username))
            {
                MsgUtil.toast(ctx, "持卡人姓名不能为空");
                return;
            }
            if (TextUtils.isEmpty(bankAccount))
            {
                MsgUtil.toast(ctx, "卡号不能为空");
                return;
            }
            if (TextUtils.isEmpty(pay_bank))
            {
                MsgUtil.toast(ctx, "开户行名称不能为空");
                return;
            }
            // Only the card number is sent; holder name and bank name stay local until the server
            // accepts the card.
            sendValidateCardRequest(bankAccount);
            break;
        default:
            break;
        }
    }

    /**
     * Parameter order is holder name, bank name, account number, which differs from the order of
     * the fields it fills.
     */
    private void setBankInfo(String name,String bankName,String bankAccount){
        username_view.setText(name);
        bank_account_view.setText(bankAccount);
        bank_name_view.setText(bankName);
    }



    private void sendValidateCardRequest(String pay_account) {
        ValidateBankAccountRequest request = new ValidateBankAccountRequest(ctx, COMMON_CODE5,
                this);
        RequestParams parameter = new RequestParams();
        parameter.put("pay_account", pay_account);
        request.start("coachTx/isVaildCard", R.string.account_hint_text,
                parameter);
    }

    @Override
    public void onHttpSuccess(int backCode, UIResponse resp) {
        switch (backCode) {
            case COMMON_CODE5:
                // A successful HTTP call can still reject the card; only code 200 counts, and
                // otherwise the data is treated as an error message string.
                if (resp.getCode() == 200) {
                    // The bank name returned by the server is kept apart from the user-typed
                    // pay_bank, and both are forwarded.
                    String bankName = (String) resp.getData();
                    // Edit mode puts the new values into the original intent, so the caller gets
                    // its own extras overwritten with the edited card.
                    if (intent != null && flag2) {
                        intent.putExtra("bankName", bankName);
                        intent.putExtra("bankAccount", bankAccount);
                        intent.putExtra("pay_bank", pay_bank);
                        intent.putExtra("username", username);
                        intent.putExtra("remainMoney", remainMoney);
                        setResult(CoachDepositActivity.CHANGE_CARD, intent);
                        Log.e("BalanceDepositActivity2", "==2="+bankName);
                        Log.e("BalanceDepositActivity2", "==2="+bankAccount);
                        Log.e("BalanceDepositActivity2", "==2="+pay_bank);
                        Log.e("BalanceDepositActivity2", "==2="+username);
                        Log.e("BalanceDepositActivity2", "==2="+remainMoney);
                    } else {
                        // Add mode opens the deposit screen by action string, not by class.
                        Intent depositIntent = new Intent(
                                "activity.coach.coach_depositactivity");
                        depositIntent.putExtra("username", username);
                        depositIntent.putExtra("bankAccount", bankAccount);
                        depositIntent.putExtra("bankName", bankName);
                        depositIntent.putExtra("pay_bank", pay_bank);
                        depositIntent.putExtra("remainMoney", remainMoney);
                        Log.e("BalanceDepositActivity2", "==2="+bankName);
                        Log.e("BalanceDepositActivity2", "==2="+bankAccount);
                        Log.e("BalanceDepositActivity2", "==2="+pay_bank);
                        Log.e("BalanceDepositActivity2", "==2="+username);
                        Log.e("BalanceDepositActivity2", "==2="+remainMoney);
                        Log.e("TAG","==2=执行1");
                        startActivity(depositIntent);
                    }
                    // Runs in both branches; in edit mode this is when the CHANGE_CARD result
                    // reaches the caller.
                    finish();
                } else {
                    errorString = (String) resp.getData();
                    MsgUtil.toast(ctx, errorString);
                }
                break;
        }
    }

    /**
     * No message is shown on failure; the confirm button was never disabled, so the user can
     * simply tap again.
     */
    @Override
    public void onHttpError(int backCode) {
    }

}
