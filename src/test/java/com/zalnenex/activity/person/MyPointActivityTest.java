/*
 * Checks the points screen: opened with a score extra, it must show that score, load the points
 * history from the server into a pull-to-refresh list with one row per day, and open a points page
 * from its right-hand link. The test signs in as coach 1001 first so that the screen's requests
 * are answered from the server's store. Positions in the list's adapter are offset by the header
 * views, which it includes.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyPointActivityTest {

	@Test
	public void historyGroupedByDateAndTheLinkOpensThePointsPage() {
		StubServer server = TestEnv.server();
		TestEnv.login(RuntimeEnvironment.getApplication(), "1001", "1");
		MyPointActivity a = Robolectric.buildActivity(MyPointActivity.class,
				new Intent("com.zalnenex.activity.person.mypointactivity").putExtra("score", "30")).setup().get();
		assertEquals("30", MyWalletActivityTest.text(a, R.id.mybalance_tv_view));
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// Data rows start after the header views, so top is the position of the first day row.
		int top = list.getHeaderViewsCount();
		// Waits for exactly four data rows (headers and footers excluded), one per day of history.
		TestEnv.waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 4);

		// Today's row joins both of its entries into one text with newlines, and its date must
		// equal the store's idea of today.
		View today = list.getAdapter().getView(top, null, list);
		assertEquals(server.store().today().toString(), ((TextView) today.findViewById(R.id.date_tv)).getText().toString());
		assertEquals("每日签到\n完成课程", ((TextView) today.findViewById(R.id.myScore_count)).getText().toString());
		assertEquals("+5\n+10", ((TextView) today.findViewById(R.id.myScore_score)).getText().toString());
		// top + 3 is the fourth and last row, the oldest day, whose single entry is a deduction.
		View oldest = list.getAdapter().getView(top + 3, null, list);
		assertEquals("-10", ((TextView) oldest.findViewById(R.id.myScore_score)).getText().toString());

		a.findViewById(R.id.right_text_view).performClick();
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals("activity.coach.webviewactivity2", page.getAction());
		// The web page is told what to show by the int extra flag; the default 0 would mean the
		// extra was missing.
		assertEquals(3, page.getIntExtra("flag", 0));
	}
}
