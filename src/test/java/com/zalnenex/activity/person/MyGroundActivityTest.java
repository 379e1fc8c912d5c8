/*
 * Tests the coach's training grounds and a ground's reviews against the stub server, and provides
 * rows and pullUp, which MyEvaluateActivityTest also uses. rows reads the typed items of any
 * screen's pull list. pullUp scrolls to the list's end before dragging up, so each call asks for
 * one more page. The grounds test opens a ground's web page and fetches it from the stub server.
 * The reviews test pages to the end, including a refused page that is asked for again.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.http.response.GroundEvaluateVO;
import com.zalnenex.http.response.MyGroundVO;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MyGroundActivityTest {

	/** The items of a screen's pull list of the given type, top to bottom. */
	static <T> List<T> rows(View root, Class<T> type) {
		// The adapter can be null before the first load; the loop's condition then returns an
		// empty list.
		ListAdapter adapter = ((PullToRefreshListView) root.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter();
		List<T> out = new ArrayList<T>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// Header rows and items of other types are skipped, so index 0 is the top item of that
			// type.
			if (type.isInstance(adapter.getItem(i))) {
				out.add(type.cast(adapter.getItem(i)));
			}
		}
		return out;
	}

	/** Scrolls to the end of the list and drags it up, as a finger pulls for the next page. */
	static void pullUp(PullToRefreshListView list) {
		ListView inner = list.getRefreshableView();
		// getCount includes headers and footers, so subtracting the footers and one gives the last
		// data row's position.
		int last = inner.getCount() - 1 - inner.getFooterViewsCount();
		inner.setSelection(last);
		// setSelection takes effect on a later layout, hence the wait.
		TestEnv.waitFor(() -> inner.getLastVisiblePosition() >= last);
		// a row taller than the list is scrolled through to its end
		while (inner.canScrollList(1)) {
			inner.scrollListBy(200);
		}
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		float y = list.getHeight() - 10;
		// Same drag as in MyBalanceActivityTest: 10 px above the bottom, up by 20, 30, then 600
		// px, then lift.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (float dy : new float[] { 20, 30, 600 }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	@Test
	public void listsTheGroundsWithTheirVisitsAndOpensAGroundsPage() throws Exception {
		TestEnv.server();
		TestEnv.login(RuntimeEnvironment.getApplication(), "1001", "1");
		MyGroundActivity a = Robolectric.buildActivity(MyGroundActivity.class,
				new Intent("activity.coach.mygroundactivity")).setup().get();
		View root = a.getWindow().getDecorView();
		// The grounds load asynchronously; coach 1001 has two.
		TestEnv.waitFor(() -> rows(root, MyGroundVO.class).size() == 2);
		// the last visited first: three visits, the last two days ago
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		// The most recent visit was two days ago; item_tvStart shows its month and item_tvEnd its
		// day, so a visit on 5 March shows "3" and "5".
		LocalDate last = LocalDate.now().minusDays(2);
		// The address text starts with a space.
		assertEquals(" 东方驾校训练场", CarListActivityTest.text(row, R.id.item_tvAddress));
		assertEquals("3", CarListActivityTest.text(row, R.id.item_tvCount));
		assertEquals(last.getMonthValue() + "", CarListActivityTest.text(row, R.id.item_tvStart));
		assertEquals(last.getDayOfMonth() + "", CarListActivityTest.text(row, R.id.item_tvEnd));
		assertEquals("西郊练车场", rows(root, MyGroundVO.class).get(1).getField_name());

		list.performItemClick(row, list.getHeaderViewsCount(), 0);
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(GroundDetailsActivity.class.getName(), page.getComponent().getClassName());
		GroundDetailsActivity g = Robolectric.buildActivity(GroundDetailsActivity.class, page).setup().get();
		assertEquals("东方驾校训练场", CarListActivityTest.text(g.getWindow().getDecorView(), R.id.title_view));
		String url = shadowOf((WebView) g.findViewById(R.id.web)).getLastLoadedUrl();
		// The page is served by the stub server on the port in the coach.port system property, for
		// ground id 11.
		assertEquals("http://127.0.0.1:" + System.getProperty("coach.port") + "/html5/stu3-1/xlc.html?id=11", url);
		// Fetching the URL checks that the server serves that ground's page with its name.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>东方驾校训练场</h2>"));
		}
	}

	@Test
	public void aGroundsReviewsComePageByPageUntilTheEnd() {
		Store store = TestEnv.server().store();
		GroundEvaluateActivity a = Robolectric.buildActivity(GroundEvaluateActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GroundEvaluateActivity.class).putExtra("id", "11")).setup().get();
		View root = a.getWindow().getDecorView();
		// The first page holds ten reviews, newest first.
		TestEnv.waitFor(() -> rows(root, GroundEvaluateVO.class).size() == 10);
		GroundEvaluateVO newest = rows(root, GroundEvaluateVO.class).get(0);
		assertEquals("孙丽", newest.getStudent_name());
		assertEquals("2025-04-04 17:00", newest.getCreate_time());

		PullToRefreshListView list = a.findViewById(R.id.pull_refresh_list);
		// a page the server refuses (the ground gone for a moment) is asked for again by the next pull
		JsonObject ground = store.find("train_fields", "id", "11");
		// With ground 11 gone the server refuses the page; the test waits for the pull to end,
		// then restores the row.
		store.table("train_fields").remove(ground);
		pullUp(list);
		TestEnv.waitFor(() -> !list.isRefreshing());
		store.table("train_fields").add(ground);
		pullUp(list);
		// The second pull fetches the page again, which holds the last two reviews, giving 12.
		TestEnv.waitFor(() -> rows(root, GroundEvaluateVO.class).size() == 12);
		assertEquals("场地很大，设施齐全。", rows(root, GroundEvaluateVO.class).get(11).getContent());
		// One more pull finds nothing further: a toast says the end is reached and the count stays
		// 12.
		pullUp(list);
		TestEnv.waitFor(() -> "评价已经到头了...".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(root, GroundEvaluateVO.class).size());
	}
}
