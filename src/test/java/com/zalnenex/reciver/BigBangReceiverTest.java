/*
 * Checks that a registered BigBangReceiver passes its own download broadcasts and the system's
 * package-added broadcast on to its listener, and that it stops after unRegister. The listener
 * turns each call into one string in heard, so the order and the arguments of the calls can be
 * compared.
 */
package com.zalnenex.reciver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zalnenex.http.response.AppProcessVO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BigBangReceiverTest {

	private final List<String> heard = new ArrayList<String>();

	private final BigBangReceiver.BroadcastListener listener = new BigBangReceiver.BroadcastListener() {
		@Override
		public void onBroadcast(int code, String key, int pos, int progress) {
			// onBroadcast records "code key pos progress". onActBroadcast records only "code key
			// optName", and its AppProcessVO is not used.
			heard.add(code + " " + key + " " + pos + " " + progress);
		}

		@Override
		public void onActBroadcast(int code, String key, AppProcessVO appProcess, String optName) {
			heard.add(code + " " + key + " " + optName);
		}
	};

	@Test
	public void relaysDownloadProgressAndInstallToTheListener() {
		Context ctx = RuntimeEnvironment.getApplication();
		BigBangReceiver receiver = new BigBangReceiver(ctx, listener);
		receiver.register();

		BigBangReceiver.sendBroadcast(ctx, "receiver.lldbz.app", BigBangReceiver.APP_DOWN_PROGRESS, "apk-1", 2, 40);
		BigBangReceiver.sendBroadcast(ctx, "receiver.lldbz.app", BigBangReceiver.APP_DOWN_SUCCESS, "apk-1", 2, 0);
		// A package-added broadcast reaches the listener with code 5, the whole "package:" URI as
		// its key, and 0 for pos and progress.
		ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
		// Robolectric delivers broadcasts through the main looper, so nothing is heard until it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, heard.size());
		assertEquals("1 apk-1 2 40", heard.get(0));
		assertEquals("2 apk-1 2 0", heard.get(1));
		assertEquals("5 package:com.example.app 0 0", heard.get(2));

		receiver.unRegister();
		// After unRegister, a failure broadcast must add nothing, so the count stays at 3.
		BigBangReceiver.sendBroadcast(ctx, "receiver.lldbz.app", BigBangReceiver.APP_DOWN_FAIL, "apk-1", 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, heard.size());
	}
}
