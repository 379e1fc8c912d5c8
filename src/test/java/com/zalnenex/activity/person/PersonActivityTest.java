/*
 * Drives the coach's home screen, made of a header with the coach's profile and statistics and a
 * ViewPager of three tabs (study orders, practice orders, income), each holding a pull-to-refresh
 * list filled from the server page by page. Tests change the server's store before signing in as
 * coach 1001 and building the activity, then wait for asynchronous answers with TestEnv.waitFor.
 * Helpers reach a tab's list through PersonPagerAdapter, strip the header and footer wrapping, and
 * imitate a finger pulling up from the list's end to ask for the next page. All three tabs are
 * created together, so each test ends by waiting until no loading dialog is still showing.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.person.fragment.PersonPagerAdapter;

import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PersonActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The list of the tab at position. */
	private static PullToRefreshListView list(PersonActivity activity, int position) {
		// The fragment's view must already exist; before it is created, getView() returns null.
		return ((PersonPagerAdapter) activity.pager.getAdapter()).getItem(position).getView()
				.findViewById(R.id.pull_refresh_list);
	}

	private static ListAdapter rows(PullToRefreshListView list) {
		ListAdapter adapter = list.getRefreshableView().getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once it has headers or footers;
		// unwrapping makes positions count data rows only, from 0.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(PullToRefreshListView list, int position) {
		// Each call inflates a fresh row (no recycled view), parented to the inner ListView.
		return rows(list).getView(position, null, list.getRefreshableView());
	}

	/** A finger pulling the list up from its end (scrolled to its last row; the library's footer follows it). */
	private static void pullUp(PullToRefreshListView list) {
		ListView lv = list.getRefreshableView();
		// getCount includes the header and the footer, so count - 2 selects the last data row; the
		// pull up is only accepted once the list is at its end.
		lv.setSelection(lv.getCount() - 2);
		// Lets the main looper run for 100 ms so that the selection is laid out before the touch
		// events arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		float x = list.getWidth() / 2f;
		// The finger starts at 80% of the list's height, leaving room to move 400 px upward.
		float y = list.getHeight() * 0.8f;
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP};
		// Two small steps of 30 and 60 px, then a jump to 400 px, where the finger is lifted; the
		// events are 50 ms apart.
		float[] ys = {y, y - 30, y - 60, y - 400, y - 400};
		for (int i = 0; i < actions.length; i++) {
			// The events go to the PullToRefreshListView itself, not to its inner ListView, so the
			// library's own touch handling sees the gesture.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], x, ys[i], 0));
		}
	}

	@Test
	public void showsTheCoachAndItsOrdersByTypePagingByPullUp() {
		// The store is changed before login and before the activity is built, so that the first
		// requests already see the added rows.
		Store store = TestEnv.server().store();
		// twelve practice orders of coach 1001 besides its five study orders
		for (int i = 0; i < 12; i++) {
			// Each copy of order 3006 keeps its fields but gets id 3910 to 3921 and a date from
			// today back to 11 days ago, so the newest comes first.
			JsonObject o = store.find("orders", "id", "3006").deepCopy();
			o.addProperty("id", "39" + (10 + i));
			o.addProperty("coach_id", "1001");
			o.addProperty("date", LocalDate.now().minusDays(i).toString());
			store.table("orders").add(o);
		}
		TestEnv.login(app, "1001", "1");
		PersonActivity activity = Robolectric.buildActivity(PersonActivity.class,
				new Intent("activity.coach.personactivity")).setup().get();
		View top = activity.findViewById(android.R.id.content);
		TestEnv.waitFor(() -> text(top, R.id.username_view).equals("王建国"));

		// The rating is a float, compared with a tolerance of 0.01.
		assertEquals(4.6f, ((RatingBar) activity.findViewById(R.id.rat_view)).getRating(), 0.01f);
		assertEquals("教学等级：C1", text(top, R.id.level_view));
		assertEquals("专长科目：科目二", text(top, R.id.kemu_view));
		assertEquals("教练等级：铁牌教练", text(top, R.id.cocal_level_view));
		// The header counts 12 grabbed practice orders and 7 grabbed study orders.
		assertEquals("12", text(top, R.id.coacl_grab_view));
		assertEquals("7", text(top, R.id.study_grab_view));
		assertEquals("96%", text(top, R.id.praise_rate_view));
		assertEquals("2", text(top, R.id.rank_view));
		activity.findViewById(R.id.right_view).performClick();
		assertEquals("activity.coach.systemhelpactivity", shadowOf(activity).getNextStartedActivity().getAction());

		// study tab: the seven study orders, newest first, in one page
		PullToRefreshListView study = list(activity, 0);
		// Seven rows fit in one page of up to ten, so no second page is asked for.
		TestEnv.waitFor(() -> rows(study).getCount() == 7);
		View first = row(study, 0);
		assertEquals("赵磊", text(first, R.id.username_view));
		assertEquals("已支付", text(first, R.id.status_view));
		// Study rows hide the subject, which practice rows show (checked on the practice tab
		// below).
		assertEquals(View.GONE, first.findViewById(R.id.kemu_view).getVisibility());

		// practice tab: ten, then the last two after a pull from the end
		activity.pager.setCurrentItem(1);
		PullToRefreshListView practice = list(activity, 1);
		TestEnv.waitFor(() -> rows(practice).getCount() == 10);
		assertEquals("科目三", text(row(practice, 0), R.id.kemu_view));
		pullUp(practice);
		// The pull adds the second page, which holds only the remaining two (10 + 2 = 12); after
		// it the list stops offering pulls, shown by Mode.DISABLED.
		TestEnv.waitFor(() -> rows(practice).getCount() == 12);
		assertEquals(PullToRefreshBase.Mode.DISABLED, practice.getMode());
		// the income tab, made with the others, has its answers too: no loading dialog left
		TestEnv.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** A pull for the next page that the server refuses (coach 1001 gone for a moment): the refresh ends. */
	private static void refusedPull(Store store, PullToRefreshListView list) {
		// Earlier loads must have finished first, so that the refused answer is the only one
		// outstanding.
		TestEnv.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		JsonObject coach = store.coachById("1001");
		// Without the coach row the server refuses the request; the same object is added back
		// afterwards, so later requests see unchanged data.
		store.table("coaches").remove(coach);
		pullUp(list);
		// A refusal must still end the refresh; otherwise the next pull could not ask again.
		TestEnv.waitFor(() -> !list.isRefreshing());
		store.table("coaches").add(coach);
	}

	@Test
	public void aRefusedPageIsAskedForAgainByTheNextPull() {
		Store store = TestEnv.server().store();
		// eleven study and eleven practice orders
		for (int i = 0; i < 15; i++) {
			// The first four copies take study order 3002 as their template, the other eleven take
			// practice order 3006.
			JsonObject o = store.find("orders", "id", i < 4 ? "3002" : "3006").deepCopy();
			o.addProperty("id", "39" + (10 + i));
			o.addProperty("coach_id", "1001");
			store.table("orders").add(o);
		}
		TestEnv.login(app, "1001", "1");
		PersonActivity activity = Robolectric.buildActivity(PersonActivity.class,
				new Intent("activity.coach.personactivity")).setup().get();
		// Both order tabs go through the same steps: a first page of ten, a refused pull, then a
		// new pull that must ask for the same second page again and add the eleventh row.
		for (int tab = 0; tab < 2; tab++) {
			activity.pager.setCurrentItem(tab);
			PullToRefreshListView list = list(activity, tab);
			TestEnv.waitFor(() -> rows(list).getCount() == 10);
			refusedPull(store, list);
			pullUp(list);
			TestEnv.waitFor(() -> rows(list).getCount() == 11);
			assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
		}
		TestEnv.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void aCoachWithMoreStudentsThanGoldNeedsIsGold() {
		Store store = TestEnv.server().store();
		// Five thousand copies of one of coach 1001's students raise its student count, which the
		// coach's level text is derived from.
		for (int i = 0; i < 5000; i++) {
			store.table("students").add(store.find("students", "coach_id", "1001").deepCopy());
		}
		TestEnv.login(app, "1001", "1");
		PersonActivity activity = Robolectric.buildActivity(PersonActivity.class,
				new Intent("activity.coach.personactivity")).setup().get();
		View top = activity.findViewById(android.R.id.content);
		TestEnv.waitFor(() -> text(top, R.id.username_view).equals("王建国"));
		assertEquals("教练等级：金牌教练", text(top, R.id.cocal_level_view));
		TestEnv.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	/** The coach's income and expense rows in the store's wallet of month (yyyy-MM). */
	private static int incomeRows(Store store, String month) {
		// Counts coach 1001's rows in wallet_income whose date starts with month followed by a
		// dash, so a yyyy-MM-dd date matches only its own month.
		int n = 0;
		for (JsonObject row : store.filter("wallet_income", "coach_id", "1001")) {
			n += row.get("date").getAsString().startsWith(month + "-") ? 1 : 0;
		}
		return n;
	}

	@Test
	public void incomeTabShowsTheBalanceAndReloadsThePickedMonth() {
		Store store = TestEnv.server().store();
		TestEnv.login(app, "1001", "1");
		PersonActivity activity = Robolectric.buildActivity(PersonActivity.class,
				new Intent("activity.coach.personactivity")).setup().get();
		View top = activity.findViewById(android.R.id.content);
		activity.pager.setCurrentItem(2);
		// the wallet's balance
		TestEnv.waitFor(() -> text(top, R.id.m_view).equals("1280.50元"));
		PullToRefreshListView income = list(activity, 2);
		YearMonth now = YearMonth.now();
		// The count must equal all of this month's rows, so the test relies on the current month
		// fitting in its first page.
		TestEnv.waitFor(() -> rows(income).getCount() == incomeRows(store, now.toString()));
		View newest = row(income, 0);
		// The row's time is shown as yyyy-MM-dd; the day part is taken from character 8 onward of
		// today's ISO date.
		assertEquals(now + "-" + LocalDate.now().toString().substring(8), text(newest, R.id.time_view));
		assertEquals("收", text(newest, R.id.bs_view));

		// the month of the service fee, its first page of ten
		YearMonth month = YearMonth.from(LocalDate.parse(store.find("wallet_income", "id", "103").get("date").getAsString()));
		top.findViewById(R.id.ym_layout).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// the year and the month are picked, the day column is hidden
		Resources system = Resources.getSystem();
		// The platform DatePicker's spinners are found by their system ids: the day column is
		// hidden and the year column is visible.
		assertEquals(View.GONE, dialog.findViewById(system.getIdentifier("day", "id", "android")).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(system.getIdentifier("year", "id", "android")).getVisibility());
		// DatePickerDialog months count from 0, hence the - 1; the day is fixed at 1 because only
		// the year and the month are used.
		dialog.updateDate(month.getYear(), month.getMonthValue() - 1, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the positive button, so that the month label is updated before
		// it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(month.getMonthValue() + "月", text(top, R.id.month_view));
		// The first page holds at most ten rows, and row 0 must belong to the picked month, so
		// rows still left from the current month cannot pass.
		TestEnv.waitFor(() -> rows(income).getCount() == Math.min(10, incomeRows(store, month.toString()))
				&& text(row(income, 0), R.id.time_view).startsWith(month + "-"));
		boolean fee = false;
		// Somewhere in that page there must be the service fee, booked as an expense of 20.00.
		for (int i = 0; i < rows(income).getCount(); i++) {
			fee |= text(row(income, i), R.id.s_content_view).equals("平台服务费")
					&& text(row(income, i), R.id.bs_view).equals("支") && text(row(income, i), R.id.s_money_view).equals("20.00");
		}
		assertTrue(fee);

		// the tab's view made again keeps the balance and the month; the next pages are of that month
		Fragment tab = ((PersonPagerAdapter) activity.pager.getAdapter()).getItem(2);
		// Detaching and attaching the fragment throws its view away and builds it again, while the
		// fragment object keeps its fields.
		activity.getSupportFragmentManager().beginTransaction().detach(tab).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.getSupportFragmentManager().beginTransaction().attach(tab).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		assertEquals("1280.50元", text(tab.getView(), R.id.m_view));
		assertEquals(month.getYear() + "年", text(tab.getView(), R.id.year_view));
		assertEquals(month.getMonthValue() + "月", text(tab.getView(), R.id.month_view));
		PullToRefreshListView again = list(activity, 2);
		// After a refused pull, a new pull must still ask for pages of the picked month until all
		// of its rows are loaded.
		refusedPull(store, again);
		pullUp(again);
		TestEnv.waitFor(() -> rows(again).getCount() == incomeRows(store, month.toString()));
		for (int i = 0; i < rows(again).getCount(); i++) {
			assertTrue(text(row(again, i), R.id.time_view).startsWith(month + "-"));
		}

		// the study and practice tabs, made with it, have their answers too: no loading dialog left
		TestEnv.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		// The withdraw button in the header starts the deposit screen by its action.
		top.findViewById(R.id.withdraw_deposit_view).performClick();
		assertEquals("activity.coach.balancedepositactivity", shadowOf(activity).getNextStartedActivity().getAction());
	}
}
