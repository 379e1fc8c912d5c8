/*
 * Tests the student detail screen, whose two fragments list study records (LearnCarFragment) and
 * practice records (TrainingCarFragment). The screen is reached from the student list or opened
 * directly with a MyStudentVO bean extra. Records are found by walking the support fragment
 * manager, and rows counts only data rows, so waits can poll before a fragment's list exists. The
 * last test pages the practice list and makes page 2 fail by removing the student from the stub
 * store.
 */
package com.zalnenex.activity.home;

import static com.zalnenex.activity.study.OrderScreens.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.study.OrderScreens;
import com.zalnenex.activity.home.fragment.LearnCarFragment;
import com.zalnenex.activity.home.fragment.TrainingCarFragment;
import com.zalnenex.http.response.LearnCarVO;
import com.zalnenex.http.response.MyStudentVO;
import com.zalnenex.http.response.TrainingCarVO;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StudentDetailActiviyTest {

	/**
	 * Returns the refreshable list of the first fragment of the given class that has a view, or
	 * null while none is attached yet.
	 */
	private static ListView records(StudentDetailActiviy a, Class<? extends Fragment> page) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (page.isInstance(f) && f.getView() != null) {
				return ((PullToRefreshListView) f.getView().findViewById(R.id.mLv)).getRefreshableView();
			}
		}
		return null;
	}

	/** The list's rows, headers and footers left out. */
	private static int rows(ListView lv) {
		// A null list or adapter counts as zero, so a wait can poll before the fragment or its
		// adapter exists.
		return lv == null || lv.getAdapter() == null ? 0
				: lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aStudentRowOpensTheStudentWithStudyAndPracticeRecords() {
		TestEnv.server();
		MyStudentActivity list = MyStudentActivityTest.open("1001");
		// Only the four seeded students exist here, so the first data row is 刘洋.
		TestEnv.waitFor(() -> MyStudentActivityTest.names(list).size() == 4);
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		int first = lv.getHeaderViewsCount();
		// The position is offset by the header count. The intent the click starts is then used to
		// build the detail screen, as the app would.
		lv.performItemClick(lv.getAdapter().getView(first, null, lv), first, first);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(StudentDetailActiviy.class.getName(), intent.getComponent().getClassName());

		StudentDetailActiviy a = Robolectric.buildActivity(StudentDetailActiviy.class, intent).setup().get();
		assertEquals("刘洋", text(a.getWindow().getDecorView(), R.id.tvName));
		assertEquals("19岁", text(a.getWindow().getDecorView(), R.id.tvAge1));
		TestEnv.waitFor(() -> rows(records(a, LearnCarFragment.class)) == 1
				&& rows(records(a, TrainingCarFragment.class)) == 2);

		ListView study = records(a, LearnCarFragment.class);
		// The single study group is subject two, with an exam date twenty days from today.
		LearnCarVO subject2 = (LearnCarVO) study.getItemAtPosition(study.getHeaderViewsCount());
		assertEquals(LocalDate.now().plusDays(20).toString(), subject2.getExam_time());
		View group = study.getAdapter().getView(study.getHeaderViewsCount(), null, study);
		assertEquals("科目二", text(group, R.id.tvCase));
		// Each lesson of the group is a child view of ll_record; the second child is checked for
		// its content and start time.
		LinearLayout lessons = (LinearLayout) group.findViewById(R.id.ll_record);
		assertEquals(3, lessons.getChildCount());
		assertEquals("倒车入库", text(lessons.getChildAt(1), R.id.tvContent));
		assertEquals("09:00", text(lessons.getChildAt(1), R.id.tvStart1));

		ListView practice = records(a, TrainingCarFragment.class);
		// The first practice row is the newest record, 2951.
		TrainingCarVO newest = (TrainingCarVO) practice.getItemAtPosition(practice.getHeaderViewsCount());
		assertEquals("2951", newest.getS_order());
		assertEquals("北京市朝阳区望京西路", newest.getTraining_position());
	}

	@Test
	public void anUnknownStudentGetsTheErrorToastAndEmptyRecords() {
		TestEnv.server();
		// Student 9999 is not in the store, so both record requests fail.
		MyStudentVO bean = new MyStudentVO();
		bean.setStudent_id("9999");
		bean.setReal_name("无此人");
		StudentDetailActiviy a = Robolectric.buildActivity(StudentDetailActiviy.class,
				new Intent().putExtra("bean", bean)).setup().get();
		// both records' requests have come back: the practice tab's error toast, and no loading dialog left
		TestEnv.waitFor(() -> "哎呀,不好了,数据跑丢了".equals(ShadowToast.getTextOfLatestToast())
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

		assertEquals(0, rows(records(a, LearnCarFragment.class)));
		assertEquals(0, rows(records(a, TrainingCarFragment.class)));
	}

	@Test
	public void aFailedPageOfPracticeRecordsComesWithTheNextPull() {
		StubServer server = TestEnv.server();
		// eleven practice records of 刘洋: two pages
		for (int i = 0; i < 9; i++) {
			// Copies of record 2952 get s_order 2960 to 2968. With the two seeded records that
			// makes eleven, ten of them on the first page.
			JsonObject r = server.store().find("practice_records", "s_order", "2952").deepCopy();
			r.addProperty("s_order", String.valueOf(2960 + i));
			server.store().table("practice_records").add(r);
		}
		MyStudentVO bean = new MyStudentVO();
		bean.setStudent_id("2001");
		bean.setReal_name("刘洋");
		StudentDetailActiviy a = Robolectric.buildActivity(StudentDetailActiviy.class,
				new Intent().putExtra("bean", bean)).setup().get();
		TestEnv.waitFor(() -> rows(records(a, TrainingCarFragment.class)) == 10);
		// The PullToRefreshListView sits two levels above its refreshable ListView.
		PullToRefreshListView pull = (PullToRefreshListView) records(a, TrainingCarFragment.class).getParent().getParent();

		// page 2 fails while the server knows no such student
		JsonObject student = server.store().find("students", "id", "2001");
		// Without the student the page-2 request fails: the pull must be refreshing at once and
		// then end with the error toast. Restoring the student lets the next pull add the eleventh
		// row.
		server.store().table("students").remove(student);
		pullUp(pull);
		assertTrue(pull.isRefreshing());
		OrderScreens.waitFor(() -> !pull.isRefreshing());
		assertEquals("哎呀,不好了,数据跑丢了", ShadowToast.getTextOfLatestToast());
		server.store().table("students").add(student);
		pullUp(pull);
		OrderScreens.waitFor(() -> rows(records(a, TrainingCarFragment.class)) == 11);
	}
}
