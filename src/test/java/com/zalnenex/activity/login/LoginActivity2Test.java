/*
 * Tests the code-based login screen LoginActivity2. requestCode and login fill the number and code
 * fields and tap their buttons. Each test waits on toasts or started activities, because the
 * server answers asynchronously. setUp gives every test a fresh stub server, emptied caches and a
 * newly set-up activity, so the fields server and activity are only valid after it runs. Success
 * is judged by the user id and name written to InfCache and by the action of the next activity.
 */
package com.zalnenex.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.preference.InfCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivity2Test {

	private StubServer server;
	private LoginActivity2 activity;

	@Before
	public void setUp() {
		server = TestEnv.server();
		TestEnv.clearCaches(RuntimeEnvironment.getApplication());
		activity = Robolectric.buildActivity(LoginActivity2.class, new Intent("activity.coach.loginactivity2")).setup().get();
	}

	private void requestCode(String mobile) {
		((EditText) activity.findViewById(R.id.login_username)).setText(mobile);
		activity.findViewById(R.id.login_get_code).performClick();
	}

	private void login(String code) {
		((EditText) activity.findViewById(R.id.login_code)).setText(code);
		activity.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void logsInWithTheIssuedCodeAndOpensStatistics() {
		requestCode("13800000001");
		TestEnv.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The code is read back from the server's store, so the test does not depend on which
		// digits were generated.
		login(server.store().issuedCode("13800000001"));
		TestEnv.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		assertEquals("1001", InfCache.init(activity).getUserId());
		assertEquals("王建国", InfCache.init(activity).getRealName());
		assertEquals("activity.coach.statisticsactivity", shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void wrongCodeIsRefusedByTheServerAndTheScreenStays() {
		requestCode("13800000001");
		TestEnv.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Picks whichever of two values differs from the issued code, so the code sent is always
		// wrong: if 000000 was issued, 111111 is used instead.
		String wrong = server.store().issuedCode("13800000001").equals("000000") ? "111111" : "000000";
		login(wrong);
		TestEnv.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// An empty user id in InfCache shows that the refused login stored nothing.
		assertEquals("", InfCache.init(activity).getUserId());
	}

	@Test
	public void invalidNumberIsRefusedOnTheScreenWithoutRequest() {
		requestCode("12345");
		// This is asserted without waiting, so the format check must run in the click handler
		// itself.
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		login("123456");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		TestEnv.waitFor(() -> true);
		// No code was ever issued for the malformed number, which shows that neither tap reached
		// the server.
		assertNull(server.store().issuedCode("12345"));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
