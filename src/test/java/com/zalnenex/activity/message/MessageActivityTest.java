/*
 * Tests the single-list message screen. It loads a first page of ten messages, loads more through
 * a simulated pull-up, and clears everything once the dialog is confirmed. pullUp fakes the finger
 * by sending raw MotionEvents to the PullToRefreshListView, and MessageActivity1_9_2Test.rows
 * counts what the list shows. The test removes user 1001's coach row around one pull so that page
 * request is refused, then restores it so the next pull succeeds.
 */
package com.zalnenex.activity.message;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	/** A finger dragging the list up from its end, as far as to y. */
	private static void pullUp(PullToRefreshListView list) {
		// All events share one timestamp; only the coordinates change.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// The drag starts 10 pixels above the list's bottom and moves up by 20, then 30, then 600,
		// so it ends 600 pixels above where it began.
		float y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (float dy : new float[] {20, 30, 600}) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	@Test
	public void pagesByPullUpAndClearsAllAfterConfirming() {
		StubServer server = TestEnv.server();
		TestEnv.login(RuntimeEnvironment.getApplication(), "1001", "1");
		MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
		PullToRefreshListView list = a.findViewById(R.id.pull_refresh_list);
		TestEnv.waitFor(() -> MessageActivity1_9_2Test.rows(a.getWindow().getDecorView()).size() == 10);

		// Scrolling to the last loaded row lets a pull-up start paging; the wait lasts until
		// position 10 is visible.
		list.getRefreshableView().setSelection(9);
		TestEnv.waitFor(() -> list.getRefreshableView().getLastVisiblePosition() >= 10);
		// a page the server refuses (the coach gone for a moment) is asked for again by the next pull
		JsonObject coach = server.store().coachById("1001");
		server.store().table("coaches").remove(coach);
		pullUp(list);
		// When refreshing stops, the refused request has ended the pull, so the next pull can
		// start.
		TestEnv.waitFor(() -> !list.isRefreshing());
		server.store().table("coaches").add(coach);
		pullUp(list);
		// 12 rows after the retry: the ten from the first page plus two more for user 1001.
		TestEnv.waitFor(() -> MessageActivity1_9_2Test.rows(a.getWindow().getDecorView()).size() == 12);
		// The pull mode is DISABLED once nothing more is left to load, so no further pull is
		// possible.
		assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());

		a.findViewById(R.id.right_view).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestEnv.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, MessageActivity1_9_2Test.rows(a.getWindow().getDecorView()).size());
		// The clear removed only user 1001's messages; user 1002's five remain.
		assertEquals(0, server.store().filter("messages", "accept_id", "1001").size());
		assertEquals(5, server.store().filter("messages", "accept_id", "1002").size());
	}
}
