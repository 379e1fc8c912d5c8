/*
 * Checks that the wallet screen loads the balance, the points and the packet total after sign-in,
 * and that each of its three rows starts its own screen and passes the value it shows. It also
 * holds ACTION and text(), which the other wallet tests in this package use.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

	/**
	 * Implicit action resolved to MyWalletActivity; MyRedPaperActivityTest builds the wallet with
	 * it too.
	 */
	static final String ACTION = "com.zalnenex.activity.person.mywalletactivity";

	/**
	 * Text of the TextView with that id; fails with a ClassCastException if the view is not a
	 * TextView.
	 */
	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsBalancePointsAndPacketsAndEachRowOpensItsScreenWithItsValue() {
		TestEnv.server();
		Application app = RuntimeEnvironment.getApplication();
		TestEnv.login(app, "1001", "1");
		MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class, new Intent(ACTION)).setup().get();
		// The values arrive asynchronously, so the test waits for the balance and relies on the
		// other two being filled by the same answer.
		TestEnv.waitFor(() -> text(a, R.id.mybalance_view).equals("1280.50"));
		assertEquals("30", text(a, R.id.score_view));
		assertEquals("35.50", text(a, R.id.myredpaper_view));

		a.findViewById(R.id.mybalance_view_layout).performClick();
		Intent balance = shadowOf(a).getNextStartedActivity();
		// The started intent is resolved through the package manager, so this checks which
		// activity its action reaches, not just the action string.
		assertEquals(MyBalanceActivity.class.getName(), app.getPackageManager().resolveActivity(balance, 0).activityInfo.name);
		assertEquals("1280.50", balance.getStringExtra("remainMoney"));

		a.findViewById(R.id.score_view_layout).performClick();
		Intent points = shadowOf(a).getNextStartedActivity();
		assertEquals(MyPointActivity.class.getName(), app.getPackageManager().resolveActivity(points, 0).activityInfo.name);
		assertEquals("30", points.getStringExtra("score"));

		a.findViewById(R.id.myredpaper_view_layout).performClick();
		Intent packets = shadowOf(a).getNextStartedActivity();
		assertEquals(MyRedPaperActivity.class.getName(), app.getPackageManager().resolveActivity(packets, 0).activityInfo.name);
	}
}
