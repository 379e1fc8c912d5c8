/*
 * Covers the coach's hour-plan screens: MyCoursePlanActivity2, where hours are toggled and then
 * submitted together, and MyCoursePlanActivity, where a single tap opens or closes a slot. It also
 * covers the guard in CoursesRequest against course data that is not a list. Tests compare the
 * grid's per-slot state strings with the course_plans rows the stub store keeps. In these
 * assertions state 2 marks an open hour and 6 a closed one, and slots 0, 1, 2 and 4 stand for 8,
 * 9, 10 and 12 o'clock.
 */
package com.zalnenex.activity.home;

import static com.zalnenex.activity.home.CourseViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.http.CoursesRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyCoursePlanActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The hours the coach has opened on the day offset days from today, as the store keeps them. */
	private static Set<String> openHours(StubServer server, int offset) {
		// A TreeSet makes the result independent of the order in the store, so it compares equal
		// to Set.of however the rows were added.
		Set<String> hours = new TreeSet<>();
		String date = server.store().today().plusDays(offset).toString();
		for (JsonObject slot : server.store().filter("course_plans", "coach_id", "1001")) {
			if (date.equals(slot.get("date").getAsString())) {
				hours.add(slot.get("hour").getAsString());
			}
		}
		return hours;
	}

	@SuppressWarnings("unchecked")
	private static String state(GridView slots, int pos) {
		// Each adapter item is a string map, and only its state entry is read.
		return ((HashMap<String, String>) slots.getAdapter().getItem(pos)).get("state");
	}

	/** The plan as MyCourseActivity opens it, showing the day two days from today. */
	private GridView openTheThirdDay() {
		Intent intent = new Intent("activity.coach.course_planactivity2");
		assertEquals(MyCoursePlanActivity2.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		MyCoursePlanActivity2 activity = Robolectric.buildActivity(MyCoursePlanActivity2.class, intent).setup().get();
		GridView slots = activity.findViewById(R.id.curriculum_table_gv);
		TestEnv.waitFor(() -> slots.getAdapter() != null);
		assertEquals("已开课", text(activity, R.id.state3_tv));
		// This tab is the day after tomorrow, which openHours refers to as offset 2.
		activity.findViewById(R.id.dateState3_tv).performClick();
		return slots;
	}

	@Test
	public void toggledSlotsAreSubmittedAndComeBackAsSubmitted() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		GridView slots = openTheThirdDay();
		assertEquals("2", state(slots, 0));

		// 8:00 was open and is closed, 10:00 was closed and is opened
		slots.performItemClick(null, 0, 0);
		slots.performItemClick(null, 2, 2);
		// Counted before submitting, so the wait needs exactly two new toasts, one for each
		// request.
		int toasts = ShadowToast.shownToastCount();
		slots.getRootView().findViewById(R.id.onOff_tv).performClick();
		// one request opens, the other closes: a toast for each answer
		TestEnv.waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// 9 was open and left alone, 8 has been removed and 10 has been added.
		assertEquals(Set.of("9", "10"), openHours(server, 2));

		// A fresh screen reads the stored plan, proving that the submit reached the server and did
		// not only change the grid.
		GridView again = openTheThirdDay();
		assertEquals("6", state(again, 0));
		assertEquals("2", state(again, 1));
		assertEquals("2", state(again, 2));
	}

	@Test
	public void anotherDaysTabUnchecksSelectAllButKeepsTheSlotsOfTheDayLeft() {
		TestEnv.server();
		TestEnv.login(app, "1001", "1");
		GridView slots = openTheThirdDay();
		View root = slots.getRootView();
		CheckBox all = root.findViewById(R.id.cb_all);
		// Select-all marks every slot open on the screen, including slot 2, which is closed on the
		// server.
		all.performClick();
		assertEquals("2", state(slots, 2));

		// Switching tabs clears the checkbox, yet on coming back the day's locally opened slot 2
		// is still marked.
		root.findViewById(R.id.dateState2_tv).performClick();
		assertFalse(all.isChecked());
		root.findViewById(R.id.dateState3_tv).performClick();
		// 8:00 and 9:00 were open on the server, 10:00 was opened by select-all
		assertEquals("2", state(slots, 0));
		assertEquals("2", state(slots, 1));
		assertEquals("2", state(slots, 2));
	}

	@Test
	public void courseDataThatIsNotAListIsOnlyAnError() {
		List<Object> calls = new ArrayList<>();
		// The data field is an object and not an array, so the recorder must receive a single
		// error call and no success.
		new CoursesRequest(app, 4, TestEnv.recorder(calls)).onSuccess("{\"code\":200,\"data\":{\"hour\":9}}");
		assertEquals(List.of("error"), calls);
	}

	@Test
	public void aTapInTheFirstPlanOpensOrClosesTheSlotAtOnce() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		MyCoursePlanActivity activity = Robolectric.buildActivity(MyCoursePlanActivity.class).setup().get();
		GridView slots = activity.findViewById(R.id.curriculum_table_gv);
		TestEnv.waitFor(() -> slots.getAdapter() != null);
		// The second tab shows tomorrow.
		activity.findViewById(R.id.dateState2_tv).performClick();

		// tomorrow 12:00 is open in the seed
		slots.performItemClick(null, 4, 4);
		// The tap alone sends the close, with no submit step; tomorrow then keeps only 13 open on
		// the server.
		TestEnv.waitFor(() -> "6".equals(state(slots, 4)));
		assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Set.of("13"), openHours(server, 1));
	}
}
