/*
 * Tests the coach timetable and the day-slot grid against the stub server. Extra booked days are
 * copied from a seeded course so that the timetable's days need two pages of ten. Tests read rows
 * through CourseViews, drive paging by calling the screen's refresh listener or pullUp, and use
 * the static Cons.COURSE_LIST_RELOAD flag with a resume to force a reload. One test reuses a row
 * view as convertView to check that the adapter resets its address text.
 */
package com.zalnenex.activity.home;

import static com.zalnenex.activity.home.CourseViews.count;
import static com.zalnenex.activity.home.CourseViews.row;
import static com.zalnenex.activity.home.CourseViews.text;
import static com.zalnenex.activity.study.OrderScreens.pullUp;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.study.OrderScreens;
import com.zalnenex.cons.Cons;
import com.zalnenex.view.ListViewForScrollView;

import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyCourseActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Ten more days with a booked course, so that the twelve days take two pages. */
	private static void tenMoreDays(StubServer server) {
		for (int d = 2; d <= 11; d++) {
			// deepCopy keeps course 3005 itself unchanged while its copies are edited.
			JsonObject course = server.store().find("orders", "id", "3005").deepCopy();
			// The new ids run from 3102 to 3111.
			course.addProperty("id", String.valueOf(3100 + d));
			course.addProperty("date", server.store().today().plusDays(d).toString());
			server.store().table("orders").add(course);
		}
	}

	@Test
	public void timetableGroupsUpcomingCoursesByDayPagesByPullUpAndLeadsOn() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		tenMoreDays(server);
		MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		PullToRefreshListView pull = activity.findViewById(R.id.pull_refresh_list);
		ListView days = pull.getRefreshableView();
		// 10 is a full first page out of the 12 days.
		TestEnv.waitFor(() -> count(days) == 10);

		View today = row(days, 0);
		// The day label uses the store's today in the "MM月dd日" pattern.
		assertEquals(server.store().today().format(DateTimeFormatter.ofPattern("MM月dd日")), text(today, R.id.item_mycourse_date));
		ListViewForScrollView courses = today.findViewById(R.id.goods_listView);
		assertEquals(2, count(courses));
		View running = row(courses, 0);
		assertEquals("10:00", text(running, R.id.item_mycourse_time_view_start));
		assertEquals("正在进行", text(running, R.id.item_mycourse_state));
		assertEquals("由教练指定", text(row(courses, 1), R.id.item_mycourse_address));

		// The refresh listener is called directly, as a pull-up would, and loads page 2.
		activity.listener.onRefresh(pull);
		TestEnv.waitFor(() -> count(days) == 12);
		// Paging is turned off once the last page is in.
		assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());

		// Position 1 of today's courses is course 3004; its detail is opened with state 4.
		courses.performItemClick(null, 1, 1);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("activity.coach.mycourse_detailactivity", detail.getAction());
		assertEquals("3004", detail.getStringExtra("s_order"));
		assertEquals(4, detail.getIntExtra("state", 0));
		int[] buttons = {R.id.right_view, R.id.home_mycourse_view, R.id.home_mystudent_view};
		String[] actions = {"activity.coach.webviewactivity2", "activity.coach.course_planactivity2",
				"activity.coach.course_historyactivity"};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(actions[i], next.getAction());
			// Only the first button, which opens the web page screen, sends flag 1; the other two
			// send no flag and read as 0.
			assertEquals(i == 0 ? 1 : 0, next.getIntExtra("flag", 0));
		}
	}

	@Test
	public void aFailedPageComesWithTheNextPullAndAReloadPagesOnFromTheStart() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		tenMoreDays(server);
		ActivityController<MyCourseActivity> timetable = Robolectric.buildActivity(MyCourseActivity.class).setup();
		PullToRefreshListView pull = timetable.get().findViewById(R.id.pull_refresh_list);
		ListView days = pull.getRefreshableView();
		TestEnv.waitFor(() -> count(days) == 10);

		CourseViews.failedPageComesWithTheNextPull(server, pull);
		// After the retried page the list is complete and paging is off.
		assertEquals(PullToRefreshBase.Mode.DISABLED, pull.getMode());
		// a course booked elsewhere reloads the list
		CourseViews.reloadPagesOnAndAFailedOneLeavesNoRows(server, pull, () -> {
			// The static flag is set before resume, because resume is what checks it and reloads.
			Cons.COURSE_LIST_RELOAD = true;
			timetable.pause().resume();
		});
	}

	@Test
	public void aPickupWithoutAnAddressLeavesNoOtherCoursesAddressOnItsRow() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		// a practice course today at 18:00, with pickup but no address given
		JsonObject practice = server.store().find("orders", "id", "3004").deepCopy();
		practice.addProperty("id", "3150");
		practice.addProperty("order_type", 2);
		practice.addProperty("is_pick", 1);
		practice.addProperty("address", "");
		practice.addProperty("start_time", "18:00");
		practice.addProperty("end_time", "19:00");
		server.store().table("orders").add(practice);
		MyCourseActivity activity = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
		ListView days = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		TestEnv.waitFor(() -> count(days) > 0);

		ListView today = row(days, 0).findViewById(R.id.goods_listView);
		// Row 1 is course 3004, whose address cell shows the coach-chosen text.
		View recycled = row(today, 1);
		assertEquals("由教练指定", text(recycled, R.id.item_mycourse_address));
		// Reusing row 1's view as convertView for position 2, the new 18:00 course, checks that
		// the adapter clears the old address instead of keeping it.
		today.getAdapter().getView(2, recycled, today);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.item_mycourse_is_pick).getVisibility());
		assertEquals("", text(recycled, R.id.item_mycourse_address));
	}

	@Test
	public void todaysSlotsShowTheBookedHoursBySubject() {
		TestEnv.server();
		TestEnv.login(app, "1001", "1");
		MyCourseActivity2 activity = Robolectric.buildActivity(MyCourseActivity2.class).setup().get();
		GridView slots = activity.findViewById(R.id.curriculum_table_gv);
		// Waits for the grid, since its slots arrive from the server.
		TestEnv.waitFor(() -> count(slots) > 0);

		// hours 8 to 19; today 8-10 and 10-12 are subject 2 courses, 14-15 a subject 3 one
		assertEquals(12, count(slots));
		// Slot i shows hour 8 + i: positions 0 to 3 are 8 to 12 and position 6 is 14, so for
		// example position 6 must read "14".
		int[] booked = {0, 1, 2, 3, 6};
		String[] subjects = {"科目二", "科目二", "科目二", "科目二", "科目三"};
		for (int i = 0; i < booked.length; i++) {
			View slot = row(slots, booked[i]);
			assertEquals(String.valueOf(8 + booked[i]), text(slot, R.id.time_tv));
			assertEquals(subjects[i], text(slot, R.id.state_tv));
		}
	}
}
