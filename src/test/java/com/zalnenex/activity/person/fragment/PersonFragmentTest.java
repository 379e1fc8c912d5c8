/*
 * A single Robolectric test that the profile header shows the gold level for a coach with many
 * students. It copies one of coach 1001's students 5000 times into the stub store, hosts
 * PersonFragment in a bare FragmentActivity and waits for the name. It then checks the level text
 * and waits until no shown dialog is still open.
 */
package com.zalnenex.activity.person.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Store;

/** The profile header over three tabs, which no screen of this version shows: hosted in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragmentTest {

	@Test
	public void aCoachWithMoreStudentsThanGoldNeedsIsGold() {
		Store store = TestEnv.server().store();
		for (int i = 0; i < 5000; i++) {
			// deepCopy makes every added row a separate object; each keeps coach_id 1001 and adds
			// to that coach's count.
			store.table("students").add(store.find("students", "coach_id", "1001").deepCopy());
		}
		Application app = RuntimeEnvironment.getApplication();
		TestEnv.login(app, "1001", "1");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonFragment()).commit();
		// Runs the committed transaction now, so the fragment's views exist before the lookups.
		host.getSupportFragmentManager().executePendingTransactions();
		TextView name = (TextView) host.findViewById(R.id.username_view);
		TestEnv.waitFor(() -> "王建国".equals(name.getText().toString()));
		assertEquals("教练等级：金牌教练", ((TextView) host.findViewById(R.id.cocal_level_view)).getText().toString());
		// Waits until every dialog shown so far has closed, so the test ends with the screen's
		// loading finished.
		TestEnv.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}
}
