/*
 * Tests the balance screen against the stub server. The screen shows the remaining money passed in
 * its intent and the current month, then lists income rows grouped by week, newest first. A
 * DialogDate with year and month wheels picks another month. Pulling up pages in older weeks: a
 * refused page is asked for again on the next pull, and paging is switched off after the last one.
 * The rules link opens a web page.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.common.WebViewActivity2;
import com.zalnenex.activity.person.bean.IncomeVO2;
import com.zalnenex.view.DialogDate;
import com.zalnenex.view.wheelview.WheelView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MyBalanceActivityTest {

	/** The week labels the list shows, top to bottom. */
	private static List<String> weeks(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof IncomeVO2) {
				out.add(((IncomeVO2) adapter.getItem(i)).getWeek());
			}
		}
		return out;
	}

	/**
	 * Fakes a finger drag starting 10 px above the bottom edge and moving up by 20, 30, then 600
	 * px before lifting; the test relies on this pull at the list's end to start loading the next
	 * page.
	 */
	private static void pullUp(PullToRefreshListView list) {
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (float dy : new float[] {20, 30, 600}) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	@Test
	public void monthRowsByWeekPagedAnotherMonthFromTheDialogAndTheRulesLink() {
		Store store = TestEnv.server().store();
		TestEnv.login(RuntimeEnvironment.getApplication(), "1001", "1");
		MyBalanceActivity a = Robolectric.buildActivity(MyBalanceActivity.class,
				new Intent("com.zalnenex.activity.person.mybalanceactivity").putExtra("remainMoney", "1280.5")).setup().get();
		PullToRefreshListView list = a.findViewById(R.id.pull_refresh_list);
		assertEquals("1280.50", MyWalletActivityTest.text(a, R.id.mybalance_tv_view));
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy年MM月")), MyWalletActivityTest.text(a, R.id.mybalance_date));
		TestEnv.waitFor(() -> weeks(list).size() > 0);
		int top = list.getRefreshableView().getHeaderViewsCount();
		// top is the header count, so the item there is the newest week.
		IncomeVO2 newest = (IncomeVO2) list.getRefreshableView().getAdapter().getItem(top);
		// The newest entry is dated today, so the expected text is built from the current date.
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("MM月dd日")) + " 学员孙丽科目三课时费", newest.getDayList().get(0).getContent());

		a.findViewById(R.id.mybalance_date).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(DialogDate.class, dialog.getClass());
		((WheelView) dialog.findViewById(R.id.wv_birth_year)).setCurrentItem(12);
		((WheelView) dialog.findViewById(R.id.wv_birth_month)).setCurrentItem(10);
		dialog.findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("2025年11月", MyWalletActivityTest.text(a, R.id.mybalance_date));
		// November 2025 spans five Monday-to-Sunday weeks (1–2, 3–9, 10–16, 17–23, 24–30); the
		// first page holds the four newest, from 24–30 down to 3–9.
		TestEnv.waitFor(() -> weeks(list).size() == 4);
		assertEquals("11月24日-11月30日", weeks(list).get(0));
		assertEquals("11月03日-11月09日", weeks(list).get(3));
		// the first week's row draws its three days
		View row = list.getRefreshableView().getAdapter().getView(top, null, list.getRefreshableView());
		LinearLayout days = row.findViewById(R.id.list_layout);
		// The first week's row draws one child per income day: three here, the third worth
		// "20.00".
		assertEquals(3, days.getChildCount());
		assertEquals("20.00", ((TextView) days.getChildAt(2).findViewById(R.id.s_money_view)).getText().toString());

		// Scrolls so the list's end is visible, since a pull-up only counts at the bottom.
		list.getRefreshableView().setSelection(4);
		TestEnv.waitFor(() -> list.getRefreshableView().getLastVisiblePosition() >= 4);
		// a page the server refuses (the wallet gone for a moment) is asked for again by the next pull
		JsonObject wallet = store.find("wallets", "coach_id", "1001");
		// With the coach's wallet gone the server refuses the page; the test waits until the pull
		// ends, then restores the row.
		store.table("wallets").remove(wallet);
		pullUp(list);
		TestEnv.waitFor(() -> !list.isRefreshing());
		store.table("wallets").add(wallet);
		pullUp(list);
		// The second pull fetches the same page again, adding the last week, 1–2 November.
		TestEnv.waitFor(() -> weeks(list).size() == 5);
		assertEquals("11月01日-11月02日", weeks(list).get(4));
		// After the last page, pulling is switched off.
		assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());

		a.findViewById(R.id.right_text_view).performClick();
		Intent rules = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity2.class.getName(), rules.getComponent().getClassName());
		// The rules link opens WebViewActivity2 with flag 4.
		assertEquals(4, rules.getIntExtra("flag", 0));
	}
}
