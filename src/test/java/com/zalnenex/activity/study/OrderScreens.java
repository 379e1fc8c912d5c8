/*
 * Static helpers shared by the study-car and train-car screen tests. waitFor advances the main
 * looper's clock on each poll, and settle waits until the app's HTTP pool has nothing running or
 * queued and the looper is idle. The other helpers find pager pages and day pages, turn data
 * positions into laid-out row views, simulate a pull-up gesture, and add orders to the stub store.
 * Positions passed to the row helpers count data rows only: header views are added to reach
 * adapter positions, and the first visible position is subtracted to reach child views.
 */
package com.zalnenex.activity.study;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.http.base.BaseRequest;
import com.zalnenex.http.response.SpecifySingleVO;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/** Finding the pages and rows of the study-car and train-car screens, and an order booked for a test. */
public final class OrderScreens {

	/**
	 * No instances; every member is static.
	 */
	private OrderScreens() {
	}

	/**
	 * TestEnv.waitFor that lets the screens' frames run too (lists lay out their rows in a frame):
	 * each round moves the clock on 20 ms.
	 */
	public static void waitFor(BooleanSupplier condition) {
		// Each poll first idles the main looper for 20 ms, so posted frame work such as row layout
		// runs before the condition is read.
		TestEnv.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	/** Waits until no request of the app is out and the answers have been handled (before a screen closes). */
	public static void settle() {
		// The pool is read as a ThreadPoolExecutor so its active count and queue can be checked
		// together.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) BaseRequest.http.getThreadPool();
		TestEnv.waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
				&& shadowOf(Looper.getMainLooper()).isIdle());
	}

	/**
	 * Robolectric leaves an activity's window at visibility GONE, and a Chronometer only ticks
	 * while it is visible: tells the class screen's timer it is, as its shown window would.
	 */
	public static void showTimer(Activity a) {
		// Without this the Chronometer sees a hidden window and does not advance.
		a.findViewById(R.id.time_view).dispatchWindowVisibilityChanged(View.VISIBLE);
	}

	/** The page of the screen's pager that is an instance of cls. */
	public static <T extends Fragment> T page(FragmentActivity a, Class<T> cls) {
		// Returns the first match in the manager's order, or throws AssertionError if none exists.
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		throw new AssertionError("no page " + cls.getSimpleName());
	}

	/** The list of a page (the pull-to-refresh list's own ListView). */
	public static ListView list(Fragment page) {
		// The page must already have created its view, since the lookup goes through getView().
		return ((PullToRefreshListView) page.getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** Day 0 (today), 1 or 2 of the waiting page. */
	public static Fragment dayPage(Fragment waitingPage, int day) {
		for (Fragment d : waitingPage.getChildFragmentManager().getFragments()) {
			// Day pages are told apart by their "date" int argument, so each must carry arguments.
			if (d.getArguments().getInt("date") == day) {
				return d;
			}
		}
		throw new AssertionError("no day " + day);
	}

	public static ListView dayList(Fragment waitingPage, int day) {
		return list(dayPage(waitingPage, day));
	}

	public static int rowCount(ListView list) {
		// Example: a count of 7 with one header and one footer leaves 5 data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of row position once laid out, else null. */
	public static View row(ListView list, int position) {
		// Example: with one header, position 2 and first visible position 0, this is child 3;
		// getChildAt returns null for an index outside the laid-out children.
		return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of view id in row position, or null while that row is not laid out. */
	public static String rowText(ListView list, int position, int id) {
		View row = row(list, position);
		// The position check stops a laid-out footer view from being read as a data row.
		return row == null || position >= rowCount(list) ? null : text(row, id);
	}

	/** Scrolls to the end of the list and pulls it up past its footer, as a finger does to load more. */
	public static void pullUp(PullToRefreshListView pull) {
		ListView list = pull.getRefreshableView();
		// Selects the last data row, then waits until the last visible position reaches at least
		// count − 2, so the list end is on screen.
		list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
		waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2);
		// The touch lands at the horizontal middle, 10 px above the bottom of the pull view.
		float x = pull.getWidth() / 2f;
		float y = pull.getHeight() - 10;
		// down; a move past the touch slop starts the drag; within the footer; past it; release
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// The finger moves up 50, 60 and then 600 px, and is released at that last height.
		float[] ys = {y, y - 50, y - 60, y - 600, y - 600};
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < actions.length; i++) {
			// Every event shares one down time and is 10 ms after the one before, with meta state
			// 0.
			MotionEvent e = MotionEvent.obtain(t, t + i * 10, actions[i], x, ys[i], 0);
			pull.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** The day (0 today, 1 tomorrow, ...) the waiting page lists an order starting at start under. */
	public static int day(LocalDateTime start) {
		// Counts calendar days between today's date and the start's date, ignoring times; a past
		// start gives a negative day.
		return (int) ChronoUnit.DAYS.between(LocalDate.now(), start.toLocalDate());
	}

	/** Books an order for the coach in the server's store (state 4 waiting, 6 running, ...). */
	public static JsonObject addOrder(StubServer server, String id, String coachId, String studentId, int orderType,
			int state, LocalDateTime start, int hours) {
		// Times are stored as HH:mm; the end is start + hours on the same date, so 09:00 for 2
		// hours ends 11:00, and 23:00 for 2 hours gives "01:00".
		DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		o.addProperty("coach_id", coachId);
		o.addProperty("student_id", studentId);
		o.addProperty("date", start.toLocalDate().toString());
		o.addProperty("start_time", start.format(hhmm));
		o.addProperty("end_time", start.plusHours(hours).format(hhmm));
		o.addProperty("order_hours", String.valueOf(hours));
		o.addProperty("order_type", orderType);
		o.addProperty("category", 3);
		o.addProperty("state", state);
		o.addProperty("car_type", "C1");
		o.addProperty("order_money", "100");
		o.addProperty("training_field", "东方驾校训练场");
		o.addProperty("address", "北京市朝阳区东风路18号");
		o.addProperty("is_pick", 0);
		o.addProperty("remark", "");
		// The object added to the orders table is the one returned.
		server.store().table("orders").add(o);
		return o;
	}

	/** The order's field in the server's store. */
	public static String stored(StubServer server, String id, String key) {
		// Returns the field as a string, as the server's store currently holds it.
		return server.store().find("orders", "id", id).get(key).getAsString();
	}

	/** Taps the row's class button; the intent it starts. */
	public static Intent openClass(Activity screen, ListView day, int position) {
		row(day, position).findViewById(R.id.class_view).performClick();
		// The click must start the activity before returning, since getNextStartedActivity only
		// sees starts that have already happened.
		return shadowOf(screen).getNextStartedActivity();
	}

	public static boolean hasRow(ListView list, String id) {
		for (int i = 0; i < rowCount(list); i++) {
			// Each data item is read as a SpecifySingleVO and matched on its id.
			if (((SpecifySingleVO) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getId().equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Waits until the list shows the order; its row. */
	public static int waitForRow(ListView list, String id) {
		waitFor(() -> hasRow(list, id));
		// No bound is needed: the loop runs only after hasRow has seen the id, so it reaches that
		// row.
		for (int i = 0;; i++) {
			if (((SpecifySingleVO) list.getItemAtPosition(list.getHeaderViewsCount() + i)).getId().equals(id)) {
				int position = i;
				// The index is copied to a final local for the lambda; the wait lasts until that
				// row's view is laid out.
				waitFor(() -> row(list, position) != null);
				return i;
			}
		}
	}
}
