/*
 * Exercises the customer message form: name, phone and content are stored as a row of ask_comps in
 * the server's store, a malformed phone number is caught before anything is sent, and the title
 * link and the phone image open the FAQ screen and the dialer. setUp signs in as coach 1001 and
 * builds a fresh screen for each test.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonOnlineKefuActivityTest {

	private StubServer server;
	private PersonOnlineKefuActivity activity;

	@Before
	public void setUp() {
		server = TestEnv.server();
		TestEnv.login(RuntimeEnvironment.getApplication(), "1001", "1");
		activity = Robolectric.buildActivity(PersonOnlineKefuActivity.class,
				new Intent("activity.coach.persononlinekefuactivity")).setup().get();
	}

	/**
	 * Fills the three fields, then taps send, where the phone number is checked.
	 */
	private void fill(String name, String phone, String content) {
		((EditText) activity.findViewById(R.id.online_kefu_name)).setText(name);
		((EditText) activity.findViewById(R.id.online_kefu_phone)).setText(phone);
		((EditText) activity.findViewById(R.id.online_kefu_callback_content)).setText(content);
		activity.findViewById(R.id.online_kefu_send).performClick();
	}

	private static String text(PersonOnlineKefuActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void storesTheMessageAndClearsTheForm() {
		fill("王建国", "13800000001", "学员约课时间冲突怎么办？");
		// The counter shows the content's length over a limit of 140; the twelve-character
		// question gives 12/140.
		assertEquals("12/140", text(activity, R.id.online_kefu_callback_number));
		// The success toast appears only after the server's reply, so the store is checked after
		// waiting for it.
		TestEnv.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

		// The message is filed under the sender id 1001 of the signed-in coach.
		List<JsonObject> rows = server.store().filter("ask_comps", "send_id", "1001");
		assertEquals(1, rows.size());
		assertEquals("王建国", rows.get(0).get("sender").getAsString());
		assertEquals("13800000001", rows.get(0).get("phone").getAsString());
		assertEquals("学员约课时间冲突怎么办？", rows.get(0).get("comment").getAsString());
		assertEquals("", text(activity, R.id.online_kefu_name));
		assertEquals("", text(activity, R.id.online_kefu_phone));
		assertEquals("", text(activity, R.id.online_kefu_callback_content));
	}

	@Test
	public void invalidPhoneIsRefusedOnTheScreen() {
		// Five digits fail the phone format check.
		fill("王建国", "12345", "内容");
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		// Nothing is sent, and the phone field keeps the typed number so it can be corrected.
		assertEquals(0, server.store().table("ask_comps").size());
		assertEquals("12345", text(activity, R.id.online_kefu_phone));
	}

	@Test
	public void linkOpensCommonQuestionsAndPhoneButtonDials() {
		activity.findViewById(R.id.right_text_view).performClick();
		Intent faq = shadowOf(activity).getNextStartedActivity();
		// Resolved through the package manager, so this checks which activity the link's intent
		// reaches.
		assertEquals(PersonSeeProblemActivity.class.getName(),
				activity.getPackageManager().resolveActivity(faq, 0).activityInfo.name);
		PersonSeeProblemActivity see = Robolectric.buildActivity(PersonSeeProblemActivity.class, faq).setup().get();
		assertEquals("常见问题", ((TextView) see.findViewById(R.id.title_view)).getText().toString());
		// The presence of five_view shows that the FAQ layout was inflated.
		assertNotNull(see.findViewById(R.id.five_view));

		activity.findViewById(R.id.online_kefu_img).performClick();
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only fills in the number in the dialer, whose data is a tel: URI.
		assertEquals("tel:4000000000", dial.getDataString());
	}
}
