/*
 * Tests the field-booking map screen. In the first test the screen is reached from a timetable row
 * through the intent that the row click starts. A marker tap opens MyDialog, confirming it stores
 * the field on the course, and the timetable shows the field after it resumes. From home, with no
 * course, every field is listed and a booking is refused with a toast. A screen destroyed before
 * its location fix and field list arrive keeps an empty list.
 */
package com.zalnenex.activity.home;

import static com.zalnenex.activity.home.CourseViews.count;
import static com.zalnenex.activity.home.CourseViews.myDialog;
import static com.zalnenex.activity.home.CourseViews.row;
import static com.zalnenex.activity.home.CourseViews.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnenex.TestEnv;
import com.zalnenex.activity.R;
import com.zalnenex.activity.study.OrderScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationActivity2Test {

	private final Application app = RuntimeEnvironment.getApplication();

	private static ListView fields(LocationActivity2 activity) {
		// The inner ListView of the pull-to-refresh list holding the fields.
		return ((PullToRefreshListView) activity.findViewById(R.id.appoint_place_pull_refresh_listView)).getRefreshableView();
	}

	/** Today's courses of the timetable (the first day group's inner list). */
	private static ListView todaysCourses(MyCourseActivity timetable) {
		// Waits for the first day row, since the timetable loads from the server.
		ListView days = ((PullToRefreshListView) timetable.findViewById(R.id.pull_refresh_list)).getRefreshableView();
		TestEnv.waitFor(() -> count(days) > 0);
		// row builds a fresh day view on each call, so every call reads the adapter's current
		// data.
		return row(days, 0).findViewById(R.id.goods_listView);
	}

	@Test
	public void aFieldBookedOnTheMapIsStoredOnTheCourseAndTheTimetableReloads() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		ActivityController<MyCourseActivity> timetable = Robolectric.buildActivity(MyCourseActivity.class).setup();
		// 3004 today at 14:00, a subject 3 course whose field is left to the coach
		row(todaysCourses(timetable.get()), 1).findViewById(R.id.item_mycourse_address).performClick();
		Intent intent = shadowOf(timetable.get()).getNextStartedActivity();
		assertEquals(LocationActivity2.class.getName(), intent.getComponent().getClassName());
		// The started intent is passed on unchanged, so the screen gets the course that was
		// clicked.
		LocationActivity2 activity = Robolectric.buildActivity(LocationActivity2.class, intent).setup().get();
		BaiduMap map = ((MapView) activity.findViewById(R.id.mMapView)).getMap();
		// the coach's position and the two fields for subject 3
		TestEnv.waitFor(() -> map.getOverlays().size() == 3 && count(fields(activity)) == 2);

		assertEquals("14:00", text(activity, R.id.aplace_time_start));
		// The map is centred on the coach's latitude.
		assertEquals(39.9087, map.getMapStatus().target.latitude, 1e-9);
		View first = row(fields(activity), 0);
		assertEquals("东方驾校训练场", text(first, R.id.item_appoint_place_place));
		assertEquals("1.11公里", text(first, R.id.item_appoint_place_least));
		// The marker at overlay index 2 is picked by its longitude, 116.47, which is checked on
		// the next line.
		Marker wangjing = (Marker) map.getOverlays().get(2);
		assertEquals(116.47, wangjing.getPosition().longitude, 1e-9);
		// onMarkerClick is called directly, as in these tests the map view is never tapped.
		activity.onMarkerClick(wangjing);
		assertEquals("望京科目三练习路线", text(myDialog().getWindow().getDecorView(), R.id.order_cahgndiName));
		myDialog().findViewById(R.id.order_traningfiled).performClick();
		TestEnv.waitFor(activity::isFinishing);

		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		assertEquals("望京科目三练习路线", server.store().find("orders", "id", "3004").get("training_field").getAsString());
		// Pausing and resuming the timetable makes it reload; the new address appears only after
		// that request returns.
		timetable.pause().resume();
		TestEnv.waitFor(() -> "望京科目三练习路线".equals(text(row(todaysCourses(timetable.get()), 1), R.id.item_mycourse_address)));
	}

	@Test
	public void fromHomeWithoutACourseEveryFieldIsListedAndABookingIsRefused() {
		StubServer server = TestEnv.server();
		TestEnv.login(app, "1001", "1");
		// a field's point in parentheses, longitude first, as the map also reads it
		server.store().find("training_fields", "ft_id", "501").addProperty("xy", "(116.3975,39.9187)");
		Intent intent = new Intent("activity.coach.locationactivity");
		assertEquals(LocationActivity2.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		LocationActivity2 activity = Robolectric.buildActivity(LocationActivity2.class, intent).setup().get();
		// right_view switches the screen from the map to the field list.
		activity.findViewById(R.id.right_view).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_list).getVisibility());
		// Without a course the fields are not filtered by subject, so all three are listed.
		TestEnv.waitFor(() -> count(fields(activity)) == 3);
		assertEquals("1.11公里", text(row(fields(activity), 0), R.id.item_appoint_place_least));

		row(fields(activity), 0).findViewById(R.id.item_appoint_place_yuyue).performClick();
		// Booking without a course gives a toast and leaves the screen open.
		TestEnv.waitFor(() -> "请先选择要预约训练场的课程".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void aFixOrTheFieldsArrivingAfterTheScreenClosedAreDropped() {
		TestEnv.server();
		TestEnv.login(app, "1001", "1");
		// closed before its first fix and its field list came in
		ActivityController<LocationActivity2> closed = Robolectric.buildActivity(LocationActivity2.class,
				new Intent("activity.coach.locationactivity")).create();
		closed.destroy();
		// settle lets the pending fix and field requests finish after the destroy, so their
		// results arrive late.
		OrderScreens.settle();
		// The list stays empty, so late results were not put into the destroyed screen.
		assertEquals(0, count(fields(closed.get())));
	}
}
