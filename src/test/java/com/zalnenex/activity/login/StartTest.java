/*
 * Starts the app the way the launcher would. It takes the application instance, clears both
 * caches, resolves the package's launch intent and builds LoginActivity2 from it. The asserts
 * check the area code, coordinates and city that start-up wrote to InfCache and DataCache. They
 * then check that the login screen can get a code from the server.
 */
package com.zalnenex.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.base.BigbangApplication;
import com.zalnenex.preference.DataCache;
import com.zalnenex.preference.InfCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startsApplicationAndLauncherAndStoresFirstFixThenReachesTheServer() {
		BigbangApplication app = BigbangApplication.getInstance();
		assertNotNull(app);
		// Both caches are cleared before the launch, so the area, coordinates and city asserted
		// below must have been written by this start.
		InfCache.init(app).clear();
		DataCache.init(app).clear();

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoginActivity2 activity = (LoginActivity2) Robolectric.buildActivity(LoginActivity2.class, launch).setup().get();

		assertNotNull(activity.findViewById(R.id.login_username));
		InfCache cache = InfCache.init(app);
		assertEquals("010", cache.getAreaCode());
		// Only lower bounds are checked, so any position north of 39.9 and east of 116.4 passes.
		assertTrue(cache.getLat() > 39.9 && cache.getLon() > 116.4);
		assertEquals("北京市##北京市", DataCache.init(app).getCityName());

		// the login screen asks the stand-in server for a code
		TestEnv.serverListening();
		((EditText) activity.findViewById(R.id.login_username)).setText("13800000001");
		activity.findViewById(R.id.login_get_code).performClick();
		TestEnv.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
	}
}
