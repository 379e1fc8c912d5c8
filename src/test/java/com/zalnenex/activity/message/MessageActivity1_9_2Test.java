/*
 * Tests the three-tab message screen: each tab is a fragment in a ViewPager fed by
 * FragmentAdapter. tab reads a fragment back from the adapter. rows lists the MsgVO contents of a
 * tab's pull-to-refresh list; MessageActivityTest also uses it. The tests wait on row counts
 * because the tabs load asynchronously: the first tab when the screen opens, the others only when
 * their header is clicked. Results are compared with the stub server's message table, including
 * which rows were marked read or removed.
 */
package com.zalnenex.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.message.adapter.FragmentAdapter;
import com.zalnenex.activity.message.fragment.SystemMessageFragment;
import com.zalnenex.http.response.MsgVO;
import com.zalnenex.preference.InfCache;

import java.util.ArrayList;
import java.util.List;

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
public class MessageActivity1_9_2Test {

	private static final String ACTION = "activity.coach.messageactivity";

	private StubServer server;
	private Application app;

	@Before
	public void setUp() {
		server = TestEnv.server();
		app = RuntimeEnvironment.getApplication();
		// Every test runs as user 1001. User 1002's rows in the store show that other users'
		// messages stay untouched.
		TestEnv.login(app, "1001", "1");
	}

	private static MessageActivity1_9_2 open() {
		return Robolectric.buildActivity(MessageActivity1_9_2.class, new Intent(ACTION)).setup().get();
	}

	private static Fragment tab(MessageActivity1_9_2 a, int i) {
		// The tests treat the fragment returned here as the one on screen, reading both its view
		// and its loaded data.
		return ((FragmentAdapter) ((ViewPager) a.findViewById(R.id.fragment_vp)).getAdapter()).getItem(i);
	}

	/** The contents the tab's list shows, top to bottom. */
	static List<String> rows(View root) {
		// The list's adapter is null until a tab has something to show, and the loop condition
		// treats that as no rows.
		ListAdapter adapter = ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Only MsgVO items are counted; any other kind of item in the adapter is skipped.
			if (adapter.getItem(i) instanceof MsgVO) {
				out.add(((MsgVO) adapter.getItem(i)).getContent());
			}
		}
		return out;
	}

	private static List<String> rows(MessageActivity1_9_2 a, int i) {
		return rows(tab(a, i).getView());
	}

	@Test
	public void ordersShowFirstAndTheOtherTabsLoadWhenShown() {
		// A nonzero unread count is set before opening; the screen must reset it to 0, which is
		// asserted once the first tab has loaded.
		InfCache.init(app).setIsMessage("3");
		// This checks that the action resolves to this class, so open() builds the same activity
		// the app would start.
		assertEquals(MessageActivity1_9_2.class.getName(),
				app.getPackageManager().resolveActivity(new Intent(ACTION), 0).activityInfo.name);

		MessageActivity1_9_2 a = open();
		TestEnv.waitFor(() -> rows(a, 0).size() == 5);
		assertEquals("学员刘洋的科目二课程已结束，订单已完成。", rows(a, 0).get(0));
		assertEquals("0", InfCache.init(app).getIsMessage());
		// The system tab has loaded nothing yet: getVos stays null until its header is clicked.
		assertNull(((SystemMessageFragment) tab(a, 1)).getVos());

		a.findViewById(R.id.systemMessage_tv).performClick();
		TestEnv.waitFor(() -> rows(a, 1).size() == 4);
		a.findViewById(R.id.broadcastMessage_tv).performClick();
		TestEnv.waitFor(() -> rows(a, 2).size() == 3);
		assertEquals("新版教练端已发布，欢迎更新体验。", rows(a, 2).get(0));
		// what was sent is read now; 1002's messages are not
		assertEquals("1", server.store().find("messages", "id", "12").get("state").getAsString());
		assertEquals("0", server.store().find("messages", "id", "17").get("state").getAsString());
	}

	@Test
	public void aTabsViewMadeAgainShowsTheMessagesLoaded() {
		MessageActivity1_9_2 a = open();
		TestEnv.waitFor(() -> rows(a, 0).size() == 5);
		a.findViewById(R.id.systemMessage_tv).performClick();
		TestEnv.waitFor(() -> rows(a, 1).size() == 4);
		a.findViewById(R.id.broadcastMessage_tv).performClick();
		TestEnv.waitFor(() -> rows(a, 2).size() == 3);

		int[] sizes = {5, 4, 3};
		for (int i = 0; i < 3; i++) {
			// Detaching and re-attaching rebuilds each tab's view. The same row counts and the
			// hidden empty-state view show that the fragment kept its loaded data.
			a.getSupportFragmentManager().beginTransaction().detach(tab(a, i)).commit();
			a.getSupportFragmentManager().executePendingTransactions();
			a.getSupportFragmentManager().beginTransaction().attach(tab(a, i)).commit();
			a.getSupportFragmentManager().executePendingTransactions();
			assertEquals(sizes[i], rows(a, i).size());
			assertEquals(View.GONE, tab(a, i).getView().findViewById(R.id.no_data_warn_ll).getVisibility());
		}
	}

	@Test
	public void clearingATabRemovesTheIdsItShowedAndKeepsTheOtherTabs() {
		MessageActivity1_9_2 a = open();
		TestEnv.waitFor(() -> rows(a, 0).size() == 5);
		a.findViewById(R.id.systemMessage_tv).performClick();
		TestEnv.waitFor(() -> rows(a, 1).size() == 4);
		// a system message that arrives after the tab loaded is not among the ids cleared
		JsonObject late = server.store().find("messages", "id", "8").deepCopy();
		late.addProperty("id", "99");
		server.store().table("messages").add(late);

		// The right button opens the clear dialog for the tab now showing, which is the system
		// tab.
		a.findViewById(R.id.right_view).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定清空系统消息？", ((TextView) dialog.findViewById(R.id.msg_view)).getText().toString());
		dialog.findViewById(R.id.clear_tv).performClick();
		TestEnv.waitFor(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(a, 1).size());
		assertEquals(View.VISIBLE, tab(a, 1).getView().findViewById(R.id.no_data_warn_ll).getVisibility());
		// User 1002 still has two system messages (message_type 1), so the clear removed only the
		// current user's messages that were shown.
		assertEquals(2, server.store().filter("messages", "accept_id", "1002").stream()
				.filter(m -> m.get("message_type").getAsInt() == 1).count());

		MessageActivity1_9_2 again = open();
		TestEnv.waitFor(() -> rows(again, 0).size() == 5);
		again.findViewById(R.id.systemMessage_tv).performClick();
		// Reopening shows one system message: the late copy with id 99, whose content is the same
		// as message 8's.
		TestEnv.waitFor(() -> rows(again, 1).size() == 1);
		assertEquals("请完善您的训练场地信息。", rows(again, 1).get(0));
		again.findViewById(R.id.broadcastMessage_tv).performClick();
		// The broadcast tab still loads all 3 rows, because clearing the system tab did not affect
		// it.
		TestEnv.waitFor(() -> rows(again, 2).size() == 3);
	}
}
