/*
 * Tests the coach's evaluations screen against the stub server, and one response parse on its own.
 * The screen shows the average score and the count, then lists evaluations grouped by year, one
 * page at a time. A year whose evaluations run on to the next page gets a second group that hides
 * its heading. A coach with no evaluations gets the empty state.
 */
package com.zalnenex.activity.person;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.person.adapter.MyEvaluateAdapter2;
import com.zalnenex.activity.person.bean.Evaluate;
import com.zalnenex.activity.person.bean.MyEvaluate;
import com.zalnenex.http.MyEvaluteRequest;

import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyEvaluateActivityTest {

	/**
	 * Starts the stub server and logs in as the given coach; 1001 has evaluations and 1003 has
	 * none.
	 */
	private static MyEvaluateActivity open(String coachId) {
		TestEnv.server();
		TestEnv.login(RuntimeEnvironment.getApplication(), coachId, "1");
		return Robolectric.buildActivity(MyEvaluateActivity.class,
				new Intent("com.zalnenex.activity.person.myevaluateactivity")).setup().get();
	}

	@Test
	public void showsTheAverageAndCountAndTheEvaluationsByYearPageByPage() {
		MyEvaluateActivity a = open("1001");
		View root = a.getWindow().getDecorView();
		// The first page arrives as two year groups; together with the three on the next page they
		// make 8 + 2 + 3 = 13, the count shown.
		TestEnv.waitFor(() -> MyGroundActivityTest.rows(root, Evaluate.class).size() == 2);
		assertEquals("4.3分", CarListActivityTest.text(root, R.id.myScore_score));
		assertEquals("13", CarListActivityTest.text(root, R.id.myScore_count));
		List<Evaluate> years = MyGroundActivityTest.rows(root, Evaluate.class);
		assertEquals("2025", years.get(0).getYear());
		assertEquals(8, years.get(0).getYearList().size());
		assertEquals("2024", years.get(1).getYear());
		assertEquals(2, years.get(1).getYearList().size());

		PullToRefreshListView list = a.findViewById(R.id.pull_refresh_list);
		// Pulling up loads the next page, whose further 2024 evaluations form a third group; after
		// it, pulling is switched off.
		MyGroundActivityTest.pullUp(list);
		TestEnv.waitFor(() -> MyGroundActivityTest.rows(root, Evaluate.class).size() == 3);
		assertEquals(3, MyGroundActivityTest.rows(root, Evaluate.class).get(2).getYearList().size());
		assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());

		// a year shows its heading once, also when its evaluations go on on the next page
		ListView inner = list.getRefreshableView();
		int first = inner.getHeaderViewsCount();
		// The three groups are 2025, 2024 and the 2024 continuation; only the first two show a
		// heading.
		View y2025 = inner.getAdapter().getView(first, null, inner);
		View y2024 = inner.getAdapter().getView(first + 1, null, inner);
		View more2024 = inner.getAdapter().getView(first + 2, null, inner);
		assertEquals("2025年", CarListActivityTest.text(y2025, R.id.year_view));
		assertEquals(View.VISIBLE, y2024.findViewById(R.id.year_view).getVisibility());
		assertEquals(View.GONE, more2024.findViewById(R.id.year_view).getVisibility());
		// A year's evaluations are drawn by the GridView inside its group row.
		GridView rows = y2025.findViewById(R.id.mLv);
		View newest = rows.getAdapter().getView(0, null, rows);
		assertEquals("讲解细致，很有耐心。", CarListActivityTest.text(newest, R.id.myevaluate_content));
		assertEquals("5.0分", CarListActivityTest.text(newest, R.id.myevaluate_ratingBarScore));
		GridView tags = newest.findViewById(R.id.myevaluate_gridview);
		// The newest evaluation shows two tags.
		assertEquals(2, tags.getAdapter().getCount());

		// a row used again for an evaluation of a rating only shows no words or time of the last one
		Evaluate bare = new Evaluate();
		bare.setLevel("4");
		View reused = new MyEvaluateAdapter2(a, Arrays.asList(years.get(0).getYearList().get(0), bare)).getView(1, newest, rows);
		// The reused row must clear the previous content and time rather than keep them.
		assertEquals("", CarListActivityTest.text(reused, R.id.myevaluate_content));
		assertEquals("", CarListActivityTest.text(reused, R.id.myevaluate_item_time));
	}

	@Test
	public void aResultHoldingTwoYearsGivesEachYearItsOwnEvaluations() {
		List<Object> calls = new ArrayList<>();
		// One evaluation with %s as its content and no tag ids.
		String evaluation = "[{\"content\":\"%s\",\"level\":\"5\",\"sevaltletIds\":\"\"}]";
		// Feeds a response straight to onSuccess with no network; the recorder collects what the
		// request reports, here a MyEvaluate.
		new MyEvaluteRequest(RuntimeEnvironment.getApplication(), 4, TestEnv.recorder(calls))
				.onSuccess("{\"code\":200,\"data\":{\"count\":2,\"avlevel\":\"5.00\",\"results\":[{"
				+ "\"2025\":" + String.format(evaluation, "耐心") + ",\"2024\":" + String.format(evaluation, "准时") + "}]}}");
		// The one results object holds two year keys and is split into two groups in key order,
		// each with its own evaluations.
		List<Evaluate> years = ((MyEvaluate) calls.get(0)).getResults();
		assertEquals(2, years.size());
		assertEquals("2025", years.get(0).getYear());
		assertEquals("耐心", years.get(0).getYearList().get(0).getContent());
		assertEquals("2024", years.get(1).getYear());
		assertEquals("准时", years.get(1).getYearList().get(0).getContent());
	}

	@Test
	public void aCoachWithoutEvaluationsSeesTheEmptyState() {
		MyEvaluateActivity a = open("1003");
		// With no evaluations the screen toasts and shows its empty layout, hiding
		// order_coming_view.
		TestEnv.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, a.findViewById(R.id.list_nodata_layout).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.order_coming_view).getVisibility());
	}
}
