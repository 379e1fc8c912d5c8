/*
 * Tests the withdrawal screen. It fills in the mobile from InfCache, requests an SMS code and a
 * safe code, and submits an amount with bank details. The first test reads the issued code from
 * the stub server's store and checks the wallet balance, the withdrawal record and that the safe
 * code was used up. The second shows that a refused code request leaves the send button usable.
 * MyWalletActivityTest.text reads a view's text.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.preference.InfCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BalanceDepositActivityTest {

	@Test
	public void codesAreFetchedAndShownAndSubmittingRecordsTheWithdrawal() {
		StubServer server = TestEnv.server();
		Application app = RuntimeEnvironment.getApplication();
		TestEnv.login(app, "1001", "1");
		// The mobile is set in InfCache before the screen is built, and the first assert shows the
		// screen shows it.
		InfCache.init(app).setMobile("13800000001");
		BalanceDepositActivity a = Robolectric.buildActivity(BalanceDepositActivity.class,
				new Intent("activity.coach.balancedepositactivity")).setup().get();
		assertEquals("13800000001", MyWalletActivityTest.text(a, R.id.mobile_view));

		a.findViewById(R.id.send_verify_view).performClick();
		TestEnv.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.send_save_verify_view).performClick();
		// The safe code arrives asynchronously and must appear as exactly six digits.
		TestEnv.waitFor(() -> MyWalletActivityTest.text(a, R.id.savecode_view).matches("\\d{6}"));

		((EditText) a.findViewById(R.id.cash_view)).setText("200");
		((EditText) a.findViewById(R.id.bank_name_view)).setText("农业银行海淀支行");
		((EditText) a.findViewById(R.id.bank_account_view)).setText("6228480012345678");
		((EditText) a.findViewById(R.id.username_view)).setText("王建国");
		((EditText) a.findViewById(R.id.verify_view)).setText(server.store().issuedCode("13800000001"));
		a.findViewById(R.id.sure_view).performClick();
		TestEnv.waitFor(() -> "提现申请已提交".equals(ShadowToast.getTextOfLatestToast()));
		// The server deducted the withdrawal, leaving 1080.50 in the wallet.
		assertEquals("1080.50", server.store().find("wallets", "coach_id", "1001").get("remainMoney").getAsString());
		assertEquals("农业银行海淀支行", server.store().table("withdrawals").get(0).get("pay_bank").getAsString());
		// the safe code shown went with it and is used up
		assertEquals(0, server.store().table("safe_codes").size());
	}

	@Test
	public void aRefusedCodeRequestCanBeSentAgain() {
		TestEnv.server();
		Application app = RuntimeEnvironment.getApplication();
		TestEnv.login(app, "1001", "1");
		// A ten-digit number, one digit short, so the server refuses the code request.
		InfCache.init(app).setMobile("1380000000");
		BalanceDepositActivity a = Robolectric.buildActivity(BalanceDepositActivity.class,
				new Intent("activity.coach.balancedepositactivity")).setup().get();
		a.findViewById(R.id.send_verify_view).performClick();
		TestEnv.waitFor(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the send button must be usable again for another try.
		assertTrue(a.findViewById(R.id.send_verify_view).isClickable());
	}
}
