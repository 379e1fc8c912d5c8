/*
 * Walks the three-step coach registration (credentials, then profile with photos, then review and
 * submit), and afterwards logs the new coach in with a code. Each step's activity is built from
 * the intent the previous one started. Data therefore moves between screens only through intent
 * extras and through the static picture fields on RegisterEditInfoActivity, which setUp resets.
 * firstStep and addPhoto drive the parts that repeat: the code request with both passwords, and
 * the dialog, album pick and crop answered through receiveResult. The other tests cover the
 * refusals on step 1, that the typed code is passed on, and the server refusing a registered
 * mobile.
 */
package com.zalnenex.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.person.ChooseImageActivityTest;
import com.zalnenex.preference.InfCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	/**
	 * No coach in the store has this number, so the full registration can succeed; the
	 * refused-mobile test uses one that is already registered.
	 */
	private static final String MOBILE = "13900000009";

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestEnv.server();
		app = RuntimeEnvironment.getApplication();
		TestEnv.clearCaches(app);
		// the pictures of an earlier registration stay in these statics, as they do in one process
		RegisterEditInfoActivity.jsCardPicStr = null;
		RegisterEditInfoActivity.xsCardPicStr = null;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Step 1 with the code sent and both passwords typed. */
	private RegisterActivity firstStep(String pwd, String again) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class,
				new Intent("activity.coach.registeractivity")).setup().get();
		type(a, R.id.mobile_view, MOBILE);
		a.findViewById(R.id.send_verify_view).performClick();
		// The issued code can only be read after the success toast, because until the server
		// answers there is none to read.
		TestEnv.waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		type(a, R.id.verify_view, server.store().issuedCode(MOBILE));
		type(a, R.id.login_pwd_view, pwd);
		type(a, R.id.login_pwd_again_view, again);
		return a;
	}

	/** Taps a photo slot, picks the album's picture, and answers the crop with a bitmap (or none). */
	private static void addPhoto(Activity a, int slot, Uri picture, Bitmap cropped) {
		a.findViewById(slot).performClick();
		// The chooser is a dialog, and the test taps its first item row; that tap must start the
		// ACTION_GET_CONTENT intent asserted next.
		LinearLayout items = ShadowDialog.getLatestDialog().findViewById(R.id.item_layout);
		items.getChildAt(0).findViewById(R.id.item_txt).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// receiveResult hands the picked URI back to the activity, which must then start the crop
		// intent checked below.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
		Intent crop = shadowOf(a).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The cropped bitmap is returned under the extra key data; passing null exercises the case
		// where the crop answers without one.
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
	}

	@Test
	public void registersACoachWhoThenLogsIn() {
		RegisterActivity first = firstStep("reg123456", "reg123456");
		((CheckBox) first.findViewById(R.id.check_box)).setChecked(true);
		first.findViewById(R.id.register_next_view).performClick();
		// Only the started intent is available here, so the next screen is built by hand from it,
		// keeping its extras.
		Intent next = shadowOf(first).getNextStartedActivity();
		assertEquals("activity.coach.registerdditinfoactivity", next.getAction());

		RegisterEditInfoActivity info = Robolectric.buildActivity(RegisterEditInfoActivity.class, next).setup().get();
		type(info, R.id.real_name_view, "周明");
		type(info, R.id.person_no_view, "34010119850101123X");
		type(info, R.id.coach_no_view, "JL340100123");
		// Registering the media provider lets the content resolver below insert a row and return a
		// URI to use as the album pick.
		Robolectric.buildContentProvider(ChooseImageActivityTest.MediaProvider.class).create("media");
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, "/sdcard/DCIM/Camera/card.jpg");
		Uri picture = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		// a crop answer without the bitmap leaves the slot empty
		addPhoto(info, R.id.head_view, picture, null);
		assertEquals("图片处理失败", ShadowToast.getTextOfLatestToast());
		// Any non-null bitmap will do; its 30 by 30 size plays no part in the checks.
		Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		addPhoto(info, R.id.head_view, picture, cropped);
		addPhoto(info, R.id.js_card_view, picture, cropped);
		info.findViewById(R.id.next_view).performClick();
		// With the head photo and the js_card_view picture but no xs_card_view picture, next is
		// refused on the screen.
		assertEquals("请先上传教练证图片", ShadowToast.getTextOfLatestToast());
		addPhoto(info, R.id.xs_card_view, picture, cropped);
		info.findViewById(R.id.next_view).performClick();
		next = shadowOf(info).getNextStartedActivity();
		assertEquals("activity.coach.registerauditactivity", next.getAction());

		RegisterAuditActivity audit = Robolectric.buildActivity(RegisterAuditActivity.class, next).setup().get();
		// The audit screen shows the values typed on earlier screens, which shows they travelled
		// in the intent extras.
		assertEquals("周明", ((TextView) audit.findViewById(R.id.name_view)).getText().toString());
		assertEquals("34010119850101123X", ((TextView) audit.findViewById(R.id.cardId_view)).getText().toString());
		assertEquals("JL340100123", ((TextView) audit.findViewById(R.id.cardno_view)).getText().toString());
		assertEquals(MOBILE, ((TextView) audit.findViewById(R.id.mobile_view)).getText().toString());
		audit.findViewById(R.id.next_view).performClick();
		TestEnv.waitFor(() -> shadowOf(audit).peekNextStartedActivity() != null);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Success also finishes the profile screen from the step before, not only the audit
		// screen.
		assertTrue(info.isFinishing());
		next = shadowOf(audit).getNextStartedActivity();
		assertEquals("activity.coach.registersuccessactivity", next.getAction());

		// the new coach waits for review, with the three pictures kept
		JsonObject coach = server.store().coachByMobile(MOBILE);
		// The server stored the new coach with user_state 0 and user_type 1. The three rows in
		// pictures match the three photos added above.
		assertEquals("0", coach.get("user_state").getAsString());
		assertEquals("1", coach.get("user_type").getAsString());
		assertNotNull(coach.get("licenses_picture"));
		assertEquals(3, server.store().table("pictures").size());

		RegisterSuccessActivity success = Robolectric.buildActivity(RegisterSuccessActivity.class, next).setup().get();
		success.findViewById(R.id.home_view).performClick();
		next = shadowOf(success).getNextStartedActivity();
		assertEquals("activity.coach.loginactivity2", next.getAction());

		// The login screen is built from the success screen's intent. A fresh code must lead to
		// statistics and store the id from the coach's server row.
		LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, next).setup().get();
		type(login, R.id.login_username, MOBILE);
		login.findViewById(R.id.login_get_code).performClick();
		TestEnv.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.login_code, server.store().issuedCode(MOBILE));
		login.findViewById(R.id.login_btn).performClick();
		TestEnv.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals("activity.coach.statisticsactivity", shadowOf(login).getNextStartedActivity().getAction());
		assertEquals(coach.get("id").getAsString(), InfCache.init(app).getUserId());
		assertEquals("周明", InfCache.init(app).getRealName());
	}

	@Test
	public void mismatchedPasswordsOrUncheckedAgreementStayOnTheScreen() {
		RegisterActivity a = firstStep("reg123456", "reg654321");
		((CheckBox) a.findViewById(R.id.check_box)).setChecked(true);
		a.findViewById(R.id.register_next_view).performClick();
		assertEquals("两次密码输入不正确", ShadowToast.getTextOfLatestToast());

		// With the passwords now matching, only the unchecked agreement remains, so the second
		// refusal is shown to be a separate check.
		type(a, R.id.login_pwd_again_view, "reg123456");
		((CheckBox) a.findViewById(R.id.check_box)).setChecked(false);
		a.findViewById(R.id.register_next_view).performClick();
		assertEquals("请先勾选协议", ShadowToast.getTextOfLatestToast());
		// Neither refusal started a next screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void theCodeTypedGoesOnToTheServer() {
		RegisterActivity a = firstStep("reg123456", "reg123456");
		// The issued code is overwritten with a wrong one; step 1 still passes it on, as the
		// verifyCode extra shows.
		type(a, R.id.verify_view, "000000");
		((CheckBox) a.findViewById(R.id.check_box)).setChecked(true);
		a.findViewById(R.id.register_next_view).performClick();
		assertEquals("000000", shadowOf(a).getNextStartedActivity().getStringExtra("verifyCode"));
	}

	@Test
	public void aRegisteredMobileIsRefusedByTheServer() {
		// Builds the audit screen directly with every extra that steps 1 and 2 would pass; the
		// mobile already belongs to a coach in the store.
		Intent intent = new Intent("activity.coach.registerauditactivity");
		intent.putExtra("mobile", "13800000001");
		// issueCode registers a valid code for this mobile, so the duplicate number is the only
		// reason left for refusal.
		intent.putExtra("verifyCode", server.store().issueCode("13800000001"));
		intent.putExtra("pwd", "reg123456");
		intent.putExtra("realName", "王建国");
		intent.putExtra("personNo", "110101198005121234");
		intent.putExtra("coachNo", "JL110100001");
		intent.putExtra("type", "1");
		intent.putExtra("picStr", "aGVhZA==");
		// The card pictures travel in statics, not in the intent, so they are set here by hand.
		RegisterEditInfoActivity.jsCardPicStr = "Y2FyZA==";
		RegisterEditInfoActivity.xsCardPicStr = "Y2FyZA==";
		RegisterAuditActivity audit = Robolectric.buildActivity(RegisterAuditActivity.class, intent).setup().get();
		audit.findViewById(R.id.next_view).performClick();
		TestEnv.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(audit.isFinishing());
		assertNull(shadowOf(audit).getNextStartedActivity());
		// The coaches table still holds 3 rows, so the refused registration added none.
		assertEquals(3, server.store().table("coaches").size());
	}
}
