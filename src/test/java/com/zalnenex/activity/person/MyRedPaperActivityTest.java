/*
 * Follows red packets from the wallet into the packet screen and back. The wallet must first show
 * the packet total, the packet screen lists the packets newest first, ticking packets shows a bar
 * with their count and sum, and exchanging them marks them used in the server's store and moves
 * their value into the balance. The wallet activity is kept for the whole test and paused and
 * resumed at the end so that it reads its figures again.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.person.bean.Evaluate;
import com.zalnenex.cons.Cons;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.view.MyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyRedPaperActivityTest {

	@Test
	public void selectedPacketsAreSummedAndExchangingMovesThemToTheBalance() {
		StubServer server = TestEnv.server();
		TestEnv.login(RuntimeEnvironment.getApplication(), "1001", "1");
		// A static flag, which keeps its value across tests in the same process, is set to false
		// before the wallet screen is built.
		Cons.COACH_TX_FINISH = false;
		ActivityController<MyWalletActivity> wallet = Robolectric.buildActivity(MyWalletActivity.class,
				new Intent(MyWalletActivityTest.ACTION)).setup();
		// The packet screen is opened only once the wallet shows the packet total of 35.50.
		TestEnv.waitFor(() -> MyWalletActivityTest.text(wallet.get(), R.id.myredpaper_view).equals("35.50"));

		MyRedPaperActivity a = Robolectric.buildActivity(MyRedPaperActivity.class,
				new Intent("com.zalnenex.activity.person.myredpaperactivity")).setup().get();
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The adapter is set only when the packet list has arrived, so waiting for it keeps
		// getItem from running on null.
		TestEnv.waitFor(() -> list.getAdapter() != null);
		assertEquals("35.50", MyWalletActivityTest.text(a, R.id.myradpaper_money_top));
		int top = list.getHeaderViewsCount();
		// getLevel of Evaluate carries the packet amount here; the newest packet is worth 10.00.
		assertEquals("10.00", ((Evaluate) list.getAdapter().getItem(top)).getLevel());
		// The summary bar stays hidden while no packet is ticked.
		assertEquals(View.GONE, a.findViewById(R.id.order_coming_view).getVisibility());

		// select the newest and the oldest packet
		list.getAdapter().getView(top, null, list).findViewById(R.id.myredpaper_cb).performClick();
		// top + 2 is the third and oldest packet; with the newest it sums 10.00 + 20.00 = 30.0,
		// shown with one decimal.
		list.getAdapter().getView(top + 2, null, list).findViewById(R.id.myredpaper_cb).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.order_coming_view).getVisibility());
		assertEquals("已选2张", MyWalletActivityTest.text(a, R.id.myradpaper_count));
		assertEquals("30.0", MyWalletActivityTest.text(a, R.id.myradpaper_money));

		a.findViewById(R.id.myradpaper_exchange).performClick();
		// The exchange answer is shown in a MyDialog, so its appearance marks the server's reply.
		TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		// The ticked packet 3 is now in state 1, while the unticked packet 2 stays in state 0.
		assertEquals("1", server.store().find("red_packets", "id", "3").get("state").getAsString());
		assertEquals("0", server.store().find("red_packets", "id", "2").get("state").getAsString());
		ShadowDialog.getLatestDialog().dismiss();
		// Dismissing the dialog makes the packet screen finish.
		TestEnv.waitFor(a::isFinishing);

		// The pause and resume makes the wallet reload: balance 1280.50 + 30.00 = 1310.50, packets
		// 35.50 - 30.00 = 5.50.
		wallet.pause().resume();
		TestEnv.waitFor(() -> MyWalletActivityTest.text(wallet.get(), R.id.mybalance_view).equals("1310.50"));
		assertEquals("5.50", MyWalletActivityTest.text(wallet.get(), R.id.myredpaper_view));
	}
}
