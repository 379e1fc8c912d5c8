/*
 * Robolectric tests of the settings screen against the stub server. setUp logs in coach 1001,
 * caches a mobile number and seeds a release with version 2, so the version check has an update to
 * report. open() builds the screen and blocks until three answers have arrived: a protocol list of
 * three rows, the identity toggle with jiaolian's text white, and the version dot visible. Every
 * test starts from that loaded state and covers opening a protocol page, switching user_type,
 * clearing cache files and databases, the update dialog, and logout with a confirmation step.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.preference.InfCache;
import com.zalnenex.view.VersionUpdateDialog2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonSystemSettingActivityTest {

	/**
	 * The stub server from TestEnv; the tests seed and inspect its store directly.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestEnv.server();
		TestEnv.login(RuntimeEnvironment.getApplication(), "1001", "1");
		InfCache.init(RuntimeEnvironment.getApplication()).setMobile("13800000001");
		// a newer release, so the screen shows the version check's answer (the dot)
		JsonObject release = new JsonObject();
		release.addProperty("file_name", "coach_android.apk");
		// Version 2 against the installed "V1.0" that versionRowChecksTheServer reads, so the
		// release counts as newer.
		release.addProperty("version", 2);
		release.addProperty("version_name", "2.0");
		release.addProperty("path", "http://127.0.0.1/coach_android.apk");
		release.addProperty("remark", "新版本");
		// Stored before any screen opens, so the check run during open() can find it and show the
		// dot.
		server.store().table("releases").add(release);
	}

	/**
	 * Every test builds its own screen through here, so none of them runs against a screen whose
	 * requests are still pending.
	 */
	private PersonSystemSettingActivity open() {
		PersonSystemSettingActivity a = Robolectric.buildActivity(PersonSystemSettingActivity.class,
				new Intent("activity.coach.personsystemsettingactivity")).setup().get();
		// Captured before the wait so the lambda can read them on each poll.
		ListView list = (ListView) a.findViewById(R.id.listView);
		Button jiaolian = (Button) a.findViewById(R.id.jiaolian);
		// the protocol list, the identity and the version check have come
		TestEnv.waitFor(() -> list.getAdapter().getCount() == 3 && jiaolian.getCurrentTextColor() == 0xFFFFFFFF
				&& a.findViewById(R.id.version_dot).getVisibility() == View.VISIBLE);
		return a;
	}

	@Test
	public void protocolRowOpensItsPage() {
		PersonSystemSettingActivity a = open();
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Clicks position 1 with id 1, the second row, whose page is titled 隐私政策.
		list.performItemClick(null, 1, 1);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals("activity.coach.protocolshowactivity", page.getAction());

		// The captured intent builds the next screen, so its title and URL come from the extras
		// the settings screen put in it.
		ProtocolShowActivity show = Robolectric.buildActivity(ProtocolShowActivity.class, page).setup().get();
		assertEquals("隐私政策", ((TextView) show.findViewById(R.id.title_view)).getText().toString());
		assertEquals("http://coach.example:8081/sktPicture/coach/privacy.html",
				shadowOf((WebView) show.findViewById(R.id.all_see_problem_webView)).getLastLoadedUrl());
	}

	@Test
	public void identityToggleStoresUserType() {
		PersonSystemSettingActivity a = open();
		// The same stored object is read again after the clicks, so the assertions see the
		// server's changes to it.
		JsonObject coach = server.store().coachById("1001");
		a.findViewById(R.id.peilian).performClick();
		TestEnv.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// peilian stores user_type 3 and jiaolian stores 1, while real_name stays as seeded.
		assertEquals("3", coach.get("user_type").getAsString());
		assertEquals("王建国", coach.get("real_name").getAsString());

		// The second click is checked by the toast count rising, not by matching its text.
		int toasts = ShadowToast.shownToastCount();
		a.findViewById(R.id.jiaolian).performClick();
		TestEnv.waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("1", coach.get("user_type").getAsString());
	}

	@Test
	public void clearCacheEmptiesTheCacheFolderAndShowsTheSize() throws Exception {
		PersonSystemSettingActivity a = open();
		File cache = a.getExternalCacheDir();
		new File(cache, "img").mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "img/a.jpg"))) {
			// 3072 bytes is 3 × 1024, which the toast formats as "3.00KB".
			out.write(new byte[3072]);
		}
		// Creates one database so the test can see clearing remove it as well as the files.
		a.openOrCreateDatabase("web.db", 0, null).close();

		a.findViewById(R.id.rl_clear_cache).performClick();
		// No wait is needed: the clearing and its toast both happen within the click.
		assertEquals("清除缓存3.00KB", ShadowToast.getTextOfLatestToast());
		assertEquals(0, cache.listFiles().length);
		assertEquals(0, a.databaseList().length);
	}

	@Test
	public void versionRowChecksTheServer() {
		PersonSystemSettingActivity a = open();
		assertEquals("V1.0", ((TextView) a.findViewById(R.id.version_code)).getText().toString());

		a.findViewById(R.id.rl_version_code).performClick();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog2);
		assertEquals("2.0版本更新", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.update_version_code)).getText().toString());
	}

	@Test
	public void logoutAfterConfirmingClearsAndOpensLogin() {
		// Opened first so the test can show that logout finishes other screens, not only the
		// settings screen.
		PersonOnlineKefuActivity other = Robolectric.buildActivity(PersonOnlineKefuActivity.class,
				new Intent("activity.coach.persononlinekefuactivity")).setup().get();
		PersonSystemSettingActivity a = open();
		a.findViewById(R.id.rl_exit_login).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Cancelling keeps the session, and the user id still reads 1001.
		confirm.findViewById(R.id.layout_btn_cancel).performClick();
		assertEquals("1001", InfCache.init(a).getUserId());

		a.findViewById(R.id.rl_exit_login).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.layout_btn_yes).performClick();
		// Confirming empties the stored user id, finishes both screens and starts the login
		// screen.
		assertEquals("", InfCache.init(a).getUserId());
		assertTrue(a.isFinishing() && other.isFinishing());
		assertEquals("activity.coach.loginactivity2", shadowOf(a).getNextStartedActivity().getAction());
	}
}
