/*
 * Checks that LoadPersonMesService copies coach 1001's profile from the stub server into InfCache.
 * The test puts the address, area code and card picture into the server's record, logs in, creates
 * the service, and waits for the address to appear in the cache before it reads the other fields.
 */
package com.zalnenex.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zalnenex.TestEnv;
import com.zalnenex.preference.InfCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadPersonMesServiceTest {

	@Test
	public void copiesTheCoachsProfileFromTheServerIntoTheCache() {
		JsonObject coach = TestEnv.server().store().coachById("1001");
		coach.addProperty("address", "北京市朝阳区东风路18号");
		coach.addProperty("area_code", "110105");
		coach.addProperty("card_picture", "http://127.0.0.1/card.jpg");
		Context ctx = RuntimeEnvironment.getApplication();
		TestEnv.login(ctx, "1001", "1");
		InfCache.init(ctx).setMobile("13800000001");

		Robolectric.buildService(LoadPersonMesService.class).create();
		InfCache cache = InfCache.init(ctx);
		// The service fills the cache asynchronously. The address is the value waited on, and the
		// other fields are read only after it has arrived.
		TestEnv.waitFor(() -> "北京市朝阳区东风路18号".equals(cache.getAddress()));

		assertEquals("110105", cache.getAreaCode());
		assertEquals("http://127.0.0.1/card.jpg", cache.getCard_picture());
		// The school name and the user state are not set by the test, so they come from the
		// server's seed record for coach 1001.
		assertEquals("东方驾校", cache.getDriver_school_name());
		assertEquals("1", cache.getUserState());
	}
}
