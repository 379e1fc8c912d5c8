/*
 * Robolectric tests of the coach certification screen against the local StubServer. Each test
 * reloads the store and empties the caches, signs a seeded coach in through the real SMS-login
 * screen and opens the screen. Clicks and faked activity results then drive it, and the assertions
 * check both the UI and what the server stored. The first test follows a new coach submitting
 * city, school, sparring role and four photos. The second follows a certified coach whose stored
 * pictures load into the slots and the image pager.
 */
package com.zalnenex.activity.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velbetix.demo.image.ImagePagerActivity;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.login.LoginActivity2;
import com.zalnenex.activity.person.ChooseImageActivity;
import com.zalnenex.view.CityPickerDialog;
import com.zalnenex.view.DialogCoachAuthenticationState;
import com.zalnenex.view.wheelview.WheelView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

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
public class CoachAuthenticationActivityTest {

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		// server() reloads the seeded store, so each test starts from the same data, and the
		// emptied caches keep an earlier test's login from leaking in.
		server = TestEnv.server();
		app = RuntimeEnvironment.getApplication();
		TestEnv.clearCaches(app);
	}

	/** Signs the coach in by SMS code, as the app does, which caches the state and pictures. */
	private void smsLogin(String mobile) {
		LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class, new Intent("activity.coach.loginactivity2"))
				.setup().get();
		((EditText) login.findViewById(R.id.login_username)).setText(mobile);
		login.findViewById(R.id.login_get_code).performClick();
		// Waits for both the code the server issued and the toast, so the code field is filled
		// only after the request has finished.
		TestEnv.waitFor(() -> server.store().issuedCode(mobile) != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) login.findViewById(R.id.login_code)).setText(server.store().issuedCode(mobile));
		login.findViewById(R.id.login_btn).performClick();
		// A started next activity is taken as the sign that login completed and the cache was
		// written.
		TestEnv.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
	}

	private CoachAuthenticationActivity open() {
		return Robolectric.buildActivity(CoachAuthenticationActivity.class,
				new Intent("activity.authentication.CoachAuthenticationActivity")).setup().get();
	}

	/** Fills a slot: album in the photo-way dialog, the picker's answer, then the crop screen's. */
	private void addPhoto(CoachAuthenticationActivity a, int slot, String picture) {
		// The order matters: the slot click opens the dialog and tv2 chooses the album. The
		// chooser's result then starts the crop screen, and the crop screen's own result, fed
		// back, places the photo.
		a.findViewById(slot).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv2).performClick();
		Intent choose = shadowOf(a).getNextStartedActivity();
		assertEquals(ChooseImageActivity.class.getName(), choose.getComponent().getClassName());
		// Delivers the result as if ChooseImageActivity had returned the picture path.
		shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("imgPath", picture));

		Intent crop = shadowOf(a).getNextStartedActivity();
		assertTrue(crop.getBooleanExtra("isCrop", false));
		// The crop screen is really built and confirmed, so its own result code and intent reach
		// the activity.
		TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, crop).setup().get();
		take.findViewById(R.id.tvSure).performClick();
		shadowOf(a).receiveResult(crop, shadowOf(take).getResultCode(), shadowOf(take).getResultIntent());
	}

	@Test
	public void submitsCitySchoolAndFourPhotos() throws Exception {
		smsLogin("13800000003");
		CoachAuthenticationActivity a = open();

		a.findViewById(R.id.selectCity_ll).performClick();
		// The picker may appear asynchronously, so the test waits for it before touching the
		// wheels.
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof CityPickerDialog);
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.provinceWheel)).setCurrentItem(2);
		((WheelView) picker.findViewById(R.id.citiesWheel)).setCurrentItem(1);
		picker.findViewById(R.id.done).performClick();
		assertEquals("江苏省苏州市", ((TextView) a.findViewById(R.id.city_tv)).getText().toString());
		// the SMS login cached the coach's empty school name: the field stays open for typing
		EditText school = a.findViewById(R.id.drivingSchool_et);
		assertTrue(school.isEnabled());
		school.setText("苏州东方驾校");
		// the coach signs up as a sparring partner
		a.findViewById(R.id.ladderPlayer_ll).performClick();

		// A real 600x400 JPEG file, because the flow passes file paths rather than bitmaps.
		File picture = new File(app.getExternalFilesDir(null), "photo.jpg");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		int[] slots = {R.id.identityCard_ll, R.id.drivingLicence_ll, R.id.drivingLicenseZ_ll, R.id.drivingLicenseF_ll};
		// Only three slots are filled at first, so the submit below is refused with the
		// missing-picture toast before the fourth is added.
		for (int i = 0; i < 3; i++) {
			addPhoto(a, slots[i], picture.getPath());
		}
		a.findViewById(R.id.right_text_view).performClick();
		assertEquals("尚有证件图片未添加", ShadowToast.getTextOfLatestToast());
		addPhoto(a, slots[3], picture.getPath());
		// A filled slot shows an ImageView as its first child.
		assertTrue(((LinearLayout) a.findViewById(slots[3])).getChildAt(0) instanceof ImageView);

		a.findViewById(R.id.right_text_view).performClick();
		// Submission is asynchronous; the state dialog shows that the server has answered.
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof DialogCoachAuthenticationState);
		assertEquals("您的资料已提交，请等待审核",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_tv)).getText().toString());
		assertEquals(View.GONE, a.findViewById(R.id.right_text_view).getVisibility());
		// The coach record must now hold exactly the values this submission set, and the pictures
		// table must hold exactly the four uploads.
		JsonObject coach = server.store().coachById("1003");
		assertEquals("0", coach.get("user_state").getAsString());
		assertEquals("320500", coach.get("area_code").getAsString());
		assertEquals("苏州东方驾校", coach.get("driver_school_name").getAsString());
		assertEquals("2", coach.get("user_type").getAsString());
		assertEquals(4, server.store().table("pictures").size());
		// closing the state dialog leaves the screen
		ShadowDialog.getLatestDialog().dismiss();
		// Idling lets the dismiss handling run before the test checks that the activity is
		// finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aCertifiedCoachOpensTheStoredPhotos() {
		// the pictures an earlier submission left on the server
		JsonObject coach = server.store().coachById("1001");
		// Seeds four pictures, 60 to 63 px wide, each as a base64 JPEG row the server can serve at
		// its URL, and points the coach's picture fields at them. The distinct widths let the test
		// tell the slots apart.
		String[] keys = {"card_picture", "driver_picture", "font_car_picture", "back_car_picture"};
		for (int i = 0; i < keys.length; i++) {
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			Bitmap.createBitmap(60 + i, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			JsonObject row = new JsonObject();
			row.addProperty("url", server.baseUrl() + "/sktPicture/card/1001_" + i + ".jpg");
			row.addProperty("data", Base64.getEncoder().encodeToString(jpeg.toByteArray()));
			server.store().table("pictures").add(row);
			coach.addProperty(keys[i], row.get("url").getAsString());
		}
		// Seeding must come before login, because login caches the coach's pictures.
		smsLogin("13800000001");
		CoachAuthenticationActivity a = open();
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogCoachAuthenticationState);
		assertEquals(View.GONE, a.findViewById(R.id.rightArrows_iv).getVisibility());
		EditText school = a.findViewById(R.id.drivingSchool_et);
		assertEquals("东方驾校", school.getText().toString());
		assertFalse(school.isEnabled());
		// each slot shows its stored picture
		int[] slots = {R.id.identityCard_ll, R.id.drivingLicence_ll, R.id.drivingLicenseZ_ll, R.id.drivingLicenseF_ll};
		for (int i = 0; i < slots.length; i++) {
			LinearLayout slot = a.findViewById(slots[i]);
			// Each slot must end up showing the picture with its own seeded width.
			int width = 60 + i;
			TestEnv.waitFor(() -> slot.getChildAt(0) instanceof ImageView
					&& ((ImageView) slot.getChildAt(0)).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) ((ImageView) slot.getChildAt(0)).getDrawable()).getBitmap().getWidth() == width);
		}

		// The third slot opens the pager at index 2, which the indicator shows as 3/4.
		a.findViewById(R.id.drivingLicenseZ_ll).performClick();
		Intent browse = shadowOf(a).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), browse.getComponent().getClassName());
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, browse).setup().get();
		assertEquals("3/4", ((TextView) pager.findViewById(R.id.indicator)).getText().toString());
		ViewPager pages = pager.findViewById(R.id.pager);
		assertEquals(2, pages.getCurrentItem());
		// the shown page loads its picture from the server, as do the pages beside it
		TestEnv.waitFor(() -> shown(pages) != null && loaded(pages));
		// 62 is the width seeded for index 2, so the pager shows the picture belonging to the
		// clicked slot.
		assertEquals(62, shown(pages).getWidth());
	}

	/** Whether every page the pager holds has finished loading. */
	private static boolean loaded(ViewPager pages) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (pages.getChildAt(i).findViewById(R.id.loading).getVisibility() != View.GONE) {
				return false;
			}
		}
		return true;
	}

	/** The picture loaded on the pager's current page, or null while it loads. */
	private static Bitmap shown(ViewPager pages) {
		for (int i = 0; i < pages.getChildCount(); i++) {
			View page = pages.getChildAt(i);
			ImageView image = page.findViewById(R.id.image);
			// The current page is the child whose left edge equals the pager's scroll position;
			// the neighbouring pages sit a page width away from it.
			if (page.getLeft() == pages.getScrollX() && page.findViewById(R.id.loading).getVisibility() == View.GONE
					&& image.getDrawable() instanceof BitmapDrawable) {
				return ((BitmapDrawable) image.getDrawable()).getBitmap();
			}
		}
		return null;
	}
}
