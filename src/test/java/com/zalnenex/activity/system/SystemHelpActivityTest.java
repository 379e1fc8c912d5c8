/*
 * Robolectric tests for the coach's system screen: its about and help tabs, feedback, the settings
 * steps for mobile, email, password and head picture, and logging out. setUp seeds the stub
 * server, logs in coach 1001, stores a mobile number and builds the activity, which every test
 * then drives through its views. The update() helper runs both settings steps in order. cropOf()
 * replays the album pick and returns the crop request that follows. Results are read back from
 * toasts, from the stub server's store and from InfCache.
 */
package com.zalnenex.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.person.ChooseImageActivityTest;
import com.zalnenex.activity.study.OrderScreens;
import com.zalnenex.activity.system.fragment.PersonSettingFragment;
import com.zalnenex.activity.system.fragment.ProbleFragment;
import com.zalnenex.http.UpdatePwdRequest;
import com.zalnenex.preference.InfCache;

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
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SystemHelpActivityTest {

	/**
	 * A fresh stub server for each test; its store is read to check what each request saved.
	 */
	private StubServer server;
	private SystemHelpActivity activity;

	@Before
	public void setUp() {
		server = TestEnv.server();
		TestEnv.login(RuntimeEnvironment.getApplication(), "1001", "1");
		// The stored mobile pre-fills both the feedback and the settings mobile fields, as the
		// feedback test checks.
		InfCache.init(RuntimeEnvironment.getApplication()).setMobile("13800000001");
		activity = Robolectric.buildActivity(SystemHelpActivity.class, new Intent("activity.coach.systemhelpactivity"))
				.setup().get();
	}

	private void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fourTabsAboutAndHelpCentre() {
		// The tab strip's first child holds the four tab views.
		LinearLayout tabs = (LinearLayout) ((android.view.ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
		assertEquals(4, tabs.getChildCount());
		assertEquals("问题反馈", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals("V1.0", text(R.id.version_code));

		tabs.getChildAt(1).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.article_pager)).getCurrentItem());
		activity.findViewById(R.id.third_view).performClick();
		// The help item opens the web view screen with the picture's address as the "url" extra.
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals("activity.coach.webviewactivity", page.getAction());
		assertEquals("http://server.example:8081/sktPicture/sysPicture/ks.png", page.getStringExtra("url"));
	}

	@Test
	public void feedbackIsStoredAsTypedAndAnInvalidPhoneRefused() {
		// the feedback tab's own fields, not the settings tab's mobile_view that the screen holds too
		android.view.View page = OrderScreens.page(activity, ProbleFragment.class).getView();
		EditText mobile = (EditText) page.findViewById(R.id.mobile_view);
		assertEquals("13800000001", mobile.getText().toString());
		((EditText) page.findViewById(R.id.name_view)).setText("赵师傅");
		// Seven digits are refused on the screen with a format toast before anything is sent.
		mobile.setText("1391234");
		((EditText) page.findViewById(R.id.content_view)).setText("希望能按周查看课表");
		page.findViewById(R.id.sub_view).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());

		mobile.setText("13912345678");
		page.findViewById(R.id.sub_view).performClick();
		TestEnv.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// Exactly one feedback row is stored, carrying the typed comment and phone and the
		// logged-in coach as sender.
		assertEquals(1, server.store().table("ask_comps").size());
		JsonObject row = server.store().table("ask_comps").get(0);
		assertEquals("希望能按周查看课表", row.get("comment").getAsString());
		assertEquals("13912345678", row.get("phone").getAsString());
		assertEquals("1001", row.get("send_id").getAsString());
		// A successful send clears the feedback page's phone and content, while the settings tab's
		// mobile keeps the stored number.
		assertEquals("", mobile.getText().toString());
		assertEquals("", ((EditText) page.findViewById(R.id.content_view)).getText().toString());
		EditText settingsMobile = (EditText) activity.findViewById(R.id.person_info_view).findViewById(R.id.mobile_view);
		assertEquals("13800000001", settingsMobile.getText().toString());
	}

	/** The settings tab: step one (mobile, code, email), then step two (password). */
	private void update(String mobile, boolean sendCode, String email, String now, String next) {
		android.view.View page = activity.findViewById(R.id.person_info_view);
		EditText mobileView = (EditText) page.findViewById(R.id.mobile_view);
		mobileView.setText(mobile);
		if (sendCode) {
			page.findViewById(R.id.send_verify_view).performClick();
			TestEnv.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
			((EditText) page.findViewById(R.id.verify_view)).setText(server.store().issuedCode(mobile));
		}
		((EditText) page.findViewById(R.id.email_view)).setText(email);
		activity.findViewById(R.id.next_view).performClick();
		type(R.id.now_pwd_view, now);
		type(R.id.new_pwd_view, next);
		type(R.id.new_again_pwd_view, next);
		ShadowToast.reset();
		activity.findViewById(R.id.update_view).performClick();
	}

	@Test
	public void settingsChangePasswordOnlyWithTheCurrentOne() {
		JsonObject account = server.store().find("accounts", "coach_id", "1001");
		// 000000 is not the stored 123456, so the server refuses it and the password stays as it
		// was.
		update("", false, "", "000000", "abcdef");
		TestEnv.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("123456", account.get("password").getAsString());

		// a confirmation unlike the new password is refused on the screen
		type(R.id.now_pwd_view, "123456");
		type(R.id.new_pwd_view, "abcdef");
		type(R.id.new_again_pwd_view, "abcdeg");
		activity.findViewById(R.id.update_view).performClick();
		assertEquals("两次密码输入不正确", ShadowToast.getTextOfLatestToast());

		type(R.id.new_again_pwd_view, "abcdef");
		activity.findViewById(R.id.update_view).performClick();
		TestEnv.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("abcdef", account.get("password").getAsString());
		// A successful change clears the current-password field.
		assertEquals("", text(R.id.now_pwd_view));
	}

	@Test
	public void aSavedChangeAnsweredWithoutAPictureIsOnlyASuccess() {
		List<Object> calls = new ArrayList<>();
		// The answer is fed straight to the request's success handler with no picture field, and
		// the recorder then holds only the message.
		new UpdatePwdRequest(activity, 1, TestEnv.recorder(calls)).onSuccess("{\"code\":200,\"message\":\"修改成功\"}");
		assertEquals(List.of("修改成功"), calls);
	}

	@Test
	public void settingsChangeMobileWithItsCodeAndEmail() {
		// Password fields are left empty, so only the mobile and the email are saved.
		update("13800000009", true, "wang@mail.example", "", "");
		TestEnv.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("13800000009", server.store().coachById("1001").get("mobile_no").getAsString());
		assertEquals("wang@mail.example", server.store().find("accounts", "coach_id", "1001").get("email").getAsString());
	}

	@Test
	public void settingsCodeCountdownEndsWithThePage() {
		// The countdown started by sending a code keeps running while the settings fragment is
		// removed. The looper is then advanced two seconds, and the test passes as long as nothing
		// fails.
		android.view.View page = activity.findViewById(R.id.person_info_view);
		((EditText) page.findViewById(R.id.mobile_view)).setText("13800000009");
		page.findViewById(R.id.send_verify_view).performClick();
		TestEnv.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		activity.getSupportFragmentManager().beginTransaction()
				.remove(OrderScreens.page(activity, PersonSettingFragment.class)).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/** Taps the head picture, picks the album's picture, and gives the crop request that follows. */
	private Intent cropOf(Uri picked) {
		// The first item of the picker dialog starts the album request.
		activity.findViewById(R.id.head_view).performClick();
		((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.item_layout)).getChildAt(0)
				.findViewById(R.id.item_txt).performClick();
		Intent album = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		// The picked picture is handed back as the album's result, and the activity then starts
		// the crop request that is returned.
		shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void settingsChangeThePhotoFromTheAlbum() throws Exception {
		// The media provider is registered under the "media" authority so the insert below
		// resolves to the written file.
		Robolectric.buildContentProvider(ChooseImageActivityTest.MediaProvider.class).create("media");
		File file = new File(activity.getExternalFilesDir(null), "DCIM/Camera/a.jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// An 80 by 60 JPEG is written to the camera folder to be picked.
			Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		// the host's crop activity gives back the square it was asked for as the "data" extra
		Intent crop = cropOf(picked);
		assertEquals(file.getAbsolutePath(), crop.getData().getPath());
		// A square bitmap of the requested outputX size stands in for the crop result.
		int size = crop.getIntExtra("outputX", 0);
		Bitmap cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		ImageView head = (ImageView) activity.findViewById(R.id.head_view);
		assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());
		// a second crop shows its own picture; one that brings none changes nothing
		cropped = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(cropOf(picked), Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());
		// A crop result without a bitmap only shows the failure toast, and the head picture stays
		// the same.
		shadowOf(activity).receiveResult(cropOf(picked), Activity.RESULT_OK, new Intent().putExtra("data", (Bitmap) null));
		assertEquals("图片处理失败", ShadowToast.getTextOfLatestToast());
		assertSame(cropped, ((BitmapDrawable) head.getDrawable()).getBitmap());

		// Saving with every field empty still uploads the picture, stored as head/1001_1.jpg and
		// copied to InfCache.
		update("", false, "", "", "");
		TestEnv.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		String address = server.baseUrl() + "/sktPicture/head/1001_1.jpg";
		assertEquals(address, server.store().coachById("1001").get("user_picture").getAsString());
		assertEquals(address, InfCache.init(activity).getUserPic());
	}

	@Test
	public void exitLogsOut() {
		// Exit clears the stored user id, finishes the screen and starts the login screen.
		activity.findViewById(R.id.right_view).performClick();
		assertEquals("", InfCache.init(activity).getUserId());
		assertTrue(activity.isFinishing());
		assertEquals("activity.coach.loginactivity2", shadowOf(activity).getNextStartedActivity().getAction());
	}
}
