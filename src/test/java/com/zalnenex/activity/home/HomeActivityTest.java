/*
 * Tests the coach home screen, the push service and the app update against the shared stub server
 * from TestEnv. Each test signs a coach in and builds HomeActivity through its intent action. It
 * then drives the screen with clicks, with orders sent over the push socket through Client.main,
 * or with OrderEvent posts on the default EventBus. The update tests register signatures for both
 * the app and the downloaded archive so the installer can be matched against the app. The home and
 * push controllers are kept in fields so that tearDown can shut them down once the screen's
 * version request has finished, which keeps one test's sockets and requests out of the next.
 */
package com.zalnenex.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechSynthesizer;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.event.OrderEvent;
import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.response.OrderVO;
import com.zalnenex.http.response.UpgradeVO;
import com.zalnenex.preference.InfCache;
import com.zalnenex.service.JobService;
import com.zalnenex.service.PushService;
import com.zalnenex.service.UpdateApkService;
import com.zalnenex.util.SDCardUtil;
import com.zalnenex.util.Version;
import com.zalnenex.view.VersionUpdateDialog2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	/** Order 4001 of the seed's open orders as the push sends it (1.11 km north of the coach). */
	private static final String ORDER = "{\"id\":\"4001\",\"student_name\":\"陈静\",\"total_hours\":\"12\",\"category\":\"2\","
			+ "\"car_type\":\"C1\",\"order_type\":\"1\",\"start_time\":\"1767229200000\",\"end_time\":\"1767236400000\","
			+ "\"order_hours\":\"2\",\"training_field\":\"东方驾校训练场\",\"order_money\":\"120\",\"address\":\"北京市朝阳区东风路18号\","
			+ "\"xy\":\"[39.9187,116.3975]\",\"is_pick\":\"1\",\"content\":\"新学车订单，陈静，科目二，两小时\"}";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Null unless the test opened the home screen; open() replaces it, so tearDown only shuts the
	 * last one.
	 */
	private ActivityController<HomeActivity> home;
	/**
	 * Set only by tests that must have their push service closed in tearDown.
	 */
	private ServiceController<PushService> push;

	@After
	public void tearDown() {
		// the home screen's version check is answered before the next test
		ThreadPoolExecutor requests = (ThreadPoolExecutor) BaseRequest.http.getThreadPool();
		TestEnv.waitFor(() -> requests.getActiveCount() == 0);
		// Runs the callbacks that finished requests posted to the main looper, before the
		// controllers are destroyed.
		shadowOf(Looper.getMainLooper()).idle();
		if (home != null) {
			home.pause().stop().destroy();
		}
		if (push != null) {
			StubServer server = TestEnv.server();
			push.destroy();
			// Waiting until the server sees the socket close keeps the next test's count of one
			// client accurate.
			TestEnv.waitFor(() -> server.push().clients() == 0);
		}
	}

	/** The home screen as StatisticsActivity opens it, for the coach signed in. */
	private HomeActivity open() {
		// setup brings the activity through create, start and resume; keeping the controller lets
		// tests and tearDown drive pause, stop and destroy.
		home = Robolectric.buildActivity(HomeActivity.class, new Intent("activity.coach.homeactivity2")).setup();
		return home.get();
	}

	private static String text(HomeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int visibility(HomeActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Client.java with line on its standard input. */
	private static void sendWithClient(String line) {
		// Client.main reads its line from System.in, so a one-line stream is swapped in and the
		// real one is restored in finally, even if main throws.
		InputStream stdin = System.in;
		System.setIn(new ByteArrayInputStream((line + "\n").getBytes(StandardCharsets.UTF_8)));
		try {
			Client.main(new String[0]);
		} finally {
			System.setIn(stdin);
		}
	}

	/**
	 * Each getNextStartedService call takes one intent off the queue, so intents for other classes
	 * are dropped on the way; null means no match was left.
	 */
	private Intent nextStartedService(Class<?> cls) {
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
		return intent;
	}

	@Test
	public void opensForTheCoachStartsItsServicesAndLeadsToItsScreens() {
		// Called only so that the server runs; its handle is not needed here.
		TestEnv.server();
		TestEnv.login(app, "1001", "1");
		// With the message flag set, the right button later shows the new-message drawable.
		InfCache.init(app).setIsMessage("1");
		assertEquals(HomeActivity.class.getName(), app.getPackageManager()
				.resolveActivity(new Intent("activity.coach.homeactivity2"), 0).activityInfo.name);

		HomeActivity activity = open();

		// These two reads take the queued services in order, so JobService must have been started
		// before PushService.
		assertEquals(JobService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// a study-car coach: the train-car button is off, new messages are flagged
		assertEquals(R.drawable.disable_btn_bg, shadowOf(activity.findViewById(R.id.train_view).getBackground()).getCreatedFromResId());
		assertFalse(activity.findViewById(R.id.train_view).hasOnClickListeners());
		assertEquals(R.drawable.message_have_logo, shadowOf(activity.findViewById(R.id.right_view).getBackground()).getCreatedFromResId());
		// buttons and actions are parallel: clicking buttons[i] must start an activity with
		// actions[i].
		int[] buttons = {R.id.study_view, R.id.right_view, R.id.left_view, R.id.person_center_view};
		String[] actions = {"activity.coach.studycaractivity", "activity.coach.messageactivity",
				"activity.coach.locationactivity", "activity.coach.personactivity"};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(actions[i], shadowOf(activity).getNextStartedActivity().getAction());
		}
		// The first screen is destroyed before the second sign-in so that only one home screen is
		// alive and tearDown handles the second.
		home.pause().stop().destroy();

		// a train-car coach: the train-car button leads on
		TestEnv.login(app, "1002", "2");
		HomeActivity trainer = open();
		trainer.findViewById(R.id.train_view).performClick();
		assertEquals("activity.coach.traincaractivity", shadowOf(trainer).getNextStartedActivity().getAction());
	}

	@Test
	public void aPushedOrderIsShownAndSpokenAndItsEndFlagClearsIt() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		HomeActivity activity = open();
		// With these coordinates and the order at 39.9187 on the same longitude, the distance
		// label comes out as 1.11 km.
		InfCache.init(app).setLat(39.9087);
		InfCache.init(app).setLon(116.3975);
		push = Robolectric.buildService(PushService.class).create();
		// The order is sent only after the service has connected, or the server would have no
		// client to push it to.
		TestEnv.waitFor(() -> server.push().clients() == 1);

		sendWithClient(ORDER);
		// The push arrives on another thread, so the card is waited for, not asserted at once.
		TestEnv.waitFor(() -> visibility(activity, R.id.scroll_view) == View.VISIBLE);

		assertEquals(View.GONE, visibility(activity, R.id.order_coming_view));
		assertEquals("陈静", text(activity, R.id.name_view));
		assertEquals("学车订单", text(activity, R.id.order_desc_view));
		assertEquals("科目二", text(activity, R.id.kemu_view));
		assertEquals("120元", text(activity, R.id.price_view));
		assertEquals("距离我1.11公里", text(activity, R.id.jl_view));
		assertEquals(View.VISIBLE, visibility(activity, R.id.pick_view));
		assertEquals(View.VISIBLE, visibility(activity, R.id.accept_view));
		assertEquals("新学车订单，陈静，科目二，两小时", SpeechSynthesizer.getSynthesizer().getSpokenText());

		// the end of another order is spoken and leaves the card as it is
		sendWithClient("{\"id\":\"4002\",\"end\":\"1\",\"content\":\"吴芳的订单已被接走\"}");
		// Waiting for the spoken text shows that this message was handled before the card is
		// checked as unchanged.
		TestEnv.waitFor(() -> "吴芳的订单已被接走".equals(SpeechSynthesizer.getSynthesizer().getSpokenText()));
		assertEquals("陈静", text(activity, R.id.name_view));
		assertEquals(View.VISIBLE, visibility(activity, R.id.accept_view));

		sendWithClient("{\"id\":\"4001\",\"end\":\"1\",\"content\":\"陈静的订单已被接走\"}");
		TestEnv.waitFor(() -> visibility(activity, R.id.scroll_view) == View.GONE);

		assertEquals(View.VISIBLE, visibility(activity, R.id.order_coming_view));
		assertEquals("陈静的订单已被接走", SpeechSynthesizer.getSynthesizer().getSpokenText());
	}

	@Test
	public void acceptingTheOrderOpensTheStudyCarScreenAndASecondCoachIsRefused() {
		StubServer server = TestEnv.server();
		OrderVO order = new Gson().fromJson(ORDER, OrderVO.class);
		TestEnv.login(app, "1001", "1");
		HomeActivity first = open();
		// Posting the event directly fills the order card without going through the socket.
		EventBus.getDefault().post(new OrderEvent(order));
		first.findViewById(R.id.accept_view).performClick();
		// Accepting goes through a server request, so the started activity appears only later.
		TestEnv.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);

		Intent study = shadowOf(first).getNextStartedActivity();
		assertEquals("activity.coach.studycaractivity", study.getAction());
		assertEquals(2, study.getIntExtra("index", 0));
		assertEquals(View.GONE, visibility(first, R.id.scroll_view));
		// The store's coach_id shows that the server assigned the order to the first coach.
		assertEquals("1001", server.store().find("orders", "id", "4001").get("coach_id").getAsString());
		home.pause().stop().destroy();

		TestEnv.login(app, "1003", "1");
		HomeActivity second = open();
		EventBus.getDefault().post(new OrderEvent(order));
		second.findViewById(R.id.accept_view).performClick();
		// For the second coach the card is also hidden, but no screen is started and the store
		// keeps the first coach, as the next lines check.
		TestEnv.waitFor(() -> visibility(second, R.id.scroll_view) == View.GONE);

		assertNull(shadowOf(second).peekNextStartedActivity());
		assertEquals("1001", server.store().find("orders", "id", "4001").get("coach_id").getAsString());
	}

	@Test
	public void aHigherVersionOffersTheUpdateWhichDownloadsAndOpensTheInstaller() throws Exception {
		StubServer server = TestEnv.server();
		// Version 2 is above the installed one, so the home screen's check offers it; the "##" in
		// remark becomes a CRLF line break in the dialog.
		server.store().table("releases").add(new Gson().fromJson("{\"file_name\":\"coach_android.apk\",\"version\":2,"
				+ "\"version_name\":\"1.1\",\"path\":\"/download/coach_android.apk\",\"remark\":\"接单更快##修复闪退\"}",
				JsonObject.class));
		// the installer the device finds in the download: this app, signed by the same key
		Signature key = new Signature("0a1b2c3d");
		// The app and the archive get the same key, so the signature check after the download
		// passes.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] {key};
		// The file name carries the version name, 1.1, under the "COACH/apk/" folder of the SD
		// path.
		File apk = new File(new SDCardUtil().getSdPath(app) + "COACH/apk/", "教练端_1.1.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] {key};
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		TestEnv.login(app, "1001", "1");
		open();
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof VersionUpdateDialog2);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("1.1版本更新", ((TextView) dialog.findViewById(R.id.update_version_code)).getText().toString());
		assertEquals("接单更快\r\n修复闪退", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
		dialog.findViewById(R.id.update_right_now).performClick();
		// Services already started by the home screen are skipped until the update service's
		// intent is found.
		Intent update = nextStartedService(UpdateApkService.class);
		// The service is built and started by hand with the clicked intent, flags 0 and start id
		// 1.
		Robolectric.buildService(UpdateApkService.class, update).create().startCommand(0, 1);
		TestEnv.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + apk, install.getDataString());
		// Reading release.json from the saved file shows its bytes came from the stub server's
		// download and not from elsewhere.
		try (ZipFile zip = new ZipFile(apk)) {
			String release = new String(zip.getInputStream(zip.getEntry("release.json")).readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(release, release.contains("\"version_name\":\"1.1\""));
		}
	}

	@Test
	public void anInstallerNotSignedLikeTheAppIsNotOpened() {
		StubServer server = TestEnv.server();
		// The archive is signed with a different key than the app, so its signature does not
		// match.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] {new Signature("0a1b2c3d")};
		File apk = new File(new SDCardUtil().getSdPath(app) + "COACH/apk/", "教练端_1.0.apk");
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = new Signature[] {new Signature("ffee")};
		shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		UpgradeVO version = new UpgradeVO();
		version.setVersionName("1.0");
		// The download URL points at the stub server's installer path, so the download itself
		// succeeds.
		version.setDownPath(server.baseUrl() + "/download/coach_android.apk");

		Robolectric.buildService(UpdateApkService.class, new Intent(app, UpdateApkService.class).putExtra("version", version))
				.create().startCommand(0, 1);
		// the download is done when its notification is taken away
		TestEnv.waitFor(() -> apk.length() > 0 && shadowOf(app.getSystemService(NotificationManager.class)).size() == 0);

		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void aDownloadCutOffTakesItsNotificationAwayAndSaysSo() {
		UpgradeVO version = new UpgradeVO();
		version.setVersionName("1.0");
		// no network reaches the installer's address
		version.setDownPath("http://127.0.0.1:1/download/coach_android.apk");
		Robolectric.buildService(UpdateApkService.class, new Intent(app, UpdateApkService.class).putExtra("version", version))
				.create().startCommand(0, 1);
		// The failure is seen through the toast, since the service does not return anything to the
		// test.
		TestEnv.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).size());
	}

	@Test
	public void anEqualVersionReportsNoUpdateAndShowsNoDialog() {
		TestEnv.server();
		int[] result = {0};
		// result[0] stays 0 until the first callback, so 0 means "no answer yet" and the loop
		// waits on it.
		Version.init(app).loadVersion(0, code -> result[0] = code, (name, isDot) -> {
		}, true, true, true, false);
		TestEnv.waitFor(() -> result[0] != 0);

		// An equal version is reported as NO_VERSION, and the dialog check shows that no dialog
		// was opened.
		assertEquals(Version.NO_VERSION, result[0]);
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void stoppingThePushServiceClosesItsConnectionForGood() throws InterruptedException {
		StubServer server = TestEnv.server();
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
		TestEnv.waitFor(() -> server.push().clients() == 1);

		service.destroy();
		TestEnv.waitFor(() -> server.push().clients() == 0);
		// longer than the 2 s between the service's connection checks
		Thread.sleep(2500);

		assertEquals(0, server.push().clients());
	}

	@Test
	public void thePushServiceConnectsOnceTheServerIsUpAndAgainAfterTheServerClosesTheConnection() throws Exception {
		// SocketPORT is static and is restored in finally so that later tests reach the stub
		// server's push port again.
		int relay = BaseRequest.SocketPORT;
		// Binding port 0 gets a free port, which is then closed so that nothing is listening when
		// the service first tries to connect.
		ServerSocket free = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		BaseRequest.SocketPORT = free.getLocalPort();
		free.close();
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
		try {
			// the first check finds nothing listening
			Thread.sleep(1000);
			// The server opened late must accept two connections; closing the first forces the
			// service to reconnect, and the 15 s timeout fails the test if either connection never
			// comes.
			try (ServerSocket up = new ServerSocket(BaseRequest.SocketPORT, 50, InetAddress.getByName("127.0.0.1"))) {
				up.setSoTimeout(15000);
				up.accept().close();
				up.accept().close();
			}
		} finally {
			service.destroy();
			BaseRequest.SocketPORT = relay;
		}
	}
}
