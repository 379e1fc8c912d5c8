/*
 * Shared helpers for the course screen tests. Row helpers ask each adapter for a fresh view and
 * skip the header rows that pull-to-refresh adds, and there are helpers for reading texts and
 * finding the shown MyDialog. Two shared scenarios cover screens that page a coach's days ten at a
 * time. Both change the stub server's coaches table and wait through OrderScreens and TestEnv, so
 * they expect the list to already show its first page of ten.
 */
package com.zalnenex.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.study.OrderScreens;
import com.zalnenex.view.MyDialog;

import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/** Reading the course screens in tests: list rows as their adapters build them, texts, the dialog shown. */
final class CourseViews {

	private CourseViews() {
	}

	/** The rows of a list, without the header and footer views a pull-to-refresh list adds. */
	static int count(AdapterView<?> list) {
		// A list whose adapter is not set yet, as before its first load, counts as empty instead
		// of throwing.
		if (list.getAdapter() == null) {
			return 0;
		}
		// The adapter count includes header and footer views; for example, 12 from the adapter
		// with one header and one footer counts as 10 rows.
		int extra = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() + ((ListView) list).getFooterViewsCount() : 0;
		return list.getAdapter().getCount() - extra;
	}

	/** Row pos as the list's adapter builds it. */
	static View row(AdapterView<?> list, int pos) {
		int first = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
		// A null convertView makes the adapter inflate a new view on every call, so rows read here
		// never share views. Adding the header count makes pos 0 the first data row.
		return list.getAdapter().getView(first + pos, null, list);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The last MyDialog shown (request loading dialogs come and go beside it). */
	static Dialog myDialog() {
		Dialog found = null;
		// All shown dialogs are scanned and the last MyDialog still showing wins, so one already
		// dismissed is skipped; null is returned if none is left.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MyDialog && d.isShowing()) {
				found = d;
			}
		}
		return found;
	}

	/**
	 * Coach 1001's list of twelve days, ten shown: page 2 fails while the server knows no such coach,
	 * the pull ends, and the next pull brings it.
	 */
	static void failedPageComesWithTheNextPull(StubServer server, PullToRefreshListView pull) {
		ListView days = pull.getRefreshableView();
		JsonObject coach = server.store().coachById("1001");
		// Removing the coach makes the server fail the page request; the same object is kept so
		// that exactly that entry can be added back.
		server.store().table("coaches").remove(coach);
		OrderScreens.pullUp(pull);
		assertTrue(pull.isRefreshing());
		// The failed request must still end the refresh, or the second pull below could not start.
		OrderScreens.waitFor(() -> !pull.isRefreshing());
		server.store().table("coaches").add(coach);
		OrderScreens.pullUp(pull);
		// 12 rows are the 10 already shown plus the two days of page 2, which shows the failed
		// page was asked for again and not skipped.
		OrderScreens.waitFor(() -> count(days) == 12);
	}

	/**
	 * After the last page: a reload (reload sets the screen's flag and resumes it) can page on again;
	 * one that fails leaves an empty list, which scrolls.
	 */
	static void reloadPagesOnAndAFailedOneLeavesNoRows(StubServer server, PullToRefreshListView pull, Runnable reload) {
		ListView days = pull.getRefreshableView();
		reload.run();
		// The reload turns paging back on even though the last page had turned it off.
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, pull.getMode());
		TestEnv.waitFor(() -> count(days) == 10);
		server.store().table("coaches").remove(server.store().coachById("1001"));
		reload.run();
		// settle lets the failing reload finish first; the scroll then shows that an emptied list
		// can still scroll without error.
		OrderScreens.settle();
		days.scrollListBy(300);
		assertEquals(0, count(days));
	}
}
