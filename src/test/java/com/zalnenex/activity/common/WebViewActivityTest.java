/*
 * Starts the two web page screens through their intent actions and reads the URL that the shadow
 * WebView last loaded. WebViewActivity2 chooses both its title and its page from an int "flag"
 * extra from 1 to 4. WebViewActivity loads whatever "url" extra it is given. A key test checks
 * that only back closes the second screen.
 */
package com.zalnenex.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zalnenex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

	/**
	 * getLastLoadedUrl reports the last loadUrl call on the content_view WebView, so it shows what
	 * the screen asked for, not what a network returned.
	 */
	private static String loaded(Activity a) {
		return shadowOf((WebView) a.findViewById(R.id.content_view)).getLastLoadedUrl();
	}

	@Test
	public void pageTwoLoadsThePageOfEachFlagWithItsTitle() {
		// Row flag - 1 holds the expected title and page name; for example flag 3 expects the
		// third title and a URL ending in "integral.html".
		String[][] pages = {
				{ "教练教学大纲", "outline" }, { "法律声明及隐私政策", "protocol" }, { "积分说明", "integral" }, { "提现规则", "txrule" } };
		for (int flag = 1; flag <= 4; flag++) {
			WebViewActivity2 a = Robolectric.buildActivity(WebViewActivity2.class,
					new Intent("activity.coach.webviewactivity2").putExtra("flag", flag)).setup().get();
			assertEquals(pages[flag - 1][0], ((TextView) a.findViewById(R.id.title_view)).getText().toString());
			// The page name is put between a fixed base path and ".html", so each flag checks both
			// the mapping and how the URL is built.
			assertEquals("http://coach.example:8081/sktPicture/coach/" + pages[flag - 1][1] + ".html", loaded(a));
		}
	}

	@Test
	public void pageTwoStaysForAVolumeKeyAndClosesOnBack() {
		WebViewActivity2 a = Robolectric.buildActivity(WebViewActivity2.class,
				new Intent("activity.coach.webviewactivity2").putExtra("flag", 1)).setup().get();
		// onKeyDown is called directly with a volume key to show that the screen does not close on
		// just any key.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(a.isFinishing());
		// Both the down and the up event are sent, because the framework finishes its back
		// handling on the up event of a tracked back key.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void pageLoadsTheGivenUrl() {
		String url = "http://server.example:8081/sktPicture/sysPicture/ks.png";
		WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class,
				new Intent("activity.coach.webviewactivity").putExtra("url", url)).setup().get();
		assertEquals(url, loaded(a));
	}
}
