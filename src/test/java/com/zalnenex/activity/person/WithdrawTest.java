/*
 * Robolectric tests of the withdrawal flow against the stub server, chaining screens by hand: each
 * screen's started intent is passed to buildActivity to create the next one. The first test goes
 * from the wallet through balance, bank card entry, amount form and SMS validation, checking a
 * rejected card number, the balance cap, a refused code, the stored withdrawal and the lowered
 * balance. It then checks that dismissing the result dialog finishes each screen back to the
 * wallet. The second test takes the form's change-card path with request code 2016 and hands the
 * card screen's result back to the form. setUp resets the static Cons.COACH_TX_FINISH shared
 * between the tests.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.cons.Cons;
import com.zalnenex.preference.InfCache;
import com.zalnenex.view.MyDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The newer withdrawal: balance, card, the form, the SMS code. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawTest {

	/**
	 * The stub server, whose store holds the wallet, the withdrawals and the issued SMS codes.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestEnv.server();
		Application app = RuntimeEnvironment.getApplication();
		TestEnv.login(app, "1001", "1");
		InfCache.init(app).setMobile("13800000001");
		// A static field keeps its value between tests, so it is set to false here to stop an
		// earlier test's value carrying into this one.
		Cons.COACH_TX_FINISH = false;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Polls until the activity has started something, then removes that intent, so a later call
	 * sees the next one.
	 */
	private static Intent started(Activity a) {
		TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void withdrawingToANewCardLowersTheBalanceAndClosesBackToTheWallet() {
		ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class,
				new Intent(MyWalletActivityTest.ACTION)).setup();
		// Waits for the seeded balance of 1280.50 before clicking, so the balance screen opens
		// from a loaded wallet.
		TestEnv.waitFor(() -> MyWalletActivityTest.text(wallet.get(), R.id.mybalance_view).equals("1280.50"));
		wallet.get().findViewById(R.id.mybalance_view_layout).performClick();
		ActivityController<MyBalanceActivity> balance = Robolectric.buildActivity(MyBalanceActivity.class,
				shadowOf(wallet.get()).getNextStartedActivity()).setup();

		// no card yet: the card screen checks the number first
		balance.get().findViewById(R.id.mybalance_deposit).performClick();
		// started() polls, so this step works whether the card screen starts at once or only after
		// an answer arrives.
		Intent toCard = started(balance.get());
		assertEquals("activity.coach.balancedepositactivity2", toCard.getAction());
		BalanceDepositActivity2 card = Robolectric.buildActivity(BalanceDepositActivity2.class, toCard).setup().get();
		type(card, R.id.username_view, "王建国");
		type(card, R.id.bank_name_view, "工商银行北京分行");
		// A number the server cannot match is rejected with a toast and starts nothing; the second
		// number is accepted.
		type(card, R.id.bank_account_view, "6200000000000000000");
		card.findViewById(R.id.sure_view).performClick();
		TestEnv.waitFor(() -> "无法识别的银行卡号".equals(ShadowToast.getTextOfLatestToast()));
		type(card, R.id.bank_account_view, "6222020200112233445");
		card.findViewById(R.id.sure_view).performClick();
		Intent toForm = started(card);
		// The card screen finishes itself once it starts the form, so it takes no part in closing
		// the flow later.
		assertTrue(card.isFinishing());

		// the form: the card and at most the balance
		ActivityController<CoachDepositActivity> form = Robolectric.buildActivity(CoachDepositActivity.class, toForm).setup();
		CoachDepositActivity f = form.get();
		// The bank name comes from the card number and the account shows only its last four
		// digits, 3445 of 6222020200112233445.
		assertEquals("中国工商银行 工商银行北京分行", MyWalletActivityTest.text(f, R.id.pay_bank));
		assertEquals("尾号3445", MyWalletActivityTest.text(f, R.id.pay_account));
		// One cent above the 1280.50 balance: refused with a toast, and no screen starts.
		type(f, R.id.tx_money, "1280.51");
		f.findViewById(R.id.next_view).performClick();
		assertEquals("提现金额不能超过可提现金额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(f).peekNextStartedActivity());
		type(f, R.id.tx_money, "300");
		f.findViewById(R.id.next_view).performClick();
		Intent toValidate = shadowOf(f).getNextStartedActivity();
		// The amount travels as typed, "300"; the server stores "300.00" and the balance becomes
		// 1280.50 − 300 = 980.50.
		assertEquals("300", toValidate.getStringExtra("money"));

		// the SMS code: the server refuses a wrong one, the issued one submits
		ValidateMobileActivity v = Robolectric.buildActivity(ValidateMobileActivity.class, toValidate).setup().get();
		// Opening the validation screen sends the code itself; the toast shows that it went out.
		TestEnv.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(v, R.id.login_username, "000000");
		v.findViewById(R.id.sure_view).performClick();
		TestEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused code must leave no withdrawal in the store.
		assertEquals(0, server.store().table("withdrawals").size());
		// issuedCode returns the code the stub sent to 13800000001, so this submit is accepted.
		type(v, R.id.login_username, server.store().issuedCode("13800000001"));
		v.findViewById(R.id.sure_view).performClick();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		JsonObject tx = server.store().table("withdrawals").get(0);
		assertEquals("300.00", tx.get("money").getAsString());
		assertEquals("6222020200112233445", tx.get("pay_account").getAsString());
		assertEquals("工商银行北京分行", tx.get("pay_bank").getAsString());
		assertEquals("980.50", server.store().find("wallets", "coach_id", "1001").get("remainMoney").getAsString());

		// closing the dialog closes the flow back to the wallet, which shows the new balance
		ShadowDialog.getLatestDialog().dismiss();
		TestEnv.waitFor(v::isFinishing);
		// pause then resume runs each screen's onResume, and the screens close in order from the
		// form to the balance screen, as they would on the way back.
		form.pause().resume();
		assertTrue(f.isFinishing());
		balance.pause().resume();
		assertTrue(balance.get().isFinishing());
		wallet.pause().resume();
		// By the time the wallet resumes the flag reads false again, and the wallet stays open to
		// reload the balance.
		assertFalse(Cons.COACH_TX_FINISH);
		TestEnv.waitFor(() -> MyWalletActivityTest.text(wallet.get(), R.id.mybalance_view).equals("980.50"));
	}

	@Test
	public void changeCardInTheFormComesBackWithTheCheckedCard() {
		// Coach 1002 has no card on file yet, so the form first asks for one with a toast.
		TestEnv.login(RuntimeEnvironment.getApplication(), "1002", "2");
		CoachDepositActivity f = Robolectric.buildActivity(CoachDepositActivity.class,
				new Intent("activity.coach.coach_depositactivity").putExtra("flag", true).putExtra("remainMoney", "356.00")).setup().get();
		type(f, R.id.tx_money, "100");
		f.findViewById(R.id.next_view).performClick();
		assertEquals("请先填写提现银行卡", ShadowToast.getTextOfLatestToast());

		f.findViewById(R.id.coach_tx_update).performClick();
		ShadowActivity.IntentForResult change = shadowOf(f).getNextStartedActivityForResult();
		// 2016 is both the request code here and the result code the card screen sets.
		assertEquals(2016, change.requestCode);
		assertTrue(change.intent.getBooleanExtra("flag2", false));
		// A copy, so the card screen cannot change the intent later passed to receiveResult.
		BalanceDepositActivity2 card = Robolectric.buildActivity(BalanceDepositActivity2.class, new Intent(change.intent)).setup().get();
		assertEquals("修改银行卡", MyWalletActivityTest.text(card, R.id.title_view));
		type(card, R.id.username_view, "李秀英");
		type(card, R.id.bank_name_view, "建设银行朝阳支行");
		type(card, R.id.bank_account_view, "6217001234567890123");
		card.findViewById(R.id.sure_view).performClick();
		TestEnv.waitFor(card::isFinishing);
		assertEquals(2016, shadowOf(card).getResultCode());

		// Screens built separately are not linked by Robolectric, so the card screen's result
		// intent is delivered to the form by hand.
		shadowOf(f).receiveResult(change.intent, 2016, shadowOf(card).getResultIntent());
		assertEquals("中国建设银行 建设银行朝阳支行", MyWalletActivityTest.text(f, R.id.pay_bank));
		assertEquals("尾号0123", MyWalletActivityTest.text(f, R.id.pay_account));
		f.findViewById(R.id.next_view).performClick();
		Intent toValidate = shadowOf(f).getNextStartedActivity();
		// The extras for validation carry the changed card number and holder name, not anything
		// stored for coach 1002 before.
		assertEquals("6217001234567890123", toValidate.getStringExtra("pay_account"));
		assertEquals("李秀英", toValidate.getStringExtra("name"));
	}
}
