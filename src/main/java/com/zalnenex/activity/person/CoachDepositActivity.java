/*
 * Withdrawal screen: it shows the payout card and the withdrawable balance from the launching
 * intent. The user can change the card on another screen started for a result. On "next" it checks
 * the amount and then passes everything to ValidateMobileActivity. readCard fills the card fields
 * and views both at start and when the card screen returns a card. The screen closes itself on
 * resume once the shared Cons.COACH_TX_FINISH flag is set.
 */
package com.zalnenex.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BaseActivity;
import com.zalnenex.cons.Cons;
import com.zalnenex.util.MsgUtil;
import com.zalnenex.util.Util;

import java.math.BigDecimal;

/**
 * 提现：显示提现的银行卡和可提现余额，填写金额后去验证手机号；可更换银行卡
 */
public class CoachDepositActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Used both as the request code and as the result code the card screen must return before the
	 * new card is read.
	 */
	static final int CHANGE_CARD = 2016;

	boolean flag;
	/**
	 * The balance string from the intent is also parsed as a BigDecimal when the amount is
	 * checked, so it must be numeric.
	 */
	String remainMoney;
	String username;
	String bankAccount;
	String bankName;
	String pay_bank;

	TextView name_view;
	TextView pay_bank_view;
	TextView pay_account_view;
	EditText tx_money;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_deposit3);
		((TextView) findViewById(R.id.title_view)).setText("余额提现");
		name_view = (TextView) findViewById(R.id.name_view);
		pay_bank_view = (TextView) findViewById(R.id.pay_bank);
		pay_account_view = (TextView) findViewById(R.id.pay_account);
		tx_money = (EditText) findViewById(R.id.tx_money);
		findViewById(R.id.coach_tx_update).setOnClickListener(this);
		findViewById(R.id.next_view).setOnClickListener(this);

		Intent intent = getIntent();
		// flag：已绑卡时余额页直接打开本页（卡信息不随之传来），原样交给验证页
		flag = intent.getBooleanExtra("flag", false);
		remainMoney = intent.getStringExtra("remainMoney");
		readCard(intent);
		((TextView) findViewById(R.id.cantx)).setText("可提现金额" + remainMoney + "元");
	}

	/**
	 * bankName 是服务器认出的银行，pay_bank 是填写的开户行
	 */
	private void readCard(Intent data) {
		username = data.getStringExtra("username");
		bankAccount = data.getStringExtra("bankAccount");
		bankName = data.getStringExtra("bankName");
		pay_bank = data.getStringExtra("pay_bank");
		// Without an account number the views only show a prompt to pick a card, while the other
		// fields keep whatever the intent held.
		if (Util.isEmpty(bankAccount)) {
			pay_account_view.setText("请点击更换，填写提现银行卡");
			return;
		}
		name_view.setText(username);
		pay_bank_view.setText(bankName + " " + pay_bank);
		// Shows the last four digits, so 1234567890 shows as 7890; Math.max keeps shorter numbers
		// whole, so 123 shows as 123.
		pay_account_view.setText("尾号" + bankAccount.substring(Math.max(0, bankAccount.length() - 4)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coach_tx_update:
			// The card screen is opened by action string, and flag2, the current card details and
			// the balance are passed along.
			Intent intent = new Intent("activity.coach.balancedepositactivity2");
			intent.putExtra("flag2", true);
			intent.putExtra("pay_bank", pay_bank);
			intent.putExtra("bankAccount", bankAccount);
			intent.putExtra("username", username);
			intent.putExtra("remainMoney", remainMoney);
			startActivityForResult(intent, CHANGE_CARD);
			break;
		case R.id.next_view:
			String money = tx_money.getText().toString().trim();
			if (Util.isEmpty(bankAccount)) {
				MsgUtil.toast(ctx, "请先填写提现银行卡");
				return;
			}
			BigDecimal amount;
			try {
				// new BigDecimal rejects empty or non-numeric text such as "" or "12a" with
				// NumberFormatException, and that is shown as a prompt to enter an amount.
				amount = new BigDecimal(money);
			} catch (NumberFormatException e) {
				MsgUtil.toast(ctx, "请输入提现金额");
				return;
			}
			// Zero and negative amounts are refused here.
			if (amount.signum() <= 0) {
				MsgUtil.toast(ctx, "请输入提现金额");
				return;
			}
			// compareTo ignores scale, so "100.00" against a balance of "100" passes while
			// "100.01" is refused.
			if (amount.compareTo(new BigDecimal(remainMoney)) > 0) {
				MsgUtil.toast(ctx, "提现金额不能超过可提现金额");
				return;
			}
			Intent next = new Intent(this, ValidateMobileActivity.class);
			next.putExtra("flag", flag);
			next.putExtra("name", username);
			// The trimmed text is forwarded rather than the parsed number, so "050" reaches the
			// next screen exactly as typed.
			next.putExtra("money", money);
			// 不收手续费，到账金额即提现金额
			next.putExtra("oper_money", money);
			next.putExtra("pay_bank", pay_bank);
			next.putExtra("pay_account", bankAccount);
			startActivity(next);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result coded CHANGE_CARD that carries data replaces the card, so backing out
		// keeps the current card.
		if (requestCode == CHANGE_CARD && resultCode == CHANGE_CARD && data != null) {
			readCard(data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 提现完成后与余额页一起关闭，标记留给钱包页清除
		if (Cons.COACH_TX_FINISH) {
			// This check runs on every resume, including the return from the validation flow.
			finish();
		}
	}
}
