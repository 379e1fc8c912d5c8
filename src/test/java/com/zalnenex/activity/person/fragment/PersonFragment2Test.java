/*
 * A single Robolectric test of PersonFragment2, hosted in the content view of a bare
 * FragmentActivity after logging in coach 1001 against the stub server. It waits until the name
 * arrives, then checks the masked phone, the rating, the checkboxes, the level image and the
 * school name cached by the load. Finally it clicks every row and requires each started intent to
 * resolve to an activity the package manager knows.
 */
package com.zalnenex.activity.person.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.preference.InfCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "Me" page, which no screen of this version shows: hosted in a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class PersonFragment2Test {

	/**
	 * The Robolectric application, used for the login, the cache and the package manager lookups.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void fillsTheSummaryFromMyInfoAndEachRowOpensItsScreen() {
		// Starts the stub server; its handle is not needed in this test.
		TestEnv.server();
		TestEnv.login(app, "1001", "1");
		InfCache.init(app).setMobile("13800000001");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonFragment2()).commit();
		// commit() only schedules the transaction, so this forces it now and the fragment's views
		// exist before the lookups below.
		host.getSupportFragmentManager().executePendingTransactions();
		View page = host.findViewById(android.R.id.content);
		TextView name = (TextView) page.findViewById(R.id.person_username_view);
		// The name arriving is taken as the sign that the info answer has been applied; the other
		// fields are checked without waiting.
		TestEnv.waitFor(() -> "王建国".equals(name.getText().toString()));

		// 13800000001 keeps its first three and last four digits, with the middle masked.
		assertEquals("138****0001", ((TextView) page.findViewById(R.id.person_phone)).getText().toString());
		// The delta of 0.01 allows for float rounding of 4.6.
		assertEquals(4.6f, ((RatingBar) page.findViewById(R.id.person_ratingBar)).getRating(), 0.01f);
		assertEquals("4.6分", ((TextView) page.findViewById(R.id.person_ratingBarScore)).getText().toString());
		assertTrue(((CheckBox) page.findViewById(R.id.person_cb_1)).isChecked());
		assertFalse(((CheckBox) page.findViewById(R.id.person_cb_2)).isChecked());
		assertTrue(((CheckBox) page.findViewById(R.id.person_cb_3)).isChecked());
		assertEquals(View.VISIBLE, page.findViewById(R.id.person_text6_tag).getVisibility());
		// The drawable is compared by the resource id it was created from, not by its pixels.
		assertEquals(R.drawable.person_level_3,
				shadowOf(((ImageView) page.findViewById(R.id.person_level)).getDrawable()).getCreatedFromResId());
		// The load also writes the school name to InfCache, where it is checked.
		assertEquals("东方驾校", InfCache.init(app).getDriver_school_name());

		int[] rows = {R.id.person_pcenter_layout, R.id.person_text1_layout, R.id.person_text2_layout,
				R.id.person_text3_layout, R.id.person_text4_layout, R.id.person_text5_layout, R.id.person_text6_layout,
				R.id.person_text7_layout, R.id.person_text8_layout};
		for (int row : rows) {
			page.findViewById(row).performClick();
			Intent started = shadowOf(host).getNextStartedActivity();
			// resolveActivity returns null when no declared activity matches, so every row must
			// start a screen the manifest declares.
			assertNotNull(app.getPackageManager().resolveActivity(started, 0));
		}
	}
}
