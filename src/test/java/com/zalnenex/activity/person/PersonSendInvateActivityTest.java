/*
 * Robolectric tests of the invite screen, each starting from an activity that setUp builds through
 * setup() after logging in coach 1001. They check the page the WebView loads, and that destroying
 * a second instance loads a blank page whose client callbacks can still run. Each row of the share
 * sheet must toast success and record its platform, link or text, and image in the "umeng_share"
 * preferences. The sheet's QR row must open a twoCode_dialog whose bitmap decodes back to the
 * invite link.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.util.zxing.twoCode_dialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonSendInvateActivityTest {

	/**
	 * The link expected for QQ and Qzone, at the end of the Weibo text, and inside the QR code;
	 * its trailing 1001 is the coach id logged in by setUp.
	 */
	private static final String LINK = "http://www.coachapp.example/kmwechat/sys/recomAward/1001";

	private PersonSendInvateActivity activity;

	@Before
	public void setUp() {
		// The login comes before the activity is built, so the whole setup() lifecycle already
		// runs with coach 1001's session.
		TestEnv.login(RuntimeEnvironment.getApplication(), "1001", "1");
		activity = Robolectric.buildActivity(PersonSendInvateActivity.class,
				new Intent("activity.coach.personsendinvateactivity")).setup().get();
	}

	/**
	 * Clicks the share button on the activity from setUp and takes the newest dialog Robolectric
	 * has recorded as the share sheet, so nothing may open another dialog between the click and
	 * the lookup.
	 */
	private Dialog openShareSheet() {
		activity.findViewById(R.id.pcenter_send_invite_share).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void loadsTheInvitePage() {
		WebView web = (WebView) activity.findViewById(R.id.pcenter_send_invite_webView);
		assertEquals("http://go.coachapp.example:8081/sktPicture/coach/invite.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void leavingBlanksThePageWhoseCallbacksFindNoLoadingView() {
		// A separate instance, so destroying it leaves the shared activity field untouched for the
		// other tests.
		ActivityController<PersonSendInvateActivity> leaving = Robolectric.buildActivity(PersonSendInvateActivity.class,
				new Intent("activity.coach.personsendinvateactivity")).setup();
		WebView web = (WebView) leaving.get().findViewById(R.id.pcenter_send_invite_webView);
		// pause, stop and destroy run in lifecycle order, and afterwards the last URL loaded into
		// the WebView is "about:blank".
		leaving.pause().stop().destroy();
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
		// the blank page's load as the WebView reports it
		shadowOf(web).getWebViewClient().onPageStarted(web, "about:blank", null);
		// No assertion follows: the test passes only if neither callback throws on the destroyed
		// screen.
		shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
	}

	@Test
	public void sharesToEachPlatformAndShowsTheOutcome() {
		Dialog sheet = openShareSheet();
		// The share results are read from these preferences, and each check looks at what the
		// latest click wrote.
		SharedPreferences shared = activity.getSharedPreferences("umeng_share", Context.MODE_PRIVATE);
		int[] rows = { R.id.ll_weixin, R.id.ll_circle, R.id.ll_qq, R.id.ll_qqzone, R.id.ll_weibo };
		String[] platforms = { "WEIXIN", "WEIXIN_CIRCLE", "QQ", "QZONE", "SINA" };
		for (int i = 0; i < rows.length; i++) {
			// Clears earlier toasts, so the wait below can only be satisfied by this row's "分享成功"
			// and not the previous row's.
			ShadowToast.reset();
			sheet.findViewById(rows[i]).performClick();
			// Polls rather than asserting at once, because the success toast may appear after the
			// click returns.
			TestEnv.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(platforms[i], shared.getString("platform", null));
			// The index ties rows to platforms: 0 and 1 are WeChat and Moments, 2 and 3 are QQ and
			// Qzone, and 4 is Weibo.
			if (i < 2) {
				// WeChat and Moments get the sign-in link carrying the coach
				assertTrue(shared.getString("url", "").contains("coachId+1001"));
			} else if (i < 4) {
				assertEquals(LINK, shared.getString("url", null));
			} else {
				// Weibo has no link field: the link ends the text
				assertTrue(shared.getString("text", "").endsWith(LINK));
			}
			// The default of 0 is not a valid drawable id, so a missing image key fails the check
			// instead of matching.
			assertEquals(R.drawable.coach_logo, shared.getInt("image", 0));
		}
	}

	@Test
	public void qrButtonShowsTheInviteLinkAsQrCode() throws Exception {
		openShareSheet().findViewById(R.id.ll_twocode).performClick();
		Dialog qr = ShadowDialog.getLatestDialog();
		// Compares exact classes, so a subclass of twoCode_dialog would fail.
		assertEquals(twoCode_dialog.class, qr.getClass());
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.id_imageview)).getDrawable()).getBitmap();
		// getPixels fills ARGB ints row by row with a stride of the width, which is the layout
		// RGBLuminanceSource expects.
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		// HybridBinarizer reduces luminance to black and white; decode throws when it finds no QR
		// code, and the throws clause lets that fail the test.
		assertEquals(LINK, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
	}
}
