/*
 * Checks the coach's student list: paged loading with a page that fails and is retried, the
 * subject filter chosen from a popup, the statistics link and the empty view. The static helpers
 * open and names are shared with StudentDetailActiviyTest, so changes to them affect both test
 * classes.
 */
package com.zalnenex.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.study.OrderScreens;
import com.zalnenex.activity.R;
import com.zalnenex.http.response.MyStudentVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyStudentActivityTest {

	static MyStudentActivity open(String coachId) {
		// Logs in before building, so the first list request is made as this coach.
		TestEnv.login(RuntimeEnvironment.getApplication(), coachId, "1");
		return Robolectric.buildActivity(MyStudentActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyStudentActivity.class)).setup().get();
	}

	static List<String> names(MyStudentActivity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getCount(); i++) {
			// Only student items are collected, so header or footer items the list reports are
			// skipped.
			if (lv.getItemAtPosition(i) instanceof MyStudentVO) {
				out.add(((MyStudentVO) lv.getItemAtPosition(i)).getReal_name());
			}
		}
		return out;
	}

	@Test
	public void listsTheCoachStudentsPageByPageAndBySubject() {
		StubServer server = TestEnv.server();
		List<JsonObject> students = server.store().table("students");
		// Eight extra subject-2 students for coach 1001 join the four seeded ones. That makes
		// twelve in all, of which the first page shows ten, with the seeded four first.
		for (int i = 1; i <= 8; i++) {
			JsonObject s = new JsonObject();
			s.addProperty("id", "21" + i);
			s.addProperty("coach_id", "1001");
			s.addProperty("real_name", "学员" + i);
			s.addProperty("subject", "2");
			students.add(s);
		}
		MyStudentActivity a = open("1001");
		TestEnv.waitFor(() -> names(a).size() == 10);
		assertEquals(Arrays.asList("刘洋", "陈静", "赵磊", "孙丽", "学员1"), names(a).subList(0, 5));
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		// The first row after the headers is rendered to check its hours label and its subject
		// text.
		View row = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("平台学时    8小时", ((TextView) row.findViewById(R.id.tvHours)).getText().toString());
		assertEquals("科目二", ((TextView) row.findViewById(R.id.tvCategory)).getText().toString());

		// pulling up loads page 2; a pull refused while the server knows no such coach ends, and the next one brings it
		PullToRefreshListView pull = a.findViewById(R.id.pull_refresh_list);
		JsonObject coach = server.store().coachById("1001");
		// Removing the coach makes the page-2 request fail. Once that refresh has ended the coach
		// is restored, and the next pull must bring students 7 and 8.
		server.store().table("coaches").remove(coach);
		OrderScreens.pullUp(pull);
		OrderScreens.waitFor(() -> !pull.isRefreshing());
		server.store().table("coaches").add(coach);
		OrderScreens.pullUp(pull);
		TestEnv.waitFor(() -> names(a).size() == 12);
		assertEquals(Arrays.asList("学员7", "学员8"), names(a).subList(10, 12));

		// The popup's tv2 entry filters to subject 3. Only two seeded students remain, and the
		// filter label shows the choice.
		a.findViewById(R.id.tvOrder).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv2).performClick();
		TestEnv.waitFor(() -> names(a).size() == 2);
		assertEquals(Arrays.asList("赵磊", "孙丽"), names(a));
		assertEquals("科目三", ((TextView) a.findViewById(R.id.tvOrder)).getText().toString());

		// The count label opens the statistics screen by its action.
		a.findViewById(R.id.tvCount).performClick();
		assertEquals("activity.statistics.StudentStatisticsActivity",
				shadowOf(a).getNextStartedActivity().getAction());
	}

	@Test
	public void aCoachWithoutStudentsSeesTheEmptyView() {
		TestEnv.server();
		// Coach 1003 has no students. DISABLED pull mode signals that loading has finished, after
		// which the empty view must be showing.
		MyStudentActivity a = open("1003");
		View empty = a.findViewById(R.id.list_nodata_layout);
		TestEnv.waitFor(() -> ((PullToRefreshListView) a.findViewById(R.id.pull_refresh_list)).getMode()
				== PullToRefreshBase.Mode.DISABLED);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("还没有任何学员噢!", ((TextView) a.findViewById(R.id.tvEmpty)).getText().toString());
	}
}
