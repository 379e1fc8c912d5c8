/*
 * Tests the password login screen and provides two package-level helpers, login and loggedIn,
 * which FindPwdActivityTest also calls. login builds a fresh LoginActivity, fills the mobile, the
 * password and the remember box, and taps login. loggedIn then waits until either a next activity
 * has started or the wrong-password toast has appeared. It reports success only when the
 * statistics screen was started and the login activity is finishing. The remember test checks that
 * a later LoginActivity fills in its fields only after a login with the box checked.
 */
package com.zalnenex.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void setUp() {
		// This is called only to set up the stub server; the returned instance is not kept,
		// because no test here reads the store.
		TestEnv.server();
		TestEnv.clearCaches(RuntimeEnvironment.getApplication());
	}

	/** Opens the password login screen, types the account and taps login. */
	static LoginActivity login(String mobile, String pwd, boolean remember) {
		// Resetting toasts first stops a wrong-password toast from an earlier call from ending
		// this call's wait in loggedIn.
		ShadowToast.reset();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class)
				.setup().get();
		((EditText) a.findViewById(R.id.username_view)).setText(mobile);
		((EditText) a.findViewById(R.id.pwd_view)).setText(pwd);
		((CheckBox) a.findViewById(R.id.remember_pwd)).setChecked(remember);
		a.findViewById(R.id.login_view).performClick();
		return a;
	}

	/** Whether the login opened the statistics screen; false once the server refused it. */
	static boolean loggedIn(LoginActivity a) {
		// Waiting for either outcome returns as soon as the server has answered; waiting only for
		// a started activity would never end on a refused login.
		TestEnv.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null
				|| "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		Intent next = shadowOf(a).getNextStartedActivity();
		// All three must hold: an intent was started, its action is the statistics screen, and the
		// login screen is closing itself.
		return next != null && "activity.coach.statisticsactivity".equals(next.getAction()) && a.isFinishing();
	}

	@Test
	public void logsInWithThePasswordAndRemembersIt() {
		assertTrue(loggedIn(login("13800000002", "654321", true)));
		assertEquals("1002", InfCache.init(RuntimeEnvironment.getApplication()).getUserId());
		assertEquals("李秀英", InfCache.init(RuntimeEnvironment.getApplication()).getRealName());

		// next time the screen comes with the account filled in
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class)
				.setup().get();
		assertEquals("13800000002", ((EditText) again.findViewById(R.id.username_view)).getText().toString());
		assertEquals("654321", ((EditText) again.findViewById(R.id.pwd_view)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.remember_pwd)).isChecked());

		// logging in with it unchecked forgets the account
		assertTrue(loggedIn(login("13800000002", "654321", false)));
		// A newly built activity reads the remembered state again, so the empty fields show that
		// the unchecked login erased what was saved.
		again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("", ((EditText) again.findViewById(R.id.username_view)).getText().toString());
		assertEquals("", ((EditText) again.findViewById(R.id.pwd_view)).getText().toString());
		assertFalse(((CheckBox) again.findViewById(R.id.remember_pwd)).isChecked());
	}

	@Test
	public void wrongPasswordIsRefusedAndNothingIsRemembered() {
		LoginActivity a = login("13800000002", "123456", true);
		assertFalse(loggedIn(a));
		// This is the toast that ended the wait inside loggedIn.
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertEquals("", InfCache.init(a).getUserId());
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
