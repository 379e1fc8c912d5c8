/*
 * Drives the password-reset screen from start to finish against the stub server from
 * TestEnv.server(). It tries a malformed number, then no code, then a wrong code, and finally the
 * issued code. The test reads the server's store directly, both to fetch the code the screen
 * requested and to compare the stored password before and after. It then reuses
 * LoginActivityTest's helpers to show that only the new password logs in. Every step depends on
 * the ones before it, since later clicks rely on the code requested earlier.
 */
package com.zalnenex.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

	@Test
	public void resetPasswordReplacesTheOldOne() {
		StubServer server = TestEnv.server();
		// The caches are cleared before the activity is built, so the screen starts empty and not
		// with whatever an earlier test stored.
		TestEnv.clearCaches(RuntimeEnvironment.getApplication());
		FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class, new Intent("activity.coach.findpwdactivity"))
				.setup().get();
		// a mistyped number is refused by the server, and the code can be asked for again
		((EditText) a.findViewById(R.id.mobile_view)).setText("1380000");
		a.findViewById(R.id.send_verify_view).performClick();
		TestEnv.waitFor(() -> "验证码发送失败".equals(ShadowToast.getTextOfLatestToast()));
		// After a refused send the button must be clickable again, or the second request further
		// down could never be made.
		assertTrue(a.findViewById(R.id.send_verify_view).isClickable());
		((EditText) a.findViewById(R.id.mobile_view)).setText("13800000003");
		((EditText) a.findViewById(R.id.new_pwd_view)).setText("abc12345");
		// without a code the reset is refused on the screen
		a.findViewById(R.id.go_login_view).performClick();
		// This is asserted without waitFor, so the toast must already be shown by the click
		// itself.
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.send_verify_view).performClick();
		// the answer starts the resend countdown
		TextView send = a.findViewById(R.id.send_verify_view);
		TestEnv.waitFor(() -> {
			// Each poll moves the main looper's clock on by one second, so the countdown's delayed
			// updates run and the label can change.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return send.getText().toString().endsWith("(秒)");
		});
		// only the code sent to the phone and typed in resets the password
		((EditText) a.findViewById(R.id.verify_view)).setText("000000");
		a.findViewById(R.id.go_login_view).performClick();
		TestEnv.waitFor(() -> "密码修改失败".equals(ShadowToast.getTextOfLatestToast()));
		// The refused reset must leave account 1003's stored password at 111111.
		assertEquals("111111", server.store().find("accounts", "coach_id", "1003").get("password").getAsString());
		((EditText) a.findViewById(R.id.verify_view)).setText(server.store().issuedCode("13800000003"));
		a.findViewById(R.id.go_login_view).performClick();
		TestEnv.waitFor(a::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("abc12345", server.store().find("accounts", "coach_id", "1003").get("password").getAsString());

		// loggedIn waits for either the next screen or the wrong-password toast, so both logins
		// finish whatever the server answers.
		assertFalse(LoginActivityTest.loggedIn(LoginActivityTest.login("13800000003", "111111", false)));
		assertTrue(LoginActivityTest.loggedIn(LoginActivityTest.login("13800000003", "abc12345", false)));
	}
}
